/*
 * Holds the copter-specific settings of a model as JavaFX properties: gyro and global-gyro flags,
 * a gimbal level, a gear-servo count, a motor count and a motor-direction value. loadData fills
 * these from the "Type-Specific" JSON object and only then attaches listeners. After that, each
 * edit to the gimbal, the gear servos or the three gyro flags can add the matching Function, with
 * one FunctionSpec per flight mode, renumber the trainer switches and regenerate the servo code.
 * getNumberOfServos and getNumberOfTrim read the same settings to size each function, and
 * toTypeSpecificJson writes them back under the keys loadData reads.
 */
package org.wellelia.jetimodeler.model;

import com.google.gson.JsonObject;

import java.util.ResourceBundle;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.value.ObservableValue;

import org.wellelia.jetimodeler.config.Transmitter;

public class XCopter extends Model {
    /**
     * The three global-gyro flags are only loaded and saved here; no servo count or listener in
     * this class reads them.
     */
    private final BooleanProperty globalGyro1 = new SimpleBooleanProperty();
	private final BooleanProperty globalGyro2 = new SimpleBooleanProperty();
	private final BooleanProperty globalGyro3 = new SimpleBooleanProperty();
	/**
	 * Gimbal level: above 0 adds functions 38 and 39 when it changes, and exactly 2 also adds 40.
	 */
	private final IntegerProperty gimbal = new SimpleIntegerProperty();
	private final IntegerProperty motorSingleDirection = new SimpleIntegerProperty();

	@Override
	public String getFunctionControlID(int id) {
		// Function ids 12, 33 and 34 are the gyro functions, and all three share the same control
		// source.
		switch (id) {
		case 12:
		case 33:
		case 34: {
			// The control string takes control 4's id and type when that control exists, and a
			// fixed default string otherwise.
			Control sel = getControl(4);
			if (sel != null) {
				return sel.getId() + ",0,1,1,1,4000,-1," + sel.getType();
			}
			return "0,0,1,1,1,4000,-1,0";
		}
		default:
			return super.getFunctionControlID(id);
		}
	}

	@Override
	public int getNumberOfServos(Function f) {
		// Ids 1 to 4 and 37 always take one servo; 7 takes as many as the gear-servo count.
		switch (f.getId()) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 37:
			return 1;

		case 7:
			return getGearServos();
		// With gimbal 0, ids 38 and 39 break out of the switch and go through the gyro checks
		// below, which don't match, to the base class count; 40 needs gimbal 2 or more.
		case 38:
		case 39:
			if (getGimbal() > 0) {
				return 1;
			}
			break;
		case 40:
			if (getGimbal() > 1) {
				return 1;
			}
			break;
		default:
			break;
		}
		// The gyro functions count one servo only while their flag is on; with the flag off they
		// fall to the base class, even though the Function may still exist.
		if (f.getId() == 12 && isGyro1()) {
			return 1;
		}
		if (f.getId() == 33 && isGyro2()) {
			return 1;
		}
		if (f.getId() == 34 && isGyro3()) {
			return 1;
		}
		return super.getNumberOfServos(f);
	}

	@Override
	public int getNumberOfTrim(Function f) {
		// Unlike getNumberOfServos, ids 38 to 40 always report one trim here, whatever the gimbal
		// level.
		switch (f.getId()) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 37:
		case 38:
		case 39:
		case 40:
			return 1;

		case 7:
			return getGearServos();
		default:
			return super.getNumberOfTrim(f);
		}
	}

	public int getMotorSingleDirection() {
		return motorSingleDirection.get();
	}

	public void setMotorSingleDirection(int value) {
		this.motorSingleDirection.set(value);
	}

	public IntegerProperty motorSingleDirectionProperty() {
		return motorSingleDirection;
	}

	public void setGimbal(int i) {
		gimbal.set(i);
	}

	public int getGimbal() {
		return gimbal.get();
	}

	public IntegerProperty gimbalProperty() {
		return gimbal;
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

	private BooleanProperty gyro1 = new SimpleBooleanProperty();

	public boolean isGyro1() {
		return gyro1.get();
	}

	public void setGyro1(boolean g) {
		gyro1.set(g);
	}

	public BooleanProperty gyro1Property() {
		return gyro1;
	}

	private BooleanProperty gyro2 = new SimpleBooleanProperty();

	public boolean isGyro2() {
		return gyro2.get();
	}

	public void setGyro2(boolean g) {
		gyro2.set(g);
	}

	public BooleanProperty gyro2Property() {
		return gyro2;
	}

	private BooleanProperty gyro3 = new SimpleBooleanProperty();

	public boolean isGyro3() {
		return gyro3.get();
	}

	public void setGyro3(boolean g) {
		gyro3.set(g);
	}

	public BooleanProperty gyro3Property() {
		return gyro3;
	}

	private final IntegerProperty motor = new SimpleIntegerProperty();

	public int getMotor() {
		return motor.get();
	}

	public void setMotor(int m) {
		// The motor count must lie in 0 to 4; the exception leaves the old value in place.
		if (m < 0 || m > 4) {
			throw new IllegalArgumentException("Motor Count between 0 and 4");
		}
		motor.set(m);
	}

	public IntegerProperty motorProperty() {
		return motor;
	}

	private IntegerProperty gearServos = new SimpleIntegerProperty();

	public int getGearServos() {
		return gearServos.get();
	}

	public void setGearServos(int gs) {
		// The same 0 to 4 range as the motor count. loadData calls this too, so a stored value of
		// 5 makes loading throw.
		if (gs < 0 || gs > 4) {
			throw new IllegalArgumentException("Gear Servos between 0 and 4");
		}
		gearServos.set(gs);
	}

	public IntegerProperty gearServosProperty() {
		return gearServos;
	}

	public XCopter(Transmitter t, ResourceBundle rb) {
		super(t, rb);
	}

	@Override
	public void loadData(JsonObject obj) {
		super.loadData(obj);
		// Gson returns null for a missing member, so the "Type-Specific" object and each key read
		// below must be present, or loading fails with an exception.
		JsonObject objType = obj.getAsJsonObject("Type-Specific");
		// Each flag is stored as an integer, and only 1 counts as true; 2, for example, reads as
		// false.
		setGyro1(objType.get("Gyro").getAsInt() == 1);
		setGyro2(objType.get("Gyro2").getAsInt() == 1);
		setGyro3(objType.get("Gyro3").getAsInt() == 1);
		setGlobalGyro1(objType.get("G-Gyro").getAsInt() == 1);
		setGlobalGyro2(objType.get("G-Gyro2").getAsInt() == 1);
		setGlobalGyro3(objType.get("G-Gyro3").getAsInt() == 1);
		setGearServos(objType.get("Gear-Servos").getAsInt());
		setMotor(objType.get("Motor-Count").getAsInt());
		setGimbal(objType.get("Gimbal").getAsInt());
		setMotorSingleDirection(objType.get("Motor-Single-Direction").getAsInt());
		// The listeners are attached only after every setter has run, so loading a file doesn't
		// add functions or renumber trainer channels. Only later edits do.
		gimbal.addListener(this::changeGimbalType);
		gearServos.addListener(this::changeGearServos);
		gyro1.addListener(this::changeGyro1);
		gyro2.addListener(this::changeGyro2);
		gyro3.addListener(this::changeGyro3);
		// Builds the servo code once from the functions as loaded.
		generateServoCodeByFunction();
	}

	/**
	 * Turning the flag off removes nothing and only regenerates the servo code. Turning it on adds
	 * function 34 once, when no function with that id exists yet.
	 */
	private void changeGyro3(ObservableValue<? extends Boolean> options, Boolean oldValue, Boolean newValue) {
		if (newValue) {
			if (getFunctionID(34) == null) {
				Function f = new Function(this);
				f.setId(34);
				f.setLabel(getResource().getString("301") + "3");
				// The trim and control switches are built from the Function, which is why it needs
				// its id and label set first.
				f.setTrimControl(new Switch("0,0,1,1,1,4000,-1,0", f.getModel(), "Trim " + f.getLabel(), f));
				f.setControl(new Switch(getFunctionControlID(34), f.getModel(), f.getLabel(), f));
				// The new function gets the trainer channel after the last existing function. With
				// 6 functions, that is channel 7.
				f.setTrainerChannel(getFunctions().size() + 1);
				addFunction(f);
				for (FlightMode fm : getFlightModes()) {
					FunctionSpec fc = new FunctionSpec(this);
					fc.setCurveType(12);
					fc.setFunction(f);
					fc.setFlightMode(fm);
					fc.setDrSwitch(
							new Switch("0,0,0,1,1,4000,-1,0", fc.getModel(), "DR " + fc.getFunction().getLabel(), fc));
					// The curve maps input -100, 0 and 100 to -50, 0 and 50, so it halves the
					// travel; the trailing zeros fill the unused points.
					fc.getPointsIn().setAll(-100, 0, 100, 0, 0, 0, 0, 0, 0);
					fc.getPointsOut().setAll(-50, 0, 50, 0, 0, 0, 0, 0, 0);
					addFunctionSpec(fc);
				}
				// Trainer switches always follow the functions. After the add, with 7 functions,
				// two switches get channels 8 and 9.
				int ch = getFunctions().size() + 1;
				for (TrainerSwitch ts : getTrainerSwitchs()) {
					ts.setChannel(ch++);
				}
			}
		}
		generateServoCodeByFunction();
	}

	/**
	 * The same steps as changeGyro3, for function 33 with the label suffix "2".
	 */
	private void changeGyro2(ObservableValue<? extends Boolean> options, Boolean oldValue, Boolean newValue) {
		if (newValue) {
			if (getFunctionID(33) == null) {
				Function f = new Function(this);
				f.setId(33);
				f.setLabel(getResource().getString("301") + "2");
				f.setTrimControl(new Switch("0,0,1,1,1,4000,-1,0", f.getModel(), "Trim " + f.getLabel(), f));
				f.setControl(new Switch(getFunctionControlID(33), f.getModel(), f.getLabel(), f));
				f.setTrainerChannel(getFunctions().size() + 1);
				addFunction(f);
				for (FlightMode fm : getFlightModes()) {
					FunctionSpec fc = new FunctionSpec(this);
					fc.setCurveType(12);
					fc.setFunction(f);
					fc.setFlightMode(fm);
					fc.setDrSwitch(
							new Switch("0,0,0,1,1,4000,-1,0", fc.getModel(), "DR " + fc.getFunction().getLabel(), fc));
					fc.getPointsIn().setAll(-100, 0, 100, 0, 0, 0, 0, 0, 0);
					fc.getPointsOut().setAll(-50, 0, 50, 0, 0, 0, 0, 0, 0);
					addFunctionSpec(fc);
				}
				int ch = getFunctions().size() + 1;
				for (TrainerSwitch ts : getTrainerSwitchs()) {
					ts.setChannel(ch++);
				}
			}
		}
		generateServoCodeByFunction();
	}

	/**
	 * The same steps as changeGyro3, for function 12, whose label has no suffix.
	 */
	private void changeGyro1(ObservableValue<? extends Boolean> options, Boolean oldValue, Boolean newValue) {
		if (newValue) {
			if (getFunctionID(12) == null) {
				Function f = new Function(this);
				f.setId(12);
				f.setLabel(getResource().getString("301"));
				f.setTrimControl(new Switch("0,0,1,1,1,4000,-1,0", f.getModel(), "Trim " + f.getLabel(), f));
				f.setControl(new Switch(getFunctionControlID(12), f.getModel(), f.getLabel(), f));
				f.setTrainerChannel(getFunctions().size() + 1);
				addFunction(f);
				for (FlightMode fm : getFlightModes()) {
					FunctionSpec fc = new FunctionSpec(this);
					fc.setCurveType(12);
					fc.setFunction(f);
					fc.setFlightMode(fm);
					fc.setDrSwitch(
							new Switch("0,0,0,1,1,4000,-1,0", fc.getModel(), "DR " + fc.getFunction().getLabel(), fc));
					fc.getPointsIn().setAll(-100, 0, 100, 0, 0, 0, 0, 0, 0);
					fc.getPointsOut().setAll(-50, 0, 50, 0, 0, 0, 0, 0, 0);
					addFunctionSpec(fc);
				}
				int ch = getFunctions().size() + 1;
				for (TrainerSwitch ts : getTrainerSwitchs()) {
					ts.setChannel(ch++);
				}
			}
		}
		generateServoCodeByFunction();
	}

	/**
	 * Runs for every new count, including 0. The gear function 7 is created only the first time,
	 * and later changes only regenerate the servo code, which reads the count through
	 * getNumberOfServos.
	 */
	private void changeGearServos(ObservableValue<? extends Number> options, Number oldValue, Number newValue) {
		if (getFunctionID(7) == null) {
			Function f = new Function(this);
			f.setId(7);
			f.setLabel(getResource().getString("114"));
			// Unlike the gyro functions, these switches are built with the model itself as owner,
			// not the Function.
			f.setControl(new Switch(getFunctionControlID(7), this, "Geber Fahrwerk", this));
			f.setTrimControl(new Switch("0,0,1,1,1,4000,-1,0", this, "TrimGeber Fahrwerk", this));
			f.setTrainerChannel(getFunctions().size() + 1);
			addFunction(f);
			for (FlightMode fm : getFlightModes()) {
				FunctionSpec fs = new FunctionSpec(this);
				fs.setFlightMode(fm);
				// Only the first curve point is set to 0 here. This list holds the points left
				// after setAll(0).
				fs.getPointsIn().setAll(0);
				fs.getPointsOut().setAll(0);
				fs.setCurveType(0);
				fs.setDrSwitch(new Switch("0,0,0,1,1,4000,-1,0", this, "DR-Switch für " + f.getLabel(), this));
				fs.setFunction(f);
				addFunctionSpec(fs);
			}
			int ch = getFunctions().size() + 1;
			for (TrainerSwitch ts : getTrainerSwitchs()) {
				ts.setChannel(ch++);
			}
		}
		generateServoCodeByFunction();
	}

	/**
	 * Level 1 adds 38 and 39; level 2 adds those and 40. Each block checks for its id first, so
	 * going from 1 to 2 adds only 40. Lowering the level removes nothing.
	 */
	private void changeGimbalType(ObservableValue<? extends Number> options, Number oldValue, Number newValue) {
		if (newValue.intValue() > 0) {
			if (getFunctionID(38) == null) {
				Function f = new Function(this);
				f.setId(38);
				f.setLabel(getResource().getString("619") + " R");
				// The gimbal controls use a different default string than the gear and gyro
				// functions, which use 4000 in the sixth field.
				f.setControl(new Switch("0,0,1,1,1,0,-1,0", this, "Geber Gimbal R", this));
				f.setTrimControl(new Switch("0,0,1,1,1,4000,-1,0", this, "TrimGeber Gimbal R", this));
				f.setTrainerChannel(getFunctions().size() + 1);
				addFunction(f);
				for (FlightMode fm : getFlightModes()) {
					FunctionSpec fs = new FunctionSpec(this);
					fs.setFlightMode(fm);
					fs.getPointsIn().setAll(0);
					fs.getPointsOut().setAll(0);
					fs.setCurveType(0);
					fs.setDrSwitch(new Switch("0,0,0,1,1,4000,-1,0", this, "DR-Switch für " + f.getLabel(), this));
					fs.setFunction(f);
					addFunctionSpec(fs);
				}
				int ch = getFunctions().size() + 1;
				for (TrainerSwitch ts : getTrainerSwitchs()) {
					ts.setChannel(ch++);
				}
			}
			if (getFunctionID(39) == null) {
				Function f = new Function(this);
				f.setId(39);
				f.setLabel(getResource().getString("619") + " P");
				f.setControl(new Switch("0,0,1,1,1,0,-1,0", this, "Geber Gimbal P", this));
				f.setTrimControl(new Switch("0,0,1,1,1,4000,-1,0", this, "TrimGeber Gimbal P", this));
				f.setTrainerChannel(getFunctions().size() + 1);
				addFunction(f);
				for (FlightMode fm : getFlightModes()) {
					FunctionSpec fs = new FunctionSpec(this);
					fs.setFlightMode(fm);
					fs.getPointsIn().setAll(0);
					fs.getPointsOut().setAll(0);
					fs.setCurveType(0);
					fs.setDrSwitch(new Switch("0,0,0,1,1,4000,-1,0", this, "DR-Switch für " + f.getLabel(), this));
					fs.setFunction(f);
					addFunctionSpec(fs);
				}
				int ch = getFunctions().size() + 1;
				for (TrainerSwitch ts : getTrainerSwitchs()) {
					ts.setChannel(ch++);
				}
			}
		}
		// Uses exactly 2, while getNumberOfServos counts function 40 for any level above 1.
		if (newValue.intValue() == 2) {
			if (getFunctionID(40) == null) {
				Function f = new Function(this);
				f.setId(40);
				f.setLabel(getResource().getString("619") + " Y");
				f.setControl(new Switch("0,0,1,1,1,0,-1,0", this, "Geber Gimbal Y", this));
				f.setTrimControl(new Switch("0,0,1,1,1,4000,-1,0", this, "TrimGeber Gimbal Y", this));
				f.setTrainerChannel(getFunctions().size() + 1);
				addFunction(f);
				for (FlightMode fm : getFlightModes()) {
					FunctionSpec fs = new FunctionSpec(this);
					fs.setFlightMode(fm);
					fs.getPointsIn().setAll(0);
					fs.getPointsOut().setAll(0);
					fs.setCurveType(0);
					fs.setDrSwitch(new Switch("0,0,0,1,1,4000,-1,0", this, "DR-Switch für " + f.getLabel(), this));
					fs.setFunction(f);
					addFunctionSpec(fs);
				}
				int ch = getFunctions().size() + 1;
				for (TrainerSwitch ts : getTrainerSwitchs()) {
					ts.setChannel(ch++);
				}
			}
		}
		generateServoCodeByFunction();
	}

	@Override
	public void toJson(JsonObject json) {
	}

	@Override
	public JsonObject toTypeSpecificJson() {
		// Writes the same keys that loadData reads, plus "Type" and "Model-Type", so a saved model
		// loads back with the same settings.
		JsonObject g = new JsonObject();
		g.addProperty("Type", "Type-Specific");
		g.addProperty("Model-Type", "Copter");
		// Booleans are written as 1 or 0, which matches the "== 1" test in loadData.
		g.addProperty("Gyro", (isGyro1() ? 1 : 0));
		g.addProperty("Gyro2", (isGyro2() ? 1 : 0));
		g.addProperty("Gyro3", (isGyro3() ? 1 : 0));
		g.addProperty("G-Gyro", (isGlobalGyro1() ? 1 : 0));
		g.addProperty("G-Gyro2", (isGlobalGyro2() ? 1 : 0));
		g.addProperty("G-Gyro3", (isGlobalGyro3() ? 1 : 0));
		g.addProperty("Gimbal", getGimbal());
		g.addProperty("Gear-Servos", getGearServos());
		g.addProperty("Motor-Count", getMotor());
		g.addProperty("Motor-Single-Direction", getMotorSingleDirection());
		return g;
	}
}
