/*
 * Represents one flight mode of a model: its id, label, delay, audio file, activating switch,
 * digital trims, gyro switches, optional governor and vtail/delta list, each held in an observable
 * JavaFX property. loadData fills an instance from a JSON object, and toJson writes it back with
 * the same keys. toJson leaves out Gyro and Governor when they are empty or unset, so a reload
 * keeps them that way. copy builds a separately owned flight mode for the same model, rebuilding
 * switches from their string form and pointing the copied trims and governor at the new instance.
 */
package org.wellelia.jetimodeler.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ListProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyListProperty;
import javafx.beans.property.ReadOnlyListWrapper;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class FlightMode {

    public ObservableList<Switch> getGyros() {
        return gyros.get();
    }

    /**
     * Gyro switches in list order; loadData names each by its position, so the first one is
     * "Gyro0".
     */
    private final ListProperty<Switch> gyros = new SimpleListProperty<>(FXCollections.observableArrayList());

    private final IntegerProperty id = new SimpleIntegerProperty();
    private final StringProperty label = new SimpleStringProperty();
    private final IntegerProperty delay = new SimpleIntegerProperty();
    private final StringProperty audio = new SimpleStringProperty();
    private final ObjectProperty<Switch> switchCtrl;
    private final Model model;
    private final ListProperty<DigitalTrim> digiTrim = new SimpleListProperty<>(FXCollections.observableArrayList());

    /**
     * Null unless a loaded object carries a Governor key or a copied source had one; toJson and
     * copy both test for null.
     */
    private final ObjectProperty<Governor> governor = new SimpleObjectProperty<>(null);


    public ObservableList<Integer> getVtailDeltaAilv() {
        return vtailDeltaAilv.get();
    }


    /**
     * Read-only as a property, but the list itself is mutable; FlightModePlane fills it from JSON
     * and copies it.
     */
    final private ReadOnlyListProperty<Integer> vtailDeltaAilv = new ReadOnlyListWrapper<>(
            FXCollections.observableArrayList());

    public ReadOnlyListProperty vtailDeltaAilvProperty() {
        return vtailDeltaAilv;
    }

    public Governor getGovernor() {
        return governor.get();
    }
    public void setGovernor(Governor value) {
        governor.set(value);
    }
    public ObjectProperty governorProperty() {
        return governor;
    }

    public ObservableList<DigitalTrim> getDigiTrim() {
        return digiTrim.get();
    }

    public FlightMode(Model model) {
        this.model = model;
        switchCtrl = new SimpleObjectProperty<>();
    }

    public Model getModel() {
        return model;
    }

    public int getId() {
        return id.get();
    }

    public void setId(int value) {
        id.set(value);
    }

    public IntegerProperty idProperty() {
        return id;
    }

    public String getLabel() {
        return label.get();
    }

    public void setLabel(String value) {
        label.set(value);
    }

    public StringProperty labelProperty() {
        return label;
    }

    public int getDelay() {
        return delay.get();
    }

    public void setDelay(int value) {
        delay.set(value);
    }

    public IntegerProperty delayProperty() {
        return delay;
    }

    public Switch getSwitchCtrl() {
        return switchCtrl.get();
    }

    public void setSwitchCtrl(Switch value) {
        switchCtrl.set(value);
    }

    public ObjectProperty switchCtrlProperty() {
        return switchCtrl;
    }


    public String getAudio() {
        return audio.get();
    }

    public void setAudio(String value) {
        audio.set(value);
    }

    public StringProperty audioProperty() {
        return audio;
    }


    /**
     * Each switch is recreated from its JSON string, so the two modes do not share a Switch
     * instance, and each trim and the governor are copied and pointed at the new mode. The control
     * switch takes the copy's label as its function name, so setLabel has to run before it.
     */
    public FlightMode copy() {
        FlightMode m = new FlightMode(getModel());
        m.setLabel(getLabel());
        m.setDelay(getDelay());
        m.setAudio(getAudio());
        m.setSwitchCtrl(new Switch(getSwitchCtrl().toJsonString(), getModel(), m.getLabel(), m));
        m.getDigiTrim().clear();
        for (DigitalTrim t : getDigiTrim()) {
            DigitalTrim n = t.copy();
            n.setFlightMode(m);
            m.getDigiTrim().add(n);
        }
        m.getGyros().clear();
        for (Switch s : getGyros()) {
            m.getGyros().add(new Switch(s.toJsonString(), m.getModel(), s.getFunction(), m));
        }
        if (getGovernor() != null) {
            Governor n = getGovernor().copy();
            n.setFlightMode(m);
            m.setGovernor(n);
        }

        return m;
    }
    /**
     * Requires ID, Label, Delay, Switch and DigiTrim; Audio defaults to the empty string when
     * absent, while Gyro and Governor are optional. The label is set before the control switch
     * because the switch is built with it as its function name.
     */
    public void loadData(JsonObject d) {
        setId(d.get("ID").getAsInt());
        setLabel(d.get("Label").getAsString());
        setDelay(d.get("Delay").getAsInt());
        if (d.has("Audio"))
            setAudio(d.get("Audio").getAsString());
        else
            setAudio("");
        setSwitchCtrl(new Switch(d.get("Switch").getAsString(), getModel(), getLabel(), this));
        getSwitchCtrl().getControl(model);
        // Each trim is loaded with its array index, for example the third entry with i = 2.
        JsonArray ja = d.getAsJsonArray("DigiTrim");
        for ( int i=0 ; i < ja.size() ; i++) {
            DigitalTrim t = new DigitalTrim(this);
            t.loadData(ja.get(i).getAsJsonObject(), i);
            getDigiTrim().add(t);
        }
        // Clearing first makes the gyro list hold exactly what the JSON lists; add at index i in
        // ascending order appends.
        getGyros().clear();
        if (d.has("Gyro")) {
            ja = d.getAsJsonArray("Gyro");
            for ( int i=0 ; i < ja.size() ; i++) {
                getGyros().add(i, new Switch(ja.get(i).getAsString(), getModel(), "Gyro" + i, this));
            }
        }
        if(d.has("Governor")) {
            Governor g = new Governor(this);
            // The governor is handed the whole flight-mode object, not a nested value.
            g.loadData(d);
            setGovernor(g);
        }
    }
    /**
     * Always writes Type "Fl-Mode" and an Audio value, so output from here never relies on
     * loadData's empty-audio default. Trims whose toJson returns null are dropped from the
     * DigiTrim array.
     */
    public JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("Type", "Fl-Mode");
        o.addProperty("ID", getId());
        o.addProperty("Label", getLabel());
        o.addProperty("Audio", getAudio());
        o.addProperty("Delay", getDelay());
        o.addProperty("Switch", getSwitchCtrl().toJsonString());
        JsonArray a = new JsonArray();
        for (DigitalTrim d : getDigiTrim()) {
            JsonObject j = d.toJson();
            if (j != null)
                a.add(j);
        }
        o.add("DigiTrim", a);
        if(!getGyros().isEmpty()) {
            a = new JsonArray();
            for (Switch i : getGyros()) {
                a.add(i.toJsonString());
            }
            o.add("Gyro", a);
        }
        if (getGovernor() != null)
            o.add("Governor", getGovernor().toJson());
        return o;
    }
    @Override
    public String toString() {
        return getLabel();
    }
}
