/*
 * Keeps the switches of one flight mode's governor setting in a read-only list property whose list
 * callers can still add to. loadData turns each string under the "Governor" key into a Switch
 * owned by this governor, and toJson returns those strings as a bare array. copy rebuilds every
 * switch from its string for a new governor. loadData and copy both need a flight mode with a
 * model.
 */
package org.wellelia.jetimodeler.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyListProperty;
import javafx.beans.property.ReadOnlyListWrapper;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class Governor {
    
    private final ObjectProperty<FlightMode> flightMode = new SimpleObjectProperty<>();
    private final ReadOnlyListProperty<Switch> switches = new ReadOnlyListWrapper<>(FXCollections.observableArrayList());


    public ObservableList<Switch> getSwitches() { return this.switches.get(); }
    public ReadOnlyListProperty<Switch> switchesProperty() { return switches; }

  

    public FlightMode getFlightMode() {
        return flightMode.get();
    }

    public final void setFlightMode(FlightMode value) {
        flightMode.set(value);
    }

    public ObjectProperty flightModeProperty() {
        return flightMode;
    }  
    
    public Governor(FlightMode m) {
        setFlightMode(m);
    }
      
    /**
     * Each switch is rebuilt from its string form with the new governor as owner and keeps its
     * function label, so the two governors never share Switch objects.
     */
    public Governor copy() {
        Governor governor = new Governor(getFlightMode());
        for(Switch s :getSwitches()) {
            governor.getSwitches().add(new Switch(s.toJsonString(), getFlightMode().getModel(),s.getFunction(), governor));
        }
        return  governor;
    }

    /**
     * Appends without clearing, so loading twice duplicates the switches; each loaded switch gets
     * the fixed label "Feineinstellung Governor".
     */
    public void loadData(JsonObject data) {
        JsonArray ja = data.getAsJsonArray("Governor");
        for( int i =0; i<ja.size();i++) {
           getSwitches().add(i,new Switch(ja.get(i).getAsString(), getFlightMode().getModel(),"Feineinstellung Governor", this));
        }
    }

    /**
     * Returns only the array, while loadData expects such an array under a "Governor" key of the
     * object it is given.
     */
    public JsonArray toJson() {
        JsonArray array = new JsonArray();
        for(Switch i : getSwitches()) {
            array.add(i.toJsonString());
        }
        return  array;
    }
}
