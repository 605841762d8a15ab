/*
 * Shows a model's vario settings: a mode choice, a sensor picker over the model's external
 * sensors, the name of the control switch, and the dead-zone, min, center and max values of the
 * first vario setting. initialize fills the mode choices, installs the listeners and ties each
 * control's visibility to the selected mode index. bind stores the model before anything reads it,
 * because both listeners use that field. When a sensor is picked, the raw values of the setting
 * are shown scaled by that sensor's decimal count.
 */
package org.wellelia.jetiui.sensors;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;

import org.wellelia.jetimodeler.model.FlightMode;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetimodeler.model.Sensor;
import org.wellelia.jetimodeler.model.Vario;
import org.wellelia.jetimodeler.model.VarioSetting;
import org.wellelia.jetiui.JetiUtil;
import org.wellelia.jetiui.base.I8N;
import org.wellelia.jetiui.base.UIModel;

public class VarioController implements Initializable, UIModel {
    @FXML
    private ChoiceBox<String> cbMode;
    @FXML
    private ComboBox<Sensor> cbSensor;

    @FXML
    private Label lblDeadZP;
    @FXML
    private Label lblDeadZN;
    @FXML
    private Label lblCenter;
    @FXML
    private Label lblMin;
    @FXML
    private Label lblMax;
    @FXML
    private Label lblSwitch;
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

    private Model model;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        lblL1.textProperty().bind(I8N.getStringBinding("39"));
        lblL2.textProperty().bind(I8N.getStringBinding("141"));
        lblL3.textProperty().bind(I8N.getStringBinding("454"));
        lblL4.textProperty().bind(I8N.getStringBinding("456"));
        lblL5.textProperty().bind(I8N.getStringBinding("455"));

        // The order of these three items fixes the mode indexes 0, 1 and 2 used by v.getMode(),
        // changeMode and the visibility bindings below.
        cbMode.getItems().setAll(rb.getString("8"), rb.getString("452"), rb.getString("453"));
        cbMode.getSelectionModel().selectedIndexProperty().addListener((observable, oldValue, newValue) -> changeMode(observable, oldValue, newValue));

        // A sensor with a parent is shown as "parent:label", for example a parent labelled P and a
        // sensor labelled C gives "P:C"; a sensor without a parent shows only its label.
        cbSensor.setCellFactory(listView -> new ListCell<>() {
            @Override
            protected void updateItem(Sensor item, boolean empty) {
                super.updateItem(item, empty);
                if (empty || item == null) {
                    setGraphic(null);
                    setText(null);
                } else {
                    if (item.getParent() != null) {
                        setText(item.getParent().getLabel() + ":" + item.getLabel());
                    } else {
                        setText(item.getLabel());
                    }

                }
            }
        });
        cbSensor.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> changeSensor(observable, oldValue, newValue));

        // Index 0 shows only the mode choice, index 1 adds the switch, and index 2 also shows the
        // sensor picker and every value label.
        lblL2.visibleProperty().bind(cbMode.getSelectionModel().selectedIndexProperty().isNotEqualTo(0));
        lblSwitch.visibleProperty().bind(cbMode.getSelectionModel().selectedIndexProperty().isNotEqualTo(0));
        lblL3.visibleProperty().bind(cbMode.getSelectionModel().selectedIndexProperty().greaterThan(1));
        cbSensor.visibleProperty().bind(cbMode.getSelectionModel().selectedIndexProperty().greaterThan(1));
        lblL4.visibleProperty().bind(cbMode.getSelectionModel().selectedIndexProperty().greaterThan(1));
        lblDeadZN.visibleProperty().bind(cbMode.getSelectionModel().selectedIndexProperty().greaterThan(1));
        lblDeadZP.visibleProperty().bind(cbMode.getSelectionModel().selectedIndexProperty().greaterThan(1));
        lblL5.visibleProperty().bind(cbMode.getSelectionModel().selectedIndexProperty().greaterThan(1));
        lblMin.visibleProperty().bind(cbMode.getSelectionModel().selectedIndexProperty().greaterThan(1));
        lblCenter.visibleProperty().bind(cbMode.getSelectionModel().selectedIndexProperty().greaterThan(1));
        lblMax.visibleProperty().bind(cbMode.getSelectionModel().selectedIndexProperty().greaterThan(1));
    }

    /**
     * Switching to mode 2 preselects the stored sensor of the first setting when it is a parameter
     * sensor (param not 0). Otherwise the first entry in the list is selected; for example, a
     * stored sensor of null selects index 0. Other mode indexes leave the sensor selection
     * unchanged.
     */
    private void changeMode(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
        if (newValue.intValue() == 2) {

            Sensor s = model.getVario().getSettings().get(0).getSensor();
            if (s != null && (s == null || s.getParam() != 0)) {
                cbSensor.getSelectionModel().select(s);
            } else {
                cbSensor.getSelectionModel().select(0);
            }
        }

    }

    /**
     * Each raw value is divided by 10 to the power of the sensor's decimal count, and the unit is
     * appended to the dead-zone P and max labels. Example: dead zone 15 with decimal 1 shows
     * "1.5", and with decimal 0 it shows "15.0". With no sensor selected the raw numbers are
     * shown, and "..." takes the place of the unit.
     */
    private void changeSensor(ObservableValue<? extends Sensor> observable, Sensor oldValue, Sensor newValue) {
        var s = model.getVario().getSettings().get(0);
        var vSen = newValue;
        if (vSen != null) {
            lblDeadZN.setText(String.valueOf(s.getDeadZoneN() / Math.pow(10.0, vSen.getDecimal())));
            lblDeadZP.setText(s.getDeadZoneP() / Math.pow(10.0, vSen.getDecimal()) + " " + vSen.getUnit());
            lblMin.setText(String.valueOf(s.getMin() / Math.pow(10.0, vSen.getDecimal())));
            lblCenter.setText(String.valueOf(s.getCenter() / Math.pow(10.0, vSen.getDecimal())));
            lblMax.setText(s.getMax() / Math.pow(10.0, vSen.getDecimal()) + " " + vSen.getUnit());
        } else {
            lblDeadZN.setText(String.valueOf(s.getDeadZoneN()));
            lblDeadZP.setText(String.valueOf(s.getDeadZoneP()) + " ...");
            lblMin.setText(String.valueOf(s.getMin()));
            lblCenter.setText(String.valueOf(s.getCenter()));
            lblMax.setText(String.valueOf(s.getMax()) + " ...");
        }
    }

    /**
     * The model is assigned first because clearing the items and selecting a mode both fire
     * listeners that read it. The items are cleared before the mode is selected, so mode 2's
     * preselection runs against an empty list. The stored sensor is then selected once the
     * external sensors have been added.
     */
    @Override
    public void bind(Model m) {
        model = m;
        var v = model.getVario();
        var sen = v.getSettings().get(0).getSensor();

        cbSensor.getItems().clear();

        cbMode.getSelectionModel().select(v.getMode());
        lblSwitch.setText(v.getControl().getNameWithPosition());
        cbSensor.getItems().addAll(model.getExternalSensors());
        cbSensor.getSelectionModel().select(sen);
    }

    @Override
    public void unbind() {

    }

    @Override
    public void changeFM(FlightMode fm) {

    }

    @Override
    public void changeResource(ResourceBundle rb) {
        // The three texts are passed in the same order as in initialize, so each mode index keeps
        // its meaning after the language changes.
        JetiUtil.changeResource(cbMode, rb.getString("8"), rb.getString("452"), rb.getString("453"));
    }

    @Override
    public void save() {

    }
}
