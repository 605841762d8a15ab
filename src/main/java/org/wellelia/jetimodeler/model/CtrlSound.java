/*
 * Links a sound to a control: a Switch, an integer mode and two audio file names, all held as
 * observable properties. The values are stored positionally in a four-element JSON array in the
 * order switch string, mode, first audio file, second audio file, and loadData and toJson use that
 * same order. Both the constructor and loadData build the switch against the model's transmitter,
 * so the model has to be set before any switch is created. The audio file names start as empty
 * strings.
 */
package org.wellelia.jetimodeler.model;

import com.google.gson.JsonArray;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class CtrlSound {

    private final ObjectProperty<Switch> control = new SimpleObjectProperty<>();
    private final IntegerProperty mode = new SimpleIntegerProperty();

    public Model getModel() {
        return model.get();
    }

    private final ObjectProperty<Model> model = new SimpleObjectProperty(0);

    public String getAudioFile2() {
        return audioFile2.get();
    }

    public void setAudioFile2(String audioFile2) {
        this.audioFile2.set(audioFile2);
    }

    public StringProperty audioFile2Property() {
        return audioFile2;
    }

    private final StringProperty audioFile2 = new SimpleStringProperty("");
    private final StringProperty audioFile = new SimpleStringProperty("");

    public String getAudioFile() {
        return audioFile.get();
    }

    public void setAudioFile(String audioFile) {
        this.audioFile.set(audioFile);
    }

    public StringProperty audioFileProperty() {
        return audioFile;
    }


    public void setModel(Model m) {
        this.model.set(m);
    }

    public void setControl(Switch c) {
        this.control.set(c);
    }

    public Switch getControl() {
        return control.get();
    }

    public void setMode(int m) {
        mode.set(m);
    }

    public int getMode() {
        return mode.get();
    }

    public IntegerProperty modeProperty() {
        return mode;
    }

    public CtrlSound(Model m) {
        setModel(m);
        // setModel must run before this line because the default switch, built from a fixed
        // description string, reads getModel().getTransmitter().
        setControl(new Switch("0,0,1,1,1,4000,-1,0",getModel().getTransmitter(), "ControlSound", this));
    }

    /**
     * Expects at least four elements, with element 0 holding the switch string and element 1 an
     * integer. A shorter array makes Gson throw when an index is out of range.
     */
    public void loadData(JsonArray d) {
        setControl(new Switch(d.get(0).getAsString(),getModel().getTransmitter(), "ControlSound", this));
        setMode(d.get(1).getAsInt());
        setAudioFile(d.get(2).getAsString());
        setAudioFile2(d.get(3).getAsString());
    }

    /**
     * Writes the switch back in its string form, so the array can be fed to loadData again.
     */
    public JsonArray toJson() {
        JsonArray array = new JsonArray();
        array.add(getControl().toJsonString());
        array.add(getMode());
        array.add(getAudioFile());
        array.add(getAudioFile2());
        return array;
    }


}
