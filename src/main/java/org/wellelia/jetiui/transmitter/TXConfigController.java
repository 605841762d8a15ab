/*
 * Controller for a transmitter settings form that edits a Transmitter model through choice boxes,
 * a text field and labels. initialize loads localized choice items and binds the labels to I8N
 * bindings. bind, called afterwards with a model, selects each box at the model's stored index and
 * then binds the model property to that box's selected index, so settings are kept as list
 * positions. changeResource reloads the items from another bundle and restores each saved index,
 * keeping model values unchanged.
 */
package org.wellelia.jetiui.transmitter;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;

import org.wellelia.jetimodeler.config.Transmitter;
import org.wellelia.jetiui.base.I8N;
import org.wellelia.jetiui.base.UITransmitter;

public class TXConfigController implements Initializable,UITransmitter {
    @FXML
    private Label lblLang;

    /**
     * A TextField despite its name; bind ties its text both ways to the model's user property.
     */
    @FXML
    private TextField lblUserName;

    @FXML
    private ChoiceBox<String> cbMode;

    @FXML
    private ChoiceBox<String> cbSoundProfil;

    @FXML
    private ChoiceBox<String> cbDistance;

    @FXML
    private ChoiceBox<String> cbTemp;

    @FXML
    private ChoiceBox<String> cbFreq;

    @FXML
    private ChoiceBox<String> cbStart;

    @FXML
    private ChoiceBox<String> cbRevMenu;

    @FXML
    private ChoiceBox<String> cbEndlMenu;

    /**
     * Set once in bind from the screen control's name and position, and not updated afterwards.
     */
    @FXML
    private Label lblScreen;

    @FXML
    private ChoiceBox<String> cbPPM;

    @FXML
    private ChoiceBox<String> cbChkRx;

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



    /**
     * Uses addAll, which appends to the items already in each box; changeResource uses setAll so
     * that the lists are replaced, not grown.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {

        // Label text comes from I8N bindings, not from rb, so changeResource only has to rebuild
        // the choice box items.
        lblL1.textProperty().bind(I8N.getStringBinding("181"));
        lblL2.textProperty().bind(I8N.getStringBinding("206"));
        lblL3.textProperty().bind(I8N.getStringBinding("186"));
        lblL4.textProperty().bind(I8N.getStringBinding("198"));
        lblL5.textProperty().bind(I8N.getStringBinding("222"));

        lblL6.textProperty().bind(I8N.getStringBinding("443"));
        lblL7.textProperty().bind(I8N.getStringBinding("510"));
        lblL8.textProperty().bind(I8N.getStringBinding("582"));
        lblL9.textProperty().bind(I8N.getStringBinding("191"));

        lblL10.textProperty().bind(I8N.getStringBinding("201"));

        lblL11.textProperty().bind(I8N.getStringBinding("400"));
        lblL12.textProperty().bind(I8N.getStringBinding("495"));

        lblL13.textProperty().bind(I8N.getStringBinding("555"));


        // The order of these four entries defines the mode values 0 to 3 that bind reads from and
        // writes to the model.
        cbMode.getItems().addAll(
          rb.getString("187"),
          rb.getString("188"),
          rb.getString("189"),
          rb.getString("190")
        );

        cbSoundProfil.getItems().addAll(
                rb.getString("192"),
                rb.getString("193"),
                rb.getString("194"),
                rb.getString("195")
        );

        cbDistance.getItems().addAll(
          rb.getString("199"),
          rb.getString("200")
        );

        cbTemp.getItems().addAll(
                rb.getString("202"),
                rb.getString("203")
        );

        cbFreq.getItems().addAll(
                rb.getString("212"),
                rb.getString("213")
        );

        // The start and menu boxes and cbChkRx share the same two-entry list, so their model
        // values are 0 or 1.
        cbStart.getItems().addAll(
          rb.getString("10"),
                rb.getString("9")
        );

        cbRevMenu.getItems().addAll(
                rb.getString("10"),
                rb.getString("9")
        );

        cbEndlMenu.getItems().addAll(
                rb.getString("10"),
                rb.getString("9")
        );

        // Five PPM entries give indices 0 to 4; changeResource must list the same keys in the same
        // order.
        cbPPM.getItems().addAll(
          rb.getString("8"),
          rb.getString("556"),
          rb.getString("557"),
          rb.getString("558"),
          rb.getString("611")
        );

        cbChkRx.getItems().addAll(
                rb.getString("10"),
                rb.getString("9")
        );

    }

    /**
     * Needs initialize to have filled the boxes first, since select(int) picks by position in the
     * item list.
     */
    @Override
    public void bind(Transmitter t) {
    // A plain copy, so later changes to the model's language do not show here.
    lblLang.setText(t.getLanguage());
    lblUserName.textProperty().bindBidirectional(t.userProperty());
    // Selecting before binding lets the stored value reach the box first. If the model holds 2,
    // the third item shows; binding first would overwrite the model with the box's empty selection
    // index of -1.
    cbMode.getSelectionModel().select(t.getMode());
    // From here on, the mode property follows the box's selected index as the user changes it.
    t.modeProperty().bind(cbMode.getSelectionModel().selectedIndexProperty());
    cbSoundProfil.getSelectionModel().select(t.getSoundProfile());
    t.soundProfileProperty().bind(cbSoundProfil.getSelectionModel().selectedIndexProperty());
    cbDistance.getSelectionModel().select(t.getDistanceFeet());
        t.distanceFeetProperty().bind(cbDistance.getSelectionModel().selectedIndexProperty());
    cbTemp.getSelectionModel().select(t.getTemperaturFahrenheit());
        t.temperaturFahrenheitProperty().bind(cbTemp.getSelectionModel().selectedIndexProperty());
    cbFreq.getSelectionModel().select(t.getTransmitSpeed());
        t.transmitSpeed().bind(cbFreq.getSelectionModel().selectedIndexProperty());
    cbStart.getSelectionModel().select(t.getFastStart());
        t.fastStartProperty().bind(cbStart.getSelectionModel().selectedIndexProperty());
    cbRevMenu.getSelectionModel().select(t.getRevNavig());
        t.revNavigProperty().bind(cbRevMenu.getSelectionModel().selectedIndexProperty());
    cbEndlMenu.getSelectionModel().select(t.getRolNavig());
        t.rolNavigProperty().bind(cbEndlMenu.getSelectionModel().selectedIndexProperty());
    // The screen control's name is copied once rather than bound.
    lblScreen.setText(t.getScreen().getNameWithPosition());
    cbPPM.getSelectionModel().select(t.getPpmType());
        t.ppmTypeProperty().bind(cbPPM.getSelectionModel().selectedIndexProperty());
    cbChkRx.getSelectionModel().select(t.getChkRX());
        t.chkRXProperty().bind(cbChkRx.getSelectionModel().selectedIndexProperty());


    }

    /**
     * Switches the choice boxes to another bundle without changing which positions are selected;
     * labels bound through I8N are not touched here.
     */
    @Override
    public void changeResource(ResourceBundle rb) {

        // reload the localized items of each choice box, keeping its selection
        int i = cbMode.getSelectionModel().getSelectedIndex();
        // The index was read just before, because replacing the items with new-language strings
        // drops the old selected text.
        cbMode.getItems().setAll(
                rb.getString("187"),
                rb.getString("188"),
                rb.getString("189"),
                rb.getString("190")
        );
        // Restoring the saved index keeps the same position selected, and through the binding the
        // model value stays the same; for example, 1 stays 1.
        cbMode.getSelectionModel().select(i);

        i = cbSoundProfil.getSelectionModel().getSelectedIndex();
        cbSoundProfil.getItems().setAll(
                rb.getString("192"),
                rb.getString("193"),
                rb.getString("194"),
                rb.getString("195")
        );
        cbSoundProfil.getSelectionModel().select(i);

        i = cbDistance.getSelectionModel().getSelectedIndex();
        cbDistance.getItems().setAll(
                rb.getString("199"),
                rb.getString("200")
        );
        cbDistance.getSelectionModel().select(i);

        i = cbTemp.getSelectionModel().getSelectedIndex();
        cbTemp.getItems().setAll(
                rb.getString("202"),
                rb.getString("203")
        );
        cbTemp.getSelectionModel().select(i);

        i = cbFreq.getSelectionModel().getSelectedIndex();
        cbFreq.getItems().setAll(
                rb.getString("212"),
                rb.getString("213")
        );
        cbFreq.getSelectionModel().select(i);

        i = cbStart.getSelectionModel().getSelectedIndex();
        cbStart.getItems().setAll(
                rb.getString("10"),
                rb.getString("9")
        );
        cbStart.getSelectionModel().select(i);

        i = cbRevMenu.getSelectionModel().getSelectedIndex();
        cbRevMenu.getItems().setAll(
                rb.getString("10"),
                rb.getString("9")
        );
        cbRevMenu.getSelectionModel().select(i);

        i = cbEndlMenu.getSelectionModel().getSelectedIndex();
        cbEndlMenu.getItems().setAll(
                rb.getString("10"),
                rb.getString("9")
        );
        cbEndlMenu.getSelectionModel().select(i);

        i = cbPPM.getSelectionModel().getSelectedIndex();
        cbPPM.getItems().setAll(
                rb.getString("8"),
                rb.getString("556"),
                rb.getString("557"),
                rb.getString("558"),
                rb.getString("611")
        );
        cbPPM.getSelectionModel().select(i);

        i = cbChkRx.getSelectionModel().getSelectedIndex();
        cbChkRx.getItems().setAll(
                rb.getString("10"),
                rb.getString("9")
        );
        // Last of the same save, replace and reselect steps, here for cbChkRx's two-entry list.
        cbChkRx.getSelectionModel().select(i);

    }

}
