/*
 * Holds a curve type number and two integer point lists, in and out, that belong to a Butterfly,
 * and supports copying plus JSON load and save under the keys Curve-Type, Points-In and
 * Points-Out. loadData and toJson use the same keys and keep list order, so a saved object reloads
 * to equal lists.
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

public class BrakeElev {

  private final IntegerProperty curveType =
      new SimpleIntegerProperty();

  private final ListProperty<Integer> pointsIn =
      new SimpleListProperty<>(FXCollections.observableArrayList());

  private final ListProperty<Integer> pointsOut =
      new SimpleListProperty<>(FXCollections.observableArrayList());

  private final ObjectProperty<Butterfly> butterfly =
      new SimpleObjectProperty<>();

  public Butterfly getButterfly() {
    return butterfly.get();
  }

  public void setButterfly(Butterfly butterfly) {
    this.butterfly.set(butterfly);
  }

  public ObjectProperty butterflyProperty() {
    return butterfly;
  }

  public ObservableList<Integer> getPointsOut() {
    return pointsOut.get();
  }

  public ObservableList<Integer> getPointsIn() {
    return pointsIn.get();
  }

  public int getCurveType() {
    return curveType.get();
  }

  public void setCurveType(int curveType) {
    this.curveType.set(curveType);
  }

  public IntegerProperty curveTypeProperty() {
    return curveType;
  }

  public BrakeElev(Butterfly b) {
    setButterfly(b);
  }

  /**
   * The copy points at the same Butterfly but owns new lists filled element by element, so changes
   * to one object's points do not show in the other.
   */
  public BrakeElev copy() {
    BrakeElev elev = new BrakeElev(getButterfly());
    elev.setCurveType(getCurveType());
    elev.getPointsIn().clear();
    for (Integer i : getPointsIn()) {
      elev.getPointsIn().add(i);
    }
    elev.getPointsOut().clear();
    for (Integer i : getPointsOut()) {
      elev.getPointsOut().add(i);
    }
    return elev;
  }

  /**
   * All three keys must exist; a missing one gives null from Gson and the next call throws. The
   * curve type is set first, so after a failure it may already be changed while the lists are not.
   * The lists are cleared and refilled by index, so reloading three points over five leaves
   * exactly three.
   */
  public void loadData(JsonObject obj) {
    setCurveType(obj.get("Curve-Type").getAsInt());
    JsonArray arr = obj.getAsJsonArray("Points-In");
    getPointsIn().clear();
    for (int j = 0; j < arr.size(); j++) {
      getPointsIn().add(j, arr.get(j).getAsInt());
    }
    arr = obj.getAsJsonArray("Points-Out");
    getPointsOut().clear();
    for (int j = 0; j < arr.size(); j++) {
      getPointsOut().add(j, arr.get(j).getAsInt());
    }
  }

  /**
   * No Type tag is written here, unlike the other JSON writers in this package.
   */
  public JsonObject toJson() {
    JsonObject root = new JsonObject();
    root.addProperty("Curve-Type", getCurveType());
    JsonArray arr = new JsonArray();
    for (Integer i : getPointsIn()) {
      arr.add(i);
    }
    root.add("Points-In", arr);
    arr = new JsonArray();
    for (Integer i : getPointsOut()) {
      arr.add(i);
    }
    root.add("Points-Out", arr);
    return root;
  }

}
