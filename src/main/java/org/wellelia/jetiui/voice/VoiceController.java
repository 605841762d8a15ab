/*
 * Edits a model's voice output: the stopwatch timer with its two warning times, and repetition,
 * trigger and priority for three voice sensors. bind copies values into the controls once and save
 * copies them back into the Voice and its Sensor objects; unbind calls save, so leaving the screen
 * keeps the edits. The three switch labels are only shown. Without a voice section the grid is
 * hidden and save and changeResource return at once.
 */
package org.wellelia.jetiui.voice;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.layout.GridPane;

import org.wellelia.jetimodeler.model.FlightMode;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetimodeler.model.Sensor;
import org.wellelia.jetimodeler.model.Timer;
import org.wellelia.jetimodeler.model.Voice;
import org.wellelia.jetiui.base.I8N;
import org.wellelia.jetiui.base.UIModel;

/**
 * Controller für die Sprachausgabe: Stoppuhr, Schalter und die Ansage der Empfängerwerte
 */
public class VoiceController implements Initializable, UIModel {

    @FXML
    private GridPane grid;
    @FXML
    private ChoiceBox<String> cbTimer;
    @FXML
    private Label lblTimerSwitch;
    @FXML
    private Label lblRepeatSwitch;
    @FXML
    private Label lblTriggerSwitch;
    @FXML
    private Spinner<Integer> spTimerPrev;
    @FXML
    private Spinner<Integer> spTimeout;

    @FXML
    private Label lblSensor1;
    @FXML
    private Label lblSensor2;
    @FXML
    private Label lblSensor3;
    @FXML
    private CheckBox chkRep1;
    @FXML
    private CheckBox chkRep2;
    @FXML
    private CheckBox chkRep3;
    @FXML
    private CheckBox chkTrig1;
    @FXML
    private CheckBox chkTrig2;
    @FXML
    private CheckBox chkTrig3;
    @FXML
    private Spinner<Integer> spPrio1;
    @FXML
    private Spinner<Integer> spPrio2;
    @FXML
    private Spinner<Integer> spPrio3;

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

    /**
     * The voice sensors U-Rx, A1 and A2 have id 0 and these params.
     */
    private static final int[] PARAMS = {99, 100, 101};

    /**
     * Filled in initialize so that row i of each array belongs to the sensor with PARAMS[i].
     */
    private Label[] lblSensor;
    private CheckBox[] chkRep;
    private CheckBox[] chkTrig;
    private Spinner<Integer>[] spPrio;

    /**
     * Kept so save and changeResource can look up the timers and sensors again.
     */
    private Model model;
    private Voice voice;

    @Override
    @SuppressWarnings("unchecked")
    public void initialize(URL url, ResourceBundle rb) {
        lblL1.textProperty().bind(I8N.getStringBinding("timer"));
        lblL2.textProperty().bind(I8N.getStringBinding("141"));
        lblL3.textProperty().bind(I8N.getStringBinding("prewarn"));
        lblL4.textProperty().bind(I8N.getStringBinding("timeout"));
        lblL5.textProperty().bind(I8N.getStringBinding("375"));
        lblL6.textProperty().bind(I8N.getStringBinding("trigger"));
        lblL7.textProperty().bind(I8N.getStringBinding("371"));
        lblL8.textProperty().bind(I8N.getStringBinding("375"));
        lblL9.textProperty().bind(I8N.getStringBinding("trigger"));
        lblL10.textProperty().bind(I8N.getStringBinding("priority"));

        lblSensor = new Label[]{lblSensor1, lblSensor2, lblSensor3};
        chkRep = new CheckBox[]{chkRep1, chkRep2, chkRep3};
        chkTrig = new CheckBox[]{chkTrig1, chkTrig2, chkTrig3};
        // Java cannot create a generic array, hence the raw Spinner array and the unchecked
        // warning it suppresses.
        spPrio = new Spinner[]{spPrio1, spPrio2, spPrio3};

        // Both from 0 to 3600, starting at 0 until bind sets them.
        spTimerPrev.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(0, 3600));
        spTimeout.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(0, 3600));
        for (Spinner<Integer> s : spPrio) {
            // Priorities range from 0 to 10.
            s.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(0, 10));
        }
    }

    @Override
    public void bind(Model m) {
        model = m;
        voice = m.getVoice();
        // A model file without a Voice section has nothing to edit here.
        grid.setVisible(voice != null);
        if (voice == null) {
            return;
        }
        // Needs voice and model set above: it fills the timer choices and selects the voice's
        // timer, which initialize could not do before a model is bound.
        changeResource(I8N.getResources());
        lblTimerSwitch.setText(voice.getTimerSwitch().getNameWithPosition());
        lblRepeatSwitch.setText(voice.getRepeatSwitch().getNameWithPosition());
        lblTriggerSwitch.setText(voice.getTriggerSwitch().getNameWithPosition());
        spTimerPrev.getValueFactory().setValue(voice.getTimerPrev());
        spTimeout.getValueFactory().setValue(voice.getTimeout());
        // Each of the three rows shows the sensor with id 0 and the matching param.
        for (int i = 0; i < PARAMS.length; i++) {
            Sensor s = m.getSensorByID(0, PARAMS[i]);
            lblSensor[i].setText(s.getLabel());
            chkRep[i].setSelected(s.isRepetition());
            chkTrig[i].setSelected(s.isTriggered());
            spPrio[i].getValueFactory().setValue(s.getPriority());
        }
    }

    @Override
    public void unbind() {
        // Edits are written into the model before the screen is left.
        save();
    }

    @Override
    public void save() {
        if (voice == null) {
            return;
        }
        int t = cbTimer.getSelectionModel().getSelectedIndex();
        // Entry 0 or no selection (-1) clears the timer; entry t is timer t - 1, e.g. entry 2 is
        // the model's second timer.
        voice.setTimer(t > 0 ? model.getTimers().get(t - 1) : null);
        voice.setTimerPrev(spTimerPrev.getValue());
        voice.setTimeout(spTimeout.getValue());
        for (int i = 0; i < PARAMS.length; i++) {
            // Sensors are fetched by id and param again rather than kept from bind.
            Sensor s = model.getSensorByID(0, PARAMS[i]);
            s.setRepetition(chkRep[i].isSelected());
            s.setTriggered(chkTrig[i].isSelected());
            s.setPriority(spPrio[i].getValue());
        }
    }

    @Override
    public void changeFM(FlightMode fm) {

    }

    @Override
    public void changeResource(ResourceBundle rb) {
        if (voice == null) {
            return;
        }
        // Entry 0 is "no timer", then the model's timers in their order.
        cbTimer.getItems().setAll(rb.getString("17"));
        for (Timer t : model.getTimers()) {
            cbTimer.getItems().add(t.getLabel());
        }
        // indexOf gives -1 for no timer or one not in the list, so the selection falls on entry 0;
        // the model's first timer gives entry 1. The selection comes from the timer stored in the
        // voice, not from the earlier choice in the box.
        cbTimer.getSelectionModel().select(model.getTimers().indexOf(voice.getTimer()) + 1);
    }

}
