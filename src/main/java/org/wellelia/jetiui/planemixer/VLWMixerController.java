/*
 * Shows a read-only summary of a V-tail mixer for one flight mode. initialize binds the static
 * captions once, and each changeFM call refreshes the mode label and the four percentage labels
 * from that flight mode. bind does nothing, so the values on screen come only from changeFM.
 */
package org.wellelia.jetiui.planemixer;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;

import org.wellelia.jetimodeler.model.FlightMode;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetimodeler.model.Plane;
import org.wellelia.jetiui.JetiUtil;
import org.wellelia.jetiui.base.I8N;
import org.wellelia.jetiui.base.UIModel;

public class VLWMixerController implements Initializable, UIModel {
    @FXML
    private Label lblMode;
    @FXML
    private Label lblElev1;
    @FXML
    private Label lblElev2;
    @FXML
    private Label lblRudder1;
    @FXML
    private Label lblRudder2;
    @FXML
    private Label lblL1;
    @FXML
    private Label lblL2;
    @FXML
    private Label lblL3;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        lblL1.textProperty().bind(I8N.getStringBinding("39"));
        lblL2.textProperty().bind(I8N.getStringBinding("109"));
        lblL3.textProperty().bind(I8N.getStringBinding("110"));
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
        // The flight mode's model is cast to Plane, so changeFM needs a flight mode whose model is
        // a Plane; any other model type throws ClassCastException. Only the text and graphic of
        // the label returned by JetiUtil are copied; lblMode itself stays where it is in the
        // scene.
        var plane = (Plane) fm.getModel();
        var label = JetiUtil.getGlobalLabel(plane.isGlobalVTail());
        lblMode.setText(label.getText());
        lblMode.setGraphic(label.getGraphic());
        // Entries 0 and 1 of the delta list fill the elevator labels and entries 4 and 5 fill the
        // rudder labels, so the list must have at least six entries.
        lblElev1.setText(JetiUtil.getPercent(fm.getVtailDeltaAilv().get(0)));
        lblElev2.setText(JetiUtil.getPercent(fm.getVtailDeltaAilv().get(1)));
        lblRudder1.setText(JetiUtil.getPercent(fm.getVtailDeltaAilv().get(4)));
        lblRudder2.setText(JetiUtil.getPercent(fm.getVtailDeltaAilv().get(5)));
    }

    @Override
    public void changeResource(ResourceBundle rb) {

    }

    @Override
    public void save() {

    }
}
