/*
 * Shows a flight mode's aileron differential settings as read-only text in an FXML-injected view.
 * After FXML loading fills the labels, initialize binds the three caption labels to localized
 * strings, so they follow language changes without further calls. Each changeFM call casts the
 * flight mode to FlightModePlane, reads its AilDiff and the owning Plane, and overwrites every
 * value label; nothing is kept between calls. bind, changeResource and save have no body, so
 * values only flow from the model to the screen.
 */
package org.wellelia.jetiui.planemixer;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;

import org.wellelia.jetimodeler.model.AilDiff;
import org.wellelia.jetimodeler.model.FlightMode;
import org.wellelia.jetimodeler.model.FlightModePlane;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetimodeler.model.Plane;
import org.wellelia.jetiui.JetiUtil;
import org.wellelia.jetiui.base.I8N;
import org.wellelia.jetiui.base.UIModel;

public class AilDiffMixerController implements Initializable, UIModel {

    @FXML
    private Label lblGeber;
    @FXML
    private Label lblMode;
    @FXML
    private Label lblValue;
    @FXML
    private Label lblPos1;
    @FXML
    private Label lblPos2;
    @FXML
    private Label lblPos3;
    @FXML
    private Label lblPos4;
    @FXML
    private Label lblNeg1;
    @FXML
    private Label lblNeg2;
    @FXML
    private Label lblNeg3;
    @FXML
    private Label lblNeg4;

    @FXML
    private Label lblL1;
    @FXML
    private Label lblL2;
    @FXML
    private Label lblL3;

    public AilDiffMixerController() {
    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        lblL1.textProperty().bind(I8N.getStringBinding("134"));
        lblL2.textProperty().bind(I8N.getStringBinding("448"));
        lblL3.textProperty().bind(I8N.getStringBinding("39"));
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
        // The cast throws ClassCastException for any flight mode that is not a FlightModePlane.
        FlightModePlane fmp = (FlightModePlane) fm;
        AilDiff ailDiff = fmp.getAilDiff();

        Plane plane= (Plane) fmp.getModel();
        
        lblGeber.setText(ailDiff.getAilDiffSwitch().getNameWithPosition());
        lblValue.setText(JetiUtil.getPercent(ailDiff.getAilDiffValue()));

        // The global flag picks a prepared label whose text and graphic are copied into lblMode,
        // so the label returned by JetiUtil is not itself placed in the scene.
        Label l= JetiUtil.getGlobalLabel(plane.isGlobalAilDiff());
        lblMode.setText(l.getText());
        lblMode.setGraphic(l.getGraphic());
        
        
        // The servo count of function 1 decides how many of the four columns are filled. Slots 1
        // and 2 are always written; for example, with qs = 3, slot 3 shows a percent and slot 4 is
        // blanked, on both the positive and the negative row.
        int qs = fmp.getModel().getFunctionID(1).getServos().size();
        lblPos1.setText(JetiUtil.getPercent(ailDiff.getAilDiffPos().get(0)));
        lblPos2.setText(JetiUtil.getPercent(ailDiff.getAilDiffPos().get(1)));
        if (qs > 2) {
            lblPos3.setText(JetiUtil.getPercent(ailDiff.getAilDiffPos().get(2)));
        } else {
            lblPos3.setText("");
        }
        if (qs > 3) {
            lblPos4.setText(JetiUtil.getPercent(ailDiff.getAilDiffPos().get(3)));
        } else {
            lblPos4.setText("");
        }
        lblNeg1.setText(JetiUtil.getPercent(ailDiff.getAilDiffNeg().get(0)));
        lblNeg2.setText(JetiUtil.getPercent(ailDiff.getAilDiffNeg().get(1)));
        if (qs > 2) {
            lblNeg3.setText(JetiUtil.getPercent(ailDiff.getAilDiffNeg().get(2)));
        } else {
            lblNeg3.setText("");
        }
        if (qs > 3) {
            lblNeg4.setText(JetiUtil.getPercent(ailDiff.getAilDiffNeg().get(3)));
        } else {
            lblNeg4.setText("");
        }

    }

    @Override
    public void changeResource(ResourceBundle rb) {
    }

    @Override
    public void save() {
    }
}
