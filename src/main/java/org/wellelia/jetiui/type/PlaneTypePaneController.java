/*
 * Edits a plane model's wing and tail type, motor, airbrake and gear counts and three gyro flags.
 * initialize binds the fixed labels, fills the combo boxes through changeResource and sets the
 * spinner ranges; bind copies the model's values into the controls and then ties the model to
 * them, one-way for the combo boxes and spinners and two-way for the gyro check boxes; unbind
 * releases each of these ties.
 */
package org.wellelia.jetiui.type;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;

import org.wellelia.jetimodeler.model.FlightMode;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetimodeler.model.Plane;
import org.wellelia.jetiui.JetiUtil;
import org.wellelia.jetiui.base.I8N;
import org.wellelia.jetiui.base.UIModel;

/**
 * Controller für Auswahl der Flächenmodell Einstellungen
 */
public class PlaneTypePaneController implements Initializable, UIModel {

    @FXML
    private ComboBox<String> cboWingType;
    @FXML
    private ComboBox<String> cboTailType;

    @FXML
    private Spinner<Integer> spMotor;
    @FXML
    private Spinner<Integer> spAirbrake;
    @FXML
    private Spinner<Integer> spGear;

    @FXML
    private CheckBox chkGyro1;
    @FXML
    private CheckBox chkGyro2;
    @FXML
    private CheckBox chkGyro3;

    @FXML
    private Label lblL1;
    @FXML
    private Label lblL2;
    @FXML
    private Label lblL3;
    @FXML
    private Label lblL4;
    @FXML
    private Label lblL5;

    /**
     * Set by bind and needed by unbind, so unbind only works after a bind.
     */
    private Plane model;

    @Override
    public void initialize(URL url, ResourceBundle rb) {

        lblL1.textProperty().bind(I8N.getStringBinding("wingType"));
        lblL2.textProperty().bind(I8N.getStringBinding("tailType"));
        lblL3.textProperty().bind(I8N.getStringBinding("100"));
        lblL4.textProperty().bind(I8N.getStringBinding("112"));
        lblL5.textProperty().bind(I8N.getStringBinding("102"));

        // The combo boxes must hold their items before bind selects an index in them.
        changeResource(rb);

        // Motor 0 to 4, airbrake servos 0 to 2, gear servos 0 to 4, each starting at 0.
        spMotor.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(0, 4, 0));
        spAirbrake.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(0, 2, 0));
        spGear.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(0, 4, 0));
    }

    /**
     * Wing types 0 to 6 by their aileron and flap servos, as Plane.getNumberOfServos counts them.
     */
    private static Object[] wingTypes(ResourceBundle rb) {
        String ail = " × " + rb.getString("121");
        String flap = ", %d × " + rb.getString("113");
        // Seven entries; the selected index is stored as the wing type, so reordering them changes
        // what a model's value means.
        return new Object[]{
            "1" + ail, "2" + ail,
            "2" + ail + String.format(flap, 1), "2" + ail + String.format(flap, 2),
            "4" + ail + String.format(flap, 2), "2" + ail + String.format(flap, 4),
            "4" + ail + String.format(flap, 4)};
    }

    /**
     * Tail types in the order of Plane's constants HR1SR1 to NOTAIL.
     */
    private static Object[] tailTypes(ResourceBundle rb) {
        String elev = " × " + rb.getString("109") + ", ";
        String rud = " × " + rb.getString("110");
        // Six entries, index 0 to 5 as the model's tail type; three of them are single bundle
        // texts rather than counts.
        return new Object[]{
            "1" + elev + "1" + rud, rb.getString("385"), "2" + elev + "1" + rud, "2" + elev + "2" + rud,
            rb.getString("387"), rb.getString("17")};
    }

    @Override
    public void bind(Model m) {
        this.model = (Plane) m;

        // As in the copter screen, each control gets the model's value before it becomes the
        // binding's source, so binding changes nothing.
        cboWingType.getSelectionModel().select(model.getWingType());
        // From here the model's property is bound and cannot be set directly until unbind; no
        // selection gives index -1.
        model.wingTypeProperty().bind(cboWingType.getSelectionModel().selectedIndexProperty());
        cboTailType.getSelectionModel().select(model.getTailType());
        model.tailTypeProperty().bind(cboTailType.getSelectionModel().selectedIndexProperty());

        spMotor.getValueFactory().setValue(model.getMotor());
        // The spinner's Integer value drives the model's motor count; any value the user steps to
        // lies within the factory's range.
        model.motorProperty().bind(spMotor.valueProperty());
        spAirbrake.getValueFactory().setValue(model.getAirbrakeServos());
        model.airbrakeServosProperty().bind(spAirbrake.valueProperty());
        spGear.getValueFactory().setValue(model.getGearServos());
        model.gearServosProperty().bind(spGear.valueProperty());

        // bindBidirectional first copies the model's value into the check box, so no separate
        // select is needed here.
        chkGyro1.selectedProperty().bindBidirectional(model.gyro1Property());
        chkGyro2.selectedProperty().bindBidirectional(model.gyro2Property());
        chkGyro3.selectedProperty().bindBidirectional(model.gyro3Property());
    }

    @Override
    public void unbind() {
        // Each one-way binding is released, leaving the model at its last selected values.
        model.wingTypeProperty().unbind();
        model.tailTypeProperty().unbind();
        model.motorProperty().unbind();
        model.airbrakeServosProperty().unbind();
        model.gearServosProperty().unbind();

        chkGyro1.selectedProperty().unbindBidirectional(model.gyro1Property());
        chkGyro2.selectedProperty().unbindBidirectional(model.gyro2Property());
        chkGyro3.selectedProperty().unbindBidirectional(model.gyro3Property());
    }

    /**
     * Nothing to copy: the bindings already carry every change into the model.
     */
    @Override
    public void save() {

    }

    @Override
    public void changeFM(FlightMode fm) {

    }

    @Override
    public void changeResource(ResourceBundle rb) {
        // Same texts in the same order as in initialize, so the selected index keeps its meaning.
        JetiUtil.changeResource(cboWingType, wingTypes(rb));
        JetiUtil.changeResource(cboTailType, tailTypes(rb));
        // Gyro texts are set directly rather than bound, so they change only when this method
        // runs.
        chkGyro1.setText(rb.getString("563") + " 1");
        chkGyro2.setText(rb.getString("563") + " 2");
        chkGyro3.setText(rb.getString("563") + " 3");
    }

}
