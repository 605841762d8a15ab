/*
 * Lists the model's functions with their label, control, trim control and trim maximum, and lets
 * the user rename, add and delete functions. Adding asks for a label, takes the first free id from
 * 14 on, creates the control and trim switches, and adds one default spec per flight mode. It then
 * renumbers the trainer switch channels after the functions and regenerates servo code. bind sets
 * the table items and re-sets them whenever the function list changes.
 */
package org.wellelia.jetiui.functions;

import java.net.URL;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.value.ObservableValue;
import javafx.collections.ListChangeListener;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextInputDialog;
import javafx.scene.control.cell.TextFieldTableCell;

import org.wellelia.jetimodeler.model.FlightMode;
import org.wellelia.jetimodeler.model.Function;
import org.wellelia.jetimodeler.model.FunctionSpec;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetimodeler.model.Switch;
import org.wellelia.jetimodeler.model.TrainerSwitch;
import org.wellelia.jetiui.JetiUtil;
import org.wellelia.jetiui.base.I8N;
import org.wellelia.jetiui.base.UIModel;

public class FunctionSwitchPaneController implements Initializable, UIModel {

    @FXML
    private TableView<Function> tblFunction;
    @FXML
    private TableColumn<Function, String> colFuncLabel;
    @FXML
    private TableColumn<Function, String> colFuncSwitch;
    @FXML
    private TableColumn<Function, String> colTrimCtrl;
    @FXML
    private TableColumn<Function, String> colTrimMax;
    @FXML
    private Button btnDelete;
    /**
     * Set by bind; addFunction, deleteFunction and the list listener all need it.
     */
    private Model model;
    // kept as one instance so that unbind removes the same listener that bind added
    private final ListChangeListener<Function> functionListener = this::changeFunction;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        colFuncLabel.setCellValueFactory(cell -> cell.getValue().labelProperty());
        colFuncLabel.setCellFactory(TextFieldTableCell.forTableColumn());
        colFuncLabel.textProperty().bind(I8N.getStringBinding("143"));
        // The wrapper is a snapshot, not a live binding, so a change shows only after
        // changeFunction refreshes the table.
        colFuncSwitch.setCellValueFactory(cell -> new ReadOnlyStringWrapper(cell.getValue().getControl().getNameWithPosition()));
        colFuncSwitch.textProperty().bind(I8N.getStringBinding("134"));
        colTrimCtrl.setCellValueFactory(cell -> cell.getValue().getTrimControl().nameProperty());
        colTrimCtrl.textProperty().bind(I8N.getStringBinding("603"));
        colTrimMax.setCellValueFactory(cell -> new ReadOnlyStringWrapper(JetiUtil.getPercent(cell.getValue().getTrimMax())));
        colTrimMax.textProperty().bind(I8N.getStringBinding("117"));

        btnDelete.setDisable(true);
        // The delete button is disabled whenever no row is selected (index -1).
        tblFunction.getSelectionModel().selectedIndexProperty().addListener((observable, oldValue, newValue) -> btnDelete.setDisable(newValue.intValue() == -1));
    }

    private void changeFunction(ListChangeListener.Change<? extends Function> c) {
        // Re-sets the items and refreshes so the snapshot columns are recomputed.
        tblFunction.setItems(model.getFunctions());
        tblFunction.refresh();
    }

    @FXML
    private void addFunction() {
        // first free function id from 14 on
        int id = 14;
        // If ids 14 to 30 are all taken, the loop ends with id 31, and that id is used.
        for (id = 14; id < 31; id++) {
            Function f = model.getFunctionID(id);
            if (f == null) {
                break;
            }
        }
        TextInputDialog dlg = new TextInputDialog("");
        dlg.setTitle(I8N.getResources().getString("13"));
        dlg.setContentText(I8N.getResources().getString("85"));
        dlg.setHeaderText(null);
        Optional<String> ret = dlg.showAndWait();
        // Cancel or closing the dialog gives an empty Optional, so nothing is created; an empty
        // label is still accepted.
        if (ret.isPresent()) {
            Function f = new Function(model);
            f.setId(id);
            f.setLabel(ret.get());
            f.setControl(new Switch("0,0,1,1,1,4000,-1,0", model, "Control für " + f.getLabel(), f));
            f.setTrimControl(new Switch("0,0,1,1,1,4000,-1,0", model, "Trim für " + f.getLabel(), f));
            // The trainer channel is one past the count before adding: with 5 functions it is 6.
            f.setTrainerChannel(model.getFunctions().size() + 1);
            model.addFunction(f);
            // Each flight mode gets a spec with a single 0 point in and out and curve type 0.
            for (FlightMode fm : model.getFlightModes()) {
                FunctionSpec fs = new FunctionSpec(model);
                fs.setFlightMode(fm);
                fs.getPointsIn().setAll(0);
                fs.getPointsOut().setAll(0);
                fs.setCurveType(0);
                // The DR switch's last argument is this controller, whereas the control and trim
                // switches get the function.
                fs.setDrSwitch(new Switch("0,0,0,1,1,4000,-1,0", model, "DR-Switch für " + f.getLabel(), this));
                fs.setFunction(f);
                model.addFunctionSpec(fs);
            }
            // For example, after adding the sixth function the trainer switches get channels 7, 8
            // and so on, in list order.
            int ch = model.getFunctions().size() + 1;
            for (TrainerSwitch ts : model.getTrainerSwitchs()) {
                ts.setChannel(ch++);
            }
            model.generateServoCodeByFunction();
        }
    }

    @FXML
    private void deleteFunction() {
        Function f = tblFunction.getSelectionModel().getSelectedItem();
        if (f != null) {
            // Removal goes through the model, and the function list listener then refreshes the
            // table.
            model.removeFunction(f);
        }
    }

    @Override
    public void bind(Model p) {
        model = p;
        tblFunction.setItems(p.getFunctions());
        model.getFunctions().addListener(functionListener);
    }

    @Override
    public void unbind() {
        // save does nothing here, so unbind only removes the listener.
        save();
        model.getFunctions().removeListener(functionListener);
    }

    @Override
    public void changeFM(FlightMode fm) {
    }

    @Override
    public void changeResource(ResourceBundle rb) {
    }

    @Override
    public void save() {
    }
}
