/*
 * Edits the vario settings of a model: a mode choice, an enable check box tied to one setting, an
 * external sensor choice and read-only labels for dead zones and range. bind stores the model,
 * selects the stored mode, fills the sensor list and attaches the view to setting 0 through
 * changePos. After that, the mode and sensor selection listeners read the setting at pos from the
 * model. Which rows are visible follows from bindings set up in initialize, so the mode index and
 * the enable check box decide what appears.
 */
package org.wellelia.jetiui.sensors;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;

import org.wellelia.jetimodeler.control.SwitchControl;
import org.wellelia.jetimodeler.model.FlightMode;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetimodeler.model.Sensor;
import org.wellelia.jetimodeler.model.Vario;
import org.wellelia.jetimodeler.model.VarioSetting;
import org.wellelia.jetiui.base.I8N;
import org.wellelia.jetiui.base.UIModel;

public class VarioNewController implements Initializable, UIModel {

    @FXML
    private ChoiceBox<String> cbMode;
    @FXML
    private ComboBox<Sensor> cbSensor;
    @FXML
    private Label lblDeadZP;
    @FXML
    private Label lblDeadZN;
    @FXML
    private Label lblCenter;
    @FXML
    private Label lblMin;
    @FXML
    private Label lblMax;
    @FXML
    private Label lblL1;
    @FXML
    private Label lblL2;
    @FXML
    private Label lblL3;
    @FXML
    private Label lblL4;
    @FXML
    private Label lblL5;
    @FXML
    private Label lblL6;
    @FXML
    private CheckBox chkEnabled;
    @FXML
    private SwitchControl ctrSwitch;

    /**
     * Set by bind; changeMode and changeSensor read the vario through it, so they need bind to
     * have run first.
     */
    private Model model;
    private Vario vario;
    /**
     * Index of the vario setting currently shown and bound to chkEnabled; changePos moves it and
     * unbind uses it to find the bound property.
     */
    private int pos = 0;

    @Override
    public void initialize(URL url, ResourceBundle rb) {

        lblL1.textProperty().bind(I8N.getStringBinding("39"));
        lblL2.textProperty().bind(I8N.getStringBinding("141"));
        lblL3.textProperty().bind(I8N.getStringBinding("454"));
        lblL4.textProperty().bind(I8N.getStringBinding("456"));
        lblL5.textProperty().bind(I8N.getStringBinding("455"));
        lblL6.textProperty().bind(I8N.getStringBinding("243"));

        // Mode entries are positional: indexes 0, 1 and 2 are the values compared in changeMode
        // and in the visibility bindings below.
        cbMode.getItems().setAll(new String[]{rb.getString("8"), rb.getString("452"), rb.getString("453")});
        cbMode.getSelectionModel().selectedIndexProperty().addListener((observable, oldValue, newValue) -> changeMode(observable, oldValue, newValue));

        // Sensors that belong to a parent show as parent label, colon, own label. Empty cells are
        // cleared so that reused cells keep no stale text.
        cbSensor.setCellFactory((ListView<Sensor> param) -> {
            return new ListCell<Sensor>() {
                @Override
                protected void updateItem(Sensor item, boolean empty) {
                    super.updateItem(item, empty);
                    if (empty || item == null) {
                        setGraphic(null);
                        setText(null);
                    } else {
                        if (item.getParent() != null) {
                            setText(item.getParent().getLabel() + ":" + item.getLabel());
                        } else {
                            setText(item.getLabel());
                        }
                    }
                }
            };
        });
        cbSensor.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> changeSensor(observable, oldValue, newValue));

        // Modes 1 and 2 show the switch and enable rows; mode 0 hides them.
        lblL2.visibleProperty().bind(cbMode.getSelectionModel().selectedIndexProperty().isNotEqualTo(0));
        ctrSwitch.visibleProperty().bind(cbMode.getSelectionModel().selectedIndexProperty().isNotEqualTo(0));
        lblL6.visibleProperty().bind(cbMode.getSelectionModel().selectedIndexProperty().isNotEqualTo(0));
        chkEnabled.visibleProperty().bind(cbMode.getSelectionModel().selectedIndexProperty().isNotEqualTo(0));

        // The sensor and range rows need mode 2 and a ticked enable box; mode 1 or an unticked box
        // hides them.
        lblL3.visibleProperty().bind(cbMode.getSelectionModel().selectedIndexProperty().greaterThan(1).and(chkEnabled.selectedProperty()));
        cbSensor.visibleProperty().bind(cbMode.getSelectionModel().selectedIndexProperty().greaterThan(1).and(chkEnabled.selectedProperty()));
        lblL4.visibleProperty().bind(cbMode.getSelectionModel().selectedIndexProperty().greaterThan(1).and(chkEnabled.selectedProperty()));
        lblDeadZN.visibleProperty().bind(cbMode.getSelectionModel().selectedIndexProperty().greaterThan(1).and(chkEnabled.selectedProperty()));
        lblDeadZP.visibleProperty().bind(cbMode.getSelectionModel().selectedIndexProperty().greaterThan(1).and(chkEnabled.selectedProperty()));
        lblL5.visibleProperty().bind(cbMode.getSelectionModel().selectedIndexProperty().greaterThan(1).and(chkEnabled.selectedProperty()));
        lblMin.visibleProperty().bind(cbMode.getSelectionModel().selectedIndexProperty().greaterThan(1).and(chkEnabled.selectedProperty()));
        lblCenter.visibleProperty().bind(cbMode.getSelectionModel().selectedIndexProperty().greaterThan(1).and(chkEnabled.selectedProperty()));
        lblMax.visibleProperty().bind(cbMode.getSelectionModel().selectedIndexProperty().greaterThan(1).and(chkEnabled.selectedProperty()));

    }

    /**
     * On switching to mode 2, preselects the setting's sensor, or the first list entry when the
     * setting has no sensor or its sensor has param 0. Other modes leave the sensor selection as
     * it is.
     */
    private void changeMode(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
        if (newValue.intValue() == 2) {
            Sensor sensor = model.getVario().getSettings().get(pos).getSensor();
            if (sensor == null || (sensor != null && sensor.getParam() == 0)) {
                cbSensor.getSelectionModel().select(0);
            } else {
                cbSensor.getSelectionModel().select(sensor);
            }
        }
    }

    /**
     * Rewrites the range labels from the setting at pos. The stored values are integers scaled by
     * the sensor's decimal count, so each is divided by 10 to that power: a dead zone of 150 with
     * 1 decimal shows 15.0. The unit follows only the positive dead zone and the maximum. With no
     * sensor the raw integers are shown and the unit becomes an ellipsis.
     */
    private void changeSensor(ObservableValue<? extends Sensor> observable, Sensor oldValue, Sensor s) {
        VarioSetting v = model.getVario().getSettings().get(pos);
        if (s != null) {
            lblDeadZN.setText(String.valueOf(v.getDeadZoneN() / Math.pow(10.0, s.getDecimal())));
            lblDeadZP.setText(String.valueOf(v.getDeadZoneP() / Math.pow(10.0, s.getDecimal())) + " " + s.getUnit());
            lblMin.setText(String.valueOf(v.getMin() / Math.pow(10.0, s.getDecimal())));
            lblCenter.setText(String.valueOf(v.getCenter() / Math.pow(10.0, s.getDecimal())));
            lblMax.setText(String.valueOf(v.getMax() / Math.pow(10.0, s.getDecimal())) + " " + s.getUnit());
        } else {
            lblDeadZN.setText(String.valueOf(v.getDeadZoneN()));
            lblDeadZP.setText(String.valueOf(v.getDeadZoneP()) + " ...");
            lblMin.setText(String.valueOf(v.getMin()));
            lblCenter.setText(String.valueOf(v.getCenter()));
            lblMax.setText(String.valueOf(v.getMax()) + " ...");
        }

    }

    /**
     * Moves the view to another setting. The check box link to the old setting is dropped before
     * pos changes, because that unbind finds the setting by pos. The box is then bound both ways
     * to the new setting's enabled property, and the setting's sensor is selected, or the first
     * entry when it has none.
     */
    private void changePos(int newValue) {
        if (chkEnabled.selectedProperty().isBound()) {
            chkEnabled.selectedProperty().unbindBidirectional(vario.getSettings().get(pos).enProperty());
        }
        pos = newValue;
        chkEnabled.selectedProperty().bindBidirectional(vario.getSettings().get(pos).enProperty());

        Sensor s = vario.getSettings().get(pos).getSensor();
        if (s != null) {
            cbSensor.getSelectionModel().select(s);
        } else {
            cbSensor.getSelectionModel().select(0);
        }
    }

    @Override
    public void changeFM(FlightMode fm) {
    }

    @Override
    public void bind(Model m) {
        model = m;
        vario = model.getVario();
        // The model is stored before this selection because the mode listener reads it.
        cbMode.getSelectionModel().select(vario.getMode());
        cbSensor.getItems().setAll(model.getExternalSensors());
        ctrSwitch.setControl(vario.getControl());
        // Runs after the sensor list is filled so that the setting's sensor can be selected.
        changePos(0);
    }

    @Override
    public void unbind() {
        // Relies on pos still naming the setting last bound by changePos.
        chkEnabled.selectedProperty().unbindBidirectional(vario.getSettings().get(pos).enProperty());
    }

    @Override
    public void changeResource(ResourceBundle rb) {
    }

    @Override
    public void save() {
    }

}
