/*
 * Keeps the throttle limiter setting for one flight mode as JavaFX properties: a control switch, a
 * positive and a negative range, an expo value and a positive and a negative delay. loadData fills
 * it from the ThrLim keys of a JSON object, and copy duplicates it. Both build a new Switch from a
 * switch string and the model reached through the flight mode. A flight mode that has a model must
 * therefore be set, as the constructor does, before either is called.
 */
package org.wellelia.jetimodeler.model;

import com.google.gson.JsonObject;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;

public class ThrottleLimiter
{

    private final IntegerProperty rangeP = new SimpleIntegerProperty();

    public int getRangeP()
    {
        return rangeP.get();
    }

    public void setRangeP(int value)
    {
        rangeP.set(value);
    }

    public IntegerProperty rangePProperty()
    {
        return rangeP;
    }

    private final IntegerProperty rangeN = new SimpleIntegerProperty();

    public int getRangeN()
    {
        return rangeN.get();
    }

    public void setRangeN(int value)
    {
        rangeN.set(value);
    }

    public IntegerProperty rangeNProperty()
    {
        return rangeN;
    }

    private final IntegerProperty delayP = new SimpleIntegerProperty();

    public int getDelayP()
    {
        return delayP.get();
    }

    public void setDelayP(int value)
    {
        delayP.set(value);
    }

    public IntegerProperty delayPProperty()
    {
        return delayP;
    }

    private final ObjectProperty<Switch> control = new SimpleObjectProperty<>();

    public Switch getControl()
    {
        return control.get();
    }

    public void setControl(Switch value)
    {
        control.set(value);
    }

    public ObjectProperty controlProperty()
    {
        return control;
    }

    private final IntegerProperty expo = new SimpleIntegerProperty();

    public int getExpo()
    {
        return expo.get();
    }

    public void setExpo(int value)
    {
        expo.set(value);
    }

    public IntegerProperty expoProperty()
    {
        return expo;
    }

    private final IntegerProperty delayN = new SimpleIntegerProperty();

    public int getDelayN()
    {
        return delayN.get();
    }

    public void setDelayN(int value)
    {
        delayN.set(value);
    }

    public IntegerProperty delayNProperty()
    {
        return delayN;
    }

    /**
     * Supplies the model for switch creation; copy hands the same flight mode object to the
     * duplicate.
     */
    private final ObjectProperty<FlightMode> flightMode = new SimpleObjectProperty<>();

    public FlightMode getFlightMode()
    {
        return flightMode.get();
    }

    public final void setFlightMode(FlightMode value)
    {
        flightMode.set(value);
    }

    public ObjectProperty flightModeProperty()
    {
        return flightMode;
    }

    public ThrottleLimiter(FlightMode f)
    {
        setFlightMode(f);
    }

    /**
     * Rebuilds the control from its JSON string with the copy as owner, so the duplicate gets its
     * own Switch instead of sharing the original's, while keeping the original's function. The
     * numeric values are copied as they are; a null control makes this fail at getControl().
     */
    public ThrottleLimiter copy()
    {
        ThrottleLimiter m = new ThrottleLimiter(getFlightMode());
        m.setControl(new Switch(getControl().toJsonString(), getFlightMode().getModel(), getControl().getFunction(), m));
        m.setRangeP(getRangeP());
        m.setRangeN(getRangeN());
        m.setExpo(getExpo());
        m.setDelayN(getDelayN());
        m.setDelayP(getDelayP());
        return m;
    }

    public void loadData(JsonObject d)
    {
        // The switch gets the fixed function text Gaslimiter Switch and this limiter as its owner.
        setControl(new Switch(d.get("ThrLimSw").getAsString(), getFlightMode().getModel(), "Gaslimiter Switch", this));
        setRangeP(d.get("ThrLimRangeP").getAsInt());
        setRangeN(d.get("ThrLimRangeN").getAsInt());
        setExpo(d.get("ThrLimExpo").getAsInt());
        setDelayN(d.get("ThrLimDelayN").getAsInt());
        setDelayP(d.get("ThrLimDelayP").getAsInt());
    }
}
