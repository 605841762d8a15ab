/*
 * Shows a model's general data, with only the name editable through a bidirectional binding to the
 * model. Receiver ids, model time, transmitter version and file name are copied once as text when
 * bind runs. bind must precede unbind, which uses the stored model to release the name binding.
 */
package org.wellelia.jetiui.general;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;

import org.wellelia.jetimodeler.model.FlightMode;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetiui.base.I8N;
import org.wellelia.jetiui.base.UIModel;

public class GeneralController implements Initializable, UIModel {
    @FXML
    private Label lblReceiverID1;

    @FXML
    private Label lblReceiverID2;

    @FXML
    private Label lblModelTime;

    @FXML
    private Label lblTXVersion;

    @FXML
    private TextField txtName;

    @FXML
    private Label lblFile;

    @FXML
    private Label lblL1;

    @FXML
    private Label lblL2;

    private Model model;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        lblL1.textProperty().bind(I8N.getStringBinding("85"));
        lblL2.textProperty().bind(I8N.getStringBinding("447"));
        // keep the name at most 20 characters long
        txtName.textProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue.length() > 20) {
                // Restoring oldValue fires this listener again with at most 20 characters, so it
                // does not loop.
                txtName.setText(oldValue);
            }
        });
    }

    @Override
    public void bind(Model newModel) {
        model = newModel;
        // The bidirectional binding first copies the model name into the field, so a name over 20
        // characters from the model is rejected by the listener and the field keeps its previous
        // text.
        txtName.textProperty().bindBidirectional(model.nameProperty());
        // receiver ids are shown as "low 16 bits:high 16 bits"
        if (model.getId1() == 0) {
            lblReceiverID1.textProperty().bind(I8N.getStringBinding("264"));
        } else {
            lblReceiverID1.textProperty().unbind();
            // For example, id 65537 gives 65537 % 65536 = 1 and 65537 / 65536 = 1, so "1:1". The
            // unbind is needed because a bound label text cannot be set, and an earlier bind with
            // a zero id will have bound it.
            lblReceiverID1.setText(String.valueOf(model.getId1() % 65536) + ":" + String.valueOf(model.getId1() / 65536));
        }
        if (model.getId2() == 0) {
            lblReceiverID2.textProperty().bind(I8N.getStringBinding("264"));
        } else {
            lblReceiverID2.textProperty().unbind();
            lblReceiverID2.setText(String.valueOf(model.getId2() % 65536) + ":" + String.valueOf(model.getId2() / 65536));
        }
        // These labels are plain copies, so later changes in the model show only after bind runs
        // again.
        lblModelTime.setText(model.getModelTime());
        lblTXVersion.setText(model.getTxVersion());
        lblFile.setText(model.getFileName());
    }

    @Override
    public void save() {

    }

    @Override
    public void unbind() {
        save();
        txtName.textProperty().unbindBidirectional(model.nameProperty());
    }

    @Override
    public void changeFM(FlightMode fm) {

    }

    @Override
    public void changeResource(ResourceBundle rb) {

    }
}
