/*
 * Fills a summary page with the model's left and right menu page names, its clock or telemetry
 * entry, and three fixed captions that follow the language. bind must run before changeResource,
 * which reads the stored model to redo the clock text in the new language.
 */
package org.wellelia.jetiui.special;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;

import org.wellelia.jetimodeler.model.FlightMode;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetiui.base.I8N;
import org.wellelia.jetiui.base.UIModel;

public class MainSiteController implements Initializable, UIModel {

    @FXML
    private Label lblPrevPage;
    @FXML
    private Label lblNextPage;
    @FXML
    private Label lblClockTel;
    @FXML
    private Label lblL1;
    @FXML
    private Label lblL2;
    @FXML
    private Label lblL3;

    private Model model;

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        lblL1.textProperty().bind(I8N.getStringBinding("528"));
        lblL2.textProperty().bind(I8N.getStringBinding("529"));
        lblL3.textProperty().bind(I8N.getStringBinding("583"));
    }

    public void bind(Model newModel) {
        model = newModel;
        // Page names are set once as plain text, so they change only when bind runs again.
        lblPrevPage.setText(newModel.getMnuLeft().getNameWithPosition());
        lblNextPage.setText(newModel.getMnuRight().getNameWithPosition());
        // A clock with id 0 and param 0 counts as unset and shows the text under key "584" instead
        // of a label.
        if (newModel.getClock().getId() == 0 && newModel.getClock().getParam() == 0) {
            lblClockTel.setText(I8N.getResources().getString("584"));
        } else {
            lblClockTel.setText(newModel.getClock().getLabel());
        }
    }

    @Override
    public void unbind() {

    }

    @Override
    public void changeFM(FlightMode fm) {

    }

    @Override
    public void changeResource(ResourceBundle rb) {
        // Same choice as in bind, but read from the new bundle; the menu page labels are left as
        // they are.
        if (model.getClock().getId() == 0 && model.getClock().getParam() == 0) {
            lblClockTel.setText(rb.getString("584"));
        } else {
            lblClockTel.setText(model.getClock().getLabel());
        }
    }

    @Override
    public void save() {
        
    }
}
