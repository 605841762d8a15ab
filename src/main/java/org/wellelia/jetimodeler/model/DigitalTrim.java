/*
 * Describes one trim slot of a flight mode: its value, step, limits, storage flag, group, mode and
 * the function or switch it acts on. loadData(json, index) fills the slot, toJson writes it back,
 * and copy round-trips through both. The group is tied to the model's shared globalTrims list. On
 * load, a set global flag at this index forces group 0; otherwise the group is the JSON "Group"
 * value plus one. A listener then writes any group change back to that flag. getModeString picks
 * the text shown for the mode from the switch, the function and the model's type.
 */
package org.wellelia.jetimodeler.model;

import com.google.gson.JsonObject;

import java.util.ResourceBundle;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.util.StringConverter;

/**
 * A digital trim of a flight mode.
 * <p>
 * Loaded from a JSON object with the keys "Value", "Stored", "Group",
 * "Control" (only for trims with index above 3), "Step", "Max-Pos",
 * "Max-Neg", "Mode" and "FuncID".
 */
public class DigitalTrim {

    /**
     * Gives access to the model, which is needed to resolve functions, build switches and reach
     * globalTrims.
     */
    private final ObjectProperty<FlightMode> flightMode = new SimpleObjectProperty<FlightMode>();

    /**
     * Function the trim is assigned to
     */
    private final ObjectProperty<Function> function = new SimpleObjectProperty<Function>();

    /**
     * Holds the current trim value, loaded from "Value" and written back under the same key.
     */
    private final IntegerProperty value = new SimpleIntegerProperty();

    private final IntegerProperty step = new SimpleIntegerProperty();
    // the maximum positive trim limit
    private final IntegerProperty maxPos = new SimpleIntegerProperty();
    // the maximum negative trim limit
    private final IntegerProperty maxNeg = new SimpleIntegerProperty();
    // 0 or 1 to store the trim value
    private final IntegerProperty store = new SimpleIntegerProperty();
    /**
     * Control switch, used for trims with an index above 3
     */
    private final ObjectProperty<Switch> control = new SimpleObjectProperty<>();

    /**
     * Only loadData sets this; no public setter exists. It is the position in globalTrims, and
     * values above 3 mean the trim has a Control switch.
     */
    private final IntegerProperty index = new SimpleIntegerProperty();

    // 0: Global,1-3: group 1-3
    private final IntegerProperty group = new SimpleIntegerProperty();

    // mode between 0 and 4
    private final IntegerProperty mode = new SimpleIntegerProperty();

    /**
     * The raw "FuncID" read from JSON. toJson writes it back when no Function object was resolved.
     */
    private final IntegerProperty funcID = new SimpleIntegerProperty(0);

    /**
     * Returns "" when a control switch is set, and also when there is no function and the mode is
     * 0. With no function and any other mode it returns the localized mode text. With a function
     * it hides the mode for some Plane and Heli layouts, shows the text for function ids below 35,
     * and returns "" for all others. For example, function id 3 on a Plane with tail type 1 gives
     * "".
     */
    public String getModeString(ResourceBundle rb) {

        if (getControl() != null)
            return "";
        if (getFunction() == null) {
            if (getMode() == 0)
                return "";
            StringConverter<Integer> sc = new ModeStringConverter(rb);
            return sc.toString(getMode());
        }

        // On a Plane with tail type 1, function 3 gets no mode text.
        if (this.getFlightMode().getModel() instanceof Plane &&
                ((Plane) getFlightMode().getModel()).getTailType() == 1 && getFunction().getId() == 3)
            return "";
        // On a Plane with tail type 4 or 5, function 2 gets no mode text.
        if (this.getFlightMode().getModel() instanceof Plane &&
                (((Plane) getFlightMode().getModel()).getTailType() == 4 ||
                        ((Plane) getFlightMode().getModel()).getTailType() == 5) && getFunction().getId() == 2)
            return "";

        // On a Heli whose swash type is not 2, functions 8 and 9 get no mode text; the next check
        // covers 9.
        if (this.getFlightMode().getModel() instanceof Heli &&
                (((Heli) getFlightMode().getModel()).getSwashType() != 2) && getFunction().getId() == 8)
            return "";
        if (this.getFlightMode().getModel() instanceof Heli &&
                (((Heli) getFlightMode().getModel()).getSwashType() != 2) && getFunction().getId() == 9)
            return "";
        
        // Ids of 35 and above get "", including the locally built functions 35, 36, 41 and 42.
        if(getFunction().getId()<35){
            StringConverter<Integer> sc = new ModeStringConverter(rb);
            return sc.toString(getMode());
        }
        
        return "";

    }

    /**
     * @return the funcID
     */
    public int getFuncID() {
        return funcID.get();
    }

    /**
     * @param funcID the funcID to set
     */
    public void setFuncID(int funcID) {
        this.funcID.set(funcID);
    }

    public IntegerProperty funcIDProperty() {
        return funcID;
    }

    public int getMode() {
        return mode.get();
    }

    public void setMode(int i) {
        // Accepts 0 to 4 inclusive. A "Mode" value outside this range makes loadData throw after
        // the other fields are already set.
        if (i < 0 || i > 4) throw new IllegalArgumentException("Wrong mode " + i + ".Only mode between 0 and 4 are allowed");
        mode.set(i);
    }

    public IntegerProperty modeProperty() {
        return mode;
    }

    public int getGroup() {
        return group.get();
    }

    public void setGroup(int i) {
        // Accepts 0 to 3 inclusive, where 0 is global and 1 to 3 are the groups.
        if (i < 0 || i > 3) throw new IllegalArgumentException("Group mode is between 0 and 2");
        group.set(i);
    }

    /**
     * @return the group
     */
    public IntegerProperty groupProperty() {
        return group;
    }

    /**
     * @return the index
     */
    public int getIndex() {
        return index.get();
    }


    /**
     * @return the control
     */
    public Switch getControl() {
        return control.get();
    }

    /**
     * @param control the control to set
     */
    public void setControl(Switch control) {
        this.control.set(control);
    }

    /**
     * @return the control
     */
    public ObjectProperty controlProperty() {
        return control;
    }

    public int getStore() {
        return store.get();
    }

    /**
     * @param store the store to set
     */
    public void setStore(int store) {
        this.store.set(store);
    }

    /**
     * @return the store
     */
    public IntegerProperty storeProperty() {
        return store;
    }

    public int getMaxNeg() {
        return maxNeg.get();
    }

    public void setMaxNeg(int maxNeg) {
        this.maxNeg.set(maxNeg);
    }

    public IntegerProperty maxNegProperty() {
        return maxNeg;
    }

    public int getMaxPos() {
        return maxPos.get();
    }

    public void setMaxPos(int maxPos) {
        this.maxPos.set(maxPos);
    }

    public IntegerProperty maxPosProperty() {
        return maxPos;
    }

    public int getStep() {
        return step.get();
    }

    public void setStep(int step) {
        this.step.set(step);
    }

    public IntegerProperty stepProperty() {
        return step;
    }

    public int getValue() {
        return value.get();
    }

    public void setValue(int v) {
        value.set(v);
    }

    public IntegerProperty valueProperty() {
        return value;
    }

    public Function getFunction() {
        return function.get();
    }

    public void setFunction(Function function) {
        this.function.set(function);
    }

    public ObjectProperty functionProperty() {
        return function;
    }

    /**
     * @return the flightMode
     */
    public FlightMode getFlightMode() {
        return flightMode.get();
    }

    /**
     * @param flightMode the flightMode to set
     */
    public void setFlightMode(FlightMode flightMode) {
        this.flightMode.set(flightMode);
    }

    public ObjectProperty flightModeProperty() {
        return flightMode;
    }

    public DigitalTrim(FlightMode m) {
        setFlightMode(m);
    }

    public DigitalTrim copy() {
        DigitalTrim n = new DigitalTrim(getFlightMode());
        // Round-trips through toJson and loadData, so the copy shares the flight mode but gets its
        // own function, switch and group listener. The original must already be loaded, because a
        // trim with index above 3 needs a non-null control in toJson.
        n.loadData(toJson(), getIndex());
        return n;
    }

    public void loadData(JsonObject d, int id) {
        // The index is set first because the control check and the globalTrims lookup below both
        // depend on it.
        index.set(id);
        setValue(d.get("Value").getAsInt());
        setStep(d.get("Step").getAsInt());
        setMaxPos(d.get("Max-Pos").getAsInt());
        setMaxNeg(d.get("Max-Neg").getAsInt());
        // Clearing these lets a reload start fresh: a trim whose new data has no function or no
        // switch does not keep the old one.
        setFunction(null);
        setControl(null);
        setFuncID(d.get("FuncID").getAsInt());
        // Ids 35, 36, 41 and 42 get a new Function built here with a fixed label. Other positive
        // ids are looked up in the model, and 0 or a negative id leaves the function null.
        if (getFuncID() == 35) {
            Function f = new Function(getFlightMode().getModel());
            f.setLabel("Trim.Geber");
            f.setId(35);
            setFunction(f);
        } else if (getFuncID() == 36) {
            Function f = new Function(getFlightMode().getModel());
            f.setLabel("Trim.RstOn");
            f.setId(36);
            setFunction(f);
        } else if (getFuncID() == 42) {
            Function f = new Function(getFlightMode().getModel());
            f.setLabel("Rotary");
            f.setId(42);
            setFunction(f);
        } else if (getFuncID() == 41) {
            Function f = new Function(getFlightMode().getModel());
            f.setLabel("3-Pos-Schalter");
            f.setId(41);
            setFunction(f);
        } else if (getFuncID() > 0) setFunction(getFlightMode().getModel().getFunctionID(getFuncID()));

        // Only trims with index above 3 read "Control"; trims 0 to 3 keep a null switch.
        if (id > 3) setControl(new Switch(d.get("Control").getAsString(), getFlightMode().getModel(), "DigitalTrim", this));

        setStore(d.get("Stored").getAsInt());
        int i = d.get("Group").getAsInt();
        // The JSON group is zero-based for non-global trims, so "Group" 1 becomes group 2. When
        // the model marks this index as global, the group is 0 whatever the JSON says.
        if (getFlightMode().getModel().getGlobalTrims().get(id)) {
            setGroup(0);
        } else
            setGroup(i + 1);

        setMode(d.get("Mode").getAsInt());
        
        // The listener is added after setGroup, so the load itself does not write to globalTrims.
        // From then on each group change updates the shared flag.
        groupProperty().addListener(this::changeGroup);

    }

    private void changeGroup(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
        // Changing the group from 2 to 0 sets globalTrims at this index to true; changing it to
        // any non-zero group sets it to false.
        getFlightMode().getModel().getGlobalTrims().set(getIndex(), newValue.intValue() == 0);
    }

    /**
     * Only trims with index above 3 write "Control", matching what loadData reads.
     */
    public JsonObject toJson() {
        JsonObject o = new JsonObject();
        if (getIndex() > 3)
            o.addProperty("Control", getControl().toJsonString());
        o.addProperty("Value", getValue());
        o.addProperty("Stored", getStore());
        o.addProperty("Step", getStep());
        o.addProperty("Max-Pos", getMaxPos());
        o.addProperty("Max-Neg", getMaxNeg());
        o.addProperty("Mode", getMode());

        // Reverses the load offset: a global trim writes 0, and otherwise group 3 is written as 2.
        if (getFlightMode().getModel().getGlobalTrims().get(getIndex()))
            o.addProperty("Group", 0);
        else
            o.addProperty("Group", getGroup() - 1);
        // Prefers the resolved function's id. It falls back to the raw funcID when no function was
        // found, so an id that cannot be resolved is still kept.
        if (getFunction() == null)
            o.addProperty("FuncID", getFuncID());
        else
            o.addProperty("FuncID", getFunction().getId());
        return o;
    }

    /**
     * Maps modes 0 to 4 to five consecutive resource bundle keys and back. toString returns
     * "Fehler" for any other number. fromString needs an exact match, and any string that matches
     * none of the first four texts, including the mode 4 text, gives 4.
     */
    private class ModeStringConverter extends StringConverter<Integer> {

        private ResourceBundle rb;

        public ModeStringConverter(ResourceBundle rb) {
            this.rb = rb;
        }

        @Override
        public String toString(Integer object) {
            switch (object) {
                case 0:
                    return rb.getString("534");
                case 1:
                    return rb.getString("535");
                case 2:
                    return rb.getString("536");
                case 3:
                    return rb.getString("537");
                case 4:
                    return rb.getString("538");
                default:
                    return "Fehler";
            }
        }

        @Override
        public Integer fromString(String string) {
            if (string.compareTo(rb.getString("534")) == 0)
                return 0;
            if (string.compareTo(rb.getString("535")) == 0)
                return 1;
            if (string.compareTo(rb.getString("536")) == 0)
                return 2;
            if (string.compareTo(rb.getString("537")) == 0)
                return 3;
            return 4;
        }
    }


}
