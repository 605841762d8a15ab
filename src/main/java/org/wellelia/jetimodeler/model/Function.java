/*
 * Represents one transmitter function, identified by an integer id. It holds a label, a control
 * and trim-control Switch, a trim limit, global trim/DR/curve flags, trainer settings and a list
 * of attached servos, all as JavaFX properties. loadData fills these from a Gson JsonObject and
 * toJson writes them back. Neither method touches the servo list, which is kept only in memory.
 * The model passed to the constructor is needed by loadData, which hands it to each Switch it
 * creates.
 */
package org.wellelia.jetimodeler.model;

import com.google.gson.JsonObject;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ListProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class Function {

    /**
     * Fixed integer codes for function kinds; the numbering is not contiguous, with a jump from 14
     * to 31 and no 32.
     */
    public static final int AILERON = 1;
    public static final int ELEVATOR = 2;
    public static final int RUDDER = 3;
    public static final int MOTOR = 4;
    public static final int SPOILER = 5;
    public static final int FLAP = 6;
    public static final int GEAR = 7;
    public static final int ROLL = 8;
    public static final int NICK = 9;
    public static final int PITCH = 10;
    public static final int TAIL = 11;
    public static final int GYRO = 12;
    public static final int GOVERNOR = 13;
    public static final int FREEFUNC = 14;
    public static final int BUTTERFLY = 31;
    public static final int GYRO2 = 33;
    public static final int GYRO3 = 34;
    public static final int TRIMGEBER = 35;
    public static final int TRIMRSTON = 36;
    public static final int MODE = 37;
    public static final int GIMBALR = 38;
    public static final int GIMBALP = 39;
    public static final int GIMBALY = 40;
    public static final int THREEPOSSWITCH = 41;
    public static final int ROTARY = 42;

    private final IntegerProperty id = new SimpleIntegerProperty();
    private final StringProperty label = new SimpleStringProperty();
    private final ObjectProperty<Switch> control;
    private final ObjectProperty<Model> model;
    /**
     * Defaults to 50, and setTrimMax keeps it within 0 to 100.
     */
    private final IntegerProperty trimMax = new SimpleIntegerProperty(50);
    private final ObjectProperty<Switch> trimControl;
    /**
     * Servos attached to this function; loadData and toJson leave this list alone.
     */
    private final ListProperty<Servo> servos = new SimpleListProperty<>(FXCollections.observableArrayList());

    /**
     * Defaults that apply until loadData replaces them: all three global flags on, trainer off,
     * trainer value 100 and trainer channel 6.
     */
    private final BooleanProperty globalTrim = new SimpleBooleanProperty(true);
    private final BooleanProperty globalDR = new SimpleBooleanProperty(true);
    private final BooleanProperty globalCurve = new SimpleBooleanProperty(true);
    private final BooleanProperty trainerEnabled = new SimpleBooleanProperty(false);
    private final IntegerProperty trainerValue = new SimpleIntegerProperty(100);
    private final IntegerProperty trainerChannel = new SimpleIntegerProperty(6);



    public int getTrainerChannel() {
        return trainerChannel.get();
    }

    public void setTrainerChannel(int trainerChannel) {
        this.trainerChannel.set(trainerChannel);
    }

    public IntegerProperty trainerChannel() {
        return trainerChannel;
    }

    public int getTrainerValue() {
        return trainerValue.get();
    }

    public void setTrainerValue(int trainerValue) {
        this.trainerValue.set(trainerValue);
    }



    public boolean isTrainerEnabled() {
        return trainerEnabled.get();
    }

    public void setTrainerEnabled(boolean trainer) {
        this.trainerEnabled.set(trainer);
    }

    public BooleanProperty trainerEnabled() {
        return trainerEnabled;
    }

    public boolean isGlobalCurve() {
        return globalCurve.get();
    }

    public void setGlobalCurve(boolean globalCurve) {
        this.globalCurve.set(globalCurve);
    }

    public BooleanProperty globalCurveProperty() {
        return globalCurve;
    }


    public boolean isGlobalDR() {
        return globalDR.get();
    }

    public void setGlobalDR(boolean globalDR) {
        this.globalDR.set(globalDR);
    }

    public BooleanProperty globalDRProperty() {
        return globalDR;
    }


    public boolean isGlobalTrim() {
        return globalTrim.get();
    }

    public void setGlobalTrim(boolean globalTrim) {
        this.globalTrim.set(globalTrim);
    }

    public BooleanProperty globalTrimProperty() {
        return globalTrim;
    }



    public ObservableList<Servo> getServos() {
        return servos.get();
    }



    /**
     * Both Switch properties start out null and are filled by loadData or the setters; toJson
     * throws if either is still null.
     */
    public Function(Model model) {
        this.model = new SimpleObjectProperty<>(model);
        control = new SimpleObjectProperty<>();
        trimControl = new SimpleObjectProperty<>();
    }


    public int getId() {
        return id.get();
    }

    public void setId(int id) {
        this.id.set(id);
    }

    public IntegerProperty idProperty() {
        return id;
    }

    public String getLabel() {
        return label.get();
    }

    /**
     * Labels longer than 15 characters are cut to their first 15. For example, "AileronLeftOuter1"
     * (17 characters) becomes "AileronLeftOute". A null label throws on length().
     */
    public void setLabel(String label) {
        if (label.length() > 15) {
            this.label.setValue(label.substring(0,15));
        } else
            this.label.set(label);
    }

    public StringProperty labelProperty() {
        return label;
    }


    public int getTrimMax() {
        return trimMax.get();
    }

    public void setTrimMax(int trimMax) {
        // Values outside 0 to 100 throw, for example 120 or -1. During loadData this aborts the
        // load after ID and Label have already been set.
        if (trimMax < 0 || trimMax > 100) {
            throw new IllegalArgumentException("Trim Max is between 0 and 100%");
        }
        this.trimMax.set(trimMax);
    }

    public IntegerProperty trimMaxProperty() {
        return trimMax;
    }

    public Switch getControl() {
        return control.get();
    }

    public void setControl(Switch control) {
        this.control.set(control);
    }

    public ObjectProperty controlProperty() {
        return control;
    }

    public Model getModel() {
        return model.get();
    }

    public void setModel(Model model) {
        this.model.set(model);
    }

    public ObjectProperty modelProperty() {
        return model;
    }

    public Switch getTrimControl() {
        return trimControl.get();
    }

    public void setTrimControl(Switch trimControl) {
        this.trimControl.set(trimControl);
    }

    public ObjectProperty trimControlProperty() {
        return trimControl;
    }

    /**
     * The order matters: the label is set before either Switch is built, because the Switches take
     * the (possibly truncated) label and "Trim " plus that label as their names. Every key is
     * required, since a missing key gives null from Gson and the following getAs call throws.
     * Flags are stored as 1/0, and any other number reads as false.
     */
    public void loadData(JsonObject data) {
        setId(data.get("ID").getAsInt());
        setLabel(data.get("Label").getAsString());
        setTrimMax(data.get("Trim-Max").getAsInt());
        setControl(new Switch(data.get("Control").getAsString(), getModel(), getLabel(), this));
        getControl().getControl(getModel());
        // The trim Switch is named "Trim " followed by the label, for example "Trim Aileron".
        setTrimControl(new Switch(data.get("Trim-Control").getAsString(), getModel(), "Trim " + getLabel(), this));
        setGlobalTrim(data.get("G-Trim").getAsInt() == 1);
        setGlobalDR(data.get("G-DR").getAsInt() == 1);
        setGlobalCurve(data.get("G-Curve").getAsInt() == 1);
        setTrainerEnabled(data.get("Trainer-Enabled").getAsInt() == 1);
        setTrainerValue(data.get("Trainer-Value").getAsInt());
        setTrainerChannel(data.get("Trainer-Channel").getAsInt());
    }

    /**
     * Writes only scalar settings and the two Switch strings, with booleans as 1/0. The servo list
     * is not included, so a load of this object starts with whatever servos were already attached.
     */
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("Type", "Function");
        json.addProperty("ID", getId());
        json.addProperty("Label", getLabel());
        json.addProperty("Control", getControl().toJsonString());
        json.addProperty("Trim-Control", getTrimControl().toJsonString());
        json.addProperty("Trim-Max", getTrimMax());
        json.addProperty("Trainer-Enabled", isTrainerEnabled() ? 1 : 0);
        json.addProperty("Trainer-Value", getTrainerValue());
        json.addProperty("Trainer-Channel", getTrainerChannel());
        json.addProperty("G-Trim", isGlobalTrim() ? 1 : 0);
        json.addProperty("G-Curve", isGlobalCurve() ? 1 : 0);
        json.addProperty("G-DR", isGlobalDR() ? 1 : 0);
        return json;
    }


    /**
     * The property objects themselves are concatenated, not their values, so the text contains
     * each property's own toString output.
     */
    @Override
    public String toString() {
        return "Function{" +
                "id=" + id +
                ", label=" + label +
                '}';
    }
}
