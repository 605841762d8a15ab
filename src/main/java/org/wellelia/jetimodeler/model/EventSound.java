/*
 * Holds one sound event's settings (its triggering switch, delay, repeat count and file name) as
 * JavaFX properties so views can bind to them. loadData and toJson convert them from and to a JSON
 * object with the keys Switch, Delay, Repeat and File. The model passed to the constructor is used
 * only to build the switch during loading.
 */
package org.wellelia.jetimodeler.model;

import com.google.gson.JsonObject;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class EventSound {
    /**
     * Kept so loadData can hand it to the Switch constructor; it is not written by toJson.
     */
    private Model model;
    private final ObjectProperty<Switch> soundSwitch = new SimpleObjectProperty<>();
    private final IntegerProperty delay = new SimpleIntegerProperty();
    private final IntegerProperty repeat = new SimpleIntegerProperty();
    private final StringProperty fileName = new SimpleStringProperty();

    public String getFileName() {
        return fileName.get();
    }
    public void setFileName(String value) {
        fileName.set(value);
    }
    public StringProperty fileNameProperty() {
        return fileName;
    }

    public int getRepeat() {
        return repeat.get();
    }
    public void setRepeat(int value) {
        repeat.set(value);
    }
    public IntegerProperty repeatProperty() {
        return repeat;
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

    public Switch getSoundSwitch() {
        return soundSwitch.get();
    }
    public void setSoundSwitch(Switch value) {
        soundSwitch.set(value);
    }
    public ObjectProperty soundSwitchProperty() {
        return soundSwitch;
    }
    public EventSound(Model m) {
        model = m;
    }

    /**
     * Requires all four keys: for a missing one Gson's get returns null and the getAs call fails.
     * The switch is rebuilt from its string form with the function name "Sound" and this event as
     * its owner.
     */
    public void loadData(JsonObject d) {
        setSoundSwitch(new Switch(d.get("Switch").getAsString(), model, "Sound", this));
        setDelay(d.get("Delay").getAsInt());
        setRepeat(d.get("Repeat").getAsInt());
        setFileName(d.get("File").getAsString());
    }

    public JsonObject toJson() {
        JsonObject g = new JsonObject();
        // The switch is stored as its string form, the same form loadData passes back into the
        // Switch constructor.
        g.addProperty("Switch", getSoundSwitch().toJsonString());
        g.addProperty("Delay", getDelay());
        g.addProperty("Repeat", getRepeat());
        g.addProperty("File", getFileName());
        return g;
    }
}
