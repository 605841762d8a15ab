/*
 * Ties one announcement entry to a controlling Switch and to either a sensor (type above 1) or a
 * timer (type 0 or 1). loadData looks up that target in the Model and sets the read-only display
 * name. When the target is missing or incomplete, it also adds an Error to the model's list. The
 * control Switch is built last, because its label includes that name. toJson drops entries whose
 * target is missing.
 */
package org.wellelia.jetimodeler.model;

import com.google.gson.JsonObject;

import java.text.MessageFormat;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;

public class SensorVoice {

    private final ObjectProperty<Model> model=new SimpleObjectProperty<>();

    public Model getModel() {
        return model.get();
    }

    public final void setModel(Model value) {
        model.set(value);
    }

    public ObjectProperty modelProperty() {
        return model ;
    }

    private final ObjectProperty<Sensor> sensor=new SimpleObjectProperty<>();

    public Sensor getSensor() {
        return sensor.get();
    }

    public void setSensor(Sensor value) {
        sensor.set(value);
    }

    public ObjectProperty sensorProperty() {
        return sensor ;
    }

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

    public SensorVoice(Model m) {
        setModel(m);
    }

    private final IntegerProperty type=new SimpleIntegerProperty();

    public int getType() {
        return type.get();
    }

    public void setType(int value) {
        type.set(value);
    }

    public IntegerProperty typeProperty() {
        return type ;
    }

    private final ObjectProperty<Timer> timer=new SimpleObjectProperty<>();

    public Timer getTimer() {
        return timer.get();
    }

    public void setTimer(Timer value) {
        timer.set(value);
    }

    public ObjectProperty timerProperty() {
        return timer ;
    }

    /**
     * Outside code can only read the name; loadData is the only place that sets it.
     */
    private final ReadOnlyStringWrapper name=new ReadOnlyStringWrapper();

    public String getName() {
        return name.get();
    }
    
    public ReadOnlyStringProperty nameProperty() {
        return name.getReadOnlyProperty();
    }
    
    public void loadData(JsonObject d) {
        // The same ID field holds a sensor ID or, cast to int, a timer ID, depending on T.
        long id=d.get("ID").getAsLong();
        int param=d.get("Param").getAsInt();
        setType(d.get("T").getAsInt());
        // Type 3 shows the bare sensor label. Other sensor types expect a parent and show its
        // label first, as in "Battery:Voltage".
        if(getType()>1) {
            setSensor(getModel().getSensorByID(id,param));
            Sensor s=getSensor();
            // The missing sensor stays null, so the entry keeps a placeholder name and toJson
            // later returns null for it.
            if(s==null) {
                name.setValue("Sensor removed");
                getModel().getError().add(new Error(MessageFormat.format("Sensor {0}:{1} nicht gefunden.",id,param), "Sensor entfernt.", 1));
            } else {
                if(getType()==3) {
                    name.setValue(s.getLabel());
                } else if (s.getParent()!=null) {
                    name.setValue(s.getParent().getLabel()+":"+s.getLabel());
                } else {
                    // A sensor without a parent is kept but marked with an ERROR: prefix, and an
                    // Error is also queued.
                    name.setValue("ERROR:"+s.getLabel());
                    getModel().getError().add(new Error(MessageFormat.format("Sensor {0} nicht vorhanden.",id), "Sensor hinzuf\u00fcgen.", 1));
                }
            }
        } else {
            setTimer(getModel().getTimerID((int)id));
            // A missing timer gives a placeholder name, and toJson later returns null for it.
            name.setValue(getTimer() != null ? "Timer:"+getTimer().getLabel() : "Timer removed");
        }
        // The name must already be set here, because the Switch label is built from getName().
        setControl(new Switch(d.get("Sw").getAsString(),getModel(), "SensorVoice "+getName(),this));
    }
    
    /**
     * Returns null when an entry has no sensor or timer. Timer entries always write Param 0,
     * matching the timer branch in loadData, which ignores param.
     */
    public JsonObject toJson() {
        JsonObject g=new JsonObject();
        if(getType()>1) {
            Sensor s=getSensor();
            if(s==null) {
                return null;
            }
            // Writes the resolved sensor's current ID and Param, not the raw values read in
            // loadData.
            g.addProperty("ID",s.getId());
            g.addProperty("Param",s.getParam());
        } else if(getTimer()==null) {
            return null;
        } else {
            g.addProperty("ID",getTimer().getID());
            g.addProperty("Param",0);
        }
        g.addProperty("T",getType());
        // The control must be set, as it is by loadData, or this call fails.
        g.addProperty("Sw",getControl().toJsonString());
        return g;
    }
}
