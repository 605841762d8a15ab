/*
 * Helicopter-specific settings for a transmitter model, extending Model with swash, lever, servo,
 * gyro, governor, motor and throttle-limit values held as JavaFX properties. loadData fills these
 * properties from a "Type-Specific" JSON object and the snap-roll list, and toTypeSpecificJson
 * writes the same values back. Only after loading does loadData attach listeners to swash type,
 * governor and two gyro flags. Those listeners add functions, rewrite shared servo names and
 * regenerate servo codes. getSwashGraphic turns the current swash geometry into a small image, and
 * the two count overrides report how many servos and trims each function id needs.
 */
package org.wellelia.jetimodeler.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Image;
import java.util.ResourceBundle;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.value.ObservableValue;
import javafx.embed.swing.SwingFXUtils;
import javafx.geometry.VPos;
import javafx.scene.image.WritableImage;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Line;
import javafx.scene.text.Font;
import javafx.scene.text.Text;
import javafx.scene.transform.Rotate;

import org.wellelia.jetimodeler.config.Transmitter;

public class Heli extends Model {

	/**
	 * Until loadData replaces them, the field defaults apply: one motor, motor direction 1, lever
	 * lengths of 100, swash ring off with value 100, and rear servo 0.
	 */
	public Heli(Transmitter t, ResourceBundle rb) {
		super(t, rb);
	}

	/**
	 * Selects the swash layout: getSwashGraphic draws three arms for 0, four arms for 1, and
	 * nothing for 2, and changeSwashType renames servos for each of these three values.
	 */
	private final IntegerProperty swashType = new SimpleIntegerProperty();
	private final IntegerProperty servoAngle = new SimpleIntegerProperty();
	private final IntegerProperty servoRotation = new SimpleIntegerProperty();
	private final BooleanProperty governor = new SimpleBooleanProperty();
	/**
	 * Zero draws the three servo arms pointing up from the centre; any other value mirrors them to
	 * point down.
	 */
	private final IntegerProperty servoRear = new SimpleIntegerProperty(0);
	private final BooleanProperty globalGyro1 = new SimpleBooleanProperty();
	private final BooleanProperty globalGyro2 = new SimpleBooleanProperty();
	private final BooleanProperty globalGyro3 = new SimpleBooleanProperty();
	private final BooleanProperty gyro2 = new SimpleBooleanProperty();
	private final BooleanProperty gyro3 = new SimpleBooleanProperty();
	private final BooleanProperty globalThrtLimit = new SimpleBooleanProperty();
	private final BooleanProperty globalGovernor = new SimpleBooleanProperty();
	private final IntegerProperty swashAileron = new SimpleIntegerProperty();
	private final IntegerProperty swashElevator = new SimpleIntegerProperty();
	private final IntegerProperty swashCollective = new SimpleIntegerProperty();
	private final IntegerProperty motorCount = new SimpleIntegerProperty(1);
	private final IntegerProperty motorSingleDirection = new SimpleIntegerProperty(1);
	private final BooleanProperty swashRing = new SimpleBooleanProperty(false);
	private final IntegerProperty swashRingValue = new SimpleIntegerProperty(100);
	/**
	 * Lever lengths are percentages of a 50-pixel arm in the swash graphic, so 100 draws the full
	 * 50 pixels.
	 */
	private final IntegerProperty lever1 = new SimpleIntegerProperty(100);
	private final IntegerProperty lever2 = new SimpleIntegerProperty(100);
	private final IntegerProperty lever3 = new SimpleIntegerProperty(100);
	private final IntegerProperty lever4 = new SimpleIntegerProperty(100);

	/**
	 * Builds a Pane whose shapes are all placed at layout (55,55), so local (0,0) is the swash
	 * centre, then snapshots it to a 120 by 120 image and converts that to an AWT Image. Each
	 * servo is a red line whose length comes from its lever and whose angle comes from a Rotate.
	 * Its numeric label reuses the same Rotate, so the label turns with its arm. Swash type 2
	 * returns null. Any other type outside 0 to 2 matches no case and yields an image of the empty
	 * pane.
	 */
	public Image getSwashGraphic() {
		Pane graphic = new Pane();
		switch (getSwashType()) {
		case 0:
			// The outer circle has radius 55 for type 0 and 50 for type 1; the inner circle has
			// radius 5 in both.
			Circle c = new Circle();
			c.setLayoutX(55);
			c.setLayoutY(55);
			c.setRadius(55);
			c.setFill(null);
			c.setStrokeWidth(1);
			c.setStroke(Color.BLACK);
			graphic.getChildren().add(c);
			c = new Circle();
			c.setLayoutX(55);
			c.setLayoutY(55);
			c.setRadius(5);
			c.setFill(null);
			c.setStrokeWidth(1);
			c.setStroke(Color.BLACK);
			graphic.getChildren().add(c);

			if (getServoRear() == 0) {
				Line l = new Line();
				l.setLayoutX(55);
				l.setLayoutY(55);
				l.setStartX(0);
				l.setStartY(0);
				l.setEndX(0);
				// Integer arithmetic scales the arm: with lever 80 this is -4000/100 = -40 pixels,
				// and with lever 33 it is -1650/100 = -16, truncated. A negative y points up on
				// screen.
				l.setEndY(-50 * getLever1() / 100);
				l.setStroke(Color.RED);
				l.setStrokeWidth(1);
				Rotate r = new Rotate();
				// The pivot is the line start (0,0), so the arm turns about the swash centre
				// rather than about the pane origin.
				r.setPivotX(l.getStartX());
				r.setPivotY(l.getStartY());
				// JavaFX angles turn clockwise on screen, so negating servoRotation makes a
				// positive value turn the whole arm set the other way.
				r.setAngle(-getServoRotation());
				l.getTransforms().add(r);
				graphic.getChildren().add(l);
				Text t = new Text("1");
				t.setFont(Font.getDefault());
				t.setStroke(Color.BLACK);
				t.setLayoutX(55);
				t.setLayoutY(55);
				// The label sits at the full 50-pixel position, offset 2 pixels sideways, whatever
				// the lever length; VPos.TOP makes y the top edge of the text.
				t.setX(2);
				t.setY(-50);
				t.setTextOrigin(VPos.TOP);
				t.getTransforms().add(r);
				graphic.getChildren().add(t);

				l = new Line();
				l.setLayoutX(55);
				l.setLayoutY(55);
				l.setStartX(0);
				l.setStartY(0);
				l.setEndX(0);
				l.setEndY(-50 * getLever2() / 100);
				l.setStroke(Color.RED);
				l.setStrokeWidth(1);
				r = new Rotate();
				r.setPivotX(l.getStartX());
				r.setPivotY(l.getStartY());
				// Servos 2 and 3 sit symmetrically about servo 1. With servoAngle 120 and
				// servoRotation 0, servo 1 is at 0, servo 2 at -120 and servo 3 at +120 degrees.
				r.setAngle(-getServoAngle() - getServoRotation());
				l.getTransforms().add(r);
				graphic.getChildren().add(l);
				t = new Text("2");
				t.setFont(Font.getDefault());
				t.setStroke(Color.BLACK);
				t.setLayoutX(55);
				t.setLayoutY(55);
				t.setX(2);
				t.setY(-50);
				t.setTextOrigin(VPos.TOP);
				t.getTransforms().add(r);
				graphic.getChildren().add(t);

				l = new Line();
				l.setLayoutX(55);
				l.setLayoutY(55);
				l.setStartX(0);
				l.setStartY(0);
				l.setEndX(0);
				l.setEndY(-50 * getLever3() / 100);
				l.setStroke(Color.RED);
				l.setStrokeWidth(1);
				r = new Rotate();
				r.setPivotX(l.getStartX());
				r.setPivotY(l.getStartY());
				r.setAngle(getServoAngle() - getServoRotation());
				l.getTransforms().add(r);
				graphic.getChildren().add(l);
				t = new Text("3");
				t.setFont(Font.getDefault());
				t.setStroke(Color.BLACK);
				t.setLayoutX(55);
				t.setLayoutY(55);
				t.setX(2);
				t.setY(-50);
				t.setTextOrigin(VPos.TOP);
				t.getTransforms().add(r);
				graphic.getChildren().add(t);
			} else {
				Line l = new Line();
				l.setLayoutX(55);
				l.setLayoutY(55);
				l.setStartX(0);
				l.setStartY(0);
				l.setEndX(0);
				l.setEndY(50 * getLever1() / 100);
				l.setStroke(Color.RED);
				l.setStrokeWidth(1);
				Rotate r = new Rotate();
				r.setPivotX(l.getStartX());
				r.setPivotY(l.getStartY());
				r.setAngle(-getServoRotation());
				l.getTransforms().add(r);
				graphic.getChildren().add(l);
				Text t = new Text("1");
				t.setFont(Font.getDefault());
				t.setStroke(Color.BLACK);
				t.setLayoutX(55);
				t.setLayoutY(55);
				t.setX(2);
				t.setY(50);
				t.setTextOrigin(VPos.TOP);
				t.getTransforms().add(r);
				graphic.getChildren().add(t);

				l = new Line();
				l.setLayoutX(55);
				l.setLayoutY(55);
				l.setStartX(0);
				l.setStartY(0);
				l.setEndX(0);
				l.setEndY(50 * getLever2() / 100);
				l.setStroke(Color.RED);
				l.setStrokeWidth(1);
				r = new Rotate();
				r.setPivotX(l.getStartX());
				r.setPivotY(l.getStartY());
				r.setAngle(getServoAngle() - getServoRotation());
				l.getTransforms().add(r);
				graphic.getChildren().add(l);
				t = new Text("2");
				t.setFont(Font.getDefault());
				t.setStroke(Color.BLACK);
				t.setLayoutX(55);
				t.setLayoutY(55);
				t.setX(2);
				t.setY(50);
				t.setTextOrigin(VPos.TOP);
				t.getTransforms().add(r);
				graphic.getChildren().add(t);

				l = new Line();
				l.setLayoutX(55);
				l.setLayoutY(55);
				l.setStartX(0);
				l.setStartY(0);
				l.setEndX(0);
				l.setEndY(50 * getLever3() / 100);
				l.setStroke(Color.RED);
				l.setStrokeWidth(1);
				r = new Rotate();
				r.setPivotX(l.getStartX());
				r.setPivotY(l.getStartY());
				r.setAngle(-getServoAngle() - getServoRotation());
				l.getTransforms().add(r);
				graphic.getChildren().add(l);
				t = new Text("3");
				t.setFont(Font.getDefault());
				t.setStroke(Color.BLACK);
				t.setLayoutX(55);
				t.setLayoutY(55);
				t.setX(2);
				t.setY(50);
				t.setTextOrigin(VPos.TOP);
				t.getTransforms().add(r);
				graphic.getChildren().add(t);
			}
			break;
		// The variable c declared in case 0 is reused because all cases share the switch block's
		// scope. l and r are declared here because case 0 declared them inside its if and else
		// blocks.
		case 1:
			c = new Circle();
			c.setLayoutX(55);
			c.setLayoutY(55);
			c.setRadius(50);
			c.setFill(null);
			c.setStrokeWidth(1);
			c.setStroke(Color.BLACK);
			graphic.getChildren().add(c);
			c = new Circle();
			c.setLayoutX(55);
			c.setLayoutY(55);
			c.setRadius(5);
			c.setFill(null);
			c.setStrokeWidth(1);
			c.setStroke(Color.BLACK);
			graphic.getChildren().add(c);

			// The four-servo layout draws arms up, left, down and right at fixed 90-degree
			// spacing. Only servoRotation turns them; servoAngle and servoRear are not used.
			Line l = new Line();
			l.setLayoutX(55);
			l.setLayoutY(55);
			l.setStartX(0);
			l.setStartY(0);
			l.setEndX(0);
			l.setEndY(-50 * getLever1() / 100);
			l.setStroke(Color.RED);
			l.setStrokeWidth(1);
			Rotate r = new Rotate();
			r.setPivotX(l.getStartX());
			r.setPivotY(l.getStartY());
			r.setAngle(-getServoRotation());
			l.getTransforms().add(r);
			graphic.getChildren().add(l);
			Text t = new Text("1");
			t.setFont(Font.getDefault());
			t.setStroke(Color.BLACK);
			t.setLayoutX(55);
			t.setLayoutY(55);
			t.setX(2);
			t.setY(-50);
			t.setTextOrigin(VPos.TOP);
			t.getTransforms().add(r);
			graphic.getChildren().add(t);

			l = new Line();
			l.setLayoutX(55);
			l.setLayoutY(55);
			l.setStartX(0);
			l.setStartY(0);
			l.setEndX(-50 * getLever2() / 100);
			l.setEndY(0);
			l.setStroke(Color.RED);
			l.setStrokeWidth(1);
			r = new Rotate();
			r.setPivotX(l.getStartX());
			r.setPivotY(l.getStartY());
			r.setAngle(-getServoRotation());
			l.getTransforms().add(r);
			graphic.getChildren().add(l);
			t = new Text("2");
			t.setFont(Font.getDefault());
			t.setStroke(Color.BLACK);
			t.setLayoutX(55);
			t.setLayoutY(55);
			// Labels 2 and 4 sit at x = -52 and x = 52 to the side of the horizontal arms, not
			// above their tips.
			t.setX(-52);
			t.setY(0);
			t.setTextOrigin(VPos.TOP);
			t.getTransforms().add(r);
			graphic.getChildren().add(t);

			l = new Line();
			l.setLayoutX(55);
			l.setLayoutY(55);
			l.setStartX(0);
			l.setStartY(0);
			l.setEndX(0);
			l.setEndY(50 * getLever3() / 100);
			l.setStroke(Color.RED);
			l.setStrokeWidth(1);
			r = new Rotate();
			r.setPivotX(l.getStartX());
			r.setPivotY(l.getStartY());
			r.setAngle(-getServoRotation());
			l.getTransforms().add(r);
			graphic.getChildren().add(l);
			t = new Text("3");
			t.setFont(Font.getDefault());
			t.setStroke(Color.BLACK);
			t.setLayoutX(55);
			t.setLayoutY(55);
			t.setX(2);
			t.setY(50);
			t.setTextOrigin(VPos.TOP);
			t.getTransforms().add(r);
			graphic.getChildren().add(t);

			l = new Line();
			l.setLayoutX(55);
			l.setLayoutY(55);
			l.setStartX(0);
			l.setStartY(0);
			l.setEndX(50 * getLever4() / 100);
			l.setEndY(0);
			l.setStroke(Color.RED);
			l.setStrokeWidth(1);
			r = new Rotate();
			r.setPivotX(l.getStartX());
			r.setPivotY(l.getStartY());
			r.setAngle(-getServoRotation());
			l.getTransforms().add(r);
			graphic.getChildren().add(l);
			t = new Text("4");
			t.setFont(Font.getDefault());
			t.setStroke(Color.BLACK);
			t.setLayoutX(55);
			t.setLayoutY(55);
			t.setX(52);
			t.setY(0);
			t.setTextOrigin(VPos.TOP);
			t.getTransforms().add(r);
			graphic.getChildren().add(t);
			break;
		case 2:
			// A null return for this type means callers must handle having no swash image.
			return null;
		}
		// The size is fixed for every swash type.
		WritableImage writableImage = new WritableImage(120, 120);
		// Passing null uses default snapshot parameters. Node.snapshot must run on the JavaFX
		// application thread, so this method must be called there too.
		graphic.snapshot(null, writableImage);
		// The null argument makes SwingFXUtils allocate a new BufferedImage for the result.
		return SwingFXUtils.fromFXImage(writableImage, null);
	}

	public int getLever4() {
		return lever4.get();
	}

	public void setLever4(int value) {
		lever4.set(value);
	}

	public IntegerProperty lever4Property() {
		return lever4;
	}

	public int getLever3() {
		return lever3.get();
	}

	public void setLever3(int value) {
		lever3.set(value);
	}

	public IntegerProperty lever3Property() {
		return lever3;
	}

	public int getLever2() {
		return lever2.get();
	}

	public void setLever2(int value) {
		lever2.set(value);
	}

	public IntegerProperty lever2Property() {
		return lever2;
	}

	public int getLever1() {
		return lever1.get();
	}

	public void setLever1(int value) {
		lever1.set(value);
	}

	public IntegerProperty lever1Property() {
		return lever1;
	}

	/**
	 * Function ids 4, 8 to 13, 33 and 34 get helicopter-specific counts; every other id uses
	 * Model's answer. Id 4 follows the motor count. Id 9 needs two servos only with swash type 1
	 * and one otherwise.
	 */
	@Override
	public int getNumberOfServos(Function f) {
		switch (f.getId()) {
		case 4: // Motor
			return getMotorCount();
		case 8:
		case 10:
		case 11:
		case 12:
		case 13:
			return 1;
		case 9:
			if (getSwashType() == 1)
				return 2; // four-servo swash
			else
				return 1;
		default:
			// Ids 33 and 34 are checked in default rather than as cases because they need one
			// servo only while gyro2 or gyro3 is on. When the flag is off they fall through to the
			// superclass count.
			if (f.getId() == 33 && isGyro2())
				return 1;
			if (f.getId() == 34 && isGyro3())
				return 1;

			return super.getNumberOfServos(f);
		}
	}

	/**
	 * Id 12 is absent here, unlike in getNumberOfServos, so its trim count comes from the
	 * superclass. Id 9 has one trim even when the four-servo swash gives it two servos.
	 */
	@Override
	public int getNumberOfTrim(Function f) {
		switch (f.getId()) {
		case 4: // Motor
			return getMotorCount();
		case 8:
		case 9:
		case 13:
		case 10:
		case 11:
			return 1;
		default:
			return super.getNumberOfTrim(f);
		}
	}

	public int getSwashRingValue() {
		return swashRingValue.get();
	}

	public void setSwashRingValue(int value) {
		swashRingValue.set(value);
	}

	public IntegerProperty swashRingValueProperty() {
		return swashRingValue;
	}

	public boolean isSwashRing() {
		return swashRing.get();
	}

	public void setSwashRing(boolean value) {
		swashRing.set(value);
	}

	public BooleanProperty swashRingProperty() {
		return swashRing;
	}

	public int getMotorSingleDirection() {
		return motorSingleDirection.get();
	}

	public void setMotorSingleDirection(int value) {
		motorSingleDirection.set(value);
	}

	public IntegerProperty motorSingleDirectionProperty() {
		return motorSingleDirection;
	}

	public int getMotorCount() {
		return motorCount.get();
	}

	public void setMotorCount(int value) {
		motorCount.set(value);
	}

	public IntegerProperty motorCountProperty() {
		return motorCount;
	}

	public int getSwashCollective() {
		return swashCollective.get();
	}

	public void setSwashCollective(int value) {
		swashCollective.set(value);
	}

	public IntegerProperty swashCollectiveProperty() {
		return swashCollective;
	}

	public int getSwashElevator() {
		return swashElevator.get();
	}

	public void setSwashElevator(int value) {
		swashElevator.set(value);
	}

	public IntegerProperty swashElevatorProperty() {
		return swashElevator;
	}

	public int getSwashAileron() {
		return swashAileron.get();
	}

	public void setSwashAileron(int value) {
		swashAileron.set(value);
	}

	public IntegerProperty swashAileronProperty() {
		return swashAileron;
	}

	public boolean isGlobalGovernor() {
		return globalGovernor.get();
	}

	public void setGlobalGovernor(boolean value) {
		globalGovernor.set(value);
	}

	public BooleanProperty globalGovernorProperty() {
		return globalGovernor;
	}

	public boolean isGlobalThrtLimit() {
		return globalThrtLimit.get();
	}

	public void setGlobalThrtLimit(boolean value) {
		globalThrtLimit.set(value);
	}

	public BooleanProperty globalThrtLimitProperty() {
		return globalThrtLimit;
	}

	public boolean isGyro2() {
		return gyro2.get();
	}

	public void setGyro2(boolean g) {
		gyro2.set(g);
	}

	public BooleanProperty gyro2Property() {
		return gyro2;
	}

	public boolean isGyro3() {
		return gyro3.get();
	}

	public void setGyro3(boolean g) {
		gyro3.set(g);
	}

	public BooleanProperty gyro3Property() {
		return gyro3;
	}

	public void setGlobalGyro3(boolean b) {
		globalGyro3.set(b);
	}

	public boolean isGlobalGyro3() {
		return globalGyro3.get();
	}

	public BooleanProperty globalGyro3Property() {
		return globalGyro3;
	}

	public void setGlobalGyro2(boolean b) {
		globalGyro2.set(b);
	}

	public boolean isGlobalGyro2() {
		return globalGyro2.get();
	}

	public BooleanProperty globalGyro2Property() {
		return globalGyro2;
	}

	public void setGlobalGyro1(boolean b) {
		globalGyro1.set(b);
	}

	public boolean isGlobalGyro1() {
		return globalGyro1.get();
	}

	public BooleanProperty globalGyro1Property() {
		return globalGyro1;
	}

	public int getServoRear() {
		return servoRear.get();
	}

	public void setServoRear(int value) {
		servoRear.set(value);
	}

	public IntegerProperty servoRearProperty() {
		return servoRear;
	}

	public boolean isGovernor() {
		return governor.get();
	}

	public void setGovernor(boolean value) {
		governor.set(value);
	}

	public BooleanProperty governorProperty() {
		return governor;
	}

	public int getServoRotation() {
		return servoRotation.get();
	}

	public void setServoRotation(int value) {
		servoRotation.set(value);
	}

	public IntegerProperty servoRotationProperty() {
		return servoRotation;
	}

	public int getServoAngle() {
		return servoAngle.get();
	}

	public void setServoAngle(int value) {
		servoAngle.set(value);
	}

	public IntegerProperty servoAngleProperty() {
		return servoAngle;
	}

	public int getSwashType() {
		return swashType.get();
	}

	public void setSwashType(int value) {
		swashType.set(value);
	}

	public IntegerProperty swashTypeProperty() {
		return swashType;
	}

	@Override
	public void loadData(JsonObject obj) {
		// The superclass loads first, and only then are the type-specific values read. Each key
		// below must be present, since Gson's get returns null for a missing key and getAsInt
		// would then throw.
		super.loadData(obj);
		JsonObject objType = obj.getAsJsonObject("Type-Specific");
		setSwashType(objType.get("Swash-Type").getAsInt());
		setServoAngle(objType.get("Servo-Angle").getAsInt());
		setServoRotation(objType.get("Servo-Rotation").getAsInt());
		// The array needs at least four entries; a shorter one makes JsonArray.get throw
		// IndexOutOfBoundsException.
		JsonArray lever = objType.getAsJsonArray("Lever-Lengths");
		setLever1(lever.get(0).getAsInt());
		setLever2(lever.get(1).getAsInt());
		setLever3(lever.get(2).getAsInt());
		setLever4(lever.get(3).getAsInt());
		// Flags are stored as integers, and only exactly 1 counts as true, so 0, 2 or -1 all load
		// as false.
		setGovernor(objType.get("Governor").getAsInt() == 1);
		setServoRear(objType.get("Servo-Rear").getAsInt());
		setSwashRing(objType.get("Sw-Ring").getAsInt() == 1);
		setSwashRingValue(objType.get("SwR-Val").getAsInt());
		setGlobalGyro1(objType.get("G-Gyro").getAsInt() == 1);
		setGlobalGyro2(objType.get("G-Gyro2").getAsInt() == 1);
		setGlobalGyro3(objType.get("G-Gyro3").getAsInt() == 1);
		setGyro2(objType.get("Gyro2").getAsInt() == 1);
		setGyro3(objType.get("Gyro3").getAsInt() == 1);
		setGlobalThrtLimit(objType.get("G-THRLim").getAsInt() == 1);
		setGlobalGovernor(objType.get("G-Governor").getAsInt() == 1);
		setSwashAileron(objType.get("Swash-Aileron").getAsInt());
		setSwashElevator(objType.get("Swash-Elevator").getAsInt());
		setSwashCollective(objType.get("Swash-Collective").getAsInt());
		setMotorCount(objType.get("Motor-Count").getAsInt());
		setMotorSingleDirection(objType.get("Motor-Single-Direction").getAsInt());

		// Snap rolls are read from the top-level object, not from Type-Specific. The list is
		// cleared first so a reload replaces rather than appends, and add(i, r) keeps the file
		// order.
		JsonArray list = obj.getAsJsonArray("SnapRolls");
		getSnapRolls().clear();
		for (int i = 0; i < list.size(); i++) {
			SnapRoll r = new SnapRoll(this);
			r.loadData(list.get(i).getAsJsonObject());
			getSnapRolls().add(i, r);
		}

		// listen for swash type, governor and gyro changes
		swashType.addListener(this::changeSwashType);
		// The values above are set before these listeners are attached, so loading them adds no
		// functions and renames no servos; only later edits trigger those changes.
		governor.addListener(this::checkGovernor);
		gyro2.addListener(this::changeGyro2);
		gyro3.addListener(this::changeGyro3);

		// Runs once every field and snap roll has been loaded.
		generateServoCodeByFunction();
	}

	/**
	 * Enabling the third gyro adds function 34 once, with a spec for every existing flight mode,
	 * and then renumbers trainer channels. Disabling it leaves the function in place and only
	 * regenerates servo codes.
	 */
	private void changeGyro3(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
		if (newValue && getFunctionID(34) == null) {
			// add Gyro 3 Function
			Function f = new Function(this);
			f.setId(34);
			f.setLabel(getResource().getString("301") + "3");
			f.setTrimControl(new Switch("0,0,1,1,1,4000,-1,0", f.getModel(), "Trim " + f.getLabel(), f));
			f.setControl(new Switch("0,0,1,1,1,4000,-1,0", f.getModel(), f.getLabel(), f));
			// The size is taken before addFunction, so the new function gets the next channel:
			// with 10 functions it gets channel 11.
			f.setTrainerChannel(getFunctions().size() + 1);
			addFunction(f);

			for (FlightMode fm : getFlightModes()) {
				// add gyro to all flight modes
				FunctionSpec fc = new FunctionSpec(this);
				fc.setCurveType(12);
				fc.setFunction(f);
				fc.setFlightMode(fm);
				fc.setDrSwitch(new Switch("0,0,0,1,1,4000,-1,0", fc.getModel(), "DR " + fc.getFunction().getLabel(), fc));
				fc.getPointsIn().setAll(-100, 0, 100, 0, 0, 0, 0, 0, 0);
				// The output points are half the input points, unlike the governor function, whose
				// output equals its input.
				fc.getPointsOut().setAll(-50, 0, 50, 0, 0, 0, 0, 0, 0);
				addFunctionSpec(fc);
			}

			// renumber trainer channels after the functions
			int ch = getFunctions().size() + 1;
			for (TrainerSwitch ts : getTrainerSwitchs())
				ts.setChannel(ch++);
		}

		generateServoCodeByFunction();
	}

	private void changeGyro2(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
		// Same steps as changeGyro3, for function id 33 with a label ending in "2"; the null check
		// keeps a second enable from adding a duplicate function.
		if (newValue && getFunctionID(33) == null) {

			// add Gyro 2 Function
			Function f = new Function(this);
			f.setId(33);
			f.setLabel(getResource().getString("301") + "2");
			f.setTrimControl(new Switch("0,0,1,1,1,4000,-1,0", f.getModel(), "Trim " + f.getLabel(), f));
			f.setControl(new Switch("0,0,1,1,1,4000,-1,0", f.getModel(), f.getLabel(), f));
			f.setTrainerChannel(getFunctions().size() + 1);
			addFunction(f);

			for (FlightMode fm : getFlightModes()) {
				// add gyro to all flight modes
				FunctionSpec fc = new FunctionSpec(this);
				fc.setCurveType(12);
				fc.setFunction(f);
				fc.setFlightMode(fm);
				fc.setDrSwitch(new Switch("0,0,0,1,1,4000,-1,0", fc.getModel(), "DR " + fc.getFunction().getLabel(), fc));
				fc.getPointsIn().setAll(-100, 0, 100, 0, 0, 0, 0, 0, 0);
				fc.getPointsOut().setAll(-50, 0, 50, 0, 0, 0, 0, 0, 0);
				addFunctionSpec(fc);
			}

			// renumber trainer channels after the functions
			int ch = getFunctions().size() + 1;
			for (TrainerSwitch ts : getTrainerSwitchs())
				ts.setChannel(ch++);
		}

		generateServoCodeByFunction();
	}

	private void checkGovernor(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
		// Enabling the governor adds function 13 once. Unlike the gyro functions, its control
		// comes from getFunctionControlID(13) and its curve output matches its input.
		if (newValue && getFunctionID(13) == null) {

			// add governor to Function
			Function f = new Function(this);
			f.setId(13);
			f.setLabel(getResource().getString("342"));
			f.setTrimControl(new Switch("0,0,1,1,1,4000,-1,0", f.getModel(), "Trim " + f.getLabel(), f));
			f.setControl(new Switch(getFunctionControlID(13), f.getModel(), f.getLabel(), f));
			f.setTrainerChannel(getFunctions().size() + 1);
			addFunction(f);

			for (FlightMode fm : getFlightModes()) {
				// add governor to all flight modes
				FunctionSpec fc = new FunctionSpec(this);
				fc.setCurveType(12);
				fc.setFunction(f);
				fc.setFlightMode(fm);
				fc.setDrSwitch(new Switch("0,0,0,1,1,4000,-1,0", fc.getModel(), "DR " + fc.getFunction().getLabel(), fc));
				fc.getPointsIn().setAll(-100, 0, 100, 0, 0, 0, 0, 0, 0);
				fc.getPointsOut().setAll(-100, 0, 100, 0, 0, 0, 0, 0, 0);
				addFunctionSpec(fc);
			}

			// renumber trainer channels after the functions
			int ch = getFunctions().size() + 1;
			for (TrainerSwitch ts : getTrainerSwitchs())
				ts.setChannel(ch++);
		}

		generateServoCodeByFunction();
	}

	/**
	 * Rewrites entries 24 to 26 of row 1 of the static Servo.names table, so the change is seen
	 * wherever that table is read, not just by this model. Switching between 0 and 1 only swaps
	 * the suffix of entry 26. Coming from any other old value rebuilds all three names, and type 2
	 * uses three separate resource strings.
	 */
	private void changeSwashType(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
		if (newValue.intValue() == 1) {
			// For example, going from 0 to 1 turns a name ending "(3R)" into "(3B)". The replace
			// has no effect if entry 26 no longer contains "3R".
			if (oldValue.intValue() == 0)
				Servo.names[1][26] = Servo.names[1][26].replace("3R", "3B");
			else {
				Servo.names[1][24] = getResource().getString("303") + " (1F)";
				Servo.names[1][25] = getResource().getString("303") + " (2L)";
				Servo.names[1][26] = getResource().getString("303") + " (3B)";
			}
		} else if (newValue.intValue() == 0) {
			if (oldValue.intValue() == 1)
				Servo.names[1][26] = Servo.names[1][26].replace("3B", "3R");
			else {
				Servo.names[1][24] = getResource().getString("303") + " (1F)";
				Servo.names[1][25] = getResource().getString("303") + " (2L)";
				Servo.names[1][26] = getResource().getString("303") + " (3R)";
			}
		} else if (newValue.intValue() == 2) {
			Servo.names[1][24] = getResource().getString("297");
			Servo.names[1][25] = getResource().getString("450");
			Servo.names[1][26] = getResource().getString("298");
		}

		// Servo codes are regenerated for every new value, including values outside 0 to 2 that
		// leave the names unchanged.
		generateServoCodeByFunction();
	}

	/**
	 * Writes nothing; this model's own values are produced by toTypeSpecificJson instead.
	 */
	@Override
	public void toJson(JsonObject obj) {
	}

	/**
	 * Writes the same keys that loadData reads, with booleans as 1 or 0 so they load back
	 * correctly. It also adds "Type" and "Model-Type", which loadData does not read. Snap rolls
	 * are not part of this object.
	 */
	@Override
	public JsonObject toTypeSpecificJson() {
		JsonObject g = new JsonObject();
		g.addProperty("Type", "Type-Specific");
		g.addProperty("Model-Type", "Heli");
		g.addProperty("Swash-Type", getSwashType());
		g.addProperty("Servo-Rear", getServoRear());
		g.addProperty("Sw-Ring", isSwashRing() ? 1 : 0);
		g.addProperty("SwR-Val", getSwashRingValue());
		g.addProperty("Governor", isGovernor() ? 1 : 0);
		g.addProperty("G-Governor", isGlobalGovernor() ? 1 : 0);
		g.addProperty("Gyro2", isGyro2() ? 1 : 0);
		g.addProperty("Gyro3", isGyro3() ? 1 : 0);
		g.addProperty("G-Gyro", isGlobalGyro1() ? 1 : 0);
		g.addProperty("G-Gyro2", isGlobalGyro2() ? 1 : 0);
		g.addProperty("G-Gyro3", isGlobalGyro3() ? 1 : 0);
		g.addProperty("G-THRLim", isGlobalThrtLimit() ? 1 : 0);

		JsonArray a = new JsonArray();
		a.add(getLever1());
		a.add(getLever2());
		a.add(getLever3());
		a.add(getLever4());
		g.add("Lever-Lengths", a);
		g.addProperty("Servo-Angle", getServoAngle());
		g.addProperty("Servo-Rotation", getServoRotation());
		g.addProperty("Swash-Aileron", getSwashAileron());
		g.addProperty("Swash-Elevator", getSwashElevator());
		g.addProperty("Swash-Collective", getSwashCollective());
		g.addProperty("Motor-Count", getMotorCount());
		g.addProperty("Motor-Single-Direction", getMotorSingleDirection());
		return g;
	}

}
