/*
 * Holds one snap-roll setup of a model as JavaFX properties: a master switch, a flight mode, a
 * mode number, five integer lists and a list of control switches. loadData fills every property
 * from a JSON object, and toJson writes the same keys back, so the two round-trip; copy relies on
 * that by serializing and reloading into a new instance. Every Switch built here goes through the
 * model constructor, so each load also adds its switches to the model's switch list. The model is
 * fixed at construction and must be set, since both loading and saving look up flight modes
 * through it.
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

public class SnapRoll {

	/**
	 * Only the constructor sets this, and there is no setter, so the owning model never changes.
	 */
	private final ObjectProperty<Model> model= new SimpleObjectProperty<>();
	private final ObjectProperty<Switch> masterSwitch = new SimpleObjectProperty<>();
	private final ObjectProperty<FlightMode> flightMode = new SimpleObjectProperty<>();
	private final IntegerProperty mode = new SimpleIntegerProperty();
	private final ListProperty<Integer> ailValues = new SimpleListProperty<>(FXCollections.observableArrayList());
	private final ListProperty<Integer> elevValues = new SimpleListProperty<>(FXCollections.observableArrayList());
	private final ListProperty<Integer> rudValues = new SimpleListProperty<>(FXCollections.observableArrayList());
	private final ListProperty<Integer> delayPos = new SimpleListProperty<>(FXCollections.observableArrayList());
	private final ListProperty<Integer> delayNeg = new SimpleListProperty<>(FXCollections.observableArrayList());
	private final ListProperty<Switch> controls = new SimpleListProperty<>(FXCollections.observableArrayList());

	public ObservableList<Switch> getControls() {
		return controls.get();
	}

	public ObservableList<Integer> getDelayNeg() {
		return delayNeg.get();
	}

	public ObservableList<Integer> getDelayPos() {
		return delayPos.get();
	}

	public ObservableList<Integer> getRudValues() {
		return rudValues.get();
	}

	public ObservableList<Integer> getElevValues() {
		return elevValues.get();
	}

	public ObservableList<Integer> getAilValues() {
		return ailValues.get();
	}

	public int getMode() {
		return mode.get();
	}

	public void setMode(int m) {
		mode.set(m);
	}

	public IntegerProperty modeProperty() {
		return mode;
	}

	public FlightMode getFlightMode() {
		return flightMode.get();
	}

	public void setFlightMode(FlightMode fm) {
		flightMode.set(fm);
	}

	public ObjectProperty<FlightMode> flightModeProperty() {
		return flightMode;
	}

	public Switch getMasterSwitch() {
		return masterSwitch.get();
	}

	public void setMasterSwitch(Switch s) {
		masterSwitch.set(s);
	}

	public ObjectProperty<Switch> masterSwitchProperty() {
		return masterSwitch;
	}

	public Model getModel() {
		return model.get();
	}

	public SnapRoll(Model p) {
		model.set(p);
	}

	/**
	 * The copy shares the same model but gets new lists and new Switch objects rebuilt from the
	 * JSON strings, and each of those switches is also added to the model's switch list.
	 */
	public SnapRoll copy() {
		SnapRoll m = new SnapRoll(getModel());
		m.loadData(toJson());
		return m;
	}

	public void loadData(JsonObject d) {

		// Each key read here must be present in d. The master switch is parsed from its
		// comma-separated string, with the fixed function label "MasterSwitch" and this snap roll
		// as its owner.
		setMasterSwitch(new Switch(d.get("Master-Sw").getAsString(), getModel(), "MasterSwitch", this));
		// Flight-Mode holds a position in the model's flight-mode list, which is the value toJson
		// writes with indexOf.
		setFlightMode(getModel().getFlightModes().get(d.get("Flight-Mode").getAsInt()));
		setMode(d.get("Mode").getAsInt());
		JsonArray list = d.getAsJsonArray("Ail");
		// Clearing first makes a repeated load replace the values instead of appending to them.
		// add(i, ...) on a list of size i appends, so the list keeps the array's order.
		getAilValues().clear();
		for (int i = 0; i < list.size(); i++) {
			getAilValues().add(i, list.get(i).getAsInt());
		}
		list = d.getAsJsonArray("Elev");
		getElevValues().clear();
		for (int i = 0; i < list.size(); i++) {
			getElevValues().add(i, list.get(i).getAsInt());
		}
		list = d.getAsJsonArray("Rud");
		getRudValues().clear();
		for (int i = 0; i < list.size(); i++) {
			getRudValues().add(i, list.get(i).getAsInt());
		}
		list = d.getAsJsonArray("DelP");
		getDelayPos().clear();
		for (int i = 0; i < list.size(); i++) {
			getDelayPos().add(i, list.get(i).getAsInt());
		}
		list = d.getAsJsonArray("DelN");
		getDelayNeg().clear();
		for (int i = 0; i < list.size(); i++) {
			getDelayNeg().add(i, list.get(i).getAsInt());
		}
		list = d.getAsJsonArray("Switch");
		getControls().clear();
		for (int i = 0; i < list.size(); i++) {
			// Each control gets a label from its position, so the third entry becomes "SnapRol Sw
			// 2".
			getControls().add(i, new Switch(list.get(i).getAsString(), getModel(), "SnapRol Sw " + i, this));
		}
	}

	public JsonObject toJson() {
		JsonObject o = new JsonObject();
		o.addProperty("Type", "SnapRoll");
		o.addProperty("Flight-Mode", getModel().getFlightModes().indexOf(getFlightMode()));
		o.addProperty("Mode", getMode());
		// The master switch starts unset, so toJson needs loadData or setMasterSwitch to have run
		// first.
		o.addProperty("Master-Sw", getMasterSwitch().toJsonString());

		// Arrays are written in list order, which is the order loadData restores.
		JsonArray a = new JsonArray();
		for (Integer i : getAilValues()) {
			a.add(i);
		}
		o.add("Ail", a);
		a = new JsonArray();
		for (Integer i : getElevValues()) {
			a.add(i);
		}
		o.add("Elev", a);
		a = new JsonArray();
		for (Integer i : getRudValues()) {
			a.add(i);
		}
		o.add("Rud", a);
		a = new JsonArray();
		for (Integer i : getDelayPos()) {
			a.add(i);
		}
		o.add("DelP", a);
		a = new JsonArray();
		for (Integer i : getDelayNeg()) {
			a.add(i);
		}
		o.add("DelN", a);
		a = new JsonArray();
		for (Switch i : getControls()) {
			a.add(i.toJsonString());
		}
		o.add("Switch", a);

		return o;
	}

}
