/*
 * Edits a model's trainer settings: the trainer mode, the function and trainer switch tables, the
 * dual alarm, and two options whose visibility depends on the model. initialize fills the choice
 * boxes and ties most visibility to the selected mode index, so picking a mode shows or hides
 * whole groups without further code. bind copies the model's lists into the tables, sets up
 * two-way and one-way bindings to model properties, and then picks the mode from the model. unbind
 * releases those bindings and must run while the same model is still held. changeResource replaces
 * the choice box texts for a new language.
 */
package org.wellelia.jetiui.special;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.CheckBoxTableCell;

import org.wellelia.jetimodeler.model.FlightMode;
import org.wellelia.jetimodeler.model.Function;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetimodeler.model.TrainerSwitch;
import org.wellelia.jetiui.JetiUtil;
import org.wellelia.jetiui.base.I8N;
import org.wellelia.jetiui.base.UIModel;

public class TrainerModeController implements Initializable, UIModel {

    @FXML
    private ChoiceBox<String> cbFuncMode;
    @FXML
    private CheckBox chk24Mode;
    @FXML
    private CheckBox chk900Backup;
    @FXML
    private TableView<Function> tblFunction;
    @FXML
    private TableColumn<Function, String> colFuncName;
    @FXML
    private TableColumn<Function, Boolean> colFuncActive;
    @FXML
    private TableColumn<Function, String> colFuncValue;
    @FXML
    private TableColumn<Function, Number> colFuncChannel;
    @FXML
    private TableView<TrainerSwitch> tblTrainerSw;
    @FXML
    private TableColumn<TrainerSwitch, String> colTrainerLbl;
    @FXML
    private TableColumn<TrainerSwitch, Boolean> colTrainerActive;
    @FXML
    private TableColumn<TrainerSwitch, Number> colTrainerChannel;
    @FXML
    private Label lbl2;
    @FXML
    private Label lblAlarm;
    @FXML
    private ChoiceBox<String> cboAlarm;
    @FXML
    private Label lblTrainerSwitch;
    @FXML
    private Label lbl1;
    @FXML
    private Label lblL1;
    @FXML
    private Label lblL2;
    @FXML
    private Label lblL3;

    /**
     * Null until bind; the mode listener writes through it.
     */
    private Model model;

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        lblL1.textProperty().bind(I8N.getStringBinding("39"));
        lblL2.textProperty().bind(I8N.getStringBinding("664"));
        lblL3.textProperty().bind(I8N.getStringBinding("678"));
        lbl1.textProperty().bind(I8N.getStringBinding("240"));
        lbl2.textProperty().bind(I8N.getStringBinding("494"));
        lblAlarm.textProperty().bind(I8N.getStringBinding("489"));
        cbFuncMode.getItems().addAll(rb.getString("155"), rb.getString("242"), rb.getString("241"),
                rb.getString("436"));
        // This select runs before the listener below is added, so it does not write to the model,
        // which is still unset.
        cbFuncMode.getSelectionModel().select(0);
        // Index 3 sets HFDouble to 1 and every other index sets it to 0, so leaving dual always
        // clears it.
        cbFuncMode.getSelectionModel().selectedIndexProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue.intValue() == 3) { //switch to dual
                model.setHFDouble(1);
            } else {
                model.setHFDouble(0);
            }
        });

        cboAlarm.getItems().addAll(rb.getString("490"), rb.getString("491"), rb.getString("492"), rb.getString("493"));

        // Function table
        colFuncName.setCellValueFactory(cellData -> cellData.getValue().labelProperty());
        colFuncName.textProperty().bind(I8N.getStringBinding("143"));
        colFuncActive.setCellFactory(CheckBoxTableCell.forTableColumn(colFuncActive));
        // The check box cells reflect the property returned by trainerEnabled() for each row.
        colFuncActive.setCellValueFactory(cellData -> cellData.getValue().trainerEnabled());
        colFuncActive.textProperty().bind(I8N.getStringBinding("243"));
        // The value text is a snapshot made through JetiUtil.getPercent and is redrawn only when
        // the cell is.
        colFuncValue.setCellValueFactory(
                cellData -> new ReadOnlyStringWrapper(JetiUtil.getPercent(cellData.getValue().getTrainerValue())));
        colFuncValue.textProperty().bind(I8N.getStringBinding("150"));
        colFuncChannel.setCellValueFactory(cellData -> cellData.getValue().trainerChannel());
        colFuncChannel.textProperty().bind(I8N.getStringBinding("244"));
        // Visible only for mode indices 1 and 2; index 0 and dual (3) hide the function table, and
        // lbl2 and the trainer switch table follow it.
        tblFunction.visibleProperty().bind(cbFuncMode.getSelectionModel().selectedIndexProperty().isNotEqualTo(0)
                .and(cbFuncMode.getSelectionModel().selectedIndexProperty().isNotEqualTo(3)));
        // Trainer switch table
        tblTrainerSw.visibleProperty().bind(tblFunction.visibleProperty());
        colTrainerLbl.setCellValueFactory(
                cellData -> new ReadOnlyStringWrapper(cellData.getValue().getControl().getNameWithPosition()));
        colTrainerLbl.textProperty().bind(I8N.getStringBinding("134"));
        colTrainerActive.setCellFactory(CheckBoxTableCell.forTableColumn(colTrainerActive));
        colTrainerActive.setCellValueFactory(cellData -> cellData.getValue().activeProperty());
        colTrainerActive.textProperty().bind(I8N.getStringBinding("243"));
        colTrainerChannel.setCellValueFactory(cellData -> cellData.getValue().channelProperty());
        colTrainerChannel.textProperty().bind(I8N.getStringBinding("244"));

        lbl2.visibleProperty().bind(tblFunction.visibleProperty());

        // Dual-Alarm
        lblAlarm.visibleProperty().bind(cbFuncMode.getSelectionModel().selectedIndexProperty().isEqualTo(3));
        // Like lblAlarm, the alarm choice box is visible only while dual (index 3) is selected.
        cboAlarm.visibleProperty().bind(cbFuncMode.getSelectionModel().selectedIndexProperty().isEqualTo(3));

        // Only index 2 shows lbl1 and the single trainer switch label.
        lbl1.visibleProperty().bind(cbFuncMode.getSelectionModel().selectedIndexProperty().isEqualTo(2));
        lblTrainerSwitch.visibleProperty().bind(cbFuncMode.getSelectionModel().selectedIndexProperty().isEqualTo(2));
    }

    /*
     * Bindet Objekte der View mit der Daten
     */
    @Override
    public void bind(Model newModel) {
        model = newModel;

        // setAll copies the current entries into the table's own list, so entries later added to
        // or removed from the model's lists show only after bind runs again.
        tblFunction.getItems().setAll(model.getFunctions());
        tblTrainerSw.getItems().setAll(model.getTrainerSwitchs());
        // Only a version string starting with "4" shows chk24Mode and binds it both ways to
        // multiChannel; otherwise the box stays hidden and unbound.
        if (model.getTxVersion().startsWith("4")) {
            chk24Mode.setVisible(true);
            chk24Mode.selectedProperty().bindBidirectional(model.multiChannelProperty());
        } else {
            chk24Mode.setVisible(false);
        }
        // Selecting from the model first keeps its DblMode from being replaced by the box's old
        // index when the binding below is made.
        cboAlarm.getSelectionModel().select(model.getDblMode());
        // DblMode stays read-only until unbind runs.
        model.DblModeProperty().bind(cboAlarm.getSelectionModel().selectedIndexProperty());

        lblTrainerSwitch.setText(model.getTrainerSwitch().getNameWithPosition());

        // ds24 decides whether lblL3 and chk900Backup appear, while the box itself edits rx900
        // both ways.
        lblL3.visibleProperty().bind(model.ds24Property());
        chk900Backup.selectedProperty().bindBidirectional(model.rx900Property());
        chk900Backup.visibleProperty().bind(model.ds24Property());

        // Dual selects index 3. Any other value leaves the box where it was, unless it shows
        // dual, which goes back to 0. The listener fires with model already set and writes the
        // value back.
        if (model.getHFDouble() == 1) { //dual
            cbFuncMode.getSelectionModel().select(3);
        } else if (cbFuncMode.getSelectionModel().getSelectedIndex() == 3) {
            cbFuncMode.getSelectionModel().select(0);
        }
    }

    @Override
    public void unbind() {
        // Releases the three bindings made in bind, which makes DblMode writable again; the label,
        // table and visibility bindings stay as they are.
        chk24Mode.selectedProperty().unbindBidirectional(model.multiChannelProperty());
        chk900Backup.selectedProperty().unbindBidirectional(model.rx900Property());
        model.DblModeProperty().unbind();
    }

    @Override
    public void changeFM(FlightMode fm) {

    }

    @Override
    public void changeResource(ResourceBundle rb) {
        // The same four entries in the same order as in initialize, so index 3 still means dual
        // and the visibility bindings keep working.
        JetiUtil.changeResource(cbFuncMode, rb.getString("155"), rb.getString("242"), rb.getString("241"),
                rb.getString("436"));
        JetiUtil.changeResource(cboAlarm, rb.getString("490"), rb.getString("491"), rb.getString("492"), rb.getString("493"));
    }

    @Override
    public void save() {

    }
}
