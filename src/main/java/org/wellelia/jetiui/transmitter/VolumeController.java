/*
 * Controller for a read-only volume view of a Transmitter. All work happens in bind: it ties five
 * labels to I8N string bindings, fills the controller labels with each control's name and
 * position, and shows the three volume levels through JetiUtil.getPercent. Values are copied once
 * and not bound, so the view does not track later model changes.
 */
package org.wellelia.jetiui.transmitter;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;

import org.wellelia.jetimodeler.config.Transmitter;
import org.wellelia.jetiui.JetiUtil;
import org.wellelia.jetiui.base.I8N;
import org.wellelia.jetiui.base.UITransmitter;

public class VolumeController implements Initializable, UITransmitter {
    @FXML
    private Label lblMasterVolume;

    @FXML
    private Label lblBeepVolumeCtrl;

    @FXML
    private Label lblBeepVolume;

    @FXML
    private Label lblVarioVolumeCtrl;

    @FXML
    private Label lblVarioVolume;

    @FXML
    private Label lblPlayerVolumeCtrl;

    @FXML
    private Label lblPlayerVolume;

    @FXML
    private Label lblStopPlayer;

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
     * Left empty; the label bindings are set in bind instead, so the labels stay blank until a
     * model is bound.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {

    }

    @Override
    public void bind(Transmitter t) {
        // These I8N bindings are made here rather than in initialize, so they take effect only
        // once bind has run.
        lblL1.textProperty().bind(I8N.getStringBinding("457"));
        lblL2.textProperty().bind(I8N.getStringBinding("458"));
        lblL3.textProperty().bind(I8N.getStringBinding("459"));
        lblL4.textProperty().bind(I8N.getStringBinding("460"));
        lblL5.textProperty().bind(I8N.getStringBinding("461"));

        // Each control label gets a one-time copy of the name with position, and each volume label
        // gets a one-time copy of JetiUtil.getPercent applied to the level.
        lblMasterVolume.setText(t.getMasterVolumeCtrl().getNameWithPosition());
        lblBeepVolumeCtrl.setText(t.getBeepVolumeCtrl().getNameWithPosition());
        lblBeepVolume.setText(JetiUtil.getPercent(t.getBeepVolume()));
        lblVarioVolumeCtrl.setText(t.getVarioVolumeCtrl().getNameWithPosition());
        lblVarioVolume.setText(JetiUtil.getPercent(t.getVarioVolume()));
        lblPlayerVolumeCtrl.setText(t.getPlayerVolumeCtrl().getNameWithPosition());
        lblPlayerVolume.setText(JetiUtil.getPercent(t.getPlayerVolume()));
        lblStopPlayer.setText(t.getStopPlayerCtrl().getNameWithPosition());

    }

    /**
     * Empty because this view has no choice box items to reload; its localized text comes from the
     * I8N bindings set in bind.
     */
    @Override
    public void changeResource(ResourceBundle rb) {

    }
}
