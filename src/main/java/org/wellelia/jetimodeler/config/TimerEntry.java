package org.wellelia.jetimodeler.config;

import com.google.gson.JsonObject;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * One timer step read from JSON. Which fields carry values depends on type.
 */
public class TimerEntry {
 
    private final IntegerProperty time = new SimpleIntegerProperty();
    private final IntegerProperty type = new SimpleIntegerProperty();
    private final StringProperty file = new SimpleStringProperty();
    private final IntegerProperty freq = new SimpleIntegerProperty();
    private final IntegerProperty count = new SimpleIntegerProperty();
    private final IntegerProperty length = new SimpleIntegerProperty();
    private final IntegerProperty vibration = new SimpleIntegerProperty();

    /**
     * @return the vibration
     */
    public int getVibration() {
        return vibration.get();
    }

    /**
     * @param vibration the vibration to set
     */
    public void setVibration(int vibration) {
        this.vibration.set(vibration);
    }

    public IntegerProperty vibrationProperty() {
        return vibration;
    }

    /**
     * @return the length
     */
    public int getLength() {
        return length.get();
    }

    /**
     * @param length the length to set
     */
    public void setLength(int length) {
        this.length.set(length);
    }

    public IntegerProperty lengthProperty() {
        return length;
    }

    /**
     * @return the count
     */
    public int getCount() {
        return count.get();
    }

    /**
     * @param count the count to set
     */
    public void setCount(int count) {
        this.count.set(count);
    }

    public IntegerProperty countProperty() {
        return count;
    }

    /**
     * @return the freq
     */
    public int getFreq() {
        return freq.get();
    }

    /**
     * @param freq the freq to set
     */
    public void setFreq(int freq) {
        this.freq.set(freq);
    }

    public IntegerProperty freqProperty() {
        return freq;
    }

    /**
     * @return the file
     */
    public String getFile() {
        return file.get();
    }

    /**
     * @param file the file to set
     */
    public void setFile(String file) {
        this.file.set(file);
    }

    public StringProperty fileProperty() {
        return file;
    }

    /**
     * @return the type
     */
    public int getType() {
        return type.get();
    }

    /**
     * @param type the type to set
     */
    public void setType(int type) {
        this.type.set(type);
    }

    public IntegerProperty typeProperty() {
        return type;
    }

    /**
     * @return the time
     */
    public int getTime() {
        return time.get();
    }

    /**
     * @param time the time to set
     */
    public void setTime(int time) {
        this.time.set(time);
    }

    public IntegerProperty timeProperty(){
        return time;
    }

    public void loadData(JsonObject data) {
        // Time and Type are required for every entry, because a missing key makes get return null
        // and the call throws.
        setTime(data.get("Time").getAsInt());
        setType(data.get("Type").getAsInt());
        // Type 1 carries Freq, Cnt and Length, and any other type carries only File. Fields of the
        // other branch keep their defaults: 0, or null for file.
        if (getType() == 1) {
            setFreq(data.get("Freq").getAsInt());
            // The JSON key is Cnt, not Count.
            setCount(data.get("Cnt").getAsInt());
            setLength(data.get("Length").getAsInt());
            // Vib is optional. Without it, vibration keeps its previous value, which is 0 for a
            // new entry.
            if (data.has("Vib")) {
                setVibration(data.get("Vib").getAsInt());
            }
        } else {
            // File is required whenever the type is not 1.
            setFile(data.get("File").getAsString());
        }
    }
    
}
