/*
 * Edits a model's voice recognition: the push-to-talk switch is shown, while the mode and five
 * active flags are copied from the VoiceRec in bind and written back by save, which unbind also
 * calls. Without a VoiceRec the grid is hidden and save does nothing.
 */
package org.wellelia.jetiui.voice;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.layout.GridPane;

import org.wellelia.jetimodeler.model.FlightMode;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetimodeler.model.VoiceRec;
import org.wellelia.jetiui.base.I8N;
import org.wellelia.jetiui.base.UIModel;

/**
 * Controller für die Spracherkennung: Sprechtaste, Modus und die aktiven Befehle
 */
public class VoiceRecController implements Initializable, UIModel {

    @FXML
    private GridPane grid;
    @FXML
    private Label lblPTTSwitch;
    @FXML
    private Spinner<Integer> spMode;
    @FXML
    private CheckBox chkActive0;
    @FXML
    private CheckBox chkActive1;
    @FXML
    private CheckBox chkActive2;
    @FXML
    private CheckBox chkActive3;
    @FXML
    private CheckBox chkActive4;
    @FXML
    private Label lblL1;
    @FXML
    private Label lblL2;
    @FXML
    private Label lblL3;

    /**
     * Check box i stands for bit i of the active mask.
     */
    private CheckBox[] chkActive;
    private VoiceRec voiceRec;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        lblL1.textProperty().bind(I8N.getStringBinding("141"));
        lblL2.textProperty().bind(I8N.getStringBinding("39"));
        lblL3.textProperty().bind(I8N.getStringBinding("243"));
        chkActive = new CheckBox[]{chkActive0, chkActive1, chkActive2, chkActive3, chkActive4};
        // Mode from 0 to 9.
        spMode.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(0, 9));
    }

    @Override
    public void bind(Model m) {
        voiceRec = m.getVoiceRec();
        // A model file without a VoiceRec section has nothing to edit here.
        grid.setVisible(voiceRec != null);
        if (voiceRec == null) {
            return;
        }
        // The switch is shown once here; save does not write it back.
        lblPTTSwitch.setText(voiceRec.getPTTSwitch().getNameWithPosition());
        spMode.getValueFactory().setValue(voiceRec.getMode());
        for (int i = 0; i < chkActive.length; i++) {
            chkActive[i].setSelected(voiceRec.isActive(i));
        }
    }

    @Override
    public void unbind() {
        // Writes the screen's values into the VoiceRec before the screen is left.
        save();
    }

    @Override
    public void save() {
        if (voiceRec == null) {
            return;
        }
        voiceRec.setMode(spMode.getValue());
        // Bits above the shown ones are kept as they are.
        int active = voiceRec.getActive() & ~((1 << chkActive.length) - 1);
        for (int i = 0; i < chkActive.length; i++) {
            if (chkActive[i].isSelected()) {
                active |= 1 << i;
            }
        }
        voiceRec.setActive(active);
    }

    @Override
    public void changeFM(FlightMode fm) {

    }

    /**
     * No texts here depend on the bundle beyond the labels bound in initialize.
     */
    @Override
    public void changeResource(ResourceBundle rb) {
    }

}
