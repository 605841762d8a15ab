/*
 * Wraps a Switch model object in a property on a JavaFX control and hands rendering to a
 * SwitchControlSkin created as its default skin.
 */
package org.wellelia.jetimodeler.control;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.Control;
import javafx.scene.control.Skin;

import org.wellelia.jetimodeler.control.skin.SwitchControlSkin;
import org.wellelia.jetimodeler.model.Switch;

public class SwitchControl extends Control {

	/**
	 * Starts null until setControl is called.
	 */
	private final ObjectProperty<Switch> control = new SimpleObjectProperty<>();

	@Override
	protected Skin<?> createDefaultSkin() {
		return new SwitchControlSkin(this);
	}
	
	public void setControl(Switch value) {
		control.set(value);
	}
	
	public Switch getControl() {
		return control.get();
	}
	
	public ObjectProperty<Switch> controlProperty() {
		return control;
	}
}
