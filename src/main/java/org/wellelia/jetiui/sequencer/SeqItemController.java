/*
 * Shows one sequence as a card: its id, label, type, cycle and finish flags, switch, override
 * servo and a curve of its points. Load copies the sequence into the controls and fills points,
 * the list every drawing method reads. showGraphic redraws axes, curve, time labels and point
 * markers into a 400 by 150 pane, and changeTime then adds or moves a blue cursor line and a
 * circle on the point nearest the spinner time. For asym 1 sequences the switch check box chooses
 * which of the two point lists is drawn.
 */
package org.wellelia.jetiui.sequencer;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.VPos;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Line;
import javafx.scene.shape.Polyline;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;

import org.wellelia.jetimodeler.model.Sequence;
import org.wellelia.jetimodeler.model.Sequence.SeqPoint;
import org.wellelia.jetiui.JetiUtil;
import org.wellelia.jetiui.PercentSpinnerValue;
import org.wellelia.jetiui.SecondSpinnerValue;
import org.wellelia.jetiui.base.I8N;

public class SeqItemController implements Initializable {

    @FXML
    private Label lblTitel;
    @FXML
    private Label lblLabel;
    @FXML
    private Label lblOverride;
    @FXML
    private ChoiceBox<String> cbType;
    @FXML
    private CheckBox chkCycle;
    @FXML
    private CheckBox chkFinish;
    @FXML
    private Label lblSwitch;
    @FXML
    private Pane graphic;
    @FXML
    private Spinner<Integer> spTime;
    @FXML
    private Spinner<Integer> spValue;
    @FXML
    private CheckBox chkSwitch;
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

    private Sequence sequence;
    /**
     * Time that maps to the right edge of the 400 pixel wide graph; it starts at the model's
     * sequence maximum and grows when the time spinner passes it.
     */
    private int maxt;
    private int index = 0;
    /**
     * Points currently drawn, copied from one of the sequence's point lists.
     */
    private ObservableList<SeqPoint> points = FXCollections.observableArrayList();

    @Override
    public void initialize(URL url, ResourceBundle rb) {

        lblL1.textProperty().bind(I8N.getStringBinding("141"));
        lblL2.textProperty().bind(I8N.getStringBinding("500"));
        lblL3.textProperty().bind(I8N.getStringBinding("502"));
        lblL4.textProperty().bind(I8N.getStringBinding("512"));
        lblL5.textProperty().bind(I8N.getStringBinding("150"));
        chkCycle.textProperty().bind(I8N.getStringBinding("501"));
        chkFinish.textProperty().bind(I8N.getStringBinding("505"));

        // Entry order matters: Load selects the type by the sequence's asym value.
        cbType.getItems().setAll(new String[]{rb.getString("503"), rb.getString("504")});
        spTime.setValueFactory(new SecondSpinnerValue(0, Integer.MAX_VALUE));
        spTime.getValueFactory().valueProperty().addListener((observable, oldValue, newValue) -> changeTime(observable, oldValue, newValue));
        // The range of -125 to 125 matches the 250 units that showGraphic spreads over the graph
        // height.
        spValue.setValueFactory(new PercentSpinnerValue(-125, 125));
        chkSwitch.selectedProperty().addListener((observable, oldValue, newValue) -> changeSwitch(observable, oldValue, newValue));
        // Leaving the indeterminate state may come after the selection changed, so it redraws too.
        chkSwitch.indeterminateProperty().addListener((observable, oldValue, newValue) -> changeSwitch(null, chkSwitch.isSelected(), chkSwitch.isSelected()));

    }

    /**
     * Swaps the drawn point list: a selected box shows the main points and a cleared box shows the
     * B points. While the box is indeterminate nothing is redrawn.
     */
    private void changeSwitch(ObservableValue<? extends Boolean> o, boolean oldValue, boolean newValue) {
        if (chkSwitch.isIndeterminate()) {
            return;
        }

        if (newValue) {
            points.setAll(sequence.getPoints());
        } else {
            points.setAll(sequence.getPointsB());
        }
        showGraphic();
        // showGraphic removed the cursor, so it is redrawn at the spinner's time.
        changeTime(null, spTime.getValue(), spTime.getValue());
    }

    /**
     * Linear scan for the point closest in time to t. The strict comparison keeps the earliest of
     * equally close points, so with points at 1000 and 2000 a time of 1500 picks the one at 1000.
     * An empty list yields 0.
     */
    private int getNearestTimeIndex(Integer t) {
        int diff = Integer.MAX_VALUE;
        SeqPoint p = null;
        for (SeqPoint k : points) {
            if (Math.abs(k.getTime() - t) < diff) {
                diff = Math.abs(k.getTime() - t);
                p = k;
            }
        }
        if (p == null) {
            return 0;
        }

        return points.indexOf(p);

    }

    private void changeTime(ObservableValue<? extends Integer> observable, Integer oldValue, Integer newValue) {
        // A time beyond maxt widens the scale and redraws, which also removes the old cursor.
        if (newValue > maxt) {
            maxt = newValue;
            showGraphic();
        }
        if (points.isEmpty()) {
            return;
        }

        // Same scales as showGraphic: 400 px over maxt, and 150 px over 250 units, which is 0.6.
        double fx = 400.0 / maxt;
        double fy = 0.6;
        int lastIndex = graphic.getChildren().size() - 1;
        Circle c;
        Line l;
        // reuse the marker circle and cursor line of an earlier call, else append new ones
        if (graphic.getChildren().get(lastIndex) instanceof Line) {
            c = (Circle) graphic.getChildren().get(lastIndex - 1);
            l = (Line) graphic.getChildren().get(lastIndex);
        } else {

            c = new Circle();
            graphic.getChildren().add(c);
            l = new Line();
            graphic.getChildren().add(l);
        }

        l.setStartX(newValue * fx);
        l.setEndX(newValue * fx);
        l.setStartY(0.0);
        l.setEndY(150.0);
        l.setStroke(Color.BLUE);
        l.setStrokeWidth(1);

        // The circle marks the nearest stored point, not the cursor time, and the value spinner
        // takes that point's value.
        int nti = getNearestTimeIndex(newValue);
        c.setLayoutX(0.0);
        // Layout Y 75 puts value 0 on the horizontal axis, and the negated value draws positive
        // values upward.
        c.setLayoutY(75.0);
        c.setCenterX(points.get(nti).getTime() * fx);
        c.setCenterY(-points.get(nti).getValue() * fy);
        c.setRadius(5);
        c.setStroke(Color.BLUE);
        c.setStrokeWidth(1);
        c.setFill(Color.WHITE);

        spValue.getValueFactory().setValue(points.get(nti).getValue());

    }

    /**
     * Rebuilds the pane: a vertical axis at x 0 and a horizontal axis at mid height, then for each
     * point a time label along the bottom and a 5 by 5 marker, and last the red polyline. When
     * points exist the polyline is the last child, so changeTime sees no Line at the end and adds
     * a new cursor. Example: with maxt 10000, a point at time 5000 and value 50 lands at x 200, 30
     * px above the axis.
     */
    private void showGraphic() {
        graphic.getChildren().clear();
        Line l = new Line();
        double w = 400;
        double h = 150;
        l.setStartX(0.0);
        l.setEndX(0.0);
        l.setStartY(0.0);
        l.setEndY(h);
        l.setStroke(Color.BLACK);
        l.setStrokeWidth(1.0);
        graphic.getChildren().add(l);

        l = new Line();

        l.setStartX(0.0);
        l.setEndX(w);
        l.setStartY(h / 2);
        l.setEndY(h / 2);
        l.setStroke(Color.BLACK);
        l.setStrokeWidth(1.0);
        graphic.getChildren().add(l);

        if (points.isEmpty()) {
            return;
        }

        double fx = w / maxt;
        double fy = h / 250.0;
        Polyline p = new Polyline();

        points.forEach((SeqPoint sp) -> {
            p.getPoints().addAll(new Double[]{sp.getTime() * fx, -sp.getValue() * fy});
            Text t = new Text();
            t.setText(JetiUtil.getSecond(sp.getTime()));
            t.setTextAlignment(TextAlignment.CENTER);
            t.setTextOrigin(VPos.BOTTOM);
            t.setX(sp.getTime() * fx);
            t.setY(h);
            graphic.getChildren().add(t);
            Rectangle r = new Rectangle();
            r.setHeight(5);
            r.setWidth(5);
            // Shifting by half the marker size centres each marker on its point; the extra h/2
            // puts it on the same zero line as the polyline.
            r.setLayoutX(-2.5);
            r.setLayoutY(h / 2 - 2.5);
            r.setX(sp.getTime() * fx);
            r.setY(-sp.getValue() * fy);
            graphic.getChildren().add(r);

        });
        p.setLayoutX(0.0);
        p.setLayoutY(h / 2);
        p.setStroke(Color.RED);
        p.setStrokeWidth(1.0);
        graphic.getChildren().add(p);

    }

    public void Load(Sequence s) {
        sequence = s;
        // The time scale restarts from the model's maximum on every load.
        maxt = s.getModel().getSequenceMaxTime();
        lblTitel.setText("Q" + s.getId());
        lblLabel.setText(s.getLabel());
        cbType.getSelectionModel().select(s.getAsym());
        chkCycle.setSelected(s.isCycle());
        chkFinish.setSelected(s.isFinish());
        lblSwitch.setText(s.getControl().getNameWithPosition());
        // The override is a one-based servo number, with 0 meaning none: override 3 shows the name
        // of the servo at index 2 followed by (3).
        if (s.getOverride() > 0) {
            lblOverride.setText(s.getModel().getServos().get(s.getOverride() - 1).getName() + " (" + String.valueOf(s.getOverride() + ")"));
        } else {
            lblOverride.setText("");
        }

        // The spinners start at the first point, when there is one.
        if (s.getPoints().size() > 0) {
            spTime.getValueFactory().setValue(s.getPoints().get(0).getTime());
            spValue.getValueFactory().setValue(s.getPoints().get(0).getValue());
        }

        // For asym 1 the drawing goes through the switch check box: selecting it fires
        // changeSwitch, which fills points and draws, when the box was not already selected.
        // Indeterminate is allowed only when the control type is 5.
        if (s.getAsym() == 1) {
            chkSwitch.setVisible(true);
            if (s.getControl().getType() == 5) {
                chkSwitch.setAllowIndeterminate(true);
            } else {
                chkSwitch.setAllowIndeterminate(false);
            }
            chkSwitch.setSelected(true);
        } else {
            // Sequences of any other type have one list and draw it directly.
            chkSwitch.setVisible(false);
            points.setAll(s.getPoints());
            showGraphic();

        }

    }

    /**
     * Relabels the two type entries for a new language bundle.
     */
    public void changeResource(ResourceBundle rb) {
        JetiUtil.changeResource(cbType, rb.getString("503"), rb.getString("504"));

    }

}
