/*
 * Lets the user set the copter options of an XCopter model: a gimbal choice from three translated
 * entries, three gyro switches and a gear servo count from 0 to 4. initialize fills the controls.
 * bind copies the model's current values into the controls and then ties the model to them, and
 * unbind releases those ties. Since the model field holds only the last bound model, each bind
 * must be followed by unbind before the next bind. changeResource refills the translated texts in
 * place.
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
import org.wellelia.jetimodeler.model.XCopter;
import org.wellelia.jetiui.JetiUtil;
import org.wellelia.jetiui.base.I8N;
import org.wellelia.jetiui.base.UIModel;

/**
 * Controller für Auswahl der Copter Einstellungen
 */
public class CopterTypePaneController implements Initializable, UIModel {

    @FXML
    private ComboBox<String> cboWingType;

    @FXML
    private CheckBox chkGyro1;
    @FXML
    private CheckBox chkGyro2;
    @FXML
    private CheckBox chkGyro3;

    @FXML
    private Spinner<Integer> spGear;

    @FXML
    private Label lblL3;
    @FXML
    private Label lblL4;

    /**
     * Set by bind and read by unbind, so calling unbind before any bind fails on a null model.
     */
    private XCopter model;

    @Override
    public void initialize(URL url, ResourceBundle rb) {

        lblL3.textProperty().bind(I8N.getStringBinding("616"));
        lblL4.textProperty().bind(I8N.getStringBinding("102"));

        cboWingType.getItems().setAll(
                rb.getString("8"),
                rb.getString("617"),
                rb.getString("618"));

        chkGyro1.setText(rb.getString("563") + " 1");
        chkGyro2.setText(rb.getString("563") + " 2");
        chkGyro3.setText(rb.getString("563") + " 3");

        spGear.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(0, 4, 0));
    }


    @Override
    public void bind(Model m) {
        // Any model that is not an XCopter makes this cast throw ClassCastException.
        this.model = (XCopter) m;

        // Selecting first matters. Binding the model to the selected index straight away would
        // replace the stored gimbal with whatever the combo box shows, for example -1 when nothing
        // is selected yet.
        cboWingType.getSelectionModel().select(model.getGimbal());
        // While bound, the gimbal can only change through the combo box, because setting a bound
        // property directly throws.
        model.gimbalProperty().bind(cboWingType.getSelectionModel().selectedIndexProperty());

        // The spinner is seeded before the binding for the same reason, so the model's gear servo
        // count is not overwritten by the spinner's start value of 0.
        spGear.getValueFactory().setValue(model.getGearServos());
        model.gearServosProperty().bind(spGear.valueProperty());

        // A bidirectional binding first copies the model's gyro flag into the check box and then
        // keeps both in step in either direction.
        chkGyro1.selectedProperty().bindBidirectional(model.gyro1Property());
        chkGyro2.selectedProperty().bindBidirectional(model.gyro2Property());
        chkGyro3.selectedProperty().bindBidirectional(model.gyro3Property());

    }

    @Override
    public void unbind() {
        model.gimbalProperty().unbind();
        model.gearServosProperty().unbind();

        chkGyro1.selectedProperty().unbindBidirectional(model.gyro1Property());
        chkGyro2.selectedProperty().unbindBidirectional(model.gyro2Property());
        chkGyro3.selectedProperty().unbindBidirectional(model.gyro3Property());
    }

    @Override
    public void save() {

    }

    @Override
    public void changeFM(FlightMode fm) {

    }

    @Override
    public void changeResource(ResourceBundle rb) {
        // Uses the same keys in the same order as initialize, so each index, and with it the bound
        // gimbal value, keeps its meaning after a language change.
        JetiUtil.changeResource(cboWingType,
                rb.getString("8"),
                rb.getString("617"),
                rb.getString("618"));
        chkGyro1.setText(rb.getString("563") + " 1");
        chkGyro2.setText(rb.getString("563") + " 2");
        chkGyro3.setText(rb.getString("563") + " 3");
    }

}
