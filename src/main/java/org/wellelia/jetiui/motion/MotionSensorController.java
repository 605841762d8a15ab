/*
 * Edits the motion sensor settings of a model: a pitch offset plus dead zone, rate and filter
 * values for the X, Y and Z axes. initialize gives each spinner its range and binds four labels to
 * translated text. bind copies the model's Accel values into the spinners, and unbind writes the
 * spinner values back into the same list positions. bind must run before unbind, which reads the
 * stored model.
 */
package org.wellelia.jetiui.motion;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;

import org.wellelia.jetimodeler.model.Accel;
import org.wellelia.jetimodeler.model.FlightMode;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetiui.GradSpinner;
import org.wellelia.jetiui.PercentSpinnerValue;
import org.wellelia.jetiui.base.I8N;
import org.wellelia.jetiui.base.UIModel;

public class MotionSensorController implements Initializable, UIModel {
	@FXML
	private Spinner<Integer> spPitchOffset;
	@FXML
	private Spinner<Integer> spDeadX;
	@FXML
	private Spinner<Integer> spDeadY;
	@FXML
	private Spinner<Integer> spDeadZ;
	@FXML
	private Spinner<Integer> spRateX;
	@FXML
	private Spinner<Integer> spRateY;
	@FXML
	private Spinner<Integer> spRateZ;
	@FXML
	private Spinner<Integer> spFilterX;
	@FXML
	private Spinner<Integer> spFilterY;
	@FXML
	private Spinner<Integer> spFilterZ;
	@FXML
	private Label lblL1;
	@FXML
	private Label lblL2;
	@FXML
	private Label lblL3;
	@FXML
	private Label lblL4;

	private Model model;

	public MotionSensorController() {
	}

	@Override
	public void initialize(URL location, ResourceBundle resources) {
		lblL1.textProperty().bind(I8N.getStringBinding("513"));
		lblL2.textProperty().bind(I8N.getStringBinding("515"));
		lblL3.textProperty().bind(I8N.getStringBinding("456"));
		lblL4.textProperty().bind(I8N.getStringBinding("514"));

		// increment(0) on focus loss commits the typed text to the spinner value
		spPitchOffset.setValueFactory(new GradSpinner(-90, 90));
		spPitchOffset.focusedProperty().addListener((ob, oldValue, newValue) -> {
			if (!newValue) {
				spPitchOffset.increment(0);
			}
		});

		spDeadX.setValueFactory(new PercentSpinnerValue(0, 100));
		spDeadX.focusedProperty().addListener((ob, oldValue, newValue) -> {
			if (!newValue) {
				spDeadX.increment(0);
			}
		});
		spDeadY.setValueFactory(new PercentSpinnerValue(0, 100));
		spDeadY.focusedProperty().addListener((ob, oldValue, newValue) -> {
			if (!newValue) {
				spDeadY.increment(0);
			}
		});
		spDeadZ.setValueFactory(new PercentSpinnerValue(0, 100));
		spDeadZ.focusedProperty().addListener((ob, oldValue, newValue) -> {
			if (!newValue) {
				spDeadZ.increment(0);
			}
		});
		spRateX.setValueFactory(new PercentSpinnerValue(0, 400));
		spRateX.focusedProperty().addListener((ob, oldValue, newValue) -> {
			if (!newValue) {
				spRateX.increment(0);
			}
		});
		spRateY.setValueFactory(new PercentSpinnerValue(0, 400));
		spRateY.focusedProperty().addListener((ob, oldValue, newValue) -> {
			if (!newValue) {
				spRateY.increment(0);
			}
		});
		spRateZ.setValueFactory(new PercentSpinnerValue(0, 400));
		spRateZ.focusedProperty().addListener((ob, oldValue, newValue) -> {
			if (!newValue) {
				spRateZ.increment(0);
			}
		});

		// Filter spinners hold whole numbers from 0 to 10 in steps of 1, starting at 1.
		spFilterX.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(0, 10, 1, 1));
		spFilterY.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(0, 10, 1, 1));
		spFilterZ.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(0, 10, 1, 1));
	}

	@Override
	public void bind(Model m) {
		model = m;
		Accel a = model.getAccel();
		// Only index 0 of the neutral list is read; dead zone, rate and filter map indices 0, 1
		// and 2 to X, Y and Z, so those lists need at least three entries or get throws.
		spPitchOffset.getValueFactory().setValue(a.getNeutral().get(0));
		spDeadX.getValueFactory().setValue(a.getDeadZone().get(0));
		spDeadY.getValueFactory().setValue(a.getDeadZone().get(1));
		spDeadZ.getValueFactory().setValue(a.getDeadZone().get(2));
		spRateX.getValueFactory().setValue(a.getRate().get(0));
		spRateY.getValueFactory().setValue(a.getRate().get(1));
		spRateZ.getValueFactory().setValue(a.getRate().get(2));
		spFilterX.getValueFactory().setValue(a.getFilter().get(0));
		spFilterY.getValueFactory().setValue(a.getFilter().get(1));
		spFilterZ.getValueFactory().setValue(a.getFilter().get(2));
	}

	@Override
	public void unbind() {
		// save runs before the values are copied, so it sees the Accel lists as they were before
		// this write-back.
		save();

		// Each value goes back to the index bind read it from, replacing that list entry with set
		// rather than adding a new one.
		Accel a = model.getAccel();
		a.getNeutral().set(0, spPitchOffset.getValue());

		a.getDeadZone().set(0, spDeadX.getValue());
		a.getDeadZone().set(1, spDeadY.getValue());
		a.getDeadZone().set(2, spDeadZ.getValue());

		a.getRate().set(0, spRateX.getValue());
		a.getRate().set(1, spRateY.getValue());
		a.getRate().set(2, spRateZ.getValue());

		a.getFilter().set(0, spFilterX.getValue());
		a.getFilter().set(1, spFilterY.getValue());
		a.getFilter().set(2, spFilterZ.getValue());
	}

	@Override
	public void changeFM(FlightMode fm) {
	}

	@Override
	public void changeResource(ResourceBundle rb) {
	}

	@Override
	public void save() {
	}
}
