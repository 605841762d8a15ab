/*
 * Models one digital input of the transmitter as six integer properties: an id, a type, a button
 * memory, a required position and on and off values. loadData reads them from a JSON object and
 * toJson writes them back under the same keys, so the two calls round-trip. getName turns the id
 * into a short label through a fixed table of 26 names. The functions list starts empty and is
 * never filled by this class.
 */
package org.wellelia.jetimodeler.model;

import com.google.gson.JsonObject;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ReadOnlyListProperty;
import javafx.beans.property.ReadOnlyListWrapper;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * A digital input (push button, switch) of the transmitter.
 */
public class Control {

    /**
     * 26 names indexed by id minus one. For example, id 1 gives "P1", id 9 gives "Sa" and id 21
     * gives "P9".
     */
    private static final String[] switchNames = {"P1", "P2", "P3", "P4", "P5", "P6", "P7", "P8", "Sa", "Sb", "Sc",
            "Sd", "Se", "Sf", "Sg", "Sh", "Si", "Sj", "Sk", "Sl", "P9", "P10", "Sm", "Sn", "So", "Sp"};

    private final Model model;

    private final IntegerProperty id, type, buttonMemory, requiredPos, switchOn, switchOff;

    /**
     * Exposed read-only as a property, while getFunctions hands out the list itself for callers to
     * fill.
     */
    private final ReadOnlyListProperty<Function> functions = new ReadOnlyListWrapper<Function>(
            FXCollections.observableArrayList());

    /**
     * @return the functions
     */
    public ObservableList<Function> getFunctions() {
        return functions.get();
    }

    /**
     * @return the functions
     */
    public ReadOnlyListProperty<Function> functionsProperty() {
        return functions;
    }

    public Control(Model model) {
        super();
        switchOn = new SimpleIntegerProperty();
        requiredPos = new SimpleIntegerProperty();
        // Button memory is given an explicit start of 0; the other properties take the integer
        // default, which is also 0.
        buttonMemory = new SimpleIntegerProperty(0);
        type = new SimpleIntegerProperty();
        id = new SimpleIntegerProperty();
        switchOff = new SimpleIntegerProperty();
        this.model = model;
    }

    /**
     * @return the model
     */
    public Model getModel() {
        return model;
    }

    public int getId() {
        return id.get();
    }

    /**
     *
     * @param id 1-26
     */
    public void setId(int id) {
        this.id.set(id);
    }

    public IntegerProperty idProperty() {
        return id;
    }

    public int getType() {
        return type.get();
    }

    public void setType(int type) {
        this.type.set(type);
    }

    public IntegerProperty typeProperty() {
        return type;
    }

    public int getButtonMemory() {
        return buttonMemory.get();
    }

    public void setButtonMemory(int mem) {
        buttonMemory.set(mem);
    }

    public IntegerProperty buttonMemoryProperty() {
        return buttonMemory;
    }

    public int getRequiredPos() {
        return requiredPos.get();
    }

    public void setRequiredPos(int requiredPos) {
        this.requiredPos.set(requiredPos);
    }


    public IntegerProperty requiredPosProperty() {
        return requiredPos;
    }

    public int getSwitchOn() {
        return switchOn.get();
    }

    public void setSwitchOn(int switchOn) {
        this.switchOn.set(switchOn);
    }

    public IntegerProperty switchOnProperty() {
        return switchOn;
    }

    public int getSwitchOff() {
        return switchOff.get();
    }

    public void setSwitchOff(int switchOff) {
        this.switchOff.set(switchOff);
    }

    public IntegerProperty switchOffProperty() {
        return switchOff;
    }

    /**
     * @return name of the switch for the id (1-26)
     */
    public String getName() {
        // The id must lie in 1 to 26. A fresh Control has id 0, which makes this index -1 and
        // throws ArrayIndexOutOfBoundsException, so call it only after setId or loadData.
        return switchNames[getId() - 1];
    }

    /**
     * All six keys must be present. An absent key makes Gson's get return null and the load stops
     * with a NullPointerException.
     */
    public void loadData(JsonObject d) {
        setId(d.get("ID").getAsInt());
        setType(d.get("Con-Type").getAsInt());
        setButtonMemory(d.get("Butt-Mem").getAsInt());
        setRequiredPos(d.get("Req-Pos").getAsInt());
        setSwitchOn(d.get("Sw-On").getAsInt());
        setSwitchOff(d.get("Sw-Off").getAsInt());
    }

    /**
     * Uses exactly the keys loadData reads, so passing this object back to loadData restores the
     * same six values.
     */
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("ID", getId());
        json.addProperty("Con-Type", getType());
        json.addProperty("Butt-Mem", getButtonMemory());
        json.addProperty("Req-Pos", getRequiredPos());
        json.addProperty("Sw-On", getSwitchOn());
        json.addProperty("Sw-Off", getSwitchOff());
        return json;
    }
}
