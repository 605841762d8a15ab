/*
 * Shows, read-only, the governor settings of the current flight mode: a choice box offers three
 * positions, and its selection listener fills the value, switch and lblFein labels for the chosen
 * position. bind only stores the heli, and changeFM stores the flight mode and triggers the
 * listener, so changeFM must follow bind before any position is selected. save is empty, so unbind
 * writes nothing back.
 */
package org.wellelia.jetiui.helimixer;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;

import org.wellelia.jetimodeler.model.FlightMode;
import org.wellelia.jetimodeler.model.Function;
import org.wellelia.jetimodeler.model.FunctionSpec;
import org.wellelia.jetimodeler.model.Heli;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetiui.JetiUtil;
import org.wellelia.jetiui.base.I8N;
import org.wellelia.jetiui.base.UIModel;

/**
 * FXML Controller class
 *
 */
public class GovernorController implements Initializable, UIModel {

    @FXML
    private ChoiceBox<String> cbPos;
    @FXML
    private Label lblValue;
    @FXML
    private Label lblGlobal;
    @FXML
    private Label lblSwitch;
    @FXML
    private Label lblFein;
    @FXML
    private Label lblL1;
    @FXML
    private Label lblL2;
    /**
     * Set only by changeFM; setValues dereferences it, so the listener must not fire before
     * changeFM has run.
     */
    private FlightMode fm;
    private Heli heli;

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        lblL1.textProperty().bind(I8N.getStringBinding("343"));
        lblL2.textProperty().bind(I8N.getStringBinding("470"));
        // Index 0, 1 and 2 of these entries is passed unchanged to setValues as the position.
        cbPos.getItems().setAll(rb.getString("344") + " 1", rb.getString("344") + " 2", rb.getString("344") + " 3");
        cbPos.getSelectionModel().selectedIndexProperty().addListener(new ChangeListener<Number>() {
            @Override
            public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
                // Index -1 is what clearSelection in changeFM produces; skipping it keeps
                // setValues from reading list entry -1.
                if (newValue != null && newValue.intValue() != -1) {
                    setValues(newValue.intValue());
                }
            }
        });
    }

    /**
     * Reads function ID 13 of the flight mode's model and its spec for this flight mode; output
     * points 0..2 hold the per-position values and points 3..5 the lblFein values, so the list
     * needs at least six entries.
     */
    private void setValues(int pos) {
        Function f = fm.getModel().getFunctionID(13);
        FunctionSpec fs = fm.getModel().getFunctionSpec(f, fm);
        // Scales the point to half and shifts by 50, e.g. 40 gives 40*50/100 + 50 = 70, and -100
        // gives 0.
        lblValue.setText(JetiUtil.getPercent((fs.getPointsOut().get(pos) * 50 / 100) + 50));
        lblSwitch.setText(fm.getGovernor().getSwitches().get(pos).getNameWithPosition());
        // Uses the same halving without the offset, e.g. point 60 shows 30.
        lblFein.setText(JetiUtil.getPercent(fs.getPointsOut().get(pos + 3) * 50 / 100));

    }

    @Override
    public void bind(Model m) {
        heli = (Heli) m;
    }

    @Override
    public void unbind() {
        save();
    }

    @Override
    public void changeFM(FlightMode f) {
        fm = f;
        // heli comes from bind; without a governor the labels keep whatever they showed before.
        if (heli.isGovernor()) {
            // The global flag is read from the flight mode's own model, not from the bound heli.
            Label g = JetiUtil.getGlobalLabel(((Heli) fm.getModel()).isGlobalGovernor());
            lblGlobal.setText(g.getText());
            lblGlobal.setGraphic(g.getGraphic());
            // The value labels are filled by the selection listener, not directly here. Clearing
            // first makes the listener fire even when position 0 is already selected.
            cbPos.getSelectionModel().clearSelection();
            cbPos.getSelectionModel().select(0);
        }
    }

    @Override
    public void changeResource(ResourceBundle rb) {
        // Relabels the three entries in the new language.
        JetiUtil.changeResource(cbPos, rb.getString("344") + " 1", rb.getString("344") + " 2", rb.getString("344") + " 3");
    }

    @Override
    public void save() {

    }
}
