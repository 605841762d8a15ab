/*
 * Shows the ailevator mixer values of one flight mode as read-only labels. initialize binds the
 * three caption labels to localized strings once. Each changeFM call then reads the owning Plane's
 * global flag and four entries of the flight mode's VtailDeltaAilv list, and writes them as
 * percentages. The other UIModel methods have no body, so nothing is written back to the model.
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
import org.wellelia.jetiui.JetiUtil;
import org.wellelia.jetiui.base.I8N;
import org.wellelia.jetiui.base.UIModel;

public class AilevatorMixerController implements Initializable, UIModel {

    @FXML
    private Label lblMode;
    @FXML
    private Label lblElev1;
    @FXML
    private Label lblElev2;
    @FXML
    private Label lblAil1;
    @FXML
    private Label lblAil2;
    @FXML
    private Label lblL1;
    @FXML
    private Label lblL2;
    @FXML
    private Label lblL3;

    public AilevatorMixerController() {
    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        lblL1.textProperty().bind(I8N.getStringBinding("39"));
        lblL2.textProperty().bind(I8N.getStringBinding("109"));
        lblL3.textProperty().bind(I8N.getStringBinding("121"));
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
        Plane plane= (Plane) fm.getModel();
        
        Label l= JetiUtil.getGlobalLabel(plane.isGlobalAilevator());
        lblMode.setText(l.getText());
        lblMode.setGraphic(l.getGraphic());
        // Only indices 0, 1, 4 and 5 of this list are shown here, so the list must hold at least
        // six entries or get throws IndexOutOfBoundsException.
        lblElev1.setText(JetiUtil.getPercent(fm.getVtailDeltaAilv().get(0)));
        lblElev2.setText(JetiUtil.getPercent(fm.getVtailDeltaAilv().get(1)));
        lblAil1.setText(JetiUtil.getPercent(fm.getVtailDeltaAilv().get(4)));
        lblAil2.setText(JetiUtil.getPercent(fm.getVtailDeltaAilv().get(5)));
    }

    @Override
    public void changeResource(ResourceBundle rb) {
    }

    @Override
    public void save() {
    }
}
