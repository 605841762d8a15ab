/*
 * Holds one telemetry control of a model: an index, an enabled flag, a label, a sensor, a decimals
 * count, a control switch, a proportional mode, a default value and a list of integer data.
 * loadData fills these from a JSON object, finding the sensor through the model by sensor id and
 * parameter and recording an Error when an enabled control has no matching sensor. toJson writes
 * the same keys back. The proportional value decides which of two JSON arrays feeds the data list
 * on load and which key receives it on save.
 */
package org.wellelia.jetimodeler.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.MessageFormat;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyListProperty;
import javafx.beans.property.ReadOnlyListWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class TelCtrl {

	private final BooleanProperty enabled = new SimpleBooleanProperty();
	private final StringProperty label = new SimpleStringProperty();
	private final ObjectProperty<Sensor> sensor = new SimpleObjectProperty<>();
	private final ObjectProperty<Model> model = new SimpleObjectProperty<>();
	private final IntegerProperty decimals = new SimpleIntegerProperty();
	private final ObjectProperty<Switch> control = new SimpleObjectProperty<>();
	private final IntegerProperty defaultValue = new SimpleIntegerProperty();
	private final IntegerProperty proportional = new SimpleIntegerProperty();
	private final IntegerProperty index = new SimpleIntegerProperty();
	/**
	 * Only the list's contents change. loadData adds to it without clearing, so loading twice into
	 * one instance appends the second data after the first.
	 */
	private final ReadOnlyListProperty<Integer> data = new ReadOnlyListWrapper<>(FXCollections.observableArrayList());

	public ObservableList<Integer> getData() {
		return data.get();
	}

	public ReadOnlyListProperty dataProperty() {
		return data;
	}

	public int getIndex() {
		return index.get();
	}

	public void setIndex(int value) {
		index.set(value);
	}

	public IntegerProperty indexProperty() {
		return index;
	}

	public int getProportional() {
		return proportional.get();
	}

	public void setProportional(int value) {
		proportional.set(value);
	}

	public IntegerProperty proportionalProperty() {
		return proportional;
	}

	public int getDefaultValue() {
		return defaultValue.get();
	}

	public void setDefaultValue(int value) {
		defaultValue.set(value);
	}

	public IntegerProperty defaultValueProperty() {
		return defaultValue;
	}

	public Switch getControl() {
		return control.get();
	}

	public void setControl(Switch value) {
		control.set(value);
	}

	public ObjectProperty controlProperty() {
		return control;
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

	public Model getModel() {
		return model.get();
	}

	public void setModel(Model value) {
		model.set(value);
	}

	public ObjectProperty modelProperty() {
		return model;
	}

	public Sensor getSensor() {
		return sensor.get();
	}

	public void setSensor(Sensor value) {
		sensor.set(value);
	}

	public ObjectProperty sensorProperty() {
		return sensor;
	}

	public String getLabel() {
		return label.get();
	}

	public void setLabel(String value) {
		label.set(value);
	}

	public StringProperty labelProperty() {
		return label;
	}

	public boolean isEnabled() {
		return enabled.get();
	}

	public void setEnabled(boolean value) {
		enabled.set(value);
	}

	public BooleanProperty enabledProperty() {
		return enabled;
	}

	public TelCtrl(Model m) {
		setModel(m);
	}

	public void loadData(JsonObject d) {

		setIndex(d.get("Index").getAsInt());
		setEnabled(d.get("Enabled").getAsInt() == 1);
		setLabel(d.get("Label").getAsString());
		long id = d.get("Sensor-ID").getAsLong();
		// The sensor is looked up by Sensor-ID and Param. A disabled control with no match keeps a
		// null sensor and records nothing.
		setSensor(getModel().getSensorByID(id, d.get("Param").getAsInt()));
		if (getSensor() == null && isEnabled()) {
			// The message numbers the control from 1, so Index 0 appears as MX1.
			getModel().getError()
					.add(new Error(
							MessageFormat.format("Sensor {0}:{1} für Telemterie MX{2} nicht vorhanden", id,
									d.get("Param").getAsInt(), getIndex() + 1),
							"Telemteriegeber löschen oder anderer Sensor verwenden.", 1));
		}
		setDecimals(d.get("Decimals").getAsInt());
		// The switch takes the label as its function name and this control as its owner, so Label
		// must be read before this line. The Switch constructor also adds the switch to the
		// model's switch list.
		setControl(new Switch(d.get("Switch").getAsString(), getModel(), getLabel(), this));
		setProportional(d.get("Prop").getAsInt());
		setDefaultValue(d.get("Default").getAsInt());

		JsonArray ja;
		// Prop equal to 1 reads Prop-Data; any other value, such as 0 or 2, reads Bin-Data.
		if (getProportional() == 1) {
			ja = d.get("Prop-Data").getAsJsonArray();
		} else {
			ja = d.get("Bin-Data").getAsJsonArray();
		}

		for (int i = 0; i < ja.size(); i++) {
			getData().add(i, ja.get(i).getAsInt());
		}
	}

	public JsonObject toJson() {
		JsonObject g = new JsonObject();
		g.addProperty("Type", "Tel-Ctrl");
		g.addProperty("Index", getIndex());
		g.addProperty("Enabled", isEnabled() ? 1 : 0);
		g.addProperty("Label", getLabel());
		// loadData can leave the sensor null for a disabled control, which is written as 0:0.
		g.addProperty("Sensor-ID", getSensor() == null ? 0 : getSensor().getId());
		g.addProperty("Param", getSensor() == null ? 0 : getSensor().getParam());
		g.addProperty("Decimals", getDecimals());
		g.addProperty("Default", getDefaultValue());
		// The control switch is created only by loadData or setControl, so one of them must have
		// run before toJson.
		g.addProperty("Switch", getControl().toJsonString());
		g.addProperty("Prop", getProportional());

		JsonArray a = new JsonArray();
		for (Integer i : getData()) {
			a.add(i);
		}
		// same key that loadData reads for this mode
		g.add(getProportional() == 1 ? "Prop-Data" : "Bin-Data", a);
		return g;
	}

}
