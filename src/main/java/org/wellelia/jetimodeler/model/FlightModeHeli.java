/*
 * Adds a throttle limiter to the base flight mode. Its settings sit as flat ThrLim keys on the
 * same JSON object as the base fields. The limiter is loaded after the base data and written after
 * the base keys. copy repeats the base copy steps on a FlightModeHeli and then copies the limiter.
 */
package org.wellelia.jetimodeler.model;

import com.google.gson.JsonObject;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

public class FlightModeHeli extends FlightMode {
    private final ObjectProperty<ThrottleLimiter> throttleLimiter = new SimpleObjectProperty<>(null);

    public ThrottleLimiter getThrottleLimiter() {
        return throttleLimiter.get();
    }
    public void setThrottleLimiter(ThrottleLimiter value) {
        throttleLimiter.set(value);
    }
    public ObjectProperty throttleLimiterProperty() {
        return throttleLimiter;
    }


    public FlightModeHeli(Model model) {
        super(model);
    }

    /**
     * Requires a throttle limiter, which loadData always sets; the copied limiter is pointed at
     * the new mode before it is attached.
     */
    @Override
    public FlightMode copy() {
        FlightModeHeli m = new FlightModeHeli(getModel());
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
        ThrottleLimiter copy = getThrottleLimiter().copy();
        copy.setFlightMode(m);
        m.setThrottleLimiter(copy);
        return m;
    }
    @Override
    public void loadData(JsonObject d) {
        // Base fields are loaded first, then the limiter is built from the same whole object, so
        // every loaded heli mode ends up with a limiter.
        super.loadData(d);
        ThrottleLimiter t = new ThrottleLimiter(this);
        t.loadData(d);
        setThrottleLimiter(t);

    }
    @Override
    public JsonObject toJson() {
        // The limiter's switch is written as its string form and its delays, ranges and expo as
        // plain numbers, beside the base keys rather than in a nested object.
        JsonObject g = super.toJson();
        ThrottleLimiter t = getThrottleLimiter();
        g.addProperty("ThrLimSw", t.getControl().toJsonString());
        g.addProperty("ThrLimDelayP", t.getDelayP());
        g.addProperty("ThrLimDelayN", t.getDelayN());
        g.addProperty("ThrLimRangeP", t.getRangeP());
        g.addProperty("ThrLimRangeN", t.getRangeN());
        g.addProperty("ThrLimExpo", t.getExpo());

        return g;
    }
}
