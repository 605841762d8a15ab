/*
 * Holds one integer value, two integer lists and a Switch for a given FlightMode, fills them from
 * a JSON object and can deep-copy itself. The flight mode supplies the Model that each new Switch
 * is built against, so it must be set before copy or loadData runs. toJson returns an empty JSON
 * array and writes none of these fields.
 */
package org.wellelia.jetimodeler.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ListProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class AilDiff {

  private final IntegerProperty ailDiffValue = new SimpleIntegerProperty();

  private final ListProperty<Integer> ailDiffPos =
      new SimpleListProperty<>(FXCollections.observableArrayList());

  private final ListProperty<Integer> ailDiffNeg =
      new SimpleListProperty<>(FXCollections.observableArrayList());

  /**
   * Set by the constructor; copy and loadData reach the Model through getFlightMode().getModel(),
   * so a null flight mode makes both throw.
   */
  private final ObjectProperty<FlightMode> flightMode =
      new SimpleObjectProperty<>();

  private final ObjectProperty<Switch> ailDiffSwitch =
      new SimpleObjectProperty<>();

  public Switch getAilDiffSwitch() {
    return ailDiffSwitch.get();
  }

  public void setAilDiffSwitch(Switch ailDiffSwitch) {
    this.ailDiffSwitch.set(ailDiffSwitch);
  }

  public ObjectProperty ailDiffSwitchProperty() {
    return ailDiffSwitch;
  }

  public FlightMode getFlightMode() {
    return flightMode.get();
  }

  public final void setFlightMode(FlightMode flightMode) {
    this.flightMode.set(flightMode);
  }

  public ObjectProperty flightModeProperty() {
    return flightMode;
  }

  public ObservableList<Integer> getAilDiffNeg() {
    return ailDiffNeg.get();
  }

  public ObservableList<Integer> getAilDiffPos() {
    return ailDiffPos.get();
  }

  public int getAilDiffValue() {
    return ailDiffValue.get();
  }

  public void setAilDiffValue(int ailDiffValue) {
    this.ailDiffValue.set(ailDiffValue);
  }

  public IntegerProperty ailDiffValueProperty() {
    return ailDiffValue;
  }

  public AilDiff(FlightMode flightMode) {
    setFlightMode(flightMode);
  }

  /**
   * The new instance shares the flight mode but gets its own lists and a new Switch, so editing
   * the copy leaves this one unchanged. The Switch is rebuilt from this switch's JSON string and
   * function, with the copy as its owner. This needs a non-null switch, which loadData or
   * setAilDiffSwitch must have set first.
   */
  public AilDiff copy() {
    AilDiff diff = new AilDiff(getFlightMode());
    diff.setAilDiffValue(getAilDiffValue());
    diff.getAilDiffPos().clear();
    for (Integer i : getAilDiffPos()) {
      diff.getAilDiffPos().add(i);
    }
    diff.getAilDiffNeg().clear();
    for (Integer i : getAilDiffNeg()) {
      diff.getAilDiffNeg().add(i);
    }
    diff.setAilDiffSwitch(new Switch(getAilDiffSwitch().toJsonString(),
        getFlightMode().getModel(),
        getAilDiffSwitch().getFunction(),
        diff));

    return diff;
  }

  /**
   * ADiffVal, ADiffPos, ADiffNeg and ADiffSwitch must all be present; Gson gives null for a
   * missing key and the chained call throws. Each list is cleared and then filled by index j, so
   * list position j matches array position j.
   */
  public void loadData(JsonObject obj) {
    setAilDiffValue(obj.get("ADiffVal").getAsInt());
    getAilDiffPos().clear();
    JsonArray arr = obj.getAsJsonArray("ADiffPos");
    for (int j = 0; j < arr.size(); j++) {
      getAilDiffPos().add(j, arr.get(j).getAsInt());
    }
    getAilDiffNeg().clear();
    arr = obj.getAsJsonArray("ADiffNeg");
    for (int j = 0; j < arr.size(); j++) {
      getAilDiffNeg().add(j, arr.get(j).getAsInt());
    }
    // The switch gets a fixed function label and this instance as its owner, replacing any switch
    // set before.
    setAilDiffSwitch(new Switch(obj.get("ADiffSwitch").getAsString(),
        getFlightMode().getModel(),
        "Querruderdifferenzierung", this));
  }

  public JsonArray toJson() {
    JsonArray root = new JsonArray();
    return root;
  }

}
