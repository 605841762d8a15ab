/*
 * Drives a servo setup pane in which a table lists the model's servos and the selected row is
 * edited through spinners, a reverse checkbox, five bar canvases and a curve balancer. bind
 * attaches a model, wraps its servo list in a filtered list and selects the first row. Each
 * selection change seeds the editors from that servo and then binds the servo's properties to
 * them, so edits flow one way, from the controls into the model. The canvases draw the spinner
 * values and can also set them by mouse, reaching their spinner through the canvas user data. bind
 * must run before setPredicate or unbind, because both use the state it sets.
 */
package org.wellelia.jetiui.servo;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.value.ObservableValue;
import javafx.collections.ListChangeListener;
import javafx.collections.transformation.FilteredList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Cursor;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.CheckBoxTableCell;
import javafx.scene.control.cell.ComboBoxTableCell;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.util.StringConverter;

import org.wellelia.jetimodeler.control.ServoBalancer;
import org.wellelia.jetimodeler.model.FlightMode;
import org.wellelia.jetimodeler.model.Function;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetimodeler.model.Servo;
import org.wellelia.jetiui.PercentSpinnerValue;
import org.wellelia.jetiui.SecondSpinnerValue;
import org.wellelia.jetiui.base.I8N;
import org.wellelia.jetiui.base.UIModel;

public class ServoPaneController implements Initializable, UIModel {

    @FXML private TableView<Servo> tblServo;
    @FXML private TableColumn<Servo,Number> colServoK;
    @FXML private TableColumn<Servo,Integer> colServoCode;
    @FXML private TableColumn<Servo,Boolean> colServoReverse;
    @FXML private TableColumn<Servo,String> colServoMiddle;
    @FXML private TableColumn<Servo,String> colServoMaxPos;
    @FXML private TableColumn<Servo,String> colServoMaxNeg;
    @FXML private TableColumn<Servo,String> colServoMaxPosLimit;
    @FXML private TableColumn<Servo,String> colServoMaxNegLimit;
    @FXML private CheckBox chkAll;

    @FXML private Label lblFunction;
    @FXML private Spinner<Integer> spMiddle;
    @FXML private Spinner<Integer> spMaxPos;
    @FXML private Spinner<Integer> spMaxNeg;
    @FXML private Spinner<Integer> spLimitPos;
    @FXML private Spinner<Integer> spLimitNeg;
    @FXML private Canvas gcMiddle;
    @FXML private Canvas gcMaxPos;
    @FXML private Canvas gcMaxNeg;
    @FXML private Canvas gcLimitPos;
    @FXML private Canvas gcLimitNeg;
    @FXML private CheckBox chkReverse;
    @FXML private Spinner<Integer> spDelayPos;
    @FXML private Spinner<Integer> spDelayNeg;

    /**
     * Shows and edits the response curve of whichever servo is selected; selectServo hands it the
     * curve points.
     */
    @FXML private ServoBalancer balancer;

    @FXML private Label lblL1;
    @FXML private Label lblL2;
    @FXML private Label lblL3;
    @FXML private Label lblL4;
    @FXML private Label lblL5;
    @FXML private Label lblL6;
    @FXML private Label lblL7;

    /**
     * Filtered view over the model's servo list that backs the table; it stays null until bind
     * runs.
     */
    private FilteredList<Servo> f;
    private Model model = null;
    /**
     * Mirrors the table selection; three of the spinner listeners and unbind read it instead of
     * asking the table.
     */
    private Servo selectedServo = null;
    // kept as one instance so that unbind() can remove the same listener
    private final ListChangeListener<Integer> functionListener = this::changeFunction;

    /**
     * Draws a horizontal bar from the canvas centre toward the sign of v, scaled so that a span of
     * range units fills the full width; v = 0 leaves only the border and the centre line.
     */
    private void drawCanvas(Canvas canvas, int v, double range) {
        GraphicsContext gc = canvas.getGraphicsContext2D();
        double w = canvas.getWidth();
        double h = canvas.getHeight();
        gc.clearRect(0, 0, w, h);
        gc.strokeRect(0, 0, w, h);
        gc.strokeLine(w / 2, 0, w / 2, h);
        // For w = 300, range = 300 and v = 75, len is 75, so the bar covers x 150 to 225; for v =
        // -75 it covers x 75 to 150.
        double len = Math.abs(v * w / range);
        if (v > 0) {
            gc.fillRect(w / 2, 0, len, h);
        } else {
            gc.fillRect(w / 2 - len, 0, len, h);
        }
    }

    /**
     * Binds every caption to a localized string, sets up the table columns and spinners, and wires
     * each canvas to its spinner for drawing and mouse editing.
     */
    public void initialize(URL url, ResourceBundle rb) {
        lblL1.textProperty().bind(I8N.getStringBinding("125"));
        lblL2.textProperty().bind(I8N.getStringBinding("126"));
        lblL3.textProperty().bind(I8N.getStringBinding("127"));
        lblL4.textProperty().bind(I8N.getStringBinding("128"));
        lblL5.textProperty().bind(I8N.getStringBinding("129"));
        lblL6.textProperty().bind(I8N.getStringBinding("132"));
        lblL7.textProperty().bind(I8N.getStringBinding("131"));
        balancer.titleProperty().bind(I8N.getStringBinding("570"));
        chkAll.setSelected(false);
        // Adds one to the stored index so the first row is numbered 1.
        colServoK.setCellValueFactory(c->c.getValue().indexProperty().add(1));
        colServoK.textProperty().bind((I8N.getStringBinding("244")));

        colServoCode.setCellValueFactory(c->c.getValue().servoCodeProperty().asObject());
        colServoCode.textProperty().bind((I8N.getStringBinding("124")));
        // Keeps each function's servo list in step with the servo code: the row leaves the
        // function of its old code and joins the function of its new code; a code with no function
        // skips that step.
        colServoCode.setOnEditCommit(event -> {
                                         Function f = Servo.getFunctionByServoCode(event.getOldValue(), model);
                                         if (f != null) f.getServos().remove(event.getRowValue());
                                         event.getRowValue().setServoCode(event.getNewValue());
                                         f = Servo.getFunctionByServoCode(event.getNewValue(), model);
                                         if (f != null) f.getServos().add(event.getRowValue());
                                     });
        colServoReverse.setCellValueFactory(c -> c.getValue().reverseProperty());
        colServoReverse.setCellFactory(CheckBoxTableCell.forTableColumn(colServoReverse));
        colServoReverse.textProperty().bind((I8N.getStringBinding("132")));
        colServoMiddle.setCellValueFactory(c->c.getValue().middleProperty().asString("%3d%%"));
        colServoMiddle.textProperty().bind(I8N.getStringBinding("125"));

        colServoMaxPos.setCellValueFactory(c->c.getValue().maxPosProperty().asString("%3d%%"));
        colServoMaxPos.textProperty().bind(I8N.getStringBinding("126"));
        colServoMaxNeg.setCellValueFactory(c->c.getValue().maxNegProperty().asString("%3d%%"));
        colServoMaxNeg.textProperty().bind(I8N.getStringBinding("127"));
        colServoMaxPosLimit.setCellValueFactory(c->c.getValue().maxPosLimitProperty().asString("%3d%%"));
        colServoMaxPosLimit.textProperty().bind(I8N.getStringBinding("128"));
        colServoMaxNegLimit.setCellValueFactory(c->c.getValue().maxNegLimitProperty().asString("%3d%%"));
        colServoMaxNegLimit.textProperty().bind(I8N.getStringBinding("129"));
        tblServo.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
        // Every selection change, including to null, goes through selectServo.
        tblServo.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> selectServo(observable,oldValue,newValue));
        // The middle value spans -200 to 200 and is drawn over 400 units, while the other four
        // span -150 to 150 over 300 units; changeValue and moveCanvas use the same pairs.
        spMiddle.setValueFactory(new PercentSpinnerValue(-200,200));
        // Redraws from the selected servo's stored value rather than from newValue, and draws a
        // zero bar when no row is selected.
        spMiddle.getValueFactory().valueProperty().addListener((observable, oldValue, newValue) -> {
                                                                 Servo s = tblServo.getSelectionModel().getSelectedItem();
                                                                 if (s != null) drawCanvas(gcMiddle,s.getMiddle(),400);
                                                                 else drawCanvas(gcMiddle,0,400);
                                                             });
        spMaxPos.setValueFactory(new PercentSpinnerValue(-150,150));
        spMaxPos.getValueFactory().valueProperty().addListener((observable, oldValue, newValue) -> {
                                                                   Servo s = tblServo.getSelectionModel().getSelectedItem();
                                                                   if (s != null) drawCanvas(gcMaxPos,s.getMaxPos(),300);
                                                                   else drawCanvas(gcMaxPos,0,300);
                                                               });
        spMaxNeg.setValueFactory(new PercentSpinnerValue(-150,150));
        spMaxNeg.getValueFactory().valueProperty().addListener((observable, oldValue, newValue) -> {
                                                                   Servo s = selectedServo;
                                                                   if (s != null) drawCanvas(gcMaxNeg,s.getMaxNeg(),300);
                                                                   else drawCanvas(gcMaxNeg,0,300);
                                                               });
        spLimitPos.setValueFactory(new PercentSpinnerValue(-150,150));
        spLimitPos.getValueFactory().valueProperty().addListener((observable, oldValue, newValue) -> {
                                                                   Servo s = selectedServo;
                                                                   if (s != null) drawCanvas(gcLimitPos,s.getMaxPosLimit(),300);
                                                                   else drawCanvas(gcLimitPos,0,300);
                                                               });
        spLimitNeg.setValueFactory(new PercentSpinnerValue(-150,150));
        spLimitNeg.getValueFactory().valueProperty().addListener((observable, oldValue, newValue) -> {
                                                                   Servo s = selectedServo;
                                                                   if (s != null) drawCanvas(gcLimitNeg,s.getMaxNegLimit(),300);
                                                                   else drawCanvas(gcLimitNeg,0,300);
                                                               });
        spDelayPos.setValueFactory(new SecondSpinnerValue(0,100));
        spDelayNeg.setValueFactory(new SecondSpinnerValue(0,100));

        balancer.setTitleFont(Font.font("System", FontWeight.BOLD, 15));

        // The user data holds the spinner's value factory, so the shared mouse handlers can read
        // and set the right spinner without knowing which canvas fired.
        gcMiddle.setUserData(spMiddle.getValueFactory());
        gcMiddle.setOnMouseMoved(e->moveCanvas(e));
        gcMiddle.setOnMouseExited(e->exitCanvas(e));
        gcMiddle.setOnMouseDragged(e->changeValue(e));

        gcMaxPos.setUserData(spMaxPos.getValueFactory());
        gcMaxPos.setOnMouseMoved(e->moveCanvas(e));
        gcMaxPos.setOnMouseExited(e->exitCanvas(e));
        gcMaxPos.setOnMouseDragged(e->changeValue(e));

        gcMaxNeg.setUserData(spMaxNeg.getValueFactory());
        gcMaxNeg.setOnMouseMoved(e->moveCanvas(e));
        gcMaxNeg.setOnMouseExited(e->exitCanvas(e));
        gcMaxNeg.setOnMouseDragged(e->changeValue(e));

        gcLimitPos.setUserData(spLimitPos.getValueFactory());
        gcLimitPos.setOnMouseMoved(e->moveCanvas(e));
        gcLimitPos.setOnMouseExited(e->exitCanvas(e));
        gcLimitPos.setOnMouseDragged(e->changeValue(e));

        gcLimitNeg.setUserData(spLimitNeg.getValueFactory());
        gcLimitNeg.setOnMouseMoved(e->moveCanvas(e));
        gcLimitNeg.setOnMouseExited(e->exitCanvas(e));
        gcLimitNeg.setOnMouseDragged(e->changeValue(e));
    }

    @SuppressWarnings("unchecked")
    private void changeValue(MouseEvent e) {
        Canvas c = (Canvas) e.getSource();
        // Dragging only takes effect once moveCanvas has switched this canvas to the resize
        // cursor, which happens only when the pointer was near the current value.
        if (e.getButton() == MouseButton.PRIMARY && c.getCursor() == Cursor.H_RESIZE) {
            double delta = c.getWidth() / 300;
            double m = 150;
            if (c == gcMiddle) {
                delta = c.getWidth() / 400;
                m = 200;
            }
            SpinnerValueFactory<Integer> vf = (SpinnerValueFactory<Integer>) c.getUserData();
            // Turns the pixel position into a value: with a canvas 300 wide, delta is 1 and x =
            // 225 gives 75; for the middle canvas 400 wide, x = 100 gives -100.
            double v = e.getX() / delta - m;
            // The int cast truncates toward zero, so -99.7 becomes -99.
            vf.setValue((int) v);
        }
    }

    /**
     * Resetting the cursor on exit means a drag re-entering the canvas has to grab the bar end
     * again before it changes anything.
     */
    private void exitCanvas(MouseEvent e) {
        Canvas c = (Canvas) e.getSource();
        c.setCursor(Cursor.DEFAULT);
    }

    @SuppressWarnings("unchecked")
    private void moveCanvas(MouseEvent e) {
        Canvas c = (Canvas) e.getSource();
        // map the x position onto the percent range shown by the canvas
        double delta = c.getWidth() / 300;
        double m = 150;
        if (c == gcMiddle) {
            delta = c.getWidth() / 400;
            m = 200;
        }
        SpinnerValueFactory<Integer> vf = (SpinnerValueFactory<Integer>) c.getUserData();
        double v = e.getX() / delta - m;
        // The bar end counts as grabbed while the pointer is within 10 value units of the current
        // value, for example 65 to 85 when the value is 75.
        if (v >= vf.getValue() - 10 && v <= vf.getValue() + 10) {
            c.setCursor(Cursor.H_RESIZE);
            if (e.getButton() == MouseButton.PRIMARY) {
                vf.setValue((int) v);
            }
        } else c.setCursor(Cursor.DEFAULT);
    }

    /**
     * Switches the editors from the previous servo to the new one, or clears them when the
     * selection becomes empty.
     */
    private void selectServo(ObservableValue<? extends Servo> observable, Servo oldValue, Servo newValue) {
        selectedServo = newValue;
        // The old servo must be released first; otherwise its properties would keep following the
        // spinners and take on the values about to be loaded for the new servo.
        if (oldValue != null) {
            oldValue.middleProperty().unbind();
            oldValue.maxPosProperty().unbind();
            oldValue.maxNegProperty().unbind();
            oldValue.reverseProperty().unbind();
            oldValue.maxPosLimitProperty().unbind();
            oldValue.maxNegLimitProperty().unbind();
            oldValue.delayPositiveProperty().unbind();
            oldValue.delayNegativeProperty().unbind();
        }
        // With nothing selected, every spinner goes back to 0 and the label is emptied, while the
        // reverse checkbox and the balancer keep what they last showed.
        if (newValue == null) {
            lblFunction.setText("");
            spMiddle.getValueFactory().setValue(0);
            spMaxPos.getValueFactory().setValue(0);
            spMaxNeg.getValueFactory().setValue(0);
            spLimitPos.getValueFactory().setValue(0);
            spLimitNeg.getValueFactory().setValue(0);
            spDelayPos.getValueFactory().setValue(0);
            spDelayNeg.getValueFactory().setValue(0);
        } else {
            lblFunction.setText(newValue.getName());
            // Each spinner is seeded before its bind, because binding first would overwrite the
            // servo's stored value with whatever the spinner held from the previous row.
            spMiddle.getValueFactory().setValue(newValue.getMiddle());
            newValue.middleProperty().bind(spMiddle.valueProperty());
            spMaxPos.getValueFactory().setValue(newValue.getMaxPos());
            newValue.maxPosProperty().bind(spMaxPos.valueProperty());
            spMaxNeg.getValueFactory().setValue(newValue.getMaxNeg());
            newValue.maxNegProperty().bind(spMaxNeg.valueProperty());
            spLimitPos.getValueFactory().setValue(newValue.getMaxPosLimit());
            newValue.maxPosLimitProperty().bind(spLimitPos.valueProperty());
            spLimitNeg.getValueFactory().setValue(newValue.getMaxNegLimit());
            newValue.maxNegLimitProperty().bind(spLimitNeg.valueProperty());
            spDelayPos.getValueFactory().setValue(newValue.getDelayPositive());
            newValue.delayPositiveProperty().bind(spDelayPos.valueProperty());
            spDelayNeg.getValueFactory().setValue(newValue.getDelayNegative());
            newValue.delayNegativeProperty().bind(spDelayNeg.valueProperty());
            chkReverse.setSelected(newValue.isReverse());
            newValue.reverseProperty().bind(chkReverse.selectedProperty());
            balancer.setPoints(newValue.getCurve());
        }
    }

    /**
     * Action of the checkbox: when unchecked every servo is listed, and when checked only servos
     * whose code is above 256 are listed.
     */
    @FXML
    private void setPredicate() {
        if (!chkAll.isSelected()) f.setPredicate(p -> true);
        else f.setPredicate(s -> s.getServoCode() > 256);
    }

    /**
     * Shows a servo code as its name and parses a name back to a code, both through the current
     * model, so it relies on bind having set model.
     */
    private class ServoCodeConverter extends StringConverter<Integer> {
        public String toString(Integer object) {
            return Servo.getName(object, model);
        }

        public Integer fromString(String string) {
            return Servo.getServoCode(string, model);
        }
    }

    /**
     * Runs on any change to the model's list of servo codes; the change details are ignored, and
     * the combo box cells are rebuilt from the current list and the table refreshed so that the
     * names shown are current.
     */
    private void changeFunction(ListChangeListener.Change<? extends Integer> c) {
        colServoCode.setCellFactory(ComboBoxTableCell.forTableColumn(new ServoCodeConverter(), model.getServoCodeFunc()));
        tblServo.refresh();
    }

    /**
     * Attaches a model: the table starts unfiltered, the code column offers the model's codes, and
     * the listener keeps those choices current.
     */
    public void bind(Model p) {
        model = p;
        f = new FilteredList<>(p.getServos(), s -> true);
        colServoCode.setCellFactory(ComboBoxTableCell.forTableColumn(new ServoCodeConverter(), model.getServoCodeFunc()));
        tblServo.setItems(f);
        // Selecting the first row fires selectServo, so that servo is loaded into the editors and
        // bound to them at once.
        tblServo.getSelectionModel().select(0);
        // Registers the same listener instance that unbind later removes.
        model.getServoCodeFunc().addListener(functionListener);
    }

    /**
     * Detaches the code list listener and releases the selected servo from the spinners and
     * checkbox, so later control changes no longer write into this model.
     */
    public void unbind() {
        model.getServoCodeFunc().removeListener(functionListener);
        if (selectedServo != null) {
            selectedServo.middleProperty().unbind();
            selectedServo.maxPosProperty().unbind();
            selectedServo.maxNegProperty().unbind();
            selectedServo.reverseProperty().unbind();
            selectedServo.maxPosLimitProperty().unbind();
            selectedServo.maxNegLimitProperty().unbind();
            selectedServo.delayPositiveProperty().unbind();
            selectedServo.delayNegativeProperty().unbind();
        }
    }
    /**
     * Edits already reach the servos through the bindings set in selectServo, and this method adds
     * no separate write step.
     */
    public void save() {}

    public void changeFM(FlightMode fm) {}

    public void changeResource(ResourceBundle rb) {}

}
