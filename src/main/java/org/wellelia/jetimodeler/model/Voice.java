/*
 * Stores a model's voice alarm settings: a linked timer, timer, repeat and trigger switches, a
 * timeout and a previous-timer value. The per-sensor alarm flags are not kept in Voice. They are
 * written onto the model's sensors with id 0 and params 99, 100 and 101, matched to the JSON
 * arrays U-Rx, A1 and A2. loadData and toJson use the same keys and the same three-element layout:
 * repetition flag, triggered flag, priority.
 */
package org.wellelia.jetimodeler.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.transformation.FilteredList;

/**
 * Voice Alarms
 */
public class Voice {
	private final ObjectProperty<Timer> timer = new SimpleObjectProperty<>();
	private final ObjectProperty<Model> model = new SimpleObjectProperty<>();
	private final ObjectProperty<Switch> timerSwitch = new SimpleObjectProperty<>();
	private final IntegerProperty timeout = new SimpleIntegerProperty();
	private final ObjectProperty<Switch> repeatSwitch = new SimpleObjectProperty<>();
	private final ObjectProperty<Switch> triggerSwitch = new SimpleObjectProperty<>();
	/**
	 * Defaults to 0 and is replaced by Timer-Prev on load.
	 */
	private final IntegerProperty timerPrev = new SimpleIntegerProperty(0);

	public int getTimerPrev() {
		return timerPrev.get();
	}

	public void setTimerPrev(int value) {
		timerPrev.set(value);
	}

	public IntegerProperty timerPrevProperty() {
		return timerPrev;
	}

	public Switch getTriggerSwitch() {
		return triggerSwitch.get();
	}

	public void setTriggerSwitch(Switch value) {
		triggerSwitch.set(value);
	}

	public ObjectProperty triggerSwitchProperty() {
		return triggerSwitch;
	}

	public Switch getRepeatSwitch() {
		return repeatSwitch.get();
	}

	public void setRepeatSwitch(Switch value) {
		repeatSwitch.set(value);
	}

	public ObjectProperty repeatSwitchProperty() {
		return repeatSwitch;
	}

	public int getTimeout() {
		return timeout.get();
	}

	public void setTimeout(int value) {
		timeout.set(value);
	}

	public IntegerProperty timeoutProperty() {
		return timeout;
	}

	public Switch getTimerSwitch() {
		return timerSwitch.get();
	}

	public void setTimerSwitch(Switch value) {
		timerSwitch.set(value);
	}

	public ObjectProperty timerSwitchProperty() {
		return timerSwitch;
	}

	public Model getModel() {
		return model.get();
	}

	public final void setModel(Model value) {
		model.set(value);
	}

	public ObjectProperty modelProperty() {
		return model;
	}

	public Timer getTimer() {
		return timer.get();
	}

	public void setTimer(Timer value) {
		timer.set(value);
	}

	public ObjectProperty timerProperty() {
		return timer;
	}

	public Voice(Model m) {
		setModel(m);
	}

	public void loadData(JsonObject d) {
		int id=d.get("Timer-ID").getAsInt();
		// Keeps the first timer whose ID equals Timer-ID. When none matches, the timer becomes
		// null.
		FilteredList<Timer> l = getModel().getTimers().filtered(c->c.getID()==id);
		if (l.isEmpty()) {
			setTimer(null);
		} else {
			setTimer(l.get(0));
		}
		// Each switch is built from its stored string together with the model, a label and this
		// Voice as owner.
		setTimerSwitch(new Switch(d.get("TimerSw").getAsString(),getModel(),"Timerswitch",this));
		setTimeout(d.get("Timeout").getAsInt());
		setRepeatSwitch(new Switch(d.get("RepeatSw").getAsString(),getModel(),"Wiederholungsswitch",this));
		setTriggerSwitch(new Switch(d.get("TrigSw").getAsString(),getModel(),"Triggerswitch",this));
		JsonArray ja=d.getAsJsonArray("U-Rx");
		// The array positions are fixed: indexes 0 and 1 become booleans and index 2 is the
		// priority. So [1, 0, 3] turns repetition on, turns the trigger off and sets priority 3.
		// The three sensors must already exist in the model before loading.
		Sensor s = getModel().getSensorByID(0, 99);
		s.setRepetition(ja.get(0).getAsInt()==1);
		s.setTriggered(ja.get(1).getAsInt()==1);
		s.setPriority(ja.get(2).getAsInt());
		ja=d.getAsJsonArray("A1");
		s = getModel().getSensorByID(0, 100);
		s.setRepetition(ja.get(0).getAsInt()==1);
		s.setTriggered(ja.get(1).getAsInt()==1);
		s.setPriority(ja.get(2).getAsInt());
		ja=d.getAsJsonArray("A2");
		s = getModel().getSensorByID(0, 101);
		s.setRepetition(ja.get(0).getAsInt()==1);
		s.setTriggered(ja.get(1).getAsInt()==1);
		s.setPriority(ja.get(2).getAsInt());
		setTimerPrev(d.get("Timer-Prev").getAsInt());
		
		
	}
	
	public JsonObject toJson() {
		JsonObject g= new JsonObject();
		g.addProperty("Type","Voice");
		// A missing timer is written as ID 0, which loadData resolves back to null unless some
		// timer has ID 0.
		if (getTimer()==null) {
			g.addProperty("Timer-ID", 0);
		} else {
			g.addProperty("Timer-ID", getTimer().getID());
		}
		g.addProperty("TimerSw", getTimerSwitch().toJsonString());
		g.addProperty("Timer-Prev", getTimerPrev());
		g.addProperty("Timeout", getTimeout());
		g.addProperty("RepeatSw", getRepeatSwitch().toJsonString());
		g.addProperty("TrigSw", getTriggerSwitch().toJsonString());
		JsonArray a=new JsonArray();
		// Reads from the same sensors that loadData wrote to, so the arrays reflect any changes
		// made to those sensors elsewhere.
		Sensor s = getModel().getSensorByID(0, 99);
		a.add(s.isRepetition()?1:0);
		a.add(s.isTriggered()?1:0);
		a.add(s.getPriority());
		g.add("U-Rx", a);

		a=new JsonArray();
		s = getModel().getSensorByID(0, 100);
		a.add(s.isRepetition()?1:0);
		a.add(s.isTriggered()?1:0);
		a.add(s.getPriority());
		g.add("A1", a);

		a=new JsonArray();
		s = getModel().getSensorByID(0, 101);
		a.add(s.isRepetition()?1:0);
		a.add(s.isTriggered()?1:0);
		a.add(s.getPriority());
		g.add("A2", a);

		return g;
	}
}
