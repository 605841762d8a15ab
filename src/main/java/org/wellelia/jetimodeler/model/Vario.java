/*
 * Holds a model's vario configuration as bindable properties: a mode, a switch and a list of
 * VarioSetting entries. loadData and toJson both branch on the model's transmitter version.
 * Versions starting with "4.27" keep settings in a "Setting" array, while other versions keep one
 * setting's fields directly in the vario object. Each VarioSetting reaches the model through its
 * owning Vario, so the model is set in the constructor before any loading.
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

public class Vario {
	
	private final IntegerProperty mode = new SimpleIntegerProperty();
	private final ObjectProperty<Model> model = new SimpleObjectProperty<>();
	private final ObjectProperty<Switch> control = new SimpleObjectProperty<>();

	/**
	 * Backed by an observable list, so listeners see the settings that loadData appends.
	 */
	private final ListProperty<VarioSetting> settings = new SimpleListProperty<>(FXCollections.observableArrayList());

	public ObservableList<VarioSetting> getSettings() {
		return settings.get();
	}

	public ListProperty settingsProperty() {
		return settings;
	}

	public void setControl(Switch s) {
		control.set(s);
	}

	public Switch getControl() {
		return control.get();
	}

	public Model getModel() {
		return model.get();
	}

	public void setMode(int i) {
		mode.set(i);
	}

	public int getMode() {
		return mode.get();
	}

	public IntegerProperty modeProperty() {
		return mode;
	}

	public Vario(Model m) {
		model.set(m);

	}

	/**
	 * Reads Mode and Switch first, then the settings. For versions other than 4.27, the whole
	 * object d goes to a single VarioSetting, which picks out its own keys.
	 */
	public void loadData(JsonObject d) {
		setMode(d.get("Mode").getAsInt());
		setControl(new Switch(d.get("Switch").getAsString(), getModel(), "Vario", this));
		if (getModel().getTxVersion().startsWith("4.27")) {
			JsonArray a = d.get("Setting").getAsJsonArray();
			for (int i = 0; i < a.size(); i++) {
				VarioSetting v = new VarioSetting(this);
				v.loadData(a.get(i).getAsJsonObject());
				getSettings().add(v);
			}
		} else {
			VarioSetting v = new VarioSetting(this);
			v.loadData(d);
			getSettings().add(v);
		}
	}

	public JsonObject toJson() {
		JsonObject o = new JsonObject();
		o.addProperty("Type", "Vario");
		o.addProperty("Mode", getMode());

		if (getModel().getTxVersion().startsWith("4.27")) {
			JsonArray a = new JsonArray();
			for (VarioSetting v : getSettings()) {
				a.add(v.toJson());
			}
			o.add("Setting", a);
			o.addProperty("Switch", getControl().toJsonString());
		} else {
			// Outside 4.27, only the first setting is written, with its keys merged flat into o,
			// so the list must hold at least one entry here.
			JsonObject toJson = getSettings().get(0).toJson();
			toJson.entrySet().stream().forEach(action -> {
				o.add(action.getKey(), action.getValue());
			});
			o.addProperty("Switch", getControl().toJsonString());
		}
		return o;
	}

}
