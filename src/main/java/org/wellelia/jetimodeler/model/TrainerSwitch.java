/*
 * Holds the trainer setting of a model: a control switch, an active flag and a channel number.
 * loadData and toJson use a three-element JSON array by position: the switch string at index 0, 1
 * or 0 for active at index 1 and the channel at index 2. The two methods must keep that order.
 */
package org.wellelia.jetimodeler.model;

import com.google.gson.JsonArray;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;

public class TrainerSwitch
{

    private final ObjectProperty<Model> model = new SimpleObjectProperty<>();

    /**
     * Set by loadData with the function text Trainer and this object as owner; toJson calls it
     * without a null check.
     */
    private final ObjectProperty<Switch> control = new SimpleObjectProperty<>();

    private final BooleanProperty active = new SimpleBooleanProperty();

    private final IntegerProperty channel = new SimpleIntegerProperty();

    public int getChannel()
    {
        return channel.get();
    }

    public void setChannel(int i)
    {
        channel.set(i);
    }

    public IntegerProperty channelProperty()
    {
        return channel;
    }

    public void setActive(boolean b)
    {
        active.set(b);
    }

    public boolean isActive()
    {
        return active.get();
    }

    public BooleanProperty activeProperty()
    {
        return active;
    }

    public void setControl(Switch s)
    {
        control.set(s);
    }

    public Switch getControl()
    {
        return control.get();
    }

    public Model getModel()
    {
        return model.get();
    }

    public TrainerSwitch(Model m)
    {
        model.set(m);
    }

    public void loadData(JsonArray d)
    {
        setControl(new Switch(d.get(0).getAsString(), getModel(), "Trainer", this));
        // Only exactly 1 reads as active; any other number gives false.
        setActive(d.get(1).getAsInt() == 1);
        setChannel(d.get(2).getAsInt());
    }

    public JsonArray toJson()
    {
        JsonArray a = new JsonArray();
        a.add(getControl().toJsonString());
        a.add(isActive() ? 1 : 0);
        a.add(getChannel());
        return a;
    }

}
