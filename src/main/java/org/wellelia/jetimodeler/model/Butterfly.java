/*
 * Holds the butterfly (brake) settings of one flight mode as JavaFX properties, so each value can
 * be bound and observed. loadData fills every property from one JSON object, and copy builds an
 * independent duplicate. Both methods read the flight mode's model, so a flight mode with a model
 * must be set first; the constructor does this. The two switches and the BrakeElev curve are
 * created with this butterfly as their owner, which is why copy rebuilds them for the new instance
 * instead of sharing them. The smoothing flag is only read for transmitter versions starting with
 * "4.2".
 */
package org.wellelia.jetimodeler.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ListProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * Represents configuration of butterfly trims for one flight mode.
 * <p>
 * Loaded from a JSON object with the keys "BkOffset", "BkDelayN", "BkDelayP",
 * "BrakeSw", "BrakeDiff", "BrakeElevCurve", "BkAdjustSwitch", "BrakeAdjust",
 * "BrakeMix" and, for transmitter version 4.2, "BkSmth".
 */
public class Butterfly {

    /**
     * Twelve consecutive indices from 0 to 11, in three runs of four. The count matches the 12
     * brake trims named in the getBrakeDiff documentation.
     */
    public static final int AILS1 = 0;
    public static final int AILS2 = 1;
    public static final int AILS3 = 2;
    public static final int AILS4 = 3;
    public static final int FLAPS1 = 4;
    public static final int FLAPS2 = 5;
    public static final int FLAPS3 = 6;
    public static final int FLAPS4 = 7;
    public static final int ELEVS1 = 8;
    public static final int ELEVS2 = 9;
    public static final int ELEVS3 = 10;
    public static final int ELEVS4 = 11;

    /**
     * Flight mode of this butterfly
     */
    private final ObjectProperty<FlightMode> flightMode = new SimpleObjectProperty<>();

    /**
     * Brake offset
     */
    private final IntegerProperty brakeOffset = new SimpleIntegerProperty();

    /**
     * Filled from the JSON key "BkDelayP"; its negative counterpart below comes from "BkDelayN".
     */
    private final IntegerProperty brakeDelayPos = new SimpleIntegerProperty();

    private final IntegerProperty brakeDelayNeg = new SimpleIntegerProperty();

    /**
     * Created by loadData from "BrakeSw", using the function name "Butterfly " plus the flight
     * mode's label.
     */
    private final ObjectProperty<Switch> brakeControl = new SimpleObjectProperty<>();

    /**
     * Differential trim for butterfly trims
     */
    private final ListProperty<Integer> brakeDiff = new SimpleListProperty<>(FXCollections.observableArrayList());

    /**
     * Curve read from the "BrakeElevCurve" object; loadData and copy both give it this butterfly
     * as its owner.
     */
    private final ObjectProperty<BrakeElev> brakeElev = new SimpleObjectProperty<>();

    /**
     * Created from "BkAdjustSwitch" with the fixed function name "BrakeAdjust".
     */
    private final ObjectProperty<Switch> brakeAdjustSwitch = new SimpleObjectProperty<>();

    /**
     * Its length follows the "BrakeAdjust" JSON array. No size is fixed here; the same holds for
     * brakeMix and brakeDiff.
     */
    private final ListProperty<Integer> brakeAdjust = new SimpleListProperty<>(FXCollections.observableArrayList());

    private final ListProperty<Integer> brakeMix = new SimpleListProperty<>(FXCollections.observableArrayList());


    public boolean isBreakSmooth() {
        return breakSmooth.get();
    }

    public void setBreakSmooth(boolean breakSmooth) {
        this.breakSmooth.set(breakSmooth);
    }

    public BooleanProperty breakSmoothProperty() {
        return breakSmooth;
    }

    /**
     * Starts as true and is only overwritten when the transmitter version starts with "4.2", so on
     * other versions it keeps this default.
     */
    private final BooleanProperty breakSmooth = new SimpleBooleanProperty(true);

    /**
     * Returns the list the property wraps, so adding to or clearing it changes this butterfly's
     * state directly.
     */
    public ObservableList<Integer> getBrakeMix() {
        return brakeMix.get();
    }

    public ObservableList<Integer> getBrakeAdjust() {
        return brakeAdjust.get();
    }

    /**
     * Differential values for all 12 brake trims
     *
     * @return the brakeDiff
     */
    public ObservableList<Integer> getBrakeDiff() {
        return brakeDiff.get();
    }

    public Switch getBrakeAdjustSwitch() {
        return brakeAdjustSwitch.get();
    }

    public void setBrakeAdjustSwitch(Switch brakeAdjustSwitch) {
        this.brakeAdjustSwitch.set(brakeAdjustSwitch);
    }

    public ObjectProperty brakeAdjustSwitchProperty() {
        return brakeAdjustSwitch;
    }

    public BrakeElev getBrakeElev() {
        return brakeElev.get();
    }

    public void setBrakeElev(BrakeElev brakeElev) {
        this.brakeElev.set(brakeElev);
    }

    public ObjectProperty brakeElevProperty() {
        return brakeElev;
    }

    /**
     * Switch function for Butterfly trimming
     *
     * @return the brakeControl
     */
    public Switch getBrakeControl() {
        return brakeControl.get();
    }

    /**
     * @param brakeControl the brakeControl to set
     */
    public void setBrakeControl(Switch brakeControl) {
        this.brakeControl.set(brakeControl);
    }

    /**
     * Switch function for Butterfly trimming
     *
     * @return the brakeControl
     */
    public ObjectProperty brakeControlProperty() {
        return brakeControl;
    }

    /**
     * @return the brakeDelayNeg
     */
    public int getBrakeDelayNeg() {
        return brakeDelayNeg.get();
    }

    /**
     * @param brakeDelayNeg the brakeDelayNeg to set
     */
    public void setBrakeDelayNeg(int brakeDelayNeg) {
        this.brakeDelayNeg.set(brakeDelayNeg);
    }

    public IntegerProperty brakeDelayNegProperty() {
        return brakeDelayNeg;
    }

    /**
     * @return the brakeDelayPos
     */
    public int getBrakeDelayPos() {
        return brakeDelayPos.get();
    }

    /**
     * @param brakeDelayPos the brakeDelayPos to set
     */
    public void setBrakeDelayPos(int brakeDelayPos) {
        this.brakeDelayPos.set(brakeDelayPos);
    }

    public IntegerProperty brakeDelayPosProperty() {
        return brakeDelayPos;
    }

    /**
     * @return the brakeOffset
     */
    public int getBrakeOffset() {
        return brakeOffset.get();
    }

    /**
     * @param brakeOffset the brakeOffset to set
     */
    public void setBrakeOffset(int brakeOffset) {
        this.brakeOffset.set(brakeOffset);
    }

    public IntegerProperty brakeOffsetProperty() {
        return brakeOffset;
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
    public final void setFlightMode(FlightMode flightMode) {
        this.flightMode.set(flightMode);
    }

    public ObjectProperty flightModeProperty() {
        return flightMode;
    }

    public Butterfly(FlightMode m) {
        setFlightMode(m);
    }

    /**
     * Rebuilds each owned object for the new instance, which must already hold switches and a
     * curve: a butterfly that never went through loadData or the setters fails with a
     * NullPointerException at the switch copy.
     */
    public Butterfly copy() {
        Butterfly m = new Butterfly(getFlightMode());
        m.setBrakeOffset(getBrakeOffset());
        m.setBrakeDelayNeg(getBrakeDelayNeg());
        m.setBrakeDelayPos(getBrakeDelayPos());
        // The switch is re-created from its own JSON string so the copy gets a distinct Switch
        // owned by m. The function name is carried over from the original switch.
        m.setBrakeControl(new Switch(getBrakeControl().toJsonString(), getFlightMode().getModel(), getBrakeControl().getFunction(), m));
        m.getBrakeDiff().clear();
        getBrakeDiff().forEach(i -> m.getBrakeDiff().add(i));
        // BrakeElev.copy is re-parented with setButterfly so the duplicate curve points at the new
        // butterfly, not at this one.
        BrakeElev copy = getBrakeElev().copy();
        copy.setButterfly(m);
        m.setBrakeElev(copy);
        m.setBrakeAdjustSwitch(new Switch(getBrakeAdjustSwitch().toJsonString(), getFlightMode().getModel(), getBrakeAdjustSwitch().getFunction(), m));
        m.getBrakeAdjust().clear();
        for (Integer i : getBrakeAdjust())
            m.getBrakeAdjust().add(i);
        m.getBrakeMix().clear();
        for (Integer i : getBrakeMix())
            m.getBrakeMix().add(i);

        // The flag is copied only for "4.2" transmitters; on other versions the copy keeps its
        // default of true.
        if (getFlightMode().getModel().getTxVersion().startsWith("4.2")) {
            m.setBreakSmooth(isBreakSmooth());
        }
        return m;
    }

    /**
     * Every key is required. Gson's get returns null for an absent key, so a missing key ends in a
     * NullPointerException partway through the load, leaving earlier properties already set.
     */
    public void loadData(JsonObject d) {
        setBrakeOffset(d.get("BkOffset").getAsInt());
        setBrakeDelayNeg(d.get("BkDelayN").getAsInt());
        setBrakeDelayPos(d.get("BkDelayP").getAsInt());
        // For a flight mode labelled "FM1", this gives the switch the function name "Butterfly
        // FM1".
        setBrakeControl(new Switch(d.get("BrakeSw").getAsString(), getFlightMode().getModel(), "Butterfly " + getFlightMode().getLabel(), this));
        // Clearing first lets loadData run again on the same object: the arrays replace the old
        // values instead of being appended to them.
        getBrakeDiff().clear();
        JsonArray ja = d.getAsJsonArray("BrakeDiff");
        for (int j = 0; j < ja.size(); j++) {
            // After the clear, inserting at index j appends in array order. For example, [5, -3]
            // gives a list of 5 then -3.
            getBrakeDiff().add(j, ja.get(j).getAsInt());
        }
        // The curve gets this butterfly as owner before it loads, so it can reach the flight mode
        // while reading.
        BrakeElev b = new BrakeElev(this);
        b.loadData(d.getAsJsonObject("BrakeElevCurve"));
        setBrakeElev(b);
        setBrakeAdjustSwitch(new Switch(d.get("BkAdjustSwitch").getAsString(), getFlightMode().getModel(), "BrakeAdjust", this));
        getBrakeAdjust().clear();
        ja = d.getAsJsonArray("BrakeAdjust");
        for (int j = 0; j < ja.size(); j++)
            getBrakeAdjust().add(j, ja.get(j).getAsInt());
        getBrakeMix().clear();
        ja = d.getAsJsonArray("BrakeMix");
        for (int j = 0; j < ja.size(); j++)
            getBrakeMix().add(j, ja.get(j).getAsInt());
        if (getFlightMode().getModel().getTxVersion().startsWith("4.2")) {
            // Only the integer 1 turns smoothing on; 0 or any other number turns it off.
            setBreakSmooth(d.get("BkSmth").getAsInt() == 1);
        }
    }


}
