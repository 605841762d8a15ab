/*
 * Shows a transmitter's system-sound settings and adapts the visible rows to its version string.
 * initialize binds the label texts and makes the weak-quality label, inactivity label and
 * inactivity control follow the visibility of the weak-quality control. bind then copies flags
 * from the sound list, whose indices are not in screen order, and picks the optional rows by
 * version prefix. Values are copied once per bind call, not bound.
 */
package org.wellelia.jetiui.transmitter;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;

import org.wellelia.jetimodeler.config.Transmitter;
import org.wellelia.jetimodeler.control.AudioControl;
import org.wellelia.jetiui.JetiUtil;
import org.wellelia.jetiui.base.I8N;
import org.wellelia.jetiui.base.UITransmitter;

public class SystemSoundsController implements Initializable, UITransmitter {

	@FXML
	private AudioControl audioOn;

	@FXML
	private AudioControl audioBound;

	@FXML
	private AudioControl audioWarnVoltage;

	@FXML
	private Label lblWarnVoltage;

	@FXML
	private AudioControl audioWeakAnt;

	@FXML
	private Label lblWeakAnt;

	@FXML
	private AudioControl audioWeakQ;

	@FXML
	private Label lblWeakQ;

	@FXML
	private AudioControl audioLossSig;

	@FXML
	private AudioControl rxRestart;

	@FXML
	private AudioControl audioReichweite;

	@FXML
	private AudioControl audioAutoTrim;

	@FXML
	private AudioControl audioInact;

	@FXML
	private Label lblInact;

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

	@Override
	public void initialize(URL url, ResourceBundle rb) {
		lblL1.textProperty().bind(I8N.getStringBinding("380"));
		lblL2.textProperty().bind(I8N.getStringBinding("381"));
		lblL3.textProperty().bind(I8N.getStringBinding("382"));
		lblL4.textProperty().bind(I8N.getStringBinding("434"));
		lblL5.textProperty().bind(I8N.getStringBinding("434"));
		lblL6.textProperty().bind(I8N.getStringBinding("383"));
		lblL7.textProperty().bind(I8N.getStringBinding("691"));
		lblL8.textProperty().bind(I8N.getStringBinding("225"));
		lblL9.textProperty().bind(I8N.getStringBinding("118"));
		lblL10.textProperty().bind(I8N.getStringBinding("629"));
		// Because these three follow audioWeakQ, the single setVisible call on it in bind shows or
		// hides the whole group at once.
		lblWeakQ.visibleProperty().bind(audioWeakQ.visibleProperty());
		lblInact.visibleProperty().bind(audioWeakQ.visibleProperty());
		audioInact.visibleProperty().bind(audioWeakQ.visibleProperty());
	}

	@Override
	public void bind(Transmitter t) {
		audioOn.setSelected(t.getSystemSounds().get(0));
		audioBound.setSelected(t.getSystemSounds().get(1));
		audioWarnVoltage.setSelected(t.getSystemSounds().get(2));
		// Dividing by 100 turns a stored 360 into 3.6V.
		lblWarnVoltage.setText(t.getWarnVoltage() / 100d + "V");
		audioWeakAnt.setSelected(t.getSystemSounds().get(3));
		lblWeakAnt.setText(String.valueOf(t.getWarnSignal()));
		audioLossSig.setSelected(t.getSystemSounds().get(4));
		audioReichweite.setSelected(t.getSystemSounds().get(5));
		audioAutoTrim.setSelected(t.getSystemSounds().get(6));
		// Only versions starting with 4 show the weak-quality and inactivity rows and load their
		// flags from indices 8 and 7; a version such as 3.0 hides the group.
		if (t.getVersion().startsWith("4")) {
			audioWeakQ.setVisible(true);
			audioWeakQ.setSelected(t.getSystemSounds().get(8));
			lblWeakQ.setText(JetiUtil.getPercent(t.getWarnSignalQ()));
			lblInact.setText(String.valueOf(t.getInactiv()) + "min");
			audioInact.setSelected(t.getSystemSounds().get(7));
			// Within that branch a 4.2 prefix shows the receiver-restart row and reads index 10,
			// while a version such as 4.1 hides the row and its label lblL7.
			if (t.getVersion().startsWith("4.2")) {
				lblL7.setVisible(true);
				rxRestart.setVisible(true);
				rxRestart.setSelected(t.getSystemSounds().get(10));
			} else {
				lblL7.setVisible(false);
				rxRestart.setVisible(false);
			}
		} else {
			audioWeakQ.setVisible(false);
		}
	}

	@Override
	public void changeResource(ResourceBundle rb) {

	}
}
