/*
 * Edits the motor settings of a Truck model: a motor count from 0 to 4, typed in or stepped by
 * one, and a motor direction chosen from two translated entries whose index is stored. bind seeds
 * the controls from the truck and then binds the truck's properties to them. unbind must follow
 * before another truck is bound.
 */
package org.wellelia.jetiui.type;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;

import org.wellelia.jetimodeler.model.FlightMode;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetimodeler.model.Truck;
import org.wellelia.jetiui.JetiUtil;
import org.wellelia.jetiui.base.I8N;
import org.wellelia.jetiui.base.UIModel;

/**
 * Controller für Muster/Standard
 */
public class FuncTypePaneController implements Initializable, UIModel {

    @FXML
    private ChoiceBox<String> cbType;

    @FXML
    private Spinner<Integer> spCount;

    @FXML
    private Label lblL1;
    @FXML
    private Label lblL2;

    private Truck truck;


    @Override
    public void initialize(URL url, ResourceBundle rb) {

        lblL1.textProperty().bind(I8N.getStringBinding("100"));
        lblL2.textProperty().bind(I8N.getStringBinding("283"));

        spCount.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(0, 4, 0, 1));
        spCount.setEditable(true);
        cbType.getItems().setAll(rb.getString("285"), rb.getString("284"));
    }

    @Override
    public void bind(Model m) {
        // Throws ClassCastException for any model that is not a Truck.
        this.truck = (Truck) m;

        // The spinner gets the stored count before the binding. Otherwise the binding would
        // overwrite the truck's count with the spinner's start value of 0.
        spCount.getValueFactory().setValue(truck.getMotorCount());
        truck.motorCountProperty().bind(spCount.valueProperty());

        cbType.getSelectionModel().select(truck.getMotorDirection());
        // The direction is the item index: 0 for the first text, 1 for the second, and -1 when
        // nothing is selected.
        truck.motorDirectionProperty().bind(cbType.getSelectionModel().selectedIndexProperty());
    }

    @Override
    public void unbind() {
        truck.motorCountProperty().unbind();
        truck.motorDirectionProperty().unbind();
    }

    @Override
    public void save() {

    }

    @Override
    public void changeFM(FlightMode fm) {

    }

    @Override
    public void changeResource(ResourceBundle rb) {
        // Same keys in the same order as initialize, so the stored direction index still matches
        // its entry.
        JetiUtil.changeResource(cbType,
                rb.getString("285"),
                rb.getString("284"));
    }
}
