/*
 * Shows, read-only, the throttle limiter of a heli flight mode. All content is filled in changeFM:
 * the control with its position, a global marker, negative and positive range, negative and
 * positive delay, and expo. bind is empty; the model is reached through the flight mode.
 */
package org.wellelia.jetiui.helimixer;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;

import org.wellelia.jetimodeler.model.FlightMode;
import org.wellelia.jetimodeler.model.FlightModeHeli;
import org.wellelia.jetimodeler.model.Heli;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetimodeler.model.ThrottleLimiter;
import org.wellelia.jetiui.JetiUtil;
import org.wellelia.jetiui.base.I8N;
import org.wellelia.jetiui.base.UIModel;

/**
 * FXML Controller class
 *
 */
public class ThrottleLimiterController implements Initializable, UIModel {

    @FXML
    private Label lblGeber;
    @FXML
    private Label lblGlobal;
    @FXML
    private Label lblRangeN;
    @FXML
    private Label lblRangeP;
    @FXML
    private Label lblDelayN;
    @FXML
    private Label lblDelayP;
    @FXML
    private Label lblExpo;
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

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        lblL1.textProperty().bind(I8N.getStringBinding("462"));
        lblL2.textProperty().bind(I8N.getStringBinding("134"));
        lblL3.textProperty().bind(I8N.getStringBinding("366"));
        lblL4.textProperty().bind(I8N.getStringBinding("166"));
        lblL5.textProperty().bind(I8N.getStringBinding("146"));

    }

    @Override
    public void bind(Model m) {

    }

    @Override
    public void unbind() {
        save();
    }

    @Override
    public void changeFM(FlightMode fm) {
        // The flight mode must be a FlightModeHeli, otherwise the cast throws.
        FlightModeHeli p = (FlightModeHeli) fm;
        ThrottleLimiter t = p.getThrottleLimiter();
        lblGeber.setText(t.getControl().getNameWithPosition());
        // The global flag belongs to the model that owns this flight mode.
        Label l = JetiUtil.getGlobalLabel(((Heli) p.getModel()).isGlobalThrtLimit());
        lblGlobal.setText(l.getText());
        lblGlobal.setGraphic(l.getGraphic());
        // Ranges and expo are formatted as percent, delays as seconds.
        lblRangeN.setText(JetiUtil.getPercent(t.getRangeN()));
        lblRangeP.setText(JetiUtil.getPercent(t.getRangeP()));
        lblDelayN.setText(JetiUtil.getSecond(t.getDelayN()));
        lblDelayP.setText(JetiUtil.getSecond(t.getDelayP()));
        lblExpo.setText(JetiUtil.getPercent(t.getExpo()));
    }

    @Override
    public void changeResource(ResourceBundle rb) {
        //nothing to do
    }

    @Override
    public void save() {
        //nothing to do
    }

}
