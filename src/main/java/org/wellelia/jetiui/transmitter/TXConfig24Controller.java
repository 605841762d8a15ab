/*
 * Controller for a transmitter settings form that shows and edits one Transmitter model.
 * initialize fills each choice box with localized strings from the resource bundle and binds the
 * static labels to I8N string bindings. bind must run after initialize: it selects each box's
 * entry at the index held by the model, then binds the model's property to the box's selected
 * index, so each setting is stored as a position in its item list. changeResource rebuilds the
 * item lists in a new language and puts each selection back at the same index. Item order must
 * therefore match in initialize and changeResource.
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

public class TXConfig24Controller implements Initializable, UITransmitter {
    @FXML
    private Label lblLang;

    /**
     * An editable text field, not a label; bind links its text both ways to the transmitter's user
     * property, so typing here updates the model.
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
     * Filled once in bind from the screen control's name and position; it is not bound, so it does
     * not follow later changes to the model.
     */
    @FXML
    private Label lblScreen;

    @FXML
    private ChoiceBox<String> cbPPM;

    @FXML
    private ChoiceBox<String> cbChkRx;

    /**
     * Uses the same keys as cbPPM but in a different order: index 3 is "611" here and "558" in
     * cbPPM. The two indices are therefore not interchangeable.
     */
    @FXML
    private ChoiceBox<String> cboPPMJ;

    @FXML
    private ChoiceBox<String> cbVibL;

    @FXML
    private ChoiceBox<String> cbVibR;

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

    @FXML
    private Label lblL16;

    @FXML
    private Label lblL17;



    /**
     * Runs once when the FXML is loaded, before bind, so every choice box has its items by the
     * time bind selects by index.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {

        // These labels take their text from I8N bindings rather than from rb, which is why
        // changeResource does not touch them.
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

        lblL14.textProperty().bind(I8N.getStringBinding("683"));
        lblL15.textProperty().bind(I8N.getStringBinding("630"));
        lblL16.textProperty().bind(I8N.getStringBinding("640"));
        lblL17.textProperty().bind(I8N.getStringBinding("641"));

        // Position in this list is the value stored in the model. Selecting key "189" gives index
        // 2, and bind pushes 2 into the mode property. Reordering these entries changes what
        // existing model values mean.
        cbMode.getItems().setAll(
                rb.getString("187"),
                rb.getString("188"),
                rb.getString("189"),
                rb.getString("190")
        );

        cbSoundProfil.getItems().setAll(
                rb.getString("192"),
                rb.getString("193"),
                rb.getString("194"),
                rb.getString("195")
        );

        cbDistance.getItems().setAll(
                rb.getString("199"),
                rb.getString("200")
        );

        cbTemp.getItems().setAll(
                rb.getString("202"),
                rb.getString("203")
        );

        cbFreq.getItems().setAll(
                rb.getString("212"),
                rb.getString("213")
        );

        // cbStart, cbRevMenu, cbEndlMenu and cbChkRx share the same two-entry list, so each of
        // their model values is 0 or 1.
        cbStart.getItems().setAll(
                rb.getString("10"),
                rb.getString("9")
        );

        cbRevMenu.getItems().setAll(
                rb.getString("10"),
                rb.getString("9")
        );

        cbEndlMenu.getItems().setAll(
                rb.getString("10"),
                rb.getString("9")
        );

        // Five entries with indices 0 to 4; cboPPMJ below swaps the last two positions, so keep
        // each list's order as it is.
        cbPPM.getItems().setAll(
                rb.getString("8"),
                rb.getString("556"),
                rb.getString("557"),
                rb.getString("558"),
                rb.getString("611")
        );

        cbChkRx.getItems().setAll(
                rb.getString("10"),
                rb.getString("9")
        );

        cboPPMJ.getItems().setAll(
                rb.getString("8"),
                rb.getString("556"),
                rb.getString("557"),
                rb.getString("611"),
                rb.getString("559")
        );

        cbVibL.getItems().setAll(
                rb.getString("482"),
                rb.getString("483"),
                rb.getString("484")
        );

        cbVibR.getItems().setAll(
                rb.getString("482"),
                rb.getString("483"),
                rb.getString("484")
        );

    }

    /**
     * Each choice box is selected first and its model property is bound second. If the bind came
     * first, the model would copy the box's initial selected index, -1 with nothing chosen yet,
     * before the stored value could be shown.
     */
    @Override
    public void bind(Transmitter t) {
        // A one-time copy; later changes to the language in the model are not reflected in this
        // label.
        lblLang.setText(t.getLanguage());
        // Bidirectional, so the text field starts with the model's user value and edits flow back
        // into the model.
        lblUserName.textProperty().bindBidirectional(t.userProperty());

        // Example: if getMode() returns 3, the fourth mode item is selected. The following bind
        // then keeps the mode property equal to whatever index the user picks afterwards.
        cbMode.getSelectionModel().select(t.getMode());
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
        // Copied once like lblLang; only the name-with-position text is shown, and it is not
        // bound.
        lblScreen.setText(t.getScreen().getNameWithPosition());

        cbPPM.getSelectionModel().select(t.getPpmType());
        t.ppmTypeProperty().bind(cbPPM.getSelectionModel().selectedIndexProperty());
        cbChkRx.getSelectionModel().select(t.getChkRX());
        t.chkRXProperty().bind(cbChkRx.getSelectionModel().selectedIndexProperty());
        cboPPMJ.getSelectionModel().select(t.getPpmJack());
        t.ppmJackProperty().bind(cboPPMJ.getSelectionModel().selectedIndexProperty());
        cbVibL.getSelectionModel().select(t.getVib1());
        t.vib1Property().bind(cbVibL.getSelectionModel().selectedIndexProperty());
        cbVibR.getSelectionModel().select(t.getVib2());
        t.vib2Property().bind(cbVibR.getSelectionModel().selectedIndexProperty());

    }

    /**
     * Called with a new bundle to re-localize the choice boxes. Labels bound through I8N are left
     * alone. The key lists here repeat those in initialize in the same order, so that stored
     * indices keep their meaning.
     */
    @Override
    public void changeResource(ResourceBundle rb) {

        // reload the localized items of each choice box, keeping its selection
        int i = cbMode.getSelectionModel().getSelectedIndex();
        // The index is saved just before this line because setAll replaces every item with a
        // string in the new language, so the old selected text is gone.
        cbMode.getItems().setAll(
                rb.getString("187"),
                rb.getString("188"),
                rb.getString("189"),
                rb.getString("190")
        );
        // Reselecting by the saved index keeps the same position chosen. Because the model
        // property is bound to selectedIndexProperty, the model ends at the same value. For
        // example, index 2 before gives index 2 after.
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

        // The keys must match cbPPM's list in initialize entry for entry, or the restored index
        // would point at a different PPM entry than the one stored.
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
        cbChkRx.getSelectionModel().select(i);

        // Keeps cboPPMJ's own order, with "611" before "559". This differs from cbPPM above.
        i = cboPPMJ.getSelectionModel().getSelectedIndex();
        cboPPMJ.getItems().setAll(
                rb.getString("8"),
                rb.getString("556"),
                rb.getString("557"),
                rb.getString("611"),
                rb.getString("559")
        );
        cboPPMJ.getSelectionModel().select(i);

        i = cbVibL.getSelectionModel().getSelectedIndex();
        cbVibL.getItems().setAll(
                rb.getString("482"),
                rb.getString("483"),
                rb.getString("484")
        );
        cbVibL.getSelectionModel().select(i);

        i = cbVibR.getSelectionModel().getSelectedIndex();
        cbVibR.getItems().setAll(
                rb.getString("482"),
                rb.getString("483"),
                rb.getString("484")
        );
        // This is the last box. Both vibration boxes reuse the same three keys, each restoring its
        // own saved index.
        cbVibR.getSelectionModel().select(i);

    }

}
