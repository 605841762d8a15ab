/*
 * Extends the base flight mode with an optional aileron differential, an optional butterfly setup
 * and the vtail/delta list. Each optional block is loaded only when its marker key (ADiffVal or
 * BkOffset) is present and written only when it is set. A mode without one of these blocks
 * therefore stays without it after a save and reload. copy repeats the base copy steps on a
 * FlightModePlane, then copies these extras and points each at the new mode.
 */
package org.wellelia.jetimodeler.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

public class FlightModePlane extends FlightMode {

    private final ObjectProperty<Butterfly> butterfly = new SimpleObjectProperty<>();
    private final ObjectProperty<AilDiff> ailDiff = new SimpleObjectProperty<>();

    public AilDiff getAilDiff() {
        return ailDiff.get();
    }
    public void setAilDiff(AilDiff value) {
        ailDiff.set(value);
    }
    public ObjectProperty ailDiffProperty() {
        return ailDiff;
    }

    public Butterfly getButterfly() {
        return butterfly.get();
    }
    public void setButterfly(Butterfly value) {
        butterfly.set(value);
    }
    public ObjectProperty butterflyProperty() {
        return butterfly;
    }
    public FlightModePlane(Model model) {
        super(model);
    }

    @Override
    public FlightMode copy() {
        FlightModePlane m = new FlightModePlane(getModel());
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
        if (getAilDiff() != null) {
            AilDiff copy = getAilDiff().copy();
            copy.setFlightMode(m);
            m.setAilDiff(copy);
        }
        if (getButterfly() != null) {
            Butterfly copy = getButterfly().copy();
            copy.setFlightMode(m);
            m.setButterfly(copy);
        }
        // The integers are added one by one into the copy's own list, so later edits to one mode's
        // list do not show in the other.
        m.getVtailDeltaAilv().clear();
        for (Integer i : getVtailDeltaAilv()) {
            m.getVtailDeltaAilv().add(i);
        }
        return m;
    }
    @Override
    public void loadData(JsonObject d) {
        super.loadData(d);
        // ADiffVal alone decides whether an aileron differential is built; AilDiff.loadData
        // receives the full object.
        if (d.has("ADiffVal")) {
            AilDiff a = new AilDiff(this);
            a.loadData(d);
            setAilDiff(a);
        }
        // Likewise, BkOffset alone decides whether a butterfly is built from the full object.
        if (d.has("BkOffset")) {
            Butterfly b = new Butterfly(this);
            b.loadData(d);
            setButterfly(b);
        }
        if (d.has("VTail-Delta-Ailv")) {
            JsonArray ja = d.getAsJsonArray("VTail-Delta-Ailv");
            for (int i = 0; i < ja.size(); i++) {
                // Values are inserted at their array index in ascending order, which keeps the
                // JSON order.
                getVtailDeltaAilv().add(i, ja.get(i).getAsInt());
            }
        }
    }
    /**
     * Writes the aileron differential and butterfly keys only where those blocks are set, as
     * loadData reads them.
     */
    @Override
    public JsonObject toJson() {
        JsonObject o = super.toJson();
        // AilDiff
        JsonArray a = new JsonArray();
        AilDiff ad = getAilDiff();
        if (ad != null) {
            for ( Integer i : ad.getAilDiffPos()) {
                a.add(i);
            }
            o.add("ADiffPos", a);
            a = new JsonArray();
            for ( Integer i : ad.getAilDiffNeg()) {
                a.add(i);
            }
            o.add("ADiffNeg", a);
            o.addProperty("ADiffVal", ad.getAilDiffValue());
            o.addProperty("ADiffSwitch", ad.getAilDiffSwitch().toJsonString());
        }

        // Unlike the optional blocks, the vtail/delta array is always written, as an empty array
        // when the list is empty.
        a = new JsonArray();
        for ( Integer i : getVtailDeltaAilv()) {
            a.add(i);
        }
        o.add("VTail-Delta-Ailv", a);

        Butterfly b = getButterfly();
        if (b != null) {
            a = new JsonArray();
            for ( Integer i : b.getBrakeMix()) {
                a.add(i);
            }
            o.add("BrakeMix", a);
            o.addProperty("BrakeSw", b.getBrakeControl().toJsonString());
            o.addProperty("BkDelayP", b.getBrakeDelayPos());
            o.addProperty("BkDelayN", b.getBrakeDelayNeg());
            o.addProperty("BkOffset", b.getBrakeOffset());
            // The smooth flag is stored as 1 or 0 rather than as a JSON boolean.
            o.addProperty("BkSmth", b.isBreakSmooth() ? 1 : 0);
            a = new JsonArray();
            for ( Integer i : b.getBrakeDiff()) {
                a.add(i);
            }
            o.add("BrakeDiff", a);
            // The brake elevator curve is nested as its own JSON value instead of flat keys.
            o.add("BrakeElevCurve", b.getBrakeElev().toJson());

            o.addProperty("BkAdjustSwitch", b.getBrakeAdjustSwitch().toJsonString());
            a = new JsonArray();
            for ( Integer i : b.getBrakeAdjust()) {
                a.add(i);
            }
            o.add("BrakeAdjust", a);
        }

        return o;
    }
}
