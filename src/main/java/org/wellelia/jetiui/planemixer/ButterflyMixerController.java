/*
 * Shows the butterfly mixer of one flight mode as read-only labels, plus a FunctionCurve for the
 * curve returned by getBrakeElev. initialize binds fifteen caption labels to localized strings,
 * ties the second-servo caption's visibility to lblS2, and hands the resource bundle to the curve;
 * changeResource repeats that hand-over. Each changeFM call stores the FlightModePlane, then fills
 * every label from its Butterfly and the owning Plane. The servo counts of functions 1 and 6
 * decide how many aileron and flap columns are shown. bind and save are empty, so nothing is
 * written back.
 */
package org.wellelia.jetiui.planemixer;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.shape.Circle;

import org.wellelia.jetimodeler.control.FunctionCurve;
import org.wellelia.jetimodeler.model.Butterfly;
import org.wellelia.jetimodeler.model.FlightMode;
import org.wellelia.jetimodeler.model.FlightModePlane;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetimodeler.model.Plane;
import org.wellelia.jetiui.JetiUtil;
import org.wellelia.jetiui.base.I8N;
import org.wellelia.jetiui.base.UIModel;

public class ButterflyMixerController implements Initializable, UIModel {

    @FXML
    private Label lblControl;
    @FXML
    private Label lblOffset;
    @FXML
    private Label lblMode;
    @FXML
    private Label lblDelayPos;
    @FXML
    private Label lblDelayNeg;
    @FXML
    private Label lblBkDiff1;
    @FXML
    private Label lblBkDiff2;
    @FXML
    private Label lblBkDiff3;
    @FXML
    private Label lblBkDiff4;
    @FXML
    private FunctionCurve curve;
    @FXML
    private Label lblAdjustSwitch;
    @FXML
    private Label lblAdjustDiff;
    @FXML
    private Label lblAdjustAil;
    @FXML
    private Label lblAdjustFlap;
    @FXML
    private Label lblAdjustElev;

    @FXML
    private Label lblAilS1;
    @FXML
    private Label lblAilS2;
    @FXML
    private Label lblAilS3;
    @FXML
    private Label lblAilS4;

    @FXML
    private Label lblFlapS1;
    @FXML
    private Label lblFlapS2;
    @FXML
    private Label lblFlapS3;
    @FXML
    private Label lblFlapS4;

    @FXML
    private Label lblS1;
    @FXML
    private Label lblS2;
    @FXML
    private Label lblS2Titel;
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
    @FXML
    private Label lblL12;
    @FXML
    private Label lblL13;
    @FXML
    private Label lblL14;
    @FXML
    private Label lblL15;

    /**
     * Set on each changeFM call and read only within it; it holds the flight mode last shown.
     */
    private FlightModePlane flightModePlane;
    private final Circle circle = new Circle();

    public ButterflyMixerController() {
    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        lblL1.textProperty().bind(I8N.getStringBinding("134"));
        lblL2.textProperty().bind(I8N.getStringBinding("466"));
        lblL3.textProperty().bind(I8N.getStringBinding("166"));
        lblL4.textProperty().bind(I8N.getStringBinding("39"));
        lblL5.textProperty().bind(I8N.getStringBinding("471"));
        lblL6.textProperty().bind(I8N.getStringBinding("121"));
        lblL7.textProperty().bind(I8N.getStringBinding("467"));
        lblL8.textProperty().bind(I8N.getStringBinding("113"));
        lblL9.textProperty().bind(I8N.getStringBinding("468"));
        lblL10.textProperty().bind(I8N.getStringBinding("470"));
        lblL11.textProperty().bind(I8N.getStringBinding("134"));
        lblL12.textProperty().bind(I8N.getStringBinding("467"));
        lblL13.textProperty().bind(I8N.getStringBinding("108"));
        lblL14.textProperty().bind(I8N.getStringBinding("113"));
        lblL15.textProperty().bind(I8N.getStringBinding("109"));
        // Binding the caption's visibility keeps it hidden exactly when changeFM hides lblS2.
        lblS2Titel.visibleProperty().bind(lblS2.visibleProperty());
        curve.setResource(rb);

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
        // Throws ClassCastException if the flight mode is not a FlightModePlane. The stored
        // reference is used again later for the function 2 servo count.
        flightModePlane = (FlightModePlane) fm;
        Butterfly butterfly = flightModePlane.getButterfly();

        // The Plane's global air-brake flag chooses the text and graphic that are copied from the
        // label JetiUtil returns.
        Plane plane= (Plane) flightModePlane.getModel();
        Label l= JetiUtil.getGlobalLabel(plane.isGlobalAirBrake());
        lblMode.setText(l.getText());
        lblMode.setGraphic(l.getGraphic());
        
        lblOffset.setText(JetiUtil.getPercent(butterfly.getBrakeOffset()));

        // Delays are divided by 10.0, so a stored 15 is shown as 1.5s and 0 as 0.0s.
        lblDelayPos.setText(String.valueOf(butterfly.getBrakeDelayPos() / 10.0) + "s");
        lblDelayNeg.setText(String.valueOf(butterfly.getBrakeDelayNeg() / 10.0) + "s");
        lblControl.setText(butterfly.getBrakeControl().getNameWithPosition());
        // A missing function 1 or 6 leaves the count at 0, which blanks all four columns of that
        // group below.
        int qs = 0;
        if(plane.getFunctionID(1)!=null)
             qs= plane.getFunctionID(1).getServos().size();
        int ks = 0;
        if(plane.getFunctionID(6)!=null)
             ks=  plane.getFunctionID(6).getServos().size();

        // Each else blanks its own slot and every higher one, and the later checks repeat this.
        // For example, qs = 2 fills slots 1 and 2, and the qs > 2 and qs > 3 branches blank slots
        // 3 and 4.
        if (qs > 0) {
            lblBkDiff1.setText(JetiUtil.getPercent(butterfly.getBrakeDiff().get(0)));
            lblAilS1.setText(JetiUtil.getPercent(butterfly.getBrakeMix().get(0)));
        } else {
            lblBkDiff1.setText("");
            lblBkDiff2.setText("");
            lblBkDiff3.setText("");
            lblBkDiff4.setText("");
            lblAilS1.setText("");
            lblAilS2.setText("");
            lblAilS3.setText("");
            lblAilS4.setText("");
        }

        if (qs > 1) {
            lblBkDiff2.setText(JetiUtil.getPercent(butterfly.getBrakeDiff().get(1)));
            lblAilS2.setText(JetiUtil.getPercent(butterfly.getBrakeMix().get(1)));
        } else {
            lblBkDiff2.setText("");
            lblBkDiff3.setText("");
            lblBkDiff4.setText("");
            lblAilS2.setText("");
            lblAilS3.setText("");
            lblAilS4.setText("");
        }
        if (qs > 2) {
            lblBkDiff3.setText(JetiUtil.getPercent(butterfly.getBrakeDiff().get(2)));
            lblAilS3.setText(JetiUtil.getPercent(butterfly.getBrakeMix().get(2)));
        } else {
            lblBkDiff3.setText("");
            lblBkDiff4.setText("");
            lblAilS3.setText("");
            lblAilS4.setText("");
        }
        if (qs > 3) {
            lblBkDiff4.setText(JetiUtil.getPercent(butterfly.getBrakeDiff().get(3)));
            lblAilS4.setText(JetiUtil.getPercent(butterfly.getBrakeMix().get(3)));
        } else {
            lblBkDiff4.setText("");
            lblAilS4.setText("");
        }

        // Flap values sit after the four aileron entries in the brake mix list, at indices 4 to 7.
        // They follow the same blanking cascade, driven by ks.
        if (ks > 0) {
            lblFlapS1.setText(JetiUtil.getPercent(butterfly.getBrakeMix().get(4)));
        } else {
            lblFlapS1.setText("");
            lblFlapS2.setText("");
            lblFlapS3.setText("");
            lblFlapS4.setText("");
        }
        if (ks > 1) {
            lblFlapS2.setText(JetiUtil.getPercent(butterfly.getBrakeMix().get(5)));
        } else {
            lblFlapS2.setText("");
            lblFlapS3.setText("");
            lblFlapS4.setText("");
        }
        if (ks > 2) {
            lblFlapS3.setText(JetiUtil.getPercent(butterfly.getBrakeMix().get(6)));
        } else {
            lblFlapS3.setText("");
            lblFlapS4.setText("");
        }
        if (ks > 3) {
            lblFlapS4.setText(JetiUtil.getPercent(butterfly.getBrakeMix().get(7)));
        } else {
            lblFlapS4.setText("");
        }

        // The four brake adjust entries are read without a size check, so that list needs at least
        // four elements.
        lblAdjustSwitch.setText(butterfly.getBrakeAdjustSwitch().getNameWithPosition());
        lblAdjustDiff.setText(JetiUtil.getPercent(butterfly.getBrakeAdjust().get(0)));
        lblAdjustAil.setText(JetiUtil.getPercent(butterfly.getBrakeAdjust().get(1)));
        lblAdjustFlap.setText(JetiUtil.getPercent(butterfly.getBrakeAdjust().get(2)));
        lblAdjustElev.setText(JetiUtil.getPercent(butterfly.getBrakeAdjust().get(3)));

        // Type and points go to the curve before the smooth flags. The smooth option is only
        // offered when the model's transmitter version string starts with the prefix checked
        // below.
        curve.setType(butterfly.getBrakeElev().getCurveType());
        curve.setPoints(butterfly.getBrakeElev().getPointsIn(), butterfly.getBrakeElev().getPointsOut());
        curve.setSmooth(butterfly.isBreakSmooth());
        curve.setShowSmooth(butterfly.getFlightMode().getModel().getTxVersion().startsWith("4.2"));
   

        // Brake mix entries 8 and 9 fill lblS1 and lblS2. lblS2 is always written but only visible
        // when function 2 has more than one servo, and its caption follows through the binding
        // made in initialize.
        lblS1.setText(JetiUtil.getPercent(butterfly.getBrakeMix().get(8)));
        lblS2.setVisible(flightModePlane.getModel().getFunctionID(2).getServos().size()>1);
        lblS2.setText(JetiUtil.getPercent(butterfly.getBrakeMix().get(9)));

    }

    @Override
    public void changeResource(ResourceBundle rb) {
        // Hands the new bundle to the curve, as initialize does with the first one.
        curve.setResource(rb);
    }

    @Override
    public void save() {
    }
}
