/*
 * Shows the function specs of one flight mode in a table and edits the selected spec's curve in
 * the FunctionCurve editor. Selecting a row loads that spec's points, curve type and smoothing
 * into the editor, and binds the spec's smooth and curve type properties to it. Edited points are
 * copied back when the selection moves away or save runs. bind must come before unbind, and
 * changeFM before any change to the model's spec list, because the list listener reuses the stored
 * flight mode. Function 4 is converted between the stored scale and a 0..100 display scale.
 */
package org.wellelia.jetiui.functions;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.CheckBoxTableCell;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

import org.wellelia.jetimodeler.control.FunctionCurve;
import org.wellelia.jetimodeler.model.FlightMode;
import org.wellelia.jetimodeler.model.FunctionSpec;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetimodeler.names.ModelNames;
import org.wellelia.jetiui.SecondSpinnerValue;
import org.wellelia.jetiui.base.I8N;
import org.wellelia.jetiui.base.UIModel;
import org.wellelia.jetiui.tablecell.GlobalPropertyTableCell;
import org.wellelia.jetiui.tablecell.SpinnerTableCell;

public class FunctionPaneController implements Initializable, UIModel {

    @FXML
    private TableView<FunctionSpec> tblFunctions;
    @FXML
    private TableColumn<FunctionSpec, String> colFunction;
    @FXML
    private TableColumn<FunctionSpec, Number> colCurve;
    @FXML
    private TableColumn<FunctionSpec, Integer> colDelayPos;
    @FXML
    private TableColumn<FunctionSpec, Integer> colDelayNeg;
    @FXML
    private TableColumn<FunctionSpec, Boolean> colFMDelay;
    @FXML
    private TableColumn<FunctionSpec, Boolean> colGlobal;
    @FXML
    private FunctionCurve curve;
    private Model model;
    /**
     * Last flight mode given to changeFM; the spec list listener reuses it to rebuild the table
     * for the same mode.
     */
    private FlightMode fm;
    /**
     * Read by CurveTypeCell to translate curve type names, and replaced by changeResource.
     */
    private ResourceBundle resource;
    /**
     * The spec whose points are loaded in the editor; save and the next selection change write the
     * curve back into it.
     */
    private FunctionSpec selectedSpec = null;
    // kept as one instance so that unbind removes the same listener that bind added
    private final ListChangeListener<FunctionSpec> functionSpecListener = this::changeFunctionSpec;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        resource = rb;
        
        // These are the default ranges: x from -100 to 100, values limited to -150..150.
        // selectFunctionSpec switches to 0..100 for function 4 and back, and maxX stays 100 in
        // both cases.
        curve.setMaxX(100.0);
        curve.setMinX(-100.0);
        curve.setMinLimit(-150.0);
        curve.setMaxLimit(150.0);
        curve.setTitleFont(Font.font("System", FontWeight.BOLD,18));
        curve.setResource(rb);

        // The label comes from the spec's Function, not from the spec itself.
        colFunction.setCellValueFactory(cell -> cell.getValue().getFunction().labelProperty());
        colFunction.textProperty().bind(I8N.getStringBinding("143"));
        colCurve.setCellValueFactory(cell -> cell.getValue().curveTypeProperty());
        colCurve.setCellFactory(column -> new CurveTypeCell());
        colCurve.textProperty().bind(I8N.getStringBinding("367"));
        // asObject wraps the int property to match the Integer column type.
        colDelayPos.setCellValueFactory(cell -> cell.getValue().delayPosProperty().asObject());
        colDelayPos.setCellFactory(column -> {
            // Each cell gets its own spinner value object with the range 0 to 250.
            SecondSpinnerValue v = new SecondSpinnerValue(0, 250);
            return new SpinnerTableCell<>(v);
        });
        // The header is bound on the shared parent column, so it covers both delay columns.
        colDelayPos.getParentColumn().textProperty().bind(I8N.getStringBinding("131"));
        colDelayNeg.setCellValueFactory(cell -> cell.getValue().delayNegProperty().asObject());
        colDelayNeg.setCellFactory(column -> {
            SecondSpinnerValue v = new SecondSpinnerValue(0, 250);
            return new SpinnerTableCell<>(v);
        });
        colFMDelay.setCellValueFactory(cell -> cell.getValue().flightmodeDelayProperty());
        colFMDelay.setCellFactory(CheckBoxTableCell.forTableColumn(colFMDelay));
        colFMDelay.textProperty().bind(I8N.getStringBinding("445"));
        colGlobal.setCellValueFactory(cell -> cell.getValue().getFunction().globalCurveProperty());
        colGlobal.setCellFactory(column -> new GlobalPropertyTableCell<>());
        // Every selection change runs selectFunctionSpec, which writes back the old spec and loads
        // the new one.
        tblFunctions.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> selectFunctionSpec(observable, oldValue, newValue));

    }

    /**
     * The old spec is written back before the new one is loaded, unless its curve type 12 left the
     * curve hidden and holding another spec's points. Its unbinding has to come first,
     * or setType and setSmooth for the new spec would also change the old one through the
     * bindings.
     */
    private void selectFunctionSpec(ObservableValue<? extends FunctionSpec> observable, FunctionSpec oldValue, FunctionSpec newValue) {
        if (oldValue != null && oldValue.getCurveType() != 12) {
            oldValue.smoothProperty().unbind();
            oldValue.curveTypeProperty().unbind();
            // setAll sizes the spec lists to match the curve lists, so the loop below can index
            // them with set.
            oldValue.getPointsOut().setAll(curve.getPointsOut());
            oldValue.getPointsIn().setAll(curve.getPointsIn());
            // function 4 is edited on a 0..100 scale, stored as -100..100
            if (oldValue.getFunction().getId() == 4) {
                for (int i = 0; i < oldValue.getPointsOut().size(); i++) {
                    // For example, a displayed 75 is stored as 75*2-100 = 50, and 0 is stored as
                    // -100.
                    oldValue.getPointsOut().set(i, curve.getPointsOut().get(i) * 2 - 100);
                    oldValue.getPointsIn().set(i, curve.getPointsIn().get(i) * 2 - 100);
                }
            }
        }

        // This is set even for null or type 12, so save then has nothing to write back.
        selectedSpec = newValue;

        if (newValue == null) {
            return;
        }
        // A type 12 spec hides the editor and gets no bindings, so its type and smooth keep their
        // own values.
        if (newValue.getCurveType() == 12) {
            curve.setVisible(false);
        } else {
            curve.setVisible(true);
            curve.setTitle(newValue.getFunction().getLabel());
            curve.setType(newValue.getCurveType());
            if (newValue.getFunction().getId() == 4) {
                ObservableList<Integer> out = FXCollections.observableArrayList();
                ObservableList<Integer> in = FXCollections.observableArrayList();
                for (int i = 0; i < newValue.getPointsOut().size(); i++) {
                    // Integer division truncates: stored -100 gives 0, stored 50 gives 75, and
                    // stored 55 gives 155/2 = 77.
                    out.add((100 + newValue.getPointsOut().get(i)) / 2);
                    in.add((100 + newValue.getPointsIn().get(i)) / 2);
                }
                curve.setMinX(0.0);
                curve.setMinLimit(0.0);
                curve.setMaxLimit(100.0);
                curve.setPoints(in, out);
            } else {
                curve.setMinX(-100.0);
                curve.setMinLimit(-150.0);
                curve.setMaxLimit(150.0);
                curve.setPoints(newValue.getPointsIn(), newValue.getPointsOut());
            }
            // Smoothing is set before binding. Binding first would copy the editor's previous
            // smoothing into the spec before isSmooth is read.
            curve.setSmooth(newValue.isSmooth());
            // One-way bindings: the spec follows the editor, and setting a bound JavaFX property
            // directly throws.
            newValue.smoothProperty().bind(curve.smoothProperty());
            newValue.curveTypeProperty().bind(curve.typeProperty());
            // The smoothing option is shown only when the transmitter version string starts with
            // "4.2".
            curve.setShowSmooth(newValue.getModel().getTxVersion().startsWith("4.2"));
        }
    }

    private void changeFunctionSpec(ListChangeListener.Change<? extends FunctionSpec> c) {
        // Any change to the model's spec list rebuilds the table for the current flight mode.
        changeFM(fm);
    }

    @Override
    public void bind(Model p) {
        model = p;
        // The listener watches the model's whole spec list, while the table shows the list
        // returned for one flight mode.
        p.getFunctionSpecs().addListener(functionSpecListener);
    }

    @Override
    public void unbind() {
        // The curve is written back before the listener is removed.
        save();
        model.getFunctionSpecs().removeListener(functionSpecListener);
        // Also unbinds the selected item when save skipped it, for example a type 12 spec.
        FunctionSpec selectedItem = tblFunctions.getSelectionModel().getSelectedItem();
        if (selectedItem != null) {
            selectedItem.smoothProperty().unbind();
            selectedItem.curveTypeProperty().unbind();
        }
    }

    @Override
    public void changeFM(FlightMode fm) {
        this.fm = fm;
        // The row index is kept across the mode switch, and -1 (no selection) becomes the first
        // row. A changed selected item fires selectFunctionSpec.
        int i = tblFunctions.getSelectionModel().getSelectedIndex();
        tblFunctions.setItems(fm.getModel().getFunctionSpecs(fm));
        tblFunctions.getSelectionModel().select(i == -1 ? 0 : i);
    }

    @Override
    public void changeResource(ResourceBundle rb) {
        curve.setResource(rb);
        resource = rb;
        // Redraws the cells so CurveTypeCell picks up the new resource.
        tblFunctions.refresh();
    }

    @Override
    public void save() {
        // Leaves selectedSpec set but unbound, so later curve edits reach it only through another
        // write-back. A type 12 spec has no curve shown, so nothing is written back.
        if (selectedSpec != null && selectedSpec.getCurveType() != 12) {
            selectedSpec.smoothProperty().unbind();
            selectedSpec.curveTypeProperty().unbind();
            selectedSpec.getPointsOut().setAll(curve.getPointsOut());
            selectedSpec.getPointsIn().setAll(curve.getPointsIn());
            if (selectedSpec.getFunction().getId() == 4) {
                for (int i = 0; i < selectedSpec.getPointsOut().size(); i++) {
                    selectedSpec.getPointsOut().set(i, curve.getPointsOut().get(i) * 2 - 100);
                    selectedSpec.getPointsIn().set(i, curve.getPointsIn().get(i) * 2 - 100);
                }
            }
        }
    }

    /**
     * Shows the numeric curve type as a translated name, and empty or null cells get no text.
     */
    private class CurveTypeCell extends TableCell<FunctionSpec, Number> {

        @Override
        protected void updateItem(Number item, boolean empty) {
            super.updateItem(item, empty);
            if (!empty && item != null) {
                setText(ModelNames.getCurveTypeName(item.intValue(), resource));
            } else {
                setText(null);
            }
        }
    }

}
