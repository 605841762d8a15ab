/*
 * Edits the swash mixer of a heli: roll, nick and pitch spinners limited to -100..100, plus a ring
 * spinner limited to 50..150 that is shown only while the ring checkbox is selected. bind first
 * copies each model value into its spinner and then binds the model property one-way to the
 * spinner, so later edits flow into the model. The ring flag is bound both ways. unbind releases
 * all of these so the next model can be bound.
 */
package org.wellelia.jetiui.helimixer;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;

import org.wellelia.jetimodeler.model.FlightMode;
import org.wellelia.jetimodeler.model.Heli;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetiui.PercentSpinnerValue;
import org.wellelia.jetiui.base.UIModel;

/**
 * FXML Controller class
 *
 */
public class SwashMixerController implements Initializable, UIModel {

    @FXML
    private Spinner<Integer> spRoll;
    @FXML
    private Spinner<Integer> spNick;
    @FXML
    private Spinner<Integer> spPitch;
    @FXML
    private Spinner<Integer> spValue;
    @FXML
    private CheckBox chkRing;
    @FXML
    private Label lbl1;
    private Heli model;

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        spRoll.setValueFactory(new PercentSpinnerValue(-100, 100));
        spNick.setValueFactory(new PercentSpinnerValue(-100, 100));
        spPitch.setValueFactory(new PercentSpinnerValue(-100, 100));
        spValue.setValueFactory(new PercentSpinnerValue(50, 150));

        // The label and ring spinner follow the checkbox, so the ring value is hidden whenever the
        // ring is off.
        lbl1.visibleProperty().bind(chkRing.selectedProperty());
        spValue.visibleProperty().bind(chkRing.selectedProperty());
    }

    @Override
    public void bind(Model m) {
        model = (Heli) m;
        // The value is copied before binding because binding makes the model property take the
        // spinner's current value at once, which would overwrite the stored setting.
        spRoll.getValueFactory().setValue(model.getSwashAileron());
        model.swashAileronProperty().bind(spRoll.getValueFactory().valueProperty());
        spNick.getValueFactory().setValue(model.getSwashElevator());
        model.swashElevatorProperty().bind(spNick.getValueFactory().valueProperty());
        spPitch.getValueFactory().setValue(model.getSwashCollective());
        model.swashCollectiveProperty().bind(spPitch.getValueFactory().valueProperty());
        // A bidirectional bind starts by giving the checkbox the model's value, so no copy is
        // needed here.
        chkRing.selectedProperty().bindBidirectional(model.swashRingProperty());
        spValue.getValueFactory().setValue(model.getSwashRingValue());
        model.swashRingValueProperty().bind(spValue.getValueFactory().valueProperty());
    }

    @Override
    public void unbind() {
        save();
        // Without these unbinds the old model would keep following the spinners after another
        // model is bound.
        model.swashAileronProperty().unbind();
        model.swashElevatorProperty().unbind();
        model.swashCollectiveProperty().unbind();
        model.swashRingValueProperty().unbind();
        chkRing.selectedProperty().unbindBidirectional(model.swashRingProperty());
    }

    /**
     * The swash settings are per model, not per flight mode.
     */
    @Override
    public void changeFM(FlightMode fm) {
        //nothing to do
    }

    @Override
    public void changeResource(ResourceBundle rb) {
        //nothing to do
    }

    @Override
    public void save() {
        //nothing to do
    }
}
