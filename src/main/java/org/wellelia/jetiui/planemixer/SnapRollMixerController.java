/*
 * Shows the snap roll settings that the Plane returns for a given flight mode, in read-only labels
 * laid out as four columns. initialize binds seven caption labels and the switch caption to
 * localized strings, and ties that caption's visibility to lblSwitch. Each changeFM call fetches
 * the SnapRoll and shows the global indicator and mode. It then writes four aileron, elevator and
 * rudder percentages, four positive and four negative delays, and four controls. bind,
 * changeResource and save have no body, so the view never changes the model.
 */
package org.wellelia.jetiui.planemixer;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;

import org.wellelia.jetimodeler.model.FlightMode;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetimodeler.model.Plane;
import org.wellelia.jetimodeler.model.SnapRoll;
import org.wellelia.jetiui.JetiUtil;
import org.wellelia.jetiui.base.I8N;
import org.wellelia.jetiui.base.UIModel;

public class SnapRollMixerController implements Initializable, UIModel {

    @FXML
    private Label lblMode;
    @FXML
    private Label lblSwitch;
    @FXML
    private Label lblGlobal;
    @FXML
    private Label lblSwitchLabel;

    @FXML
    private Label lblAil1;
    @FXML
    private Label lblAil2;
    @FXML
    private Label lblAil3;
    @FXML
    private Label lblAil4;
    @FXML
    private Label lblElev1;
    @FXML
    private Label lblElev2;
    @FXML
    private Label lblElev3;
    @FXML
    private Label lblElev4;
    @FXML
    private Label lblRud1;
    @FXML
    private Label lblRud2;
    @FXML
    private Label lblRud3;
    @FXML
    private Label lblRud4;
    @FXML
    private Label lblDelP1;
    @FXML
    private Label lblDelP2;
    @FXML
    private Label lblDelP3;
    @FXML
    private Label lblDelP4;
    @FXML
    private Label lblDelN1;
    @FXML
    private Label lblDelN2;
    @FXML
    private Label lblDelN3;
    @FXML
    private Label lblDelN4;
    @FXML
    private Label lblSwitch1;
    @FXML
    private Label lblSwitch2;
    @FXML
    private Label lblSwitch3;
    @FXML
    private Label lblSwitch4;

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

    public SnapRollMixerController() {
    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        lblL1.textProperty().bind(I8N.getStringBinding("39"));
        lblL2.textProperty().bind(I8N.getStringBinding("108"));
        lblL3.textProperty().bind(I8N.getStringBinding("109"));
        lblL4.textProperty().bind(I8N.getStringBinding("110"));
        lblL5.textProperty().bind(I8N.getStringBinding("141"));
        // lblL6 and lblL7 share the same key and so always show the same text.
        lblL6.textProperty().bind(I8N.getStringBinding("140"));
        lblL7.textProperty().bind(I8N.getStringBinding("140"));

        lblSwitchLabel.textProperty().bind(I8N.getStringBinding("142"));
        // Because of this binding, hiding lblSwitch in changeFM also hides its caption.
        lblSwitchLabel.visibleProperty().bind(lblSwitch.visibleProperty());

    }

    @Override
    public void bind(Model model) {

    }

    @Override
    public void unbind() {
        save();
    }

    @Override
    public void changeFM(FlightMode fm) {
        Plane plane = (Plane) fm.getModel();
        // The snap roll is looked up on the Plane, with the flight mode as argument, rather than
        // read from the flight mode itself.
        SnapRoll snapRoll = plane.getSnapRoll(fm);
        // Casts the model to Plane a second time; the result is the same object as plane above.
        Label l= JetiUtil.getGlobalLabel(((Plane) fm.getModel()).isGlobalSnapRoll());
        lblGlobal.setText(l.getText());
        lblGlobal.setGraphic(l.getGraphic());
        
        // The master switch text is written in every case, even when the Single branch below then
        // hides it.
        lblSwitch.setText(snapRoll.getMasterSwitch().getNameWithPosition());
        // Mode 0 shows Master with its switch visible; any other value, such as 1, shows Single
        // and hides the switch and its caption. These two words are fixed strings, not localized.
        if (snapRoll.getMode() == 0) {
            lblMode.setText("Master");
            lblSwitch.setVisible(true);
        } else {
            lblMode.setText("Single");
            lblSwitch.setVisible(false);
        }

        // Each list is read at indices 0 to 3 without a size check, so every list used below must
        // hold at least four entries.
        lblAil1.setText(JetiUtil.getPercent(snapRoll.getAilValues().get(0)));
        lblAil2.setText(JetiUtil.getPercent(snapRoll.getAilValues().get(1)));
        lblAil3.setText(JetiUtil.getPercent(snapRoll.getAilValues().get(2)));
        lblAil4.setText(JetiUtil.getPercent(snapRoll.getAilValues().get(3)));

        lblElev1.setText(JetiUtil.getPercent(snapRoll.getElevValues().get(0)));
        lblElev2.setText(JetiUtil.getPercent(snapRoll.getElevValues().get(1)));
        lblElev3.setText(JetiUtil.getPercent(snapRoll.getElevValues().get(2)));
        lblElev4.setText(JetiUtil.getPercent(snapRoll.getElevValues().get(3)));

        lblRud1.setText(JetiUtil.getPercent(snapRoll.getRudValues().get(0)));
        lblRud2.setText(JetiUtil.getPercent(snapRoll.getRudValues().get(1)));
        lblRud3.setText(JetiUtil.getPercent(snapRoll.getRudValues().get(2)));
        lblRud4.setText(JetiUtil.getPercent(snapRoll.getRudValues().get(3)));

        // Delays are formatted by JetiUtil.getSecond, whereas the butterfly view divides its
        // delays by ten inline.
        lblDelP1.setText(JetiUtil.getSecond(snapRoll.getDelayPos().get(0)));
        lblDelP2.setText(JetiUtil.getSecond(snapRoll.getDelayPos().get(1)));
        lblDelP3.setText(JetiUtil.getSecond(snapRoll.getDelayPos().get(2)));
        lblDelP4.setText(JetiUtil.getSecond(snapRoll.getDelayPos().get(3)));

        lblDelN1.setText(JetiUtil.getSecond(snapRoll.getDelayNeg().get(0)));
        lblDelN2.setText(JetiUtil.getSecond(snapRoll.getDelayNeg().get(1)));
        lblDelN3.setText(JetiUtil.getSecond(snapRoll.getDelayNeg().get(2)));
        lblDelN4.setText(JetiUtil.getSecond(snapRoll.getDelayNeg().get(3)));

        // getNameWithPosition is called directly on each control entry, so a null entry throws
        // NullPointerException.
        lblSwitch1.setText(snapRoll.getControls().get(0).getNameWithPosition());
        lblSwitch2.setText(snapRoll.getControls().get(1).getNameWithPosition());
        lblSwitch3.setText(snapRoll.getControls().get(2).getNameWithPosition());
        lblSwitch4.setText(snapRoll.getControls().get(3).getNameWithPosition());

    }

    @Override
    public void changeResource(ResourceBundle rb) {
    }

    @Override
    public void save() {
    }
}
