/*
 * Drives one alarm's tile on the alarm screen: initialize binds the localized labels, installs the
 * sensor rendering and fills the repeat and vibration choice lists, and Load then copies an
 * Alarm's fields into those controls. For an alarm whose sensor id is 0, Load swaps the sensor
 * combo for a fixed label, hides grid rows 5, 6 and 9 and disables deletion. delete removes the
 * alarm from its model and removes this tile from its parent pane. changeResource relabels the two
 * choice lists after a language change. Load selects repeat and vibration entries by index, so it
 * must run after initialize has filled those lists.
 */
package org.wellelia.jetiui.alarm;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;

import org.wellelia.jetimodeler.control.AudioControl;
import org.wellelia.jetimodeler.control.SwitchControl;
import org.wellelia.jetimodeler.model.Alarm;
import org.wellelia.jetimodeler.model.Sensor;
import org.wellelia.jetiui.JetiUtil;
import org.wellelia.jetiui.base.I8N;

/**
 * FXML Controller class
 */
public class AlarmDetailController implements Initializable {

    @FXML
    private ComboBox<Sensor> cbSensor;
    @FXML
    private CheckBox chkActive;
    @FXML
    private Label lblParam;
    @FXML
    private Label lblGreater;
    @FXML
    private Label lblValue;
    @FXML
    private Label lblSwitchLabel;
    @FXML
    private Label lblRepeat;
    @FXML
    private ComboBox<String> cbRepeat;
    @FXML
    private Label lblPrefl;
    @FXML
    private CheckBox chkVoice;
    @FXML
    private CheckBox chkIdle;
    @FXML
    private CheckBox chkPrefl;
    @FXML
    private AudioControl ctrlAudio;
    @FXML
    private Button btnDelete;
    @FXML
    private Label lblVib;
    @FXML
    private ChoiceBox<String> cboVib;

    @FXML
    private GridPane grid;
    @FXML
    private Label lblSensor;
    @FXML
    private Label lblL1;
    @FXML
    private Label lblL2;
    @FXML
    private Label lblL3;
    @FXML
    private Label lblL4;
    @FXML
    private SwitchControl ctrlSwitch;

    /**
     * Set by Load; delete removes this exact object from the model, so delete relies on Load
     * having run first.
     */
    private Alarm alarm;

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        lblL1.textProperty().bind(I8N.getStringBinding("371"));
        lblL2.textProperty().bind(I8N.getStringBinding("374"));
        lblL3.textProperty().bind(I8N.getStringBinding("487"));
        lblL4.textProperty().bind(I8N.getStringBinding("405"));
        chkActive.textProperty().bind(I8N.getStringBinding("243"));
        lblSwitchLabel.textProperty().bind(I8N.getStringBinding("473"));
        lblRepeat.textProperty().bind(I8N.getStringBinding("375"));
        lblPrefl.textProperty().bind(I8N.getStringBinding("665"));
        lblVib.textProperty().bind(I8N.getStringBinding("631"));

        // A sensor with a parent shows its name, plus its unit in brackets when the unit name is
        // not empty; for example, name "Alt" with unit "m" shows "Alt [m]". A sensor without a
        // parent shows its label. Empty or null cells clear both the text and the graphic so that
        // reused cells keep no stale content.
        cbSensor.setCellFactory((ListView<Sensor> p) -> new ListCell<Sensor>() {
            @Override
            protected void updateItem(Sensor item, boolean empty) {
                super.updateItem(item, empty);

                if (!empty && item != null) {
                    if (item.getParent() != null) {
                        String s = item.getName();
                        if (!item.getUnitIDXName().isEmpty()) {
                            s += " [" + item.getUnitIDXName() + "]";
                        }
                        setText(s);
                    } else {
                        setText(item.getLabel());
                    }
                } else {
                    setGraphic(null);
                    setText(null);
                }
            }
        });
        // The cell factory only renders the drop-down list, so the button cell repeats the same
        // rendering to make the closed combo show the selected sensor the same way.
        cbSensor.setButtonCell(new ListCell<Sensor>() {
            @Override
            protected void updateItem(Sensor item, boolean empty) {
                super.updateItem(item, empty);

                if (!empty && item != null) {
                    if (item.getParent() != null) {
                        String s = item.getName();
                        if (!item.getUnitIDXName().isEmpty()) {
                            s += " [" + item.getUnitIDXName() + "]";
                        }
                        setText(s);
                    } else {
                        setText(item.getLabel());
                    }
                } else {
                    setGraphic(null);
                    setText(null);
                }
            }
        });
        // Load selects the alarm's repeat value by index, so the order matters: 0 is the localized
        // first entry, 1 is "1x" and 2 is "3x".
        cbRepeat.getItems().setAll(rb.getString("10"), "1x", "3x");
        // These nine entries are indexed by Alarm.getVibr() in Load, so their order must match the
        // vibration codes.
        cboVib.getItems().setAll(rb.getString("8"), rb.getString("632"),rb.getString("633"), 
                rb.getString("634"),rb.getString("635"), rb.getString("636"), 
                rb.getString("637"), rb.getString("638"), rb.getString("639"));
    }

    /**
     * Takes the alarm out of its model and its tile, the grid, out of the alarm screen.
     */
    @FXML
    private void delete() {
        // The alarm leaves the model's list and its tile is detached from the pane that holds it;
        // the cast expects that parent to be a Pane.
        alarm.getModel().getAlarms().remove(alarm);
        ((Pane) grid.getParent()).getChildren().remove(grid);
    }

    /**
     * Fills every control from the given alarm and keeps it for delete. An alarm whose sensor id
     * is 0 gets the reduced layout.
     */
    public void Load(Alarm a) {
        alarm = a;
        // Sensor id 0 shows the sensor name as a fixed label instead of a selectable combo, and
        // the two visibilities are always opposite.
        cbSensor.setVisible(a.getSensor().getId() != 0);
        lblSensor.setVisible(a.getSensor().getId() == 0);
        cbSensor.getItems().setAll(a.getModel().getExternalSensors());
        
        chkActive.setSelected(a.isActive());
        if (a.getSensor() != null) {
            // The parameter text is the label of the model sensor found by the alarm sensor's id
            // together with the alarm's param.
            lblParam.setText(a.getModel().getSensorByID(a.getSensor().getId(), a.getParam()).getLabel());
        } else {
            lblParam.setText("");
        }
        if (a.isGreater()) {
            lblGreater.setText(">");
        } else {
            lblGreater.setText("<");
        }

        lblValue.setText(a.getValueFormat());
        ctrlAudio.setSelected(a.getFile());
        ctrlSwitch.setControl(a.getControl());

        // This is an index into the three repeat entries set up in initialize.
        cbRepeat.getSelectionModel().select(a.getRepeat());
        
        // For sensor id 0, grid rows 5 (switch), 6 (repeat) and 9 (preflight) are hidden by index,
        // and the delete button is disabled so that this alarm cannot be removed from the tile.
        if (a.getSensor().getId() == 0){
            lblSensor.setText(a.getSensor().getName());
            ctrlSwitch.setVisible(false);
            lblSwitchLabel.setVisible(false);
            JetiUtil.hideRow(grid, 5);
            
            lblRepeat.setVisible(false);
            cbRepeat.setVisible(false);
            JetiUtil.hideRow(grid, 6);
            
            lblPrefl.setVisible(false);
            chkPrefl.setVisible(false);
            JetiUtil.hideRow(grid, 9);
            btnDelete.setDisable(true);
        }
        
        chkIdle.setSelected(a.isIdle());
        chkVoice.setSelected(a.isVoice());
        cbSensor.getSelectionModel().select(a.getSensor());
        chkPrefl.setSelected(a.isPrefl());
        // The vibration label and choice appear only when the model's isDs24 returns true; the
        // selection is still set either way.
        lblVib.setVisible(a.getModel().isDs24());
        cboVib.setVisible(a.getModel().isDs24());
        cboVib.getSelectionModel().select(a.getVibr());
    }

    /**
     * Rebuilds both lists in the same order as initialize so that the stored indices still select
     * the same entries.
     */
    public void changeResource(ResourceBundle rb) {
        JetiUtil.changeResource(cboVib, rb.getString("8"), rb.getString("632"),rb.getString("633"), 
                rb.getString("634"),rb.getString("635"), rb.getString("636"), 
                rb.getString("637"), rb.getString("638"), rb.getString("639"));
        JetiUtil.changeResource(cbRepeat, rb.getString("10"), "1x", "3x");
    }
}
