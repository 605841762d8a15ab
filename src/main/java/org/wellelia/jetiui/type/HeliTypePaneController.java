/*
 * Keeps a Heli model in sync with a pane where the user picks a swash type (three choices), a
 * servo position, a servo angle, a rotation and up to four lever percentages. initialize fills the
 * choice boxes, sets the spinner ranges and binds each control's visibility to the selected swash
 * type. It also routes every value change to changed, which shows or hides grid rows and then
 * calls drawGraphic to rebuild a sketch with one red line per servo. drawGraphic reads only the
 * controls, never the model, so the sketch follows the model only through the bindings that bind
 * sets up. bind must run before unbind, because unbind reuses the model and wrapper properties
 * that bind stores.
 */
package org.wellelia.jetiui.type;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.VPos;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Line;
import javafx.scene.text.Font;
import javafx.scene.text.Text;
import javafx.scene.transform.Rotate;

import org.wellelia.jetimodeler.model.FlightMode;
import org.wellelia.jetimodeler.model.Heli;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetiui.JetiUtil;
import org.wellelia.jetiui.PercentSpinnerValue;
import org.wellelia.jetiui.base.I8N;
import org.wellelia.jetiui.base.UIModel;

public class HeliTypePaneController implements Initializable, UIModel {

	/**
	 * Controls injected from the FXML; each is used without null checks in initialize, bind or
	 * unbind.
	 */
	@FXML
	private ChoiceBox<String> cbSwashType;
	@FXML
	private ChoiceBox<String> cbServoPos;
	@FXML
	private CheckBox chkGyro2;
	@FXML
	private CheckBox chkGyro3;
	/**
	 * Drawing area for the sketch; drawGraphic keeps its first child and replaces all others on
	 * each redraw, so the FXML must give it at least one child.
	 */
	@FXML
	private Pane graphic;
	@FXML
	private Spinner<Integer> spAngle;
	@FXML
	private Spinner<Integer> spRotate;
	@FXML
	private Spinner<Integer> spLever1;
	@FXML
	private Spinner<Integer> spLever2;
	@FXML
	private Spinner<Integer> spLever3;
	@FXML
	private Spinner<Integer> spLever4;
	@FXML
	private Label lbl3;
	@FXML
	private Label lbl4;
	@FXML
	private Label lbl5;
	@FXML
	private Label lbl6;
	/**
	 * Grid whose rows 2 to 5 changed shows or hides, depending on the swash type.
	 */
	@FXML
	private GridPane grid1;

	@FXML
	private CheckBox chkGovernor;
	@FXML
	private Label lblL1;

	/**
	 * Set by bind and read by unbind; null until bind runs.
	 */
	private Heli model;
	/**
	 * The object wrappers of the model's int properties that the spinners are bound to. Kept here,
	 * because the bindings hold them only weakly, and unbind must release these same wrappers.
	 */
	private ObjectProperty<Integer> angle, lever1, lever2, lever3, lever4, rotation;

	@Override
	public void initialize(URL url, ResourceBundle rb) {
		lblL1.textProperty().bind(I8N.getStringBinding("286"));
		// Item order matters because the selected index (0, 1 or 2) drives the visibility
		// bindings, changed, drawGraphic and the model's swash type, and changeResource must pass
		// the texts in this same order.
		cbSwashType.getItems().addAll(new String[] { rb.getString("287"), rb.getString("288"), rb.getString("289") });
		// Any selection change, including the one bind makes, re-lays out the grid and redraws the
		// sketch.
		cbSwashType.getSelectionModel().selectedIndexProperty()
				.addListener((observable, oldValue, newValue) -> changed(observable, oldValue, newValue));
		cbServoPos.getItems().addAll(new String[] { rb.getString("292"), rb.getString("293") });
		cbServoPos.getSelectionModel().selectedIndexProperty()
				.addListener((observable, oldValue, newValue) -> changed(observable, oldValue, newValue));
		// Servo position and angle only apply to type 0; selecting index 1 or 2 makes the equal
		// binding false and hides the control together with its label.
		cbServoPos.visibleProperty()
				.bind(Bindings.equal(0, cbSwashType.getSelectionModel().selectedIndexProperty()));
		lbl3.visibleProperty().bind(cbServoPos.visibleProperty());
		lbl3.textProperty().bind(I8N.getStringBinding("291"));

		// Angle range is 30 to 150 with 120 as the start value; drawGraphic uses it as the offset
		// of servos 2 and 3 from servo 1 in the three-servo layout.
		SpinnerValueFactory.IntegerSpinnerValueFactory spfA = new SpinnerValueFactory.IntegerSpinnerValueFactory(30, 150, 120);
		spAngle.setValueFactory(spfA);
		spAngle.getValueFactory().valueProperty()
				.addListener((observable, oldValue, newValue) -> changed(observable, oldValue, newValue));
		spAngle.visibleProperty()
				.bind(Bindings.equal(0, cbSwashType.getSelectionModel().selectedIndexProperty()));
		lbl4.visibleProperty().bind(spAngle.visibleProperty());
		lbl4.textProperty().bind(I8N.getStringBinding("295"));

		// Rotation of the whole servo layout, from -90 to 90 starting at 0; its visibility follows
		// spLever1, so it is hidden only for type 2.
		SpinnerValueFactory.IntegerSpinnerValueFactory spfRot = new SpinnerValueFactory.IntegerSpinnerValueFactory(-90, 90, 0);
		spRotate.setValueFactory(spfRot);
		spRotate.getValueFactory().valueProperty()
				.addListener((observable, oldValue, newValue) -> changed(observable, oldValue, newValue));
		spRotate.visibleProperty().bind(spLever1.visibleProperty());
		lbl5.visibleProperty().bind(spRotate.visibleProperty());
		lbl5.textProperty().bind(I8N.getStringBinding("296"));

		// Levers 1 to 3 are shown for types 0 and 1 and hidden for type 2, and each is the
		// percentage of the plate radius that its servo line is drawn with.
		PercentSpinnerValue spf1 = new PercentSpinnerValue(0, 100);
		spLever1.setValueFactory(spf1);
		spLever1.getValueFactory().valueProperty()
				.addListener((observable, oldValue, newValue) -> changed(observable, oldValue, newValue));
		spLever1.visibleProperty()
				.bind(Bindings.notEqual(2, cbSwashType.getSelectionModel().selectedIndexProperty()));

		PercentSpinnerValue spf2 = new PercentSpinnerValue(0, 100);
		spLever2.setValueFactory(spf2);
		spLever2.getValueFactory().valueProperty()
				.addListener((observable, oldValue, newValue) -> changed(observable, oldValue, newValue));
		spLever2.visibleProperty()
				.bind(Bindings.notEqual(2, cbSwashType.getSelectionModel().selectedIndexProperty()));

		PercentSpinnerValue spf3 = new PercentSpinnerValue(0, 100);
		spLever3.setValueFactory(spf3);
		spLever3.getValueFactory().valueProperty()
				.addListener((observable, oldValue, newValue) -> changed(observable, oldValue, newValue));
		spLever3.visibleProperty()
				.bind(Bindings.notEqual(2, cbSwashType.getSelectionModel().selectedIndexProperty()));

		PercentSpinnerValue spf4 = new PercentSpinnerValue(0, 100);
		spLever4.setValueFactory(spf4);
		spLever4.getValueFactory().valueProperty()
				.addListener((observable, oldValue, newValue) -> changed(observable, oldValue, newValue));
		// Only type 1 draws a fourth servo line, so lever 4 shows only for that index; with no
		// selection (index -1) it is hidden while levers 1 to 3 stay visible.
		spLever4.visibleProperty()
				.bind(Bindings.equal(1, cbSwashType.getSelectionModel().selectedIndexProperty()));

		lbl6.visibleProperty().bind(spLever1.visibleProperty());
		lbl6.textProperty().bind(I8N.getStringBinding("294"));

		chkGovernor.textProperty().bind(I8N.getStringBinding("342"));
	}

	/**
	 * Rebuilds the sketch: a circle of radius 50 and a centre ring of radius 5, both at (150,
	 * 100), then one red line from the centre per servo, whose length is the lever percentage of
	 * the radius, with a numbered label at the rim.
	 */
	private void drawGraphic() {
		// retainAll with the first child removes every shape from the previous call, so repeated
		// redraws do not stack lines; get(0) throws if the pane has no children.
		graphic.getChildren().retainAll(graphic.getChildren().get(0));
		switch (cbSwashType.getSelectionModel().getSelectedIndex()) {
		case 0:
		{
			// Scheibe
			Circle c = new Circle();
			c.setLayoutX(150);
			c.setLayoutY(100);
			c.setRadius(50);
			c.setFill(null);
			c.setStrokeWidth(1);
			c.setStroke(Color.BLACK);
			graphic.getChildren().add(c);

			// Mittelpunkt
			c = new Circle();
			c.setLayoutX(150);
			c.setLayoutY(100);
			c.setRadius(5);
			c.setFill(null);
			c.setStrokeWidth(1);
			c.setStroke(Color.BLACK);
			graphic.getChildren().add(c);

			// 3 Servos
			if (cbServoPos.getSelectionModel().getSelectedIndex() == 0) {
				Line l = new Line();
				l.setLayoutX(150);
				l.setLayoutY(100);
				l.setStartX(0);
				l.setStartY(0);
				l.setEndX(0);
				l.setEndY(-50 * spLever1.getValue() / 100);
				l.setStroke(Color.RED);
				l.setStrokeWidth(1);
				// The pivot is the line start (0,0), which the layout offset places at the plate
				// centre; negating spRotate turns the layout counterclockwise for positive values,
				// and the same Rotate is added to the label so that the number turns with its
				// line.
				Rotate r = new Rotate();
				r.setPivotX(l.getStartX());
				r.setPivotY(l.getStartY());
				r.setAngle(-spRotate.getValue());
				l.getTransforms().add(r);
				graphic.getChildren().add(l);
				// The label sits at the rim (y -50), 2 pixels to the side of the line, and TOP
				// origin puts the top edge of the text at that point.
				Text t = new Text("1");
				t.setFont(Font.getDefault());
				t.setStroke(Color.BLACK);
				t.setLayoutX(150);
				t.setLayoutY(100);
				t.setX(2);
				t.setY(-50);
				t.setTextOrigin(VPos.TOP);
				t.getTransforms().add(r);
				graphic.getChildren().add(t);
				l = new Line();
				l.setLayoutX(150);
				l.setLayoutY(100);
				l.setStartX(0);
				l.setStartY(0);
				l.setEndX(0);
				l.setEndY(-50 * spLever2.getValue() / 100);
				l.setStroke(Color.RED);
				l.setStrokeWidth(1);
				r = new Rotate();
				r.setPivotX(l.getStartX());
				r.setPivotY(l.getStartY());
				// Servo 2 turns counterclockwise by the angle from servo 1: with angle 120 and
				// rotation 0 the Rotate gets -120, which puts it at the lower left, while servo 3
				// below gets +120 and lands at the lower right.
				r.setAngle(-spAngle.getValue() - spRotate.getValue());
				l.getTransforms().add(r);
				graphic.getChildren().add(l);
				t = new Text("2");
				t.setFont(Font.getDefault());
				t.setStroke(Color.BLACK);
				t.setLayoutX(150);
				t.setLayoutY(100);
				t.setX(2);
				t.setY(-50);
				t.setTextOrigin(VPos.TOP);
				t.getTransforms().add(r);
				graphic.getChildren().add(t);
				l = new Line();
				l.setLayoutX(150);
				l.setLayoutY(100);
				l.setStartX(0);
				l.setStartY(0);
				l.setEndX(0);
				l.setEndY(-50 * spLever3.getValue() / 100);
				l.setStroke(Color.RED);
				l.setStrokeWidth(1);
				r = new Rotate();
				r.setPivotX(l.getStartX());
				r.setPivotY(l.getStartY());
				r.setAngle(spAngle.getValue() - spRotate.getValue());
				l.getTransforms().add(r);
				graphic.getChildren().add(l);
				t = new Text("3");
				t.setFont(Font.getDefault());
				t.setStroke(Color.BLACK);
				t.setLayoutX(150);
				t.setLayoutY(100);
				t.setX(2);
				t.setY(-50);
				t.setTextOrigin(VPos.TOP);
				t.getTransforms().add(r);
				graphic.getChildren().add(t);
			} else {
				// This mirrors the branch above: the lines point down, the labels sit at y 50 and
				// the angle signs are swapped, so with angle 120 servo 2 lands at the upper left
				// and servo 3 at the upper right.
				Line l = new Line();
				l.setLayoutX(150);
				l.setLayoutY(100);
				l.setStartX(0);
				l.setStartY(0);
				l.setEndX(0);
				l.setEndY(50 * spLever1.getValue() / 100);
				l.setStroke(Color.RED);
				l.setStrokeWidth(1);
				Rotate r = new Rotate();
				r.setPivotX(l.getStartX());
				r.setPivotY(l.getStartY());
				r.setAngle(-spRotate.getValue());
				l.getTransforms().add(r);
				graphic.getChildren().add(l);
				Text t = new Text("1");
				t.setFont(Font.getDefault());
				t.setStroke(Color.BLACK);
				t.setLayoutX(150);
				t.setLayoutY(100);
				t.setX(2);
				t.setY(50);
				t.setTextOrigin(VPos.TOP);
				t.getTransforms().add(r);
				graphic.getChildren().add(t);
				l = new Line();
				l.setLayoutX(150);
				l.setLayoutY(100);
				l.setStartX(0);
				l.setStartY(0);
				l.setEndX(0);
				l.setEndY(50 * spLever2.getValue() / 100);
				l.setStroke(Color.RED);
				l.setStrokeWidth(1);
				r = new Rotate();
				r.setPivotX(l.getStartX());
				r.setPivotY(l.getStartY());
				r.setAngle(spAngle.getValue() - spRotate.getValue());
				l.getTransforms().add(r);
				graphic.getChildren().add(l);
				t = new Text("2");
				t.setFont(Font.getDefault());
				t.setStroke(Color.BLACK);
				t.setLayoutX(150);
				t.setLayoutY(100);
				t.setX(2);
				t.setY(50);
				t.setTextOrigin(VPos.TOP);
				t.getTransforms().add(r);
				graphic.getChildren().add(t);
				l = new Line();
				l.setLayoutX(150);
				l.setLayoutY(100);
				l.setStartX(0);
				l.setStartY(0);
				l.setEndX(0);
				l.setEndY(50 * spLever3.getValue() / 100);
				l.setStroke(Color.RED);
				l.setStrokeWidth(1);
				r = new Rotate();
				r.setPivotX(l.getStartX());
				r.setPivotY(l.getStartY());
				r.setAngle(-spAngle.getValue() - spRotate.getValue());
				l.getTransforms().add(r);
				graphic.getChildren().add(l);
				t = new Text("3");
				t.setFont(Font.getDefault());
				t.setStroke(Color.BLACK);
				t.setLayoutX(150);
				t.setLayoutY(100);
				t.setX(2);
				t.setY(50);
				t.setTextOrigin(VPos.TOP);
				t.getTransforms().add(r);
				graphic.getChildren().add(t);
			}
		}
			break;
		case 1:
		{
			// Scheibe
			Circle c = new Circle();
			c.setLayoutX(150);
			c.setLayoutY(100);
			c.setRadius(50);
			c.setFill(null);
			c.setStrokeWidth(1);
			c.setStroke(Color.BLACK);
			graphic.getChildren().add(c);

			// Mittelpunkt
			c = new Circle();
			c.setLayoutX(150);
			c.setLayoutY(100);
			c.setRadius(5);
			c.setFill(null);
			c.setStrokeWidth(1);
			c.setStroke(Color.BLACK);
			graphic.getChildren().add(c);

			// 4 Servos
			Line l = new Line();
			l.setLayoutX(150);
			l.setLayoutY(100);
			l.setStartX(0);
			l.setStartY(0);
			l.setEndX(0);
			l.setEndY(-50 * spLever1.getValue() / 100);
			l.setStroke(Color.RED);
			l.setStrokeWidth(1);
			Rotate r = new Rotate();
			r.setPivotX(l.getStartX());
			r.setPivotY(l.getStartY());
			r.setAngle(-spRotate.getValue());
			l.getTransforms().add(r);
			graphic.getChildren().add(l);
			Text t = new Text("1");
			t.setFont(Font.getDefault());
			t.setStroke(Color.BLACK);
			t.setLayoutX(150);
			t.setLayoutY(100);
			t.setX(2);
			t.setY(-50);
			t.setTextOrigin(VPos.TOP);
			t.getTransforms().add(r);
			graphic.getChildren().add(t);
			l = new Line();
			l.setLayoutX(150);
			l.setLayoutY(100);
			l.setStartX(0);
			l.setStartY(0);
			l.setEndX(-50 * spLever2.getValue() / 100);
			l.setEndY(0);
			l.setStroke(Color.RED);
			l.setStrokeWidth(1);
			r = new Rotate();
			r.setPivotX(l.getStartX());
			r.setPivotY(l.getStartY());
			r.setAngle(-spRotate.getValue());
			l.getTransforms().add(r);
			graphic.getChildren().add(l);
			t = new Text("2");
			t.setFont(Font.getDefault());
			t.setStroke(Color.BLACK);
			t.setLayoutX(150);
			t.setLayoutY(100);
			// Labels 2 and 4 sit 52 pixels left and right of the centre, just outside the radius
			// 50 rim, while labels 1 and 3 use the 2 pixel offset beside their vertical lines.
			t.setX(-52);
			t.setY(0);
			t.setTextOrigin(VPos.TOP);
			t.getTransforms().add(r);
			graphic.getChildren().add(t);
			l = new Line();
			l.setLayoutX(150);
			l.setLayoutY(100);
			l.setStartX(0);
			l.setStartY(0);
			l.setEndX(0);
			l.setEndY(50 * spLever3.getValue() / 100);
			l.setStroke(Color.RED);
			l.setStrokeWidth(1);
			r = new Rotate();
			r.setPivotX(l.getStartX());
			r.setPivotY(l.getStartY());
			r.setAngle(-spRotate.getValue());
			l.getTransforms().add(r);
			graphic.getChildren().add(l);
			t = new Text("3");
			t.setFont(Font.getDefault());
			t.setStroke(Color.BLACK);
			t.setLayoutX(150);
			t.setLayoutY(100);
			t.setX(2);
			t.setY(50);
			t.setTextOrigin(VPos.TOP);
			t.getTransforms().add(r);
			graphic.getChildren().add(t);
			l = new Line();
			l.setLayoutX(150);
			l.setLayoutY(100);
			l.setStartX(0);
			l.setStartY(0);
			l.setEndX(50 * spLever4.getValue() / 100);
			l.setEndY(0);
			l.setStroke(Color.RED);
			l.setStrokeWidth(1);
			r = new Rotate();
			r.setPivotX(l.getStartX());
			r.setPivotY(l.getStartY());
			r.setAngle(-spRotate.getValue());
			l.getTransforms().add(r);
			graphic.getChildren().add(l);
			t = new Text("4");
			t.setFont(Font.getDefault());
			t.setStroke(Color.BLACK);
			t.setLayoutX(150);
			t.setLayoutY(100);
			t.setX(52);
			t.setY(0);
			t.setTextOrigin(VPos.TOP);
			t.getTransforms().add(r);
			graphic.getChildren().add(t);
		}
			break;
		// For type 2 or an empty selection (-1), only the retained first child remains.
		default:
			break;
		}
	}

	@Override
	public void changeResource(ResourceBundle rb) {
		// The texts are passed in the same order as in initialize so that the selected indexes
		// keep their meaning after a language change; the labels were bound to I8N string bindings
		// in initialize and are not touched here.
		JetiUtil.changeResource(cbSwashType, rb.getString("287"), rb.getString("288"), rb.getString("289"));
		JetiUtil.changeResource(cbServoPos, rb.getString("292"), rb.getString("293"));
	}
	
	public void changeFM(FlightMode fm) {}

	@Override
	public void bind(Model model) {
		// Control
		this.model = (Heli) model;
		chkGyro2.selectedProperty().bindBidirectional(this.model.gyro2Property());
		chkGyro3.selectedProperty().bindBidirectional(this.model.gyro3Property());
		chkGovernor.selectedProperty().bindBidirectional(this.model.governorProperty());
		// Servo
		spAngle.getValueFactory().valueProperty().bindBidirectional(angle = this.model.servoAngleProperty().asObject());
		spLever1.getValueFactory().valueProperty().bindBidirectional(lever1 = this.model.lever1Property().asObject());
		spLever2.getValueFactory().valueProperty().bindBidirectional(lever2 = this.model.lever2Property().asObject());
		spLever3.getValueFactory().valueProperty().bindBidirectional(lever3 = this.model.lever3Property().asObject());
		spLever4.getValueFactory().valueProperty().bindBidirectional(lever4 = this.model.lever4Property().asObject());
		// The box is set from the model before the model is bound to it, because the reverse order
		// would overwrite the stored swash type with the box's current index; the levers are
		// already bound, so the redraw this select triggers uses the model's lever values.
		cbSwashType.getSelectionModel().select(this.model.getSwashType());
		// While bound, the model's swash type follows the box one way only and cannot be set
		// directly until unbind.
		this.model.swashTypeProperty().bind(cbSwashType.getSelectionModel().selectedIndexProperty());
		spRotate.getValueFactory().valueProperty().bindBidirectional(rotation = this.model.servoRotationProperty().asObject());
		// Same select-then-bind order for the servo position index, for the same reason.
		cbServoPos.getSelectionModel().select(this.model.getServoRear());
		this.model.servoRearProperty().bind(cbServoPos.getSelectionModel().selectedIndexProperty());
	}

	@Override
	public void unbind() {
		// Control
		chkGyro2.selectedProperty().unbindBidirectional(this.model.gyro2Property());
		chkGyro3.selectedProperty().unbindBidirectional(this.model.gyro3Property());
		chkGovernor.selectedProperty().unbindBidirectional(this.model.governorProperty());
		// Servo
		spAngle.getValueFactory().valueProperty().unbindBidirectional(angle);
		this.model.swashTypeProperty().unbind();
		spRotate.getValueFactory().valueProperty().unbindBidirectional(rotation);
		this.model.servoRearProperty().unbind();
		spLever1.getValueFactory().valueProperty().unbindBidirectional(lever1);
		spLever2.getValueFactory().valueProperty().unbindBidirectional(lever2);
		spLever3.getValueFactory().valueProperty().unbindBidirectional(lever3);
		spLever4.getValueFactory().valueProperty().unbindBidirectional(lever4);
	}

	@Override
	public void save() {
	}

	/**
	 * Shared listener for both choice indexes and all spinner values; it ignores which value
	 * changed and rebuilds the row layout and the sketch from the current controls. A null new
	 * value returns early and nothing is redrawn.
	 */
	public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
		if (newValue == null)
			return;
		// Type 0 shows rows 2 to 5, type 1 hides row 2 only and type 2 hides rows 2 to 5; index -1
		// (no selection) falls into default and shows all of them.
		int type = cbSwashType.getSelectionModel().getSelectedIndex();
		// Zeilen je nach Taumelscheibentyp ein- oder ausblenden
		switch (type) {
		case 1: {
			JetiUtil.hideRow(grid1, 2);
			JetiUtil.showRow(grid1, 3);
			JetiUtil.showRow(grid1, 4);
			JetiUtil.showRow(grid1, 5);
			grid1.requestLayout();
		}
			break;
		case 2: { 
			JetiUtil.hideRow(grid1, 2);
			JetiUtil.hideRow(grid1, 3);
			JetiUtil.hideRow(grid1, 4);
			JetiUtil.hideRow(grid1, 5);
			grid1.requestLayout();
		}
			break;

		default: {
			JetiUtil.showRow(grid1, 2);
			JetiUtil.showRow(grid1, 3);
			JetiUtil.showRow(grid1, 4);
			JetiUtil.showRow(grid1, 5);
			grid1.requestLayout();
		}
			break;
		}

		// The redraw follows the row update on every call, whichever control changed.
		drawGraphic();
	}

}
