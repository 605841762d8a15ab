/*
 * Shows a transmitter's system-sound settings. bind ties the row labels to localized strings,
 * copies each flag from the transmitter's sound list into its audio control, and writes the
 * warning thresholds into text labels. initialize does nothing, so labels get their texts only
 * once bind runs. Values are copied, not bound, so a later change in the transmitter appears only
 * after bind is called again.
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

public class SystemSounds24Controller implements Initializable, UITransmitter {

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
	private AudioControl audio900Mhz;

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

	@FXML
	private Label lblL11;

	@Override
	public void initialize(URL url, ResourceBundle rb) {

	}

	@Override
	public void bind(Transmitter t) {
		// Binding again on a later bind call replaces the earlier binding on each label.
		lblL1.textProperty().bind(I8N.getStringBinding("380"));
		lblL2.textProperty().bind(I8N.getStringBinding("381"));
		lblL3.textProperty().bind(I8N.getStringBinding("382"));
		lblL4.textProperty().bind(I8N.getStringBinding("434"));
		lblL5.textProperty().bind(I8N.getStringBinding("434"));
		lblL6.textProperty().bind(I8N.getStringBinding("383"));
		lblL7.textProperty().bind(I8N.getStringBinding("681"));
		lblL8.textProperty().bind(I8N.getStringBinding("691"));
		lblL9.textProperty().bind(I8N.getStringBinding("225"));
		lblL10.textProperty().bind(I8N.getStringBinding("118"));
		lblL11.textProperty().bind(I8N.getStringBinding("629"));
		// Sound list indices do not follow screen order: audioWeakQ reads 8, audioLossSig 4,
		// audio900Mhz 9, rxRestart 10, audioReichweite 5, audioAutoTrim 6 and audioInact 7.
		audioOn.setSelected(t.getSystemSounds().get(0));
		audioBound.setSelected(t.getSystemSounds().get(1));
		audioWarnVoltage.setSelected(t.getSystemSounds().get(2));
		// The stored warn voltage is divided by 100, so 360 shows as 3.6V.
		lblWarnVoltage.setText(t.getWarnVoltage() / 100d + "V");
		audioWeakAnt.setSelected(t.getSystemSounds().get(3));
		lblWeakAnt.setText(String.valueOf(t.getWarnSignal()));
		audioWeakQ.setSelected(t.getSystemSounds().get(8));
		lblWeakQ.setText(JetiUtil.getPercent(t.getWarnSignalQ()));
		audioLossSig.setSelected(t.getSystemSounds().get(4));
		audio900Mhz.setSelected(t.getSystemSounds().get(9));
		rxRestart.setSelected(t.getSystemSounds().get(10));
		audioReichweite.setSelected(t.getSystemSounds().get(5));
		audioAutoTrim.setSelected(t.getSystemSounds().get(6));
		
		// The inactivity value gets a min suffix, so 5 shows as 5min.
		lblInact.setText(String.valueOf(t.getInactiv()) + "min");
		audioInact.setSelected(t.getSystemSounds().get(7));
	}

	@Override
	public void changeResource(ResourceBundle rb) {

	}

}
