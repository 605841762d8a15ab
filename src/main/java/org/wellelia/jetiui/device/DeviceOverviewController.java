/*
 * Shows one model's RC switch settings, with its id and control name as fixed text and its active,
 * polarity and two audio options kept two-way in sync with the switch's properties. The five
 * caption labels get localized text in initialize, before any model is attached. bind must run
 * before unbind, since unbind reads the stored model, and the options grid is visible only while
 * the active checkbox is ticked.
 */
package org.wellelia.jetiui.device;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

import org.wellelia.jetimodeler.control.AudioControl;
import org.wellelia.jetimodeler.model.FlightMode;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetiui.base.I8N;
import org.wellelia.jetiui.base.UIModel;

public class DeviceOverviewController implements Initializable, UIModel {

    @FXML
    private Label lblID;
    @FXML
    private CheckBox chkActive;
    @FXML
    private Label lblSwitch;
    @FXML
    private CheckBox chkInv;
    @FXML
    private GridPane grid;
    @FXML
    private AudioControl ctrlOn;
    @FXML
    private AudioControl ctrlOff;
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
        lblL1.textProperty().bind(I8N.getStringBinding("520"));
        lblL2.textProperty().bind(I8N.getStringBinding("521"));
        lblL3.textProperty().bind(I8N.getStringBinding("525"));
        lblL4.textProperty().bind(I8N.getStringBinding("526"));
        lblL5.textProperty().bind(I8N.getStringBinding("243"));

    }

    @Override
    public void bind(Model m) {
        model = m;
        chkActive.selectedProperty().bindBidirectional(model.getRcSwitch().activeProperty());
        // The id is shown as remainder, then quotient, of division by 65536; for example id 131077
        // is 2 × 65536 + 5, so the label reads "5:2".
        lblID.setText(String.valueOf(model.getRcSwitch().getId() % 65536L) + ":" + String.valueOf(model.getRcSwitch().getId() / 65536L));
        lblSwitch.setText(model.getRcSwitch().getControl().getNameWithPosition());
        chkInv.selectedProperty().bindBidirectional(model.getRcSwitch().invPolarityProperty());
        // Bound to the checkbox and not to the model, so it follows the switch's active flag
        // through the two-way link above and needs no release in unbind.
        grid.visibleProperty().bind(chkActive.selectedProperty());
        ctrlOff.selectedProperty().bindBidirectional(model.getRcSwitch().audioOffProperty());
        ctrlOn.selectedProperty().bindBidirectional(model.getRcSwitch().audioOnProperty());

    }

    @Override
    public void unbind() {
        // Runs before the links are released so pending values reach the current model; save has
        // no body here.
        save();
        // Only the two-way links are released; the id and switch labels keep their text until the
        // next bind overwrites them.
        chkActive.selectedProperty().unbindBidirectional(model.getRcSwitch().activeProperty());
        chkInv.selectedProperty().unbindBidirectional(model.getRcSwitch().invPolarityProperty());
        ctrlOff.selectedProperty().unbindBidirectional(model.getRcSwitch().audioOffProperty());
        ctrlOn.selectedProperty().unbindBidirectional(model.getRcSwitch().audioOnProperty());

    }

    @Override
    public void changeFM(FlightMode fm) {
    }

    @Override
    public void changeResource(ResourceBundle rb) {
    }

    @Override
    public void save() {
    }

}
