/*
 * Models a fixed-wing aircraft on top of Model. It keeps wing type, tail type, motor, airbrake and
 * gear servo counts, three gyro switches and a set of global flags as JavaFX properties, and turns
 * them into per-function servo and trim counts. loadData fills these properties from the
 * "Type-Specific" JSON object first and only then attaches change listeners, so loading never runs
 * the handlers that add functions. Each handler adds a missing Function with one FunctionSpec per
 * flight mode, moves the trainer switch channels behind the functions and regenerates servo codes.
 * toTypeSpecificJson writes the same keys back as numbers.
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

/**
 * Plane Model
 *
 */
public class Plane extends Model {

    /**
     * Tail type codes compared against getTailType in the servo and trim switches; a stored tail
     * type outside 0 to 5 matches no case and falls through to the base class count.
     */
    public static final int HR1SR1 = 0;
    public static final int VLW = 1;
    public static final int HR2SR1 = 2;
    public static final int HR2SR2 = 3;
    public static final int DELTA = 4;
    public static final int NOTAIL = 5;

    /**
     * Global flags are filled here only by loadData and written by toTypeSpecificJson, each stored
     * in JSON as 1 for true and 0 for false.
     */
    private final BooleanProperty globalAilDiff = new SimpleBooleanProperty();
    private final BooleanProperty globalAilevator = new SimpleBooleanProperty();
    private final BooleanProperty globalVTail = new SimpleBooleanProperty();
    private final BooleanProperty globalDelta = new SimpleBooleanProperty();
    private final BooleanProperty globalAirBrake = new SimpleBooleanProperty();
    private final BooleanProperty globalSnapRoll = new SimpleBooleanProperty();
    private final BooleanProperty globalGyro1 = new SimpleBooleanProperty();
    private final BooleanProperty globalGyro2 = new SimpleBooleanProperty();
    private final BooleanProperty globalGyro3 = new SimpleBooleanProperty();

    /**
     * Derives the servo count for a function from its id. Ids 3 and 2 depend on the tail type, ids
     * 6 and 1 on the wing type, and ids 5, 7 and 4 return the stored airbrake, gear and motor
     * counts. Gyro ids 12, 33 and 34 give one servo only while the matching gyro is on. Any other
     * id, a gyro that is off, or a type code with no case reaches the base class. For example,
     * tail type HR2SR2 gives ids 3 and 2 two servos each, while VLW gives id 3 none and id 2 two.
     */
    @Override
    public int getNumberOfServos(Function f) {

        if (f.getId() == 3) {
            switch (getTailType()) {
                case HR1SR1:
                case HR2SR1:
                case DELTA:
                    return 1;
                case HR2SR2:
                    return 2;
                case VLW:
                case NOTAIL:
                    return 0;
            }
        } else if (f.getId() == 2) {
            switch (getTailType()) {
                case HR1SR1:
                    return 1;
                case VLW:
                case HR2SR1:
                case HR2SR2:
                    return 2;
                case DELTA:
                case NOTAIL:
                    return 0;
            }

        } else if (f.getId() == 6) {
            // Wing types 0 and 1 give id 6 no servo, matching changeWingType, which creates
            // function 6 only for wing types 2 to 6.
            switch (getWingType()) {
                case 0:
                case 1:
                    return 0;
                case 2:
                    return 1;
                case 3:
                case 4:
                    return 2;
                case 5:
                case 6:
                    return 4;
            }

        } else if (f.getId() == 1) {
            // Wing type 0 is the only one with a single servo for id 1; types 4 and 6 use four.
            switch (getWingType()) {
                case 0:
                    return 1;
                case 1:
                case 2:
                case 3:
                case 5:
                    return 2;
                case 4:
                case 6:
                    return 4;
            }

        } else if (f.getId() == 5) {
            return getAirbrakeServos();
        } else if (f.getId() == 7) {
            return getGearServos();
        } else if (f.getId() == 4) {
            return getMotor();
        } else if (f.getId() == 12 && isGyro1()) {
            return 1;
        } else if (f.getId() == 33 && isGyro2()) {
            return 1;
        } else if (f.getId() == 34 && isGyro3()) {
            return 1;
        }
        return super.getNumberOfServos(f);
    }

    /**
     * Follows getNumberOfServos for ids 1 to 7 with two differences: a VLW tail gives id 3 two
     * trims though it drives no servo for it, and DELTA gives id 2 two trims instead of none. Gyro
     * ids are not handled here and reach the base class.
     */
    @Override
    public int getNumberOfTrim(Function f) {

        if (f.getId() == 3) {
            switch (getTailType()) {
                case HR1SR1:
                case HR2SR1:
                case DELTA:
                    return 1;
                case HR2SR2:
                    return 2;
                case VLW:
                    return 2;
                case NOTAIL:
                    return 0;
            }
        } else if (f.getId() == 2) {
            switch (getTailType()) {
                case HR1SR1:
                    return 1;
                case VLW:
                case HR2SR1:
                case HR2SR2:
                case DELTA:
                    return 2;
                case NOTAIL:
                    return 0;
            }

        } else if (f.getId() == 6) {
            switch (getWingType()) {
                case 0:
                case 1:
                    return 0;
                case 2:
                    return 1;
                case 3:
                case 4:
                    return 2;
                case 5:
                case 6:
                    return 4;
            }

        } else if (f.getId() == 1) {
            switch (getWingType()) {
                case 0:
                    return 1;
                case 1:
                case 2:
                case 3:
                case 5:
                    return 2;
                case 4:
                case 6:
                    return 4;
            }

        } else if (f.getId() == 5) {
            return getAirbrakeServos();
        } else if (f.getId() == 7) {
            return getGearServos();
        } else if (f.getId() == 4) {
            return getMotor();
        }
        return super.getNumberOfTrim(f);
    }

    /**
     * After the base class adds the new flight mode, the snap roll of orig is copied so the new
     * mode starts with the same snap roll values as the mode it was made from.
     */
    @Override
    public void addFlightMode(FlightMode fm, FlightMode orig) {
        super.addFlightMode(fm, orig);

        // The copy is rebound to fm before it joins the snap roll list.
        SnapRoll copy = getSnapRoll(orig).copy();
        copy.setFlightMode(fm);
        getSnapRolls().add(copy);
    }

    /**
     * Only passes the transmitter and resource bundle up; the properties keep their defaults of
     * zero and false until loadData or the setters change them.
     */
    public Plane(Transmitter t, ResourceBundle rb) {
        super(t, rb);
    }

    public void setGlobalGyro3(boolean b) {
        this.globalGyro3.set(b);
    }

    public boolean isGlobalGyro3() {
        return this.globalGyro3.get();
    }

    public BooleanProperty globalGyro3Property() {
        return this.globalGyro3;
    }

    public void setGlobalGyro2(boolean b) {
        this.globalGyro2.set(b);
    }

    public boolean isGlobalGyro2() {
        return this.globalGyro2.get();
    }

    public BooleanProperty globalGyro2Property() {
        return this.globalGyro2;
    }

    public void setGlobalGyro1(boolean b) {
        this.globalGyro1.set(b);
    }

    public boolean isGlobalGyro1() {
        return this.globalGyro1.get();
    }

    public BooleanProperty globalGyro1Property() {
        return this.globalGyro1;
    }

    public boolean isGlobalSnapRoll() {
        return globalSnapRoll.get();
    }

    public void setGlobalSnapRoll(boolean value) {
        globalSnapRoll.set(value);
    }

    public BooleanProperty globalSnapRollProperty() {
        return globalSnapRoll;
    }

    public boolean isGlobalAirBrake() {
        return globalAirBrake.get();
    }

    public void setGlobalAirBrake(boolean value) {
        globalAirBrake.set(value);
    }

    public BooleanProperty globalAirBrakeProperty() {
        return globalAirBrake;
    }

    public boolean isGlobalDelta() {
        return globalDelta.get();
    }

    public void setGlobalDelta(boolean value) {
        globalDelta.set(value);
    }

    public BooleanProperty globalDeltaProperty() {
        return globalDelta;
    }

    public boolean isGlobalVTail() {
        return globalVTail.get();
    }

    public void setGlobalVTail(boolean value) {
        globalVTail.set(value);
    }

    public BooleanProperty globalVTailProperty() {
        return globalVTail;
    }

    public boolean isGlobalAilevator() {
        return globalAilevator.get();
    }

    public void setGlobalAilevator(boolean value) {
        globalAilevator.set(value);
    }

    public BooleanProperty globalAilevatorProperty() {
        return globalAilevator;
    }

    public boolean isGlobalAilDiff() {
        return globalAilDiff.get();
    }

    public void setGlobalAilDiff(boolean value) {
        globalAilDiff.set(value);
    }

    public BooleanProperty globalAilDiffProperty() {
        return globalAilDiff;
    }

    public static final String PROP_WINGTYPE = "wingType";

    /**
     * Wing-Type
     */
    private final IntegerProperty wingType = new SimpleIntegerProperty();

    public int getWingType() {
        return wingType.get();
    }

    /**
     * No range check, unlike setMotor; codes outside 0 to 6 are stored and then match no case in
     * the servo and trim switches.
     */
    public void setWingType(int i) {
        wingType.set(i);
    }

    public IntegerProperty wingTypeProperty() {
        return wingType;
    }

    /**
     * Tail-Type
     */
    private final IntegerProperty tailType = new SimpleIntegerProperty();

    public int getTailType() {
        return tailType.get();
    }

    /**
     * Accepts any int; the tail type constants above cover 0 to 5.
     */
    public void setTailType(int i) {
        tailType.set(i);
    }

    public IntegerProperty tailTypeProperty() {
        return tailType;
    }

    /**
     * Motor count
     */
    private final IntegerProperty motor = new SimpleIntegerProperty();

    public int getMotor() {
        return motor.get();
    }

    /**
     * Rejects counts outside 0 to 4 with IllegalArgumentException before touching the property, so
     * a bad value in loadData stops the load there, with wing and tail type already set.
     */
    public void setMotor(int m) {
        if (m >= 0 && m <= 4) {
            motor.set(m);
        } else {
            throw new IllegalArgumentException("Motor Count between 0 and 4");
        }
    }

    public IntegerProperty motorProperty() {
        return motor;
    }

    /**
     * Airbrake Servos
     */
    private IntegerProperty airbrakeServos = new SimpleIntegerProperty();

    public int getAirbrakeServos() {
        return airbrakeServos.get();
    }

    /**
     * Accepts 0 to 2; for example, 3 throws IllegalArgumentException and the stored count keeps
     * its old value.
     */
    public void setAirbrakeServos(int as) {
        if (as >= 0 && as <= 2) {
            airbrakeServos.set(as);
        } else {
            throw new IllegalArgumentException("Airbrake Servos between 0 and 2");
        }
    }

    public IntegerProperty airbrakeServosProperty() {
        return airbrakeServos;
    }

    /**
     * Gear Servos
     */
    private IntegerProperty gearServos = new SimpleIntegerProperty();

    public int getGearServos() {
        return gearServos.get();
    }

    /**
     * Accepts 0 to 4, the value getNumberOfServos and getNumberOfTrim return for function id 7.
     */
    public void setGearServos(int gs) {
        if (gs >= 0 && gs <= 4) {
            gearServos.set(gs);
        } else {
            throw new IllegalArgumentException("Gear Servos between 0 and 4");
        }
    }

    public IntegerProperty gearServosProperty() {
        return gearServos;
    }


    /**
     * Per-model gyro switches, off by default. Each one decides whether function 12, 33 or 34
     * counts a servo and, when switched on, whether that function is created.
     */
    private final BooleanProperty gyro1 = new SimpleBooleanProperty(false);

    public boolean isGyro1(){
        return gyro1.get();
    }

    public void setGyro1(boolean g){
        gyro1.set(g);
    }

    public BooleanProperty gyro1Property(){
        return gyro1;
    }

    private final BooleanProperty gyro2 = new SimpleBooleanProperty(false);

    public boolean isGyro2(){
        return gyro2.get();
    }

    public void setGyro2(boolean g){
        gyro2.set(g);
    }

    public BooleanProperty gyro2Property(){
        return gyro2;
    }

    private final BooleanProperty gyro3 = new SimpleBooleanProperty(false);

    public boolean isGyro3(){
        return gyro3.get();
    }

    public void setGyro3(boolean g){
        gyro3.set(g);
    }

    public BooleanProperty gyro3Property(){
        return gyro3;
    }


    /**
     * Reads the type-specific settings after the base class has loaded its part. The wing, tail,
     * motor, airbrake and gear keys and the six non-gyro global keys must be present, because
     * Gson's get returns null for a missing key and getAsInt then fails.
     */
    @Override
    public void loadData(JsonObject obj) {
        super.loadData(obj);

        // getAsJsonObject returns null when "Type-Specific" is missing, so the reads below depend
        // on that member being present.
        JsonObject objType = obj.getAsJsonObject("Type-Specific");

        setWingType(objType.get("Wing-Type").getAsInt());
        setTailType(objType.get("Tail-Type").getAsInt());
        setMotor(objType.get("Motor-Count").getAsInt());
        setAirbrakeServos(objType.get("Airbrake-Servos").getAsInt());
        setGearServos(objType.get("Gear-Servos").getAsInt());

        // Whether "Gyro1" is present decides the gyro format. When it exists, Gyro2, Gyro3 and the
        // three G-Gyro keys are read as well. When it does not, all gyros start off and all global
        // gyro flags start on.
        if(objType.has("Gyro1")) {

            setGyro1(objType.get("Gyro1").getAsInt() == 1);
            setGyro2(objType.get("Gyro2").getAsInt() == 1);
            setGyro3(objType.get("Gyro3").getAsInt() == 1);

            // The unnumbered key "G-Gyro" belongs to gyro 1, matching the keys toTypeSpecificJson
            // writes.
            setGlobalGyro1(objType.get("G-Gyro").getAsInt() == 1);
            setGlobalGyro2(objType.get("G-Gyro2").getAsInt() == 1);
            setGlobalGyro3(objType.get("G-Gyro3").getAsInt() == 1);
        } else {
            setGyro1(false);
            setGyro2(false);
            setGyro3(false);

            setGlobalGyro1(true);
            setGlobalGyro2(true);
            setGlobalGyro3(true);
        }

        // Each flag is true only for the value 1; any other number reads as false.
        setGlobalAilDiff(objType.get("G-ADiff").getAsInt() == 1);
        setGlobalAilevator(objType.get("G-Ailvator").getAsInt() == 1);
        setGlobalVTail(objType.get("G-VTail").getAsInt() == 1);
        setGlobalDelta(objType.get("G-Delta").getAsInt() == 1);
        setGlobalAirBrake(objType.get("G-ABrake").getAsInt() == 1);
        setGlobalSnapRoll(objType.get("G-SnapR").getAsInt() == 1);

        // Listeners are attached only after every value is set, so the setters above do not fire
        // the change handlers while loading; later edits do.
        wingTypeProperty().addListener(this::changeWingType);
        tailTypeProperty().addListener(this::changeTailType);

        gyro1.addListener(this::changeGyro1);
        gyro2.addListener(this::changeGyro2);
        gyro3.addListener(this::changeGyro3);

        motor.addListener(this::changeMotorCount);
        airbrakeServos.addListener(this::changeAirbrakeServos);
        gearServos.addListener(this::changeGearServos);

        // Recomputes servo codes once from the loaded state, since no handler ran during loading.
        generateServoCodeByFunction();
    }

    /**
     * Runs on each gyro3 change. Switching it on when function 34 does not exist yet creates that
     * function, labelled with resource key 301 plus "3". Each flight mode gets a FunctionSpec with
     * curve type 12, input points -100, 0, 100 and output points -50, 0, 50 followed by zeros, and
     * the trainer switches move behind the new function. Switching it off leaves the function in
     * place, and servo codes are regenerated either way.
     */
    private void changeGyro3(ObservableValue<? extends Boolean> options, Boolean oldValue, Boolean newValue) {
        if (newValue && getFunctionID(34) == null) {
            Function f = new Function(this);
            f.setId(34);
            f.setLabel(getResource().getString("301") + "3");
            f.setTrimControl(new Switch("0,0,1,1,1,4000,-1,0", f.getModel(), "Trim " + f.getLabel(), f));
            f.setControl(new Switch("0,0,1,1,1,4000,-1,0", f.getModel(), f.getLabel(), f));
            // The trainer channel is the function count before the add plus one, the slot the new
            // function takes; with 7 functions it gets channel 8.
            f.setTrainerChannel(getFunctions().size() + 1);
            addFunction(f);

            for (FlightMode fm : getFlightModes()) {
                FunctionSpec fc = new FunctionSpec(this);
                fc.setCurveType(12);
                fc.setFunction(f);
                fc.setFlightMode(fm);
                fc.setDrSwitch(new Switch("0,0,0,1,1,4000,-1,0", fc.getModel(), "DR " + fc.getFunction().getLabel(), fc));

                fc.getPointsIn().setAll(-100, 0, 100, 0, 0, 0, 0, 0, 0);
                fc.getPointsOut().setAll(-50, 0, 50, 0, 0, 0, 0, 0, 0);
                addFunctionSpec(fc);
            }

            // Trainer switches are renumbered to follow the functions: with 8 functions after the
            // add, they get channels 9, 10 and so on in list order.
            int ch = getFunctions().size() + 1;
            for (TrainerSwitch ts : getTrainerSwitchs()) {
                ts.setChannel(ch++);
            }
        }
        generateServoCodeByFunction();
    }

    /**
     * Same steps as changeGyro3, for function id 33 with the label suffix "2".
     */
    private void changeGyro2(ObservableValue<? extends Boolean> options, Boolean oldValue, Boolean newValue) {
        if (newValue && getFunctionID(33) == null) {
            Function f = new Function(this);
            f.setId(33);
            f.setLabel(getResource().getString("301") + "2");
            f.setTrimControl(new Switch("0,0,1,1,1,4000,-1,0", f.getModel(), "Trim " + f.getLabel(), f));
            f.setControl(new Switch("0,0,1,1,1,4000,-1,0", f.getModel(), f.getLabel(), f));
            f.setTrainerChannel(getFunctions().size() + 1);
            addFunction(f);

            for (FlightMode fm : getFlightModes()) {
                FunctionSpec fc = new FunctionSpec(this);
                fc.setCurveType(12);
                fc.setFunction(f);
                fc.setFlightMode(fm);
                fc.setDrSwitch(new Switch("0,0,0,1,1,4000,-1,0", fc.getModel(), "DR " + fc.getFunction().getLabel(), fc));

                fc.getPointsIn().setAll(-100, 0, 100, 0, 0, 0, 0, 0, 0);
                fc.getPointsOut().setAll(-50, 0, 50, 0, 0, 0, 0, 0, 0);
                addFunctionSpec(fc);
            }

            int ch = getFunctions().size() + 1;
            for (TrainerSwitch ts : getTrainerSwitchs()) {
                ts.setChannel(ch++);
            }
        }
        generateServoCodeByFunction();
    }

    /**
     * Same steps as changeGyro3, for function id 12, labelled with resource key 301 alone.
     */
    private void changeGyro1(ObservableValue<? extends Boolean> options, Boolean oldValue, Boolean newValue) {
        if (newValue && getFunctionID(12) == null) {
            Function f = new Function(this);
            f.setId(12);
            f.setLabel(getResource().getString("301"));
            f.setTrimControl(new Switch("0,0,1,1,1,4000,-1,0", f.getModel(), "Trim " + f.getLabel(), f));
            f.setControl(new Switch("0,0,1,1,1,4000,-1,0", f.getModel(), f.getLabel(), f));
            f.setTrainerChannel(getFunctions().size() + 1);
            addFunction(f);

            for (FlightMode fm : getFlightModes()) {
                FunctionSpec fc = new FunctionSpec(this);
                fc.setCurveType(12);
                fc.setFunction(f);
                fc.setFlightMode(fm);
                fc.setDrSwitch(new Switch("0,0,0,1,1,4000,-1,0", fc.getModel(), "DR " + fc.getFunction().getLabel(), fc));

                fc.getPointsIn().setAll(-100, 0, 100, 0, 0, 0, 0, 0, 0);
                fc.getPointsOut().setAll(-50, 0, 50, 0, 0, 0, 0, 0, 0);
                addFunctionSpec(fc);
            }

            int ch = getFunctions().size() + 1;
            for (TrainerSwitch ts : getTrainerSwitchs()) {
                ts.setChannel(ch++);
            }
        }
        generateServoCodeByFunction();
    }


    /**
     * Fires on any motor count change, including a change to 0, and only creates function 4 if it
     * is missing. The count itself is not read here; getNumberOfServos reads it when servo codes
     * are regenerated.
     */
    private void changeMotorCount(ObservableValue<? extends Number> options, Number oldValue, Number newValue) {
        if (getFunctionID(4) == null) {
            Function f = new Function(this);
            f.setId(4);
            f.setLabel(getResource().getString("111"));
            // The control switch comes from getFunctionControlID(4), while the trim uses the fixed
            // switch string.
            f.setControl(new Switch(getFunctionControlID(4), this, "Geber Drossel", this));
            f.setTrimControl(new Switch("0,0,1,1,1,4000,-1,0", this, "TrimGeber Drossel", this));
            f.setTrainerChannel(getFunctions().size() + 1);
            addFunction(f);

            for (FlightMode fm : getFlightModes()) {
                FunctionSpec fs = new FunctionSpec(this);
                fs.setFlightMode(fm);
                // Each new spec starts with curve type 0 and point lists set to just 0.
                fs.getPointsIn().setAll(0);
                fs.getPointsOut().setAll(0);
                fs.setCurveType(0);
                fs.setDrSwitch(new Switch("0,0,1,1,1,4000,-1,0", this, "DR-Switch für " + f.getLabel(), this));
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
     * Same pattern as changeMotorCount, for function 7 with label key 114; the gear count is read
     * later through getGearServos.
     */
    private void changeGearServos(ObservableValue<? extends Number> options, Number oldValue, Number newValue) {
        if (getFunctionID(7) == null) {
            Function f = new Function(this);
            f.setId(7);
            f.setLabel(getResource().getString("114"));
            f.setControl(new Switch(getFunctionControlID(7), this, "Geber Fahrwerk", this));
            f.setTrimControl(new Switch("0,0,1,1,1,4000,-1,0", this, "TrimGeber Fahrwerk", this));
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
        generateServoCodeByFunction();
    }

    /**
     * Same pattern as changeMotorCount, for function 5 with label key 112; the airbrake count is
     * read later through getAirbrakeServos.
     */
    private void changeAirbrakeServos(ObservableValue<? extends Number> options, Number oldValue, Number newValue) {
        if (getFunctionID(5) == null) {
            Function f = new Function(this);
            f.setId(5);
            f.setLabel(getResource().getString("112"));
            f.setControl(new Switch(getFunctionControlID(5), this, "Geber Störklp", this));
            f.setTrimControl(new Switch("0,0,1,1,1,4000,-1,0", this, "TrimGeber Störklappe", this));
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
        generateServoCodeByFunction();
    }

    /**
     * Any tail type change makes sure both function 2 and function 3 exist, since
     * getNumberOfServos derives a count for both from the tail type. Each block renumbers the
     * trainer switches on its own, so when both functions are created the switches end up after
     * both of them.
     */
    private void changeTailType(ObservableValue<? extends Number> options, Number oldValue, Number newValue) {
        if (getFunctionID(2) == null) {
            Function f = new Function(this);
            f.setId(2);
            f.setLabel(getResource().getString("109"));
            f.setControl(new Switch(getFunctionControlID(2), this, "Geber Höhe", this));
            f.setTrimControl(new Switch("0,0,1,1,1,4000,-1,0", this, "TrimGeber Höhe", this));
            f.setTrainerChannel(getFunctions().size() + 1);
            addFunction(f);

            for (FlightMode fm : getFlightModes()) {
                FunctionSpec fs = new FunctionSpec(this);
                fs.setFlightMode(fm);
                fs.getPointsIn().setAll(0);
                fs.getPointsOut().setAll(0);
                fs.setCurveType(0);
                fs.setDrSwitch(new Switch("0,0,1,1,1,4000,-1,0", this, "DR-Switch für " + f.getLabel(), this));
                fs.setFunction(f);

                addFunctionSpec(fs);
            }

            int ch = getFunctions().size() + 1;
            for (TrainerSwitch ts : getTrainerSwitchs()) {
                ts.setChannel(ch++);
            }
        }
        // Created after function 2, so when both are missing, function 3 gets the next trainer
        // channel after it.
        if (getFunctionID(3) == null) {
            Function f = new Function(this);
            f.setId(3);
            f.setLabel(getResource().getString("110"));
            f.setControl(new Switch(getFunctionControlID(3), this, "Geber Seite", this));
            f.setTrimControl(new Switch("0,0,1,1,1,4000,-1,0", this, "TrimGeber Seite", this));
            f.setTrainerChannel(getFunctions().size() + 1);
            addFunction(f);

            for (FlightMode fm : getFlightModes()) {
                FunctionSpec fs = new FunctionSpec(this);
                fs.setFlightMode(fm);
                fs.getPointsIn().setAll(0);
                fs.getPointsOut().setAll(0);
                fs.setCurveType(0);
                fs.setDrSwitch(new Switch("0,0,1,1,1,4000,-1,0", this, "DR-Switch für " + f.getLabel(), this));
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
     * Only wing types 2 to 6 need function 6, the ones that give it servos in getNumberOfServos.
     * Types 0, 1 and any other value skip creation but still regenerate servo codes.
     */
    private void changeWingType(ObservableValue<? extends Number> options, Number oldValue, Number newValue) {

        switch (newValue.intValue()) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6: {

                if (getFunctionID(6) == null) {
                    Function f = new Function(this);
                    f.setId(6);
                    f.setLabel(getResource().getString("113"));
                    f.setTrainerChannel(getFunctions().size() + 1);
                    f.setControl(new Switch(getFunctionControlID(6), this, "Klappenfunktion", f));
                    f.setTrimControl(new Switch("0,0,1,1,1,4000,-1,0", this, "Trim Klappen", f));
                    addFunction(f);

                    for (FlightMode fm : getFlightModes()) {
                        FunctionSpec fc = new FunctionSpec(this);
                        fc.setFunction(f);
                        fc.setFlightMode(fm);
                        // Unlike the other handlers, the new specs get no curve type or points set
                        // here.
                        fc.setDrSwitch(new Switch("0,0,0,1,1,4000,-1,0", this, "DrSwitch", fc));
                        addFunctionSpec(fc);
                    }

                    int ch = getFunctions().size() + 1;
                    for (TrainerSwitch ts : getTrainerSwitchs()) {
                        ts.setChannel(ch++);
                    }
                }
            }
            break;
            default:
                break;
        }
        generateServoCodeByFunction();
    }

    @Override
    public void toJson(JsonObject obj) {

    }

    /**
     * Builds the type-specific JSON that loadData reads back. Counts are written as numbers and
     * every flag as 1 or 0, while Model-Type is fixed to "Aero" and Motor-Single-Direction to 1.
     */
    @Override
    public JsonObject toTypeSpecificJson() {
        JsonObject g = new JsonObject();
        g.addProperty("Type", "Type-Specific");
        g.addProperty("Model-Type", "Aero");
        g.addProperty("Wing-Type", getWingType());
        g.addProperty("Tail-Type", getTailType());
        g.addProperty("Motor-Count", getMotor());
        g.addProperty("Motor-Single-Direction", 1);
        g.addProperty("Gear-Servos", getGearServos());
        g.addProperty("Airbrake-Servos", getAirbrakeServos());
        g.addProperty("G-Ailvator", isGlobalAilevator() ? 1 : 0);
        g.addProperty("G-Delta", isGlobalDelta() ? 1 : 0);
        g.addProperty("G-VTail", isGlobalVTail() ? 1 : 0);
        g.addProperty("G-ADiff", isGlobalAilDiff() ? 1 : 0);
        g.addProperty("G-ABrake", isGlobalAirBrake() ? 1 : 0);
        g.addProperty("G-SnapR", isGlobalSnapRoll() ? 1 : 0);

        // Because the Gyro1 key is always written, loading this output takes the branch that reads
        // all six gyro keys.
        g.addProperty("Gyro1", isGyro1() ? 1 : 0);
        g.addProperty("Gyro2", isGyro2() ? 1 : 0);
        g.addProperty("Gyro3", isGyro3() ? 1 : 0);

        g.addProperty("G-Gyro", isGlobalGyro1() ? 1 : 0);
        g.addProperty("G-Gyro2", isGlobalGyro2() ? 1 : 0);
        g.addProperty("G-Gyro3", isGlobalGyro3() ? 1 : 0);

        return g;
    }

}
