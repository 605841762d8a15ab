/*
 * Displays the settings of up to three gyro functions of a model for one flight mode, each in its
 * own group of grid rows. Each group has a chooser that picks one of three positions, and the
 * chosen index decides which output points and which gyro switch entry of the flight mode are
 * shown. Update reads the global-gyro flags from the model of the current flight mode and passes
 * them to setValues, which fills or hides each group. bind stores the model and listens to its
 * function spec list so that any change redraws everything. changeFM sets the flight mode, and
 * nothing is drawn until it has run.
 */
package org.wellelia.jetiui.gyro;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.collections.ListChangeListener;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

import org.wellelia.jetimodeler.model.FlightMode;
import org.wellelia.jetimodeler.model.Function;
import org.wellelia.jetimodeler.model.FunctionSpec;
import org.wellelia.jetimodeler.model.Heli;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetimodeler.model.Plane;
import org.wellelia.jetimodeler.model.XCopter;
import org.wellelia.jetiui.JetiUtil;
import org.wellelia.jetiui.base.I8N;
import org.wellelia.jetiui.base.UIModel;

public class GyroSettingsController implements Initializable, UIModel {
    @FXML
    private Label lblGyro1;
    @FXML
    private Label lblGeber1;
    @FXML
    private ChoiceBox<String> cbPosition1;
    @FXML
    private Label lblSwitch1;
    @FXML
    private Label lblValue1;
    @FXML
    private Label lblFein1;
    @FXML
    private Label lblGlobal1;

    @FXML
    private Label lblGyro2;
    @FXML
    private Label lblGeber2;
    @FXML
    private ChoiceBox<String> cbPosition2;
    @FXML
    private Label lblSwitch2;
    @FXML
    private Label lblValue2;
    @FXML
    private Label lblFein2;
    @FXML
    private Label lblGlobal2;

    @FXML
    private Label lblGyro3;
    @FXML
    private Label lblGeber3;
    @FXML
    private ChoiceBox<String> cbPosition3;
    @FXML
    private Label lblSwitch3;
    @FXML
    private Label lblValue3;
    @FXML
    private Label lblFein3;
    @FXML
    private Label lblGlobal3;

    @FXML
    private GridPane grid;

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
    private Label lblL7;

    @FXML
    private Label lblL8;

    @FXML
    private Label lblL9;

    /**
     * Selected position, 0 to 2, of each gyro chooser; changeFM does not reset these, and
     * setValues uses them as indexes.
     */
    private int pos1 = 0;
    private int pos2 = 0;
    private int pos3 = 0;
    /**
     * Null until changeFM runs; the selection listeners skip storing and redrawing while it is
     * null.
     */
    private FlightMode fm;
    private Model model;
    // kept so that the same listener instance can be removed again
    private final ListChangeListener<FunctionSpec> functionSpecListener = this::changeFunctionSpec;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        lblL1.textProperty().bind(I8N.getStringBinding("134"));
        lblL2.textProperty().bind(I8N.getStringBinding("344"));
        lblL3.textProperty().bind(I8N.getStringBinding("470"));

        lblL4.textProperty().bind(I8N.getStringBinding("134"));
        lblL5.textProperty().bind(I8N.getStringBinding("344"));
        lblL6.textProperty().bind(I8N.getStringBinding("470"));

        lblL7.textProperty().bind(I8N.getStringBinding("134"));
        lblL8.textProperty().bind(I8N.getStringBinding("344"));
        lblL9.textProperty().bind(I8N.getStringBinding("470"));
        // The choice texts are built from the resource bundle instead of being bound, so
        // changeResource has to rebuild them.
        cbPosition1.getItems().addAll(new String[]{rb.getString("344") + " 1", rb.getString("344") + " 2", rb.getString("344") + " 3"});
        cbPosition1.getSelectionModel().selectedIndexProperty().addListener((observable, oldValue, newValue) -> {
            // An index of -1 means no selection, for example while items are replaced; it is
            // ignored so pos1 keeps its last value. With no flight mode yet, the new index is not
            // stored at all.
            if (newValue.intValue() == -1 || fm == null) {
                return;
            }
            pos1 = newValue.intValue();
            Update();
        });
        // This runs while fm is still null, so the listener returns early and the call only sets
        // the shown selection to the stored position.
        cbPosition1.getSelectionModel().select(pos1);

        cbPosition2.getItems().addAll(new String[]{rb.getString("344") + " 1", rb.getString("344") + " 2", rb.getString("344") + " 3"});
        cbPosition2.getSelectionModel().selectedIndexProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue.intValue() == -1 || fm == null) {
                return;
            }
            pos2 = newValue.intValue();
            Update();
        });
        cbPosition2.getSelectionModel().select(pos2);

        cbPosition3.getItems().addAll(new String[]{rb.getString("344") + " 1", rb.getString("344") + " 2", rb.getString("344") + " 3"});
        cbPosition3.getSelectionModel().selectedIndexProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue.intValue() == -1 || fm == null) {
                return;
            }
            pos3 = newValue.intValue();
            Update();
        });
        cbPosition3.getSelectionModel().select(pos3);

    }


    /**
     * Fills each of the three gyro groups whose function the model has and hides the rows of any
     * it lacks; g1 to g3 are the global flags shown per group. It reads model, so bind must have
     * run.
     */
    public void setValues(boolean g1, boolean g2, boolean g3, FlightMode fm) {
        FunctionSpec fs;
        Function f = model.getFunctionID(12);
        if (f != null) {
            JetiUtil.showRow(grid, 0);
            JetiUtil.showRow(grid, 1);
            JetiUtil.showRow(grid, 2);
            fs = model.getFunctionSpec(f, fm);
            lblGyro1.setText(fs.getFunction().getLabel());
            lblGeber1.setText(fs.getFunction().getControl().getName());
            // The output points hold the value at the chosen position and the Fein value three
            // entries later. With pos1 = 2, the value is point 2 and Fein is point 5, so the list
            // needs at least six entries.
            lblValue1.setText(JetiUtil.getPercent(fs.getPointsOut().get(pos1)));
            lblFein1.setText(JetiUtil.getPercent(fs.getPointsOut().get(pos1 + 3)));
            // The gyro list of the flight mode is read as three blocks of three: the first gyro
            // uses entries 0 to 2, the second adds 3 and the third adds 6. So pos3 = 1 reads entry
            // 7.
            lblSwitch1.setText(fm.getGyros().get(pos1).getNameWithPosition());
            // The text and graphic of the returned label are copied onto the grid label, which
            // stays in its place.
            Label l = JetiUtil.getGlobalLabel(g1);
            lblGlobal1.setText(l.getText());
            lblGlobal1.setGraphic(l.getGraphic());
        } else {
            JetiUtil.hideRow(grid, 0);
            JetiUtil.hideRow(grid, 1);
            JetiUtil.hideRow(grid, 2);

        }
        f = model.getFunctionID(33);
        if (f != null) {
            JetiUtil.showRow(grid, 3);
            JetiUtil.showRow(grid, 4);
            JetiUtil.showRow(grid, 5);
            fs = model.getFunctionSpec(f, fm);
            lblGyro2.setText(fs.getFunction().getLabel());
            lblGeber2.setText(fs.getFunction().getControl().getName());
            lblValue2.setText(JetiUtil.getPercent(fs.getPointsOut().get(pos2)));
            lblFein2.setText(JetiUtil.getPercent(fs.getPointsOut().get(pos2 + 3)));
            lblSwitch2.setText(fm.getGyros().get(pos2 + 3).getNameWithPosition());
            Label l = JetiUtil.getGlobalLabel(g2);
            lblGlobal2.setText(l.getText());
            lblGlobal2.setGraphic(l.getGraphic());
        } else {
            JetiUtil.hideRow(grid, 3);
            JetiUtil.hideRow(grid, 4);
            JetiUtil.hideRow(grid, 5);
        }
        f = model.getFunctionID(34);
        if (f != null) {
            // The third group spans only rows 6 and 7, so only those two are shown or hidden.
            JetiUtil.showRow(grid, 6);
            JetiUtil.showRow(grid, 7);
            fs = model.getFunctionSpec(f, fm);
            lblGyro3.setText(fs.getFunction().getLabel());
            lblGeber3.setText(fs.getFunction().getControl().getName());
            lblValue3.setText(JetiUtil.getPercent(fs.getPointsOut().get(pos3)));
            lblFein3.setText(JetiUtil.getPercent(fs.getPointsOut().get(pos3 + 3)));
            lblSwitch3.setText(fm.getGyros().get(pos3 + 6).getNameWithPosition());
            Label l = JetiUtil.getGlobalLabel(g3);
            lblGlobal3.setText(l.getText());
            lblGlobal3.setGraphic(l.getGraphic());
        } else {
            JetiUtil.hideRow(grid, 6);
            JetiUtil.hideRow(grid, 7);
        }
        grid.requestLayout();
    }

    /**
     * Each model type is checked on its own because each exposes its own global gyro flags. For
     * any other type setValues is not called and the rows keep their last state. It reads fm, so
     * changeFM must have been called.
     */
    public void Update() {
        if (fm.getModel() instanceof XCopter) {
            XCopter p = (XCopter) fm.getModel();
            setValues(p.isGlobalGyro1(), p.isGlobalGyro2(), p.isGlobalGyro3(), fm);
        } else if (fm.getModel() instanceof Heli) {
            Heli p = (Heli) fm.getModel();
            setValues(p.isGlobalGyro1(), p.isGlobalGyro2(), p.isGlobalGyro3(), fm);
        } else if ((fm.getModel()) instanceof Plane) {
            Plane p = (Plane) fm.getModel();
            setValues(p.isGlobalGyro1(), p.isGlobalGyro2(), p.isGlobalGyro3(), fm);
        }
        grid.requestLayout();
    }

    /**
     * The change details are ignored; any edit to the function specs causes a full redraw.
     */
    private void changeFunctionSpec(ListChangeListener.Change<? extends FunctionSpec> c) {
        Update();
    }

    @Override
    public void unbind() {
        save();
        // Removing the same listener instance that bind added stops redraws for a model that is no
        // longer shown.
        model.getFunctionSpecs().removeListener(functionSpecListener);
    }

    @Override
    public void changeFM(FlightMode fm) {
        this.fm = fm;
        Update();

    }

    @Override
    public void bind(Model newModel) {
        model = newModel;
        model.getFunctionSpecs().addListener(functionSpecListener);
    }

    @Override
    public void save() {

    }

    @Override
    public void changeResource(ResourceBundle rb) {
        // Rebuilds the texts of the three choosers from the new bundle.
        JetiUtil.changeResource(cbPosition1, rb.getString("344") + " 1", rb.getString("344") + " 2", rb.getString("344") + " 3");
        JetiUtil.changeResource(cbPosition2, rb.getString("344") + " 1", rb.getString("344") + " 2", rb.getString("344") + " 3");
        JetiUtil.changeResource(cbPosition3, rb.getString("344") + " 1", rb.getString("344") + " 2", rb.getString("344") + " 3");
    }

}
