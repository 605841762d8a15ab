/*
 * One sensor setting of a vario: the sensor it follows, positive and negative dead zones, min,
 * center, max, decimals and an enabled flag. It uses its owning Vario for three things: looking up
 * the sensor in the model, reporting errors to the model, and checking the version, which decides
 * whether the "En" field exists.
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

public class VarioSetting {
	
	private final ObjectProperty<Vario> vario = new SimpleObjectProperty<>();
	private final ObjectProperty<Sensor> sensor = new SimpleObjectProperty<>();
	private final IntegerProperty deadZoneP = new SimpleIntegerProperty();

	private final IntegerProperty deadZoneN = new SimpleIntegerProperty();

	private final IntegerProperty min = new SimpleIntegerProperty();

	private final IntegerProperty max = new SimpleIntegerProperty();

	private final IntegerProperty center = new SimpleIntegerProperty();

	/**
	 * Defaults to 2 until loadData reads Decimals.
	 */
	private final IntegerProperty decimals = new SimpleIntegerProperty(2);

	/**
	 * Stays false for versions without the "En" field, since loadData only sets it for 4.27.
	 */
	private final BooleanProperty enabled = new SimpleBooleanProperty(false);

	public boolean isEnabled() {
		return enabled.get();
	}

	public void setEnabled(boolean value) {
		enabled.set(value);
	}

	public BooleanProperty enProperty() {
		return enabled;
	}

	public int getDecimals() {
		return decimals.get();
	}

	public void setDecimals(int value) {
		decimals.set(value);
	}

	public IntegerProperty decimalsProperty() {
		return decimals;
	}

	public void setCenter(int i) {
		center.set(i);
	}
	
	public int getCenter() {
		return center.get();
	}

	public void setMax(int i) {
		max.set(i);
	}

	public int getMax() {
		return max.get();
	}

	public void setMin(int i) {
		min.set(i);
	}

	public int getMin() {
		return min.get();
	}

	public void setDeadZoneN(int i) {
		deadZoneN.set(i);
	}

	public int getDeadZoneN() {
		return deadZoneN.get();
	}

	public void setDeadZoneP(int i) {
		deadZoneP.set(i);
	}

	public int getDeadZoneP() {
		return deadZoneP.get();
	}

	public void setSensor(Sensor s) {
		sensor.set(s);
	}

	public Sensor getSensor() {
		return sensor.get();
	}

	public Vario getVario() {
		return vario.get();
	}

	public void setVario(Vario value) {
		vario.set(value);
	}

	public ObjectProperty<Vario> varioProperty() {
		return vario;
	}

	public VarioSetting(Vario v) {
		setVario(v);
	}


	/**
	 * Looks up the sensor by Sensor-ID and Sensor-Par. When none matches, it adds an error naming
	 * id:param to the model's error list and sets the owning vario's mode to 0. Even then, the
	 * remaining fields are still read, so a missing sensor does not stop loading.
	 */
	public void loadData(JsonObject d) {
		long id = d.get("Sensor-ID").getAsLong();
		int p = d.get("Sensor-Par").getAsInt();
		setSensor(getVario().getModel().getSensorByID(id, p));
		if (getSensor() == null) {
			getVario().getModel().getError().add(new Error(MessageFormat.format("Vario {0}:{1} nicht vorhanden.",id,p), "Vario wurde gelöscht.", 1));
			getVario().setMode(0);
		}
		setDeadZoneP(d.get("DeadZPos").getAsInt());
		setDeadZoneN(d.get("DeadZNeg").getAsInt());
		setMin(d.get("Min").getAsInt());
		setMax(d.get("Max").getAsInt());
		setCenter(d.get("Center").getAsInt());
		setDecimals(d.get("Decimals").getAsInt());
		if (getVario().getModel().getTxVersion().startsWith("4.27")) {
			// A value of 1 becomes true and any other number false.
			setEnabled(d.get("En").getAsInt()==1);
		}
	}

	public JsonObject toJson() {
		JsonObject o = new JsonObject();
		o.addProperty("Sensor-ID", getSensor().getId());
		o.addProperty("Sensor-Par", getSensor().getParam());
		o.addProperty("DeadZPos", getDeadZoneP());
		o.addProperty("DeadZNeg", getDeadZoneN());
		o.addProperty("Min", getMin());
		o.addProperty("Center", getCenter());
		o.addProperty("Max", getMax());
		o.addProperty("Decimals", getDecimals());
		// Uses the same condition as loadData, so "En" is written exactly when it would be read
		// back.
		if (getVario().getModel().getTxVersion().startsWith("4.27")) {
			o.addProperty("En", isEnabled()?1:0);
		}
		return o;
	}
	
}
