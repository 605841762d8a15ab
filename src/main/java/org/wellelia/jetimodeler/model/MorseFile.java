/*
 * Holds one sound file name with an active flag and converts it to and from a two-element JSON
 * array, with the sound first and the flag second as 1 or 0.
 */
package org.wellelia.jetimodeler.model;

import com.google.gson.JsonArray;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class MorseFile {
    private final StringProperty sound=new SimpleStringProperty();

    public String getSound() {
        return sound.get();
    }

    public void setSound(String value) {
        sound.set(value);
    }
    public StringProperty soundProperty() {
        return sound ;
    }

    private final BooleanProperty active=new SimpleBooleanProperty();

    public boolean isActive() {
        return active.get();
    }

    public void setActive(boolean value) {
        active.set(value);
    }
    public BooleanProperty activeProperty() {
        return active ;
    }

    public MorseFile() {
    }

    /**
     * Reads by position: element 0 is the sound and element 1 the flag, and only the value 1
     * counts as active. An array shorter than two elements makes get throw
     * IndexOutOfBoundsException.
     */
    public void loadData(JsonArray obj) {
        setSound(obj.get(0).getAsString());
        setActive(obj.get(1).getAsInt()==1);
    }
    
    /**
     * Writes the same order loadData reads, so a loaded flag of 2 is written back as 0.
     */
    public JsonArray toJson() {
        JsonArray g=new JsonArray();
        g.add(getSound());
        g.add(isActive()?1:0);
        return g;
        
    }
}
