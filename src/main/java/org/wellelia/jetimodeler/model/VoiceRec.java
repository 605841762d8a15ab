/*
 * Holds a push-to-talk switch (key PTT), a mode and an integer bit mask named active for a model.
 * It reads them from and writes them to a JSON object typed VoiceRec.
 */
package org.wellelia.jetimodeler.model;

import com.google.gson.JsonObject;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;

public class VoiceRec {
	
	private final ObjectProperty<Model> model = new SimpleObjectProperty<>();

	private final ObjectProperty<Switch> PTTSwitch = new SimpleObjectProperty<>();
	private final IntegerProperty mode = new SimpleIntegerProperty(0);

	/**
	 * Tests bit i of active by masking with 2 to the power i. With the default 30 (binary 11110),
	 * bit 0 is clear and bits 1 to 4 are set. So isActive(0) is false and isActive(3) is true.
	 */
	public boolean isActive(int i) {
		return (getActive()&(int)Math.pow(2, i))>0;
	}
	/**
	 * The default of 30 applies until loadData reads Active.
	 */
	private final IntegerProperty active = new SimpleIntegerProperty(30);

	public int getActive() {
		return active.get();
	}

	public void setActive(int value) {
		active.set(value);
	}

	public IntegerProperty activeProperty() {
		return active;
	}

	public int getMode() {
		return mode.get();
	}

	public void setMode(int value) {
		mode.set(value);
	}

	public IntegerProperty modeProperty() {
		return mode;
	}

	public Switch getPTTSwitch() {
		return PTTSwitch.get();
	}

	public void setPTTSwitch(Switch value) {
		PTTSwitch.set(value);
	}

	public ObjectProperty PTTSwitchProperty() {
		return PTTSwitch;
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

	public VoiceRec(Model m) {
		setModel(m);
	}

	/**
	 * Reads the PTT switch, mode and mask. toJson writes these same three keys after Type.
	 */
	public void loadData(JsonObject d) {
		setPTTSwitch(new Switch(d.get("PTT").getAsString(),getModel(),"PTTSwitch",this));
		setMode(d.get("Mode").getAsInt());
		setActive(d.get("Active").getAsInt());
		
	}


	public JsonObject toJson() {
		JsonObject o=new JsonObject();
		o.addProperty("Type", "VoiceRec");
		o.addProperty("PTT", getPTTSwitch().toJsonString());
		o.addProperty("Mode", getMode());
		o.addProperty("Active", getActive());
		return o;
		
	}
}
