/*
 * Holds one set of free-mixer settings (delays, slave outputs, trim and link flags, curve points)
 * as JavaFX properties, and converts them to and from a Gson JsonObject. The constructor stores
 * the owning Model first, because loadData reads the model's flight-mode list, type and
 * transmitter version. toJson looks the flight mode up by its index in that same list, so a mode
 * object that is not in the list is written as -1. The integer lists are cleared and refilled in
 * place rather than replaced, so anything bound to them keeps the same ObservableList instance.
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

public class FreeMixerValues {

    private final ObjectProperty<Model> model = new SimpleObjectProperty<>();

    private final ObjectProperty<FlightMode> flightMode = new SimpleObjectProperty<>();
    private final ObjectProperty<FreeMixer> freeMixer = new SimpleObjectProperty<>();
    private final IntegerProperty intensity = new SimpleIntegerProperty();
    private final ObjectProperty<Switch> control = new SimpleObjectProperty<>();

    // Delay
    private final IntegerProperty delayPos = new SimpleIntegerProperty();
    private final IntegerProperty delayNeg = new SimpleIntegerProperty();
    private final IntegerProperty delaySwitchPos = new SimpleIntegerProperty();
    private final IntegerProperty delaySwitchNeg = new SimpleIntegerProperty();
    /**
     * Slave output values for the positive and negative side, filled from the "S-Output" and
     * "S-OutputN" arrays.
     */
    private final ListProperty<Integer> outSPos = new SimpleListProperty<>(FXCollections.observableArrayList());
    private final ListProperty<Integer> outSNeg = new SimpleListProperty<>(FXCollections.observableArrayList());

    private final BooleanProperty slaveDiff = new SimpleBooleanProperty();
    private final BooleanProperty slaveDR = new SimpleBooleanProperty();

    // Trim
    private final BooleanProperty trim = new SimpleBooleanProperty();
    /**
     * Unlike the other link and trim values, masterLink is kept as a raw int rather than converted
     * to a boolean.
     */
    private final IntegerProperty masterLink = new SimpleIntegerProperty(0);
    private final BooleanProperty slaveLink = new SimpleBooleanProperty();

    // Curve
    private final IntegerProperty curveType = new SimpleIntegerProperty();
    /**
     * Curve input and output points, loaded and saved as two separate arrays; nothing here checks
     * that their lengths match.
     */
    private final ListProperty<Integer> pointsIn = new SimpleListProperty<>(FXCollections.observableArrayList());
    private final ListProperty<Integer> pointsOut = new SimpleListProperty<>(FXCollections.observableArrayList());
    private final IntegerProperty direction = new SimpleIntegerProperty();
    private final BooleanProperty smooth = new SimpleBooleanProperty();

    public boolean isSmooth() {
        return smooth.get();
    }

    public void setSmooth(boolean smooth) {
        this.smooth.set(smooth);
    }

    public BooleanProperty smoothProperty() {
        return smooth;
    }

    public int getDirection() {
        return direction.get();
    }

    public void setDirection(int direction) {
        this.direction.set(direction);
    }



    /**
     * There is no setter for the list, so callers change the points by editing the returned live
     * list, and those changes show up in toJson.
     */
    public ObservableList<Integer> getPointsOut() {
        return pointsOut.get();
    }



    public ObservableList<Integer> getPointsIn() {
        return pointsIn.get();
    }

    public int getCurveType() {
        return curveType.get();
    }

    public void setCurveType(int curveType) {
        this.curveType.set(curveType);
    }

    public IntegerProperty curveTypeProperty() {
        return curveType;
    }

    public boolean isSlaveLink() {
        return slaveLink.get();
    }

    public void setSlaveLink(boolean slaveLink) {
        this.slaveLink.set(slaveLink);
    }

    public BooleanProperty slaveLinkProperty() {
        return slaveLink;
    }

    public int getMasterLink() {
        return masterLink.get();
    }

    public void setMasterLink(int masterLink) {
        this.masterLink.set(masterLink);
    }

    public IntegerProperty masterLinkProperty() {
        return masterLink;
    }

    public boolean isTrim() {
        return trim.get();
    }

    public void setTrim(boolean trim) {
        this.trim.set(trim);
    }

    public BooleanProperty trimProperty() {
        return trim;
    }

    public boolean isSlaveDR() {
        return slaveDR.get();
    }

    public void setSlaveDR(boolean slaveDR) {
        this.slaveDR.set(slaveDR);
    }

    public BooleanProperty slaveDRProperty() {
        return slaveDR;
    }

    public boolean isSlaveDiff() {
        return slaveDiff.get();
    }

    public void setSlaveDiff(boolean slaveDiff) {
        this.slaveDiff.set(slaveDiff);
    }

    public BooleanProperty slaveDiffProperty() {
        return slaveDiff;
    }

    public ObservableList<Integer> getOutSNeg() {
        return outSNeg.get();
    }

    public ObservableList<Integer> getOutSPos() {
        return outSPos.get();
    }


    public int getDelaySwitchNeg() {
        return delaySwitchNeg.get();
    }

    public void setDelaySwitchNeg(int delaySwitchNeg) {
        this.delaySwitchNeg.set(delaySwitchNeg);
    }

    public IntegerProperty delaySwitchNegProperty() {
        return delaySwitchNeg;
    }

    public int getDelaySwitchPos() {
        return delaySwitchPos.get();
    }

    public void setDelaySwitchPos(int delaySwitchPos) {
        this.delaySwitchPos.set(delaySwitchPos);
    }

    public IntegerProperty delaySwitchPosProperty() {
        return delaySwitchPos;
    }

    public int getDelayNeg() {
        return delayNeg.get();
    }

    public void setDelayNeg(int delayNeg) {
        this.delayNeg.set(delayNeg);
    }

    public IntegerProperty delayNegProperty() {
        return delayNeg;
    }

    public int getDelayPos() {
        return delayPos.get();
    }

    public void setDelayPos(int delayPos) {
        this.delayPos.set(delayPos);
    }

    public IntegerProperty delayPosProperty() {
        return delayPos;
    }

    public Switch getControl() {
        return control.get();
    }

    public void setControl(Switch control) {
        this.control.set(control);
    }

    /**
     * The control Switch starts out null and is only created by loadData or setControl; toJson
     * needs it to be set.
     */
    public ObjectProperty controlProperty() {
        return control;
    }

    public int getIntensity() {
        return intensity.get();
    }

    public void setIntensity(int intensity) {
        this.intensity.set(intensity);
    }

    public IntegerProperty intensityProperty() {
        return intensity;
    }

    public FreeMixer getFreeMixer() {
        return freeMixer.get();
    }

    public void setFreeMixer(FreeMixer freeMixer) {
        this.freeMixer.set(freeMixer);
    }

    public ObjectProperty freeMixerProperty() {
        return freeMixer;
    }

    public FlightMode getFlightMode() {
        return flightMode.get();
    }

    public void setFlightMode(FlightMode flightMode) {
        this.flightMode.set(flightMode);
    }

    public ObjectProperty flightModeProperty() {
        return flightMode;
    }

    public Model getModel() {
        return model.get();
    }

    /**
     * Only the model is set here; every other value keeps its default of 0, false, an empty list
     * or null until loadData or the setters run.
     */
    public FreeMixerValues(Model model) {
        setModel(model);
    }

    public void setModel(Model model) {
        this.model.set(model);
    }

    public ObjectProperty modelProperty() {
        return model;
    }

    /**
     * Every key read with data.get(...) must be present, since Gson returns null for a missing key
     * and the following getAsInt throws. "S-OutputN", "S-Diff" (for non-Plane models) and
     * "SmthCrv" (for non-4.2 versions) are the only optional ones. Boolean settings are stored as
     * 1 or 0, and any other number reads as false.
     */
    public void loadData(JsonObject data) {
        // The stored value is an index into the model's flight-mode list, so an index outside that
        // list throws IndexOutOfBoundsException.
        FlightMode fm = getModel().getFlightModes().get(data.get("Flight-Mode").getAsInt());
        this.setFlightMode(fm);
        setIntensity(data.get("Intensity").getAsInt());
        // A fresh Switch is built from the stored string, with the fixed name "FreeMixerValue" and
        // this object as its owner.
        setControl(new Switch(data.get("Switch").getAsString(), getModel(), "FreeMixerValue", this));
        setDelayNeg(data.get("DelayN").getAsInt());
        setDelayPos(data.get("DelayP").getAsInt());
        setDelaySwitchNeg(data.get("DelaySwN").getAsInt());
        setDelaySwitchPos(data.get("DelaySwP").getAsInt());
        // "S-Output" is required: if the key is absent, getAsJsonArray returns null and ja.size()
        // throws.
        JsonArray ja = data.getAsJsonArray("S-Output");
        getOutSPos().clear();
        for (int j = 0; j < ja.size(); j++) {
            // After clear(), adding at index j is the same as appending, so the list ends up with
            // exactly the array's order and length.
            getOutSPos().add(j, ja.get(j).getAsInt());
        }
        ja = data.getAsJsonArray("S-OutputN");
        // "S-OutputN" is optional. When it is missing, the negative output list is not cleared and
        // keeps whatever it held before.
        if (ja != null) {
            getOutSNeg().clear();
            for (int j = 0; j < ja.size(); j++) {
                getOutSNeg().add(j, ja.get(j).getAsInt());
            }
        }
        // S-Diff is read only for Plane models. For other models slaveDiff keeps its previous
        // value, yet toJson still writes it.
        if (getModel() instanceof Plane) {
            setSlaveDiff(data.get("S-Diff").getAsInt() == 1);
        }
        setSlaveDR(data.get("S-DR").getAsInt() == 1);
        setTrim(data.get("M-Trim").getAsInt() == 1);
        setMasterLink(data.get("M-Link").getAsInt());
        setSlaveLink(data.get("S-Link").getAsInt() == 1);
        setCurveType(data.get("Curve-Type").getAsInt());
        ja = data.getAsJsonArray("Points-In");
        getPointsIn().clear();
        for (int j = 0; j < ja.size(); j++) {
            getPointsIn().add(j, ja.get(j).getAsInt());
        }

        ja = data.getAsJsonArray("Points-Out");
        getPointsOut().clear();
        for (int j = 0; j < ja.size(); j++) {
            getPointsOut().add(j, ja.get(j).getAsInt());
        }
        setDirection(data.get("Direction").getAsInt());
        // Smoothing is read only when the transmitter version string starts with "4.2". For
        // example, "4.22" is read, while "4.10" leaves smooth unchanged. toJson writes "SmthCrv"
        // for every version.
        if (getModel().getTxVersion().startsWith("4.2")) {
            setSmooth(data.get("SmthCrv").getAsInt() == 1);
        }
    }

    /**
     * Every field is written unconditionally, booleans as 1/0, so a load of this output supplies
     * every key loadData asks for. The control must be non-null or getControl().toJsonString()
     * throws.
     */
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("Type", "Mix");
        // indexOf returns -1 when the flight mode is null or not in the model's list, and that -1
        // would make a later loadData fail.
        json.addProperty("Flight-Mode", getModel().getFlightModes().indexOf(getFlightMode()));
        json.addProperty("Intensity", getIntensity());

        json.addProperty("DelayP", getDelayPos());
        json.addProperty("DelayN", getDelayNeg());
        json.addProperty("DelaySwP", getDelaySwitchPos());
        json.addProperty("DelaySwN", getDelaySwitchNeg());
        json.addProperty("SmthCrv", isSmooth() ? 1 : 0);
        json.addProperty("Switch", getControl().toJsonString());

        JsonArray array = new JsonArray();
        for (Integer item : getOutSPos()) {
            array.add(item);
        }
        json.add("S-Output", array);
        // A new JsonArray is created for each list, so each key gets its own array instead of
        // sharing one.
        array = new JsonArray();
        for (Integer item : getOutSNeg()) {
            array.add(item);
        }
        json.add("S-OutputN", array);

        json.addProperty("Direction", getDirection());

        json.addProperty("M-Link", getMasterLink());
        json.addProperty("S-Link", isSlaveLink() ? 1 : 0);
        json.addProperty("M-Trim", isTrim() ? 1 : 0);
        json.addProperty("S-DR", isSlaveDR() ? 1 : 0);
        // S-Diff is written even for non-Plane models, which loadData then ignores for them.
        json.addProperty("S-Diff", isSlaveDiff() ? 1 : 0);

        json.addProperty("Curve-Type", getCurveType());
        array = new JsonArray();
        for (Integer item : getPointsIn()) {
            array.add(item);
        }
        json.add("Points-In", array);
        array = new JsonArray();
        for (Integer item : getPointsOut()) {
            array.add(item);
        }
        json.add("Points-Out", array);
        return json;
    }
}
