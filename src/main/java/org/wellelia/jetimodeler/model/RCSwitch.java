/*
 * Describes one RC switch entry: a controlling Switch, active and inverted-polarity flags, an ID,
 * sounds for on and off, and a type number. loadData and toJson share one positional seven-element
 * JSON array layout, so the index order in both must stay in step. The constructor stores the
 * Model first, because loadData passes it to the Switch it builds. Until loaded, the entry is
 * inactive with normal polarity, empty sounds, ID 0, type 0 and no control.
 */
package org.wellelia.jetimodeler.model;

import com.google.gson.JsonArray;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.LongProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleLongProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class RCSwitch {

    private final BooleanProperty active=new SimpleBooleanProperty(false);
    public boolean isActive() {
        return active.get();
    }
    public void setActive(boolean value) {
        active.set(value);
    }
    public BooleanProperty activeProperty() {
        return active ;
    }

    private final ObjectProperty<Model> model=new SimpleObjectProperty<>();
    public Model getModel() {
        return model.get();
    }
    public void setModel(Model value) {
        model.set(value);
    }
    public ObjectProperty modelProperty() {
        return model ;
    }

    private final BooleanProperty invPolarity=new SimpleBooleanProperty(false);
    public boolean isInvPolarity() {
        return invPolarity.get();
    }
    public void setInvPolarity(boolean value) {
        invPolarity.set(value);
    }
    public BooleanProperty invPolarityProperty() {
        return invPolarity ;
    }

    private final StringProperty audioOn=new SimpleStringProperty("");
    public String getAudioOn() {
        return audioOn.get();
    }
    public void setAudioOn(String value) {
        audioOn.set(value);
    }
    public StringProperty audioOnProperty() {
        return audioOn ;
    }

    private final StringProperty audioOff=new SimpleStringProperty("");
    public String getAudioOff() {
        return audioOff.get();
    }
    public void setAudioOff(String value) {
        audioOff.set(value);
    }
    public StringProperty audioOffProperty() {
        return audioOff ;
    }

    /**
     * control stays null until loadData or setControl runs, and toJson calls toJsonString on it.
     */
    private final ObjectProperty<Switch> control=new SimpleObjectProperty<>();
    public Switch getControl() {
        return control.get();
    }
    public void setControl(Switch value) {
        control.set(value);
    }
    public ObjectProperty controlProperty() {
        return control ;
    }
    /**
     * The ID is read with getAsLong, so values beyond the int range are kept.
     */
    private final LongProperty id=new SimpleLongProperty(0);
    public long getId() {
        return id.get();
    }
    public void setId(long value) {
        id.set(value);
    }
    public LongProperty idProperty() {
        return id ;
    }

    private final IntegerProperty type=new SimpleIntegerProperty(0);
    public int getType() {
        return type.get();
    }
    public void setType(int value) {
        type.set(value);
    }
    public IntegerProperty typeProperty() {
        return type ;
    }

    public RCSwitch(Model m) {
        setModel(m);
    }


    /**
     * Element order: 0 control switch text, 1 active, 2 id, 3 inverted polarity, 4 sound on, 5
     * sound off, 6 type. Each flag is set only when its stored int is exactly 1. The control
     * Switch gets the fixed text "RC-Switch" and this object.
     */
    public void loadData(JsonArray obj) {
        setControl(new Switch(obj.get(0).getAsString(),getModel(),"RC-Switch",this));
        setActive(obj.get(1).getAsInt()==1);
        setId(obj.get(2).getAsLong());
        setInvPolarity(obj.get(3).getAsInt()==1);
        setAudioOn(obj.get(4).getAsString());
        setAudioOff(obj.get(5).getAsString());
        setType(obj.get(6).getAsInt());
    }
    
    /**
     * Booleans are written back as 1 or 0, so a loaded flag of 2 round-trips as 0.
     */
    public JsonArray toJson() {
        JsonArray a=new JsonArray();
        a.add(getControl().toJsonString());
        a.add(isActive()?1:0);
        a.add(getId());
        a.add(isInvPolarity()?1:0);
        a.add(getAudioOn());
        a.add(getAudioOff());
        a.add(getType());
        return a;
    }
}
