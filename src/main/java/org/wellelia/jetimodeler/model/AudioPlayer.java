/*
 * Holds a path string, two Switch objects used for next and previous, and a cont flag for one
 * Model, and maps them to and from a JSON object. The constructor fills every field with defaults,
 * so a fresh instance can go through toJson without loading first. loadData then replaces both
 * switches with new ones parsed from the stored strings.
 */
package org.wellelia.jetimodeler.model;

import com.google.gson.JsonObject;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class AudioPlayer {

  private final ObjectProperty<Model> model =
      new SimpleObjectProperty<>();

  public Model getModel() {
    return model.get();
  }

  public void setModel(Model model) {
    this.model.set(model);
  }

  public ObjectProperty<Model> modelProperty() {
    return model;
  }

  private final StringProperty path =
      new SimpleStringProperty("");

  public String getPath() {
    return path.get();
  }

  public void setPath(String path) {
    this.path.set(path);
  }

  public StringProperty pathProperty() {
    return path;
  }

  private final ObjectProperty<Switch> next =
      new SimpleObjectProperty<>();

  public Switch getNext() {
    return next.get();
  }

  public void setNext(Switch ControlNext) {
    this.next.set(ControlNext);
  }

  public ObjectProperty<Switch> nextProperty() {
    return next;
  }

  private final ObjectProperty<Switch> prev =
      new SimpleObjectProperty<>();

  public Switch getPrev() {
    return prev.get();
  }

  public void setPrev(Switch ControlPrev) {
    this.prev.set(ControlPrev);
  }

  public ObjectProperty<Switch> prevProperty() {
    return prev;
  }

  private final BooleanProperty cont =
      new SimpleBooleanProperty(false);

  public boolean isCont() {
    return cont.get();
  }

  public void setCont(boolean cont) {
    this.cont.set(cont);
  }

  public BooleanProperty contProperty() {
    return cont;
  }

  /**
   * The model is set first because each Switch is built against getModel(); both switches start
   * from the same fixed string and differ only in their function label.
   */
  public AudioPlayer(Model m) {
    setModel(m);
    setPath("");
    setNext(new Switch("0,0,1,1,1,4000,-1,0",
        getModel(),
        "AudioPlayer.Next",
        this));
    setPrev(new Switch("0,0,1,1,1,4000,-1,0",
        getModel(),
        "AudioPlayer.Prev",
        this));
    setCont(false);
  }

  /**
   * Path, Next, Prev and Cont must all be present. Cont is true only for the value 1, so 0, 2 or
   * -1 all read as false. Both switches are replaced by new objects, so references to the old ones
   * held elsewhere no longer belong to this player.
   */
  public void loadData(JsonObject obj) {
    setPath(obj.get("Path").getAsString());
    setNext(new Switch(obj.get("Next").getAsString(),
        getModel(),
        "AudioPlayer.Next",
        this));
    setPrev(new Switch(obj.get("Prev").getAsString(),
        getModel(),
        "AudioPlayer.Prev",
        this));
    setCont(obj.get("Cont").getAsInt() == 1);
  }

  public JsonObject toJson() {
    JsonObject root = new JsonObject();
    // loadData does not read this tag back.
    root.addProperty("Type", "Audioplay");
    root.addProperty("Path", getPath());
    root.addProperty("Next", getNext().toJsonString());
    root.addProperty("Prev", getPrev().toJsonString());
    root.addProperty("Cont", isCont() ? 1 : 0);
    return root;
  }

}
