/*
 * Holds one alarm that compares a sensor parameter against a threshold, along with its sound file,
 * repeat, voice and switch settings, and converts it to and from a JSON object. loadData finds the
 * sensor through the owning Model by ID and parameter index, and records an Error on the model
 * when none matches. getParameter and getValueFormat build readable condition text from the sensor
 * label, a comparison sign and the scaled value with its unit. toJson writes the fields back under
 * the keys loadData reads.
 */
package org.wellelia.jetimodeler.model;

import com.google.gson.JsonObject;

import java.text.MessageFormat;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class Alarm {

  private final ObjectProperty<Model> model = new SimpleObjectProperty<>();

  private final BooleanProperty active = new SimpleBooleanProperty();

  private final ObjectProperty<Switch> control = new SimpleObjectProperty<>();

  private final ObjectProperty<Sensor> sensor = new SimpleObjectProperty<>();

  private final IntegerProperty param = new SimpleIntegerProperty();

  private final BooleanProperty greater = new SimpleBooleanProperty();

  private final IntegerProperty value = new SimpleIntegerProperty();

  private final IntegerProperty decimals = new SimpleIntegerProperty();

  private final StringProperty file = new SimpleStringProperty();

  private final IntegerProperty repeat = new SimpleIntegerProperty(0);

  private final BooleanProperty voice = new SimpleBooleanProperty(false);

  private final BooleanProperty idle = new SimpleBooleanProperty(false);

  private final BooleanProperty prefl = new SimpleBooleanProperty(false);

  /**
   * Unlike value and decimals, these last fields have defaults that matter: loadData keeps stype
   * at 2 and vibr at 0 when SType or Vibr is absent, and prefl stays false when Prefl is skipped.
   */
  private final IntegerProperty stype = new SimpleIntegerProperty(2);

  private final IntegerProperty vibr = new SimpleIntegerProperty(0);

  public int getVibr() {
    return vibr.get();
  }

  public void setVibr(int v) {
    vibr.set(v);
  }

  public IntegerProperty vibrProperty() {
    return vibr;
  }

  public int getStype() {
    return stype.get();
  }

  public void setStype(int t) {
    stype.set(t);
  }

  public IntegerProperty stypeProperty() {
    return stype;
  }

  public boolean isPrefl() {
    return prefl.get();
  }

  public void setPrefl(boolean v) {
    prefl.set(v);
  }

  public BooleanProperty preflProperty() {
    return prefl;
  }

  public boolean isIdle() {
    return idle.get();
  }

  public void setIdle(boolean v) {
    idle.set(v);
  }

  public boolean isVoice() {
    return voice.get();
  }

  public void setVoice(boolean v) {
    voice.set(v);
  }

  public int getRepeat() {
    return repeat.get();
  }

  public void setRepeat(int v) {
    repeat.set(v);
  }

  public String getFile() {
    return file.get();
  }

  public void setFile(String v) {
    file.set(v);
  }

  public int getDecimals() {
    return decimals.get();
  }

  public void setDecimals(int d) {
    decimals.set(d);
  }

  /**
   * Scales the stored integer down by 10 to the power of decimals and appends the sensor unit with
   * no space. For example, value 125 with decimals 1 gives 12.5 followed by the unit; with no
   * sensor the text ends in "??". The number goes through double formatting, so value 5 with
   * decimals 0 reads 5.0.
   */
  public String getValueFormat() {
    StringBuilder sb = new StringBuilder();
    double v = Math.pow(10, getDecimals());
    v = getValue() / v;
    sb.append(String.valueOf(v));
    if (getSensor() != null) {
      sb.append(getSensor().getUnit());
    }
    else {
      sb.append("??");
    }
    return sb.toString();
  }

  public int getValue() {
    return value.get();
  }

  public void setValue(int v) {
    value.set(v);
  }

  public boolean isGreater() {
    return greater.get();
  }

  public void setGreater(boolean g) {
    greater.set(g);
  }

  public void setParam(int i) {
    param.set(i);
  }

  public int getParam() {
    return param.get();
  }

  public Sensor getSensor() {
    return sensor.get();
  }

  public void setSensor(Sensor s) {
    sensor.set(s);
  }

  public ObjectProperty<Sensor> sensorProperty() {
    return sensor;
  }

  public void setControl(Switch sw) {
    control.set(sw);
  }

  public Switch getControl() {
    return control.get();
  }

  public ObjectProperty<Switch> controlProperty() {
    return control;
  }

  public void setActive(boolean v) {
    active.set(v);
  }

  public boolean isActive() {
    return active.get();
  }

  public BooleanProperty activeProperty() {
    return active;
  }

  public Model getModel() {
    return model.get();
  }

  /**
   * Takes the label of the sensor found again through the model by this sensor's ID and the stored
   * param, then adds " > " or " < " by the greater flag, then getValueFormat. For example, label
   * Alt, greater true, value 1500 and decimals 1 give "Alt > 150.0" plus the unit. With no sensor
   * the text starts at the sign. The model lookup must succeed here, otherwise getLabel throws.
   */
  public String getParameter() {
    String s = "";
    if (getSensor() != null) {
      s = getModel().getSensorByID(getSensor().getId(), getParam()).getLabel();
    }
    else {
      s = "";
    }
    if (isGreater()) {
      s += " > ";
    }
    else {
      s += " < ";
    }
    s += getValueFormat();
    return s;
  }

  public Alarm(Model model) {
    this.model.set(model);
  }

  /**
   * Returns false when no sensor matches the stored ID and parameter; the alarm is still filled
   * in, and the caller decides what to do with it. Prefl is read only when getTxVersion starts
   * with "4", and SType and Vibr only when present. All other keys must exist, since Gson returns
   * null for a missing one and the chained call throws.
   */
  public boolean loadData(JsonObject obj) {
    boolean ret = true;
    setActive(obj.get("Active").getAsInt() == 1);
    long sid = obj.get("Sensor-ID").getAsLong();
    setParam(obj.get("Sensor-Param").getAsInt());
    setSensor(model.get().getSensorByID(sid, getParam()));
    // The sensor stays null and an Error with the formatted message is appended to the model's
    // error list.
    if (getSensor() == null) {
      model.get().getError().add(new org.wellelia.jetimodeler.model.Error(
          MessageFormat.format("Sensor {0}:{1} für Alarm nicht vorhanden.", sid, getParam()),
          "Alarm gelöscht.",
          1));
      ret = false;
    }
    setGreater(obj.get("Var-Greater").getAsInt() == 1);
    setValue(obj.get("Value").getAsInt());
    setDecimals(obj.get("Decimals").getAsInt());
    setFile(obj.get("File").getAsString());
    setRepeat(obj.get("Repeat").getAsInt());
    setVoice(obj.get("Voice").getAsInt() == 1);
    setIdle(obj.get("Thro-Idle").getAsInt() == 1);
    if (getModel().getTxVersion().startsWith("4")) {
      setPrefl(obj.get("Prefl").getAsInt() == 1);
    }
    if (obj.has("SType")) {
      setStype(obj.get("SType").getAsInt());
    }
    if (obj.has("Vibr")) {
      setVibr(obj.get("Vibr").getAsInt());
    }
    // Built last because its function label embeds getParameter, which needs the comparison,
    // value, decimals and sensor set above. With a null sensor the label holds only the sign and
    // the value.
    setControl(new Switch(obj.get("Switch").getAsString(), model.get(),
                          "Aktiviere Alarm:" + getParameter(), this));
    return ret;
  }

  /**
   * Needs a non-null control and sensor, since both are dereferenced. SType, Vibr and Prefl are
   * always written, whatever was present when loading.
   */
  public JsonObject toJson() {
    JsonObject root = new JsonObject();
    root.addProperty("Type", "Alarm");
    root.addProperty("Active", isActive() ? 1 : 0);
    root.addProperty("Switch", getControl().toJsonString());
    root.addProperty("Var-Greater", isGreater() ? 1 : 0);
    root.addProperty("Decimals", getDecimals());
    root.addProperty("File", getFile());
    root.addProperty("Sensor-ID", getSensor().getId());
    root.addProperty("Sensor-Param", getSensor().getParam());
    root.addProperty("SType", getStype());
    root.addProperty("Repeat", getRepeat());
    root.addProperty("Voice", isVoice() ? 1 : 0);
    root.addProperty("Thro-Idle", isIdle() ? 1 : 0);
    root.addProperty("Value", getValue());
    root.addProperty("Vibr", getVibr());
    root.addProperty("Prefl", isPrefl() ? 1 : 0);
    return root;
  }

}
