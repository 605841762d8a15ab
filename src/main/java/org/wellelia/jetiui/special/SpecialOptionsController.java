/*
 * Shows the model's special switches and throttle values as plain labels, and lets the user pick
 * the log mode from a two-entry choice box. initialize sets the fixed captions and the box
 * entries. bind fills the labels from the model and then ties the model's log mode to the box's
 * selected index, so from then on the box is the source. changeResource swaps the box texts for a
 * new language.
 */
package org.wellelia.jetiui.special;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;

import org.wellelia.jetimodeler.model.FlightMode;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetiui.JetiUtil;
import org.wellelia.jetiui.base.I8N;
import org.wellelia.jetiui.base.UIModel;

public class SpecialOptionsController implements Initializable, UIModel {

    @FXML
    private Label lblAutotrim;
    @FXML
    private Label lblTrainer;
    @FXML
    private Label lblLoggingSwitch;
    @FXML
    private ChoiceBox<String> cbLogMode;
    @FXML
    private Label lblThrottleCut;
    @FXML
    private Label lblThrottleCutValue;
    @FXML
    private Label lblThrottleIdle;
    @FXML
    private Label lblThrottleIdleValue;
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
    @FXML
    private Label lblL6;
    @FXML
    private Label lblL7;
    @FXML
    private Label lblL8;
    @FXML
    private Label lblL9;
    @FXML
    private Label lblL10;
    @FXML
    private Label lblL11;

    private Model plane;

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        lblL1.textProperty().bind(I8N.getStringBinding("271"));
        lblL2.textProperty().bind(I8N.getStringBinding("274"));
        lblL3.textProperty().bind(I8N.getStringBinding("240"));
        lblL4.textProperty().bind(I8N.getStringBinding("275"));
        lblL5.textProperty().bind(I8N.getStringBinding("39"));
        lblL6.textProperty().bind(I8N.getStringBinding("272"));
        lblL7.textProperty().bind(I8N.getStringBinding("278"));
        lblL8.textProperty().bind(I8N.getStringBinding("280"));
        lblL9.textProperty().bind(I8N.getStringBinding("273"));
        lblL10.textProperty().bind(I8N.getStringBinding("279"));
        lblL11.textProperty().bind(I8N.getStringBinding("281"));

        // The second entry joins two strings with a slash; positions 0 and 1 are the values the
        // model stores as log mode.
        cbLogMode.getItems().addAll(rb.getString("18"), rb.getString("226") + "/" + rb.getString("227"));
    }

    /*
     * Controller-Model-Binding
     */
    @Override
    public void bind(Model newModel) {
        plane = newModel;

        lblThrottleCut.setText(plane.getThrottleCutSwitch().getNameWithPosition());
        // Throttle values are turned into display text by JetiUtil.convertPercent, and the labels
        // are not updated if the values change later.
        lblThrottleCutValue.setText(JetiUtil.convertPercent(plane.getThrottleCutValue()));
        lblThrottleIdle.setText(plane.getThrottleIdleSwitch().getNameWithPosition());
        lblThrottleIdleValue.setText(JetiUtil.convertPercent(plane.getThrottleIdleValue()));

        lblAutotrim.setText(plane.getAutotrimSwitch().getNameWithPosition());
        lblTrainer.setText(plane.getTrainerSwitch().getNameWithPosition());
        lblLoggingSwitch.setText(plane.getLoggingSwitch().getNameWithPosition());
        // The selection is taken from the model before the binding below. In the other order, the
        // model value would first be overwritten by the box's current index, for example -1 when
        // nothing is selected yet.
        cbLogMode.getSelectionModel().select(plane.getLogMode());
        // From here on, logMode follows the box and is read-only.
        plane.logModeProperty().bind(cbLogMode.getSelectionModel().selectedIndexProperty());
    }

    @Override
    public void unbind() {

    }

    @Override
    public void changeFM(FlightMode fm) {

    }

    @Override
    public void changeResource(ResourceBundle rb) {
        // Entries are given in the same order as in initialize, so each position still stands for
        // the same log mode.
        JetiUtil.changeResource(cbLogMode, rb.getString("18"), rb.getString("226") + "/" + rb.getString("227"));
    }

    @Override
    public void save() {
        
    }

}
