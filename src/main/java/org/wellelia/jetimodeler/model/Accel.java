/*
 * Holds four observable integer lists (filter, rate, dead zone and neutral) tied to an owning
 * Model, and converts them to and from a JSON object. loadData replaces the contents of each
 * existing list from the arrays keyed "NeutrZ", "DeadZ", "Rate" and "Filter", so listeners and
 * bindings on those lists see the change. toJson writes the same four arrays plus a "Type" tag, so
 * its output can be fed straight back into loadData.
 */
package org.wellelia.jetimodeler.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import javafx.beans.property.ListProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class Accel {

  public ObservableList<Integer> getFilter() {
    return filter.get();
  }

  public void setFilter(ObservableList<Integer> filter) {
    this.filter.set(filter);
  }

  /**
   * Starts as an empty observable list, never null; setFilter swaps the wrapped list itself,
   * whereas loadData only changes the contents of the current one.
   */
  private final ListProperty<Integer> filter
      = new SimpleListProperty<>(FXCollections.observableArrayList());

  public ListProperty<Integer> filterProperty() {
    return filter;
  }

  public ObservableList<Integer> getRate() {
    return rate.get();
  }

  public void setRate(ObservableList<Integer> rate) {
    this.rate.set(rate);
  }

  private final ListProperty<Integer> rate
      = new SimpleListProperty<>(FXCollections.observableArrayList());

  public ListProperty<Integer> rateProperty() {
    return rate;
  }

  public ObservableList<Integer> getDeadZone() {
    return deadZone.get();
  }

  public void setDeadZone(ObservableList<Integer> deadZone) {
    this.deadZone.set(deadZone);
  }

  private final ListProperty<Integer> deadZone
      = new SimpleListProperty<>(FXCollections.observableArrayList());

  public ListProperty<Integer> deadZoneProperty() {
    return deadZone;
  }

  public ObservableList<Integer> getNeutral() {
    return neutral.get();
  }

  public void setNeutral(ObservableList<Integer> neutral) {
    this.neutral.set(neutral);
  }

  private final ListProperty<Integer> neutral
      = new SimpleListProperty<>(FXCollections.observableArrayList());

  public ListProperty<Integer> neutralProperty() {
    return neutral;
  }

  public Model getModel() {
    return model.get();
  }

  public ObjectProperty modelProperty() {
    return model;
  }

  private final ObjectProperty<Model> model = new SimpleObjectProperty<>();

  /**
   * Only the owning model is set here; the four lists stay empty until loadData or the setters
   * fill them.
   */
  public Accel(Model model) {
    this.model.set(model);
  }

  /**
   * Each of the four keys must be present and hold an array of numbers, because getAsJsonArray
   * returns null for a missing key and arr.size() then throws. If one array fails, the lists
   * loaded before it keep their new values. Clearing before each fill keeps a reload from
   * appending: loading NeutrZ [0, 5] over [3] leaves [0, 5].
   */
  public void loadData(JsonObject obj) {
    JsonArray arr = obj.getAsJsonArray("NeutrZ");
    getNeutral().clear();
    for (int i = 0; i < arr.size(); i++) {
      getNeutral().add(arr.get(i).getAsInt());
    }
    arr = obj.getAsJsonArray("DeadZ");
    getDeadZone().clear();
    for (int i = 0; i < arr.size(); i++) {
      getDeadZone().add(arr.get(i).getAsInt());
    }
    arr = obj.getAsJsonArray("Rate");
    getRate().clear();
    for (int i = 0; i < arr.size(); i++) {
      getRate().add(arr.get(i).getAsInt());
    }
    arr = obj.getAsJsonArray("Filter");
    getFilter().clear();
    for (int i = 0; i < arr.size(); i++) {
      getFilter().add(arr.get(i).getAsInt());
    }
  }

  public JsonObject toJson() {
    JsonObject root = new JsonObject();
    JsonArray arr;

    // loadData ignores this tag; it only labels the object in the written JSON.
    root.addProperty("Type", "Accel");

    // Array order follows list order, so element positions survive a round trip through loadData.
    arr = new JsonArray();
    for (Integer i : getFilter()) {
      arr.add(i);
    }
    root.add("Filter", arr);

    arr = new JsonArray();
    for (Integer i : getRate()) {
      arr.add(i);
    }
    root.add("Rate", arr);

    arr = new JsonArray();
    for (Integer i : getDeadZone()) {
      arr.add(i);
    }
    root.add("DeadZ", arr);

    arr = new JsonArray();
    for (Integer i : getNeutral()) {
      arr.add(i);
    }
    root.add("NeutrZ", arr);

    return root;
  }

}
