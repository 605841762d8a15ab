/*
 * Shows one free mixer's settings for a chosen flight mode. Load stores the mixer and fills the
 * labels that do not depend on flight mode (source, destination, global). Update then asks the
 * mixer's model for that mode's values and fills percentages, delays, servo outputs, checkboxes
 * and the curve type. The fetched values are kept for showCurve and changeResource. initialize
 * binds the translated texts and ties each servo cell's visibility to its row and column headers,
 * so Update only has to toggle the headers; Load must run before Update, since Update reads the
 * stored mixer.
 */
package org.wellelia.jetiui.freemixer;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Rectangle2D;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Dialog;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.stage.Screen;
import javafx.stage.Window;

import org.wellelia.jetimodeler.model.FlightMode;
import org.wellelia.jetimodeler.model.FreeMixer;
import org.wellelia.jetimodeler.model.FreeMixerValues;
import org.wellelia.jetimodeler.names.ModelNames;
import org.wellelia.jetiui.JetiUtil;
import org.wellelia.jetiui.base.I8N;

public class FreeMixerController implements Initializable {

	@FXML
	private GridPane grid;

	@FXML
	private Label lblSourceFunc;
	@FXML
	private Label lblDestFunc;

	@FXML
	private Label lblGlobal;
	@FXML
	private Label lblMasterValue;
	@FXML
	private Label lblSwitch;

	@FXML
	private Label lblDelayPos;
	@FXML
	private Label lblDelayNeg;
	@FXML
	private Label lblDelaySwPos;
	@FXML
	private Label lblDelaySwNeg;

	@FXML
	private Label lblMixP;
	@FXML
	private Label lblMixN;
	@FXML
	private Label lblPosS1;
	@FXML
	private Label lblPosS2;
	@FXML
	private Label lblPosS3;
	@FXML
	private Label lblPosS4;
	@FXML
	private Label lblNegS1;
	@FXML
	private Label lblNegS2;
	@FXML
	private Label lblNegS3;
	@FXML
	private Label lblNegS4;

	@FXML
	private Label lblS1;
	@FXML
	private Label lblS2;
	@FXML
	private Label lblS3;
	@FXML
	private Label lblS4;
	@FXML
	private Label lblSDiff;

	@FXML
	private CheckBox chkSDiff;
	@FXML
	private CheckBox chkSDR;
	@FXML
	private CheckBox chkMTrim;
	@FXML
	private CheckBox chkMLink;
	@FXML
	private CheckBox chkSLink;
	@FXML
	private Button btnCurveType;
	@FXML
	private CheckBox chkDirection;
	@FXML
	private Label lblDirection;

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

	/**
	 * Set by Load and never cleared; Update and the direction-row check read its model.
	 */
	private FreeMixer freeMixer;
	/**
	 * Values for the flight mode of the last Update; null until Update finds values, which makes
	 * changeResource do nothing.
	 */
	private FreeMixerValues values;

	@Override
	public void initialize(URL url, ResourceBundle rb) {
		lblL1.textProperty().bind(I8N.getStringBinding("389"));
		lblL2.textProperty().bind(I8N.getStringBinding("141"));
		lblL3.textProperty().bind(I8N.getStringBinding("367"));
		lblL4.textProperty().bind(I8N.getStringBinding("390"));
		lblL5.textProperty().bind(I8N.getStringBinding("391"));
		lblL6.textProperty().bind(I8N.getStringBinding("140"));
		lblL7.textProperty().bind(I8N.getStringBinding("393"));
		lblL8.textProperty().bind(I8N.getStringBinding("394"));
		lblL9.textProperty().bind(I8N.getStringBinding("116"));
		lblL10.textProperty().bind(I8N.getStringBinding("395"));
		lblMixP.textProperty().bind(I8N.getStringBinding("392"));
		lblDirection.textProperty().bind(I8N.getStringBinding("284"));
		lblSDiff.textProperty().bind(I8N.getStringBinding("368"));

		// A servo cell is visible only when both its row header (positive or negative) and its
		// servo column header are visible. For example, with three servos and an empty negative
		// list, every negative cell is hidden, positive cells 1 to 3 show, and positive cell 4 is
		// hidden.
		lblNegS1.visibleProperty().bind(lblMixN.visibleProperty().and(lblS1.visibleProperty()));
		lblNegS2.visibleProperty().bind(lblMixN.visibleProperty().and(lblS2.visibleProperty()));
		lblNegS3.visibleProperty().bind(lblMixN.visibleProperty().and(lblS3.visibleProperty()));
		lblNegS4.visibleProperty().bind(lblMixN.visibleProperty().and(lblS4.visibleProperty()));

		lblPosS1.visibleProperty().bind(lblMixP.visibleProperty().and(lblS1.visibleProperty()));
		lblPosS2.visibleProperty().bind(lblMixP.visibleProperty().and(lblS2.visibleProperty()));
		lblPosS3.visibleProperty().bind(lblMixP.visibleProperty().and(lblS3.visibleProperty()));
		lblPosS4.visibleProperty().bind(lblMixP.visibleProperty().and(lblS4.visibleProperty()));
	}

	/**
	 * Called again on each flight mode change, so every control it touches is set in both
	 * directions or left as it was.
	 */
	public void Update(final FlightMode fm) {
		values = freeMixer.getModel().getFreeMixerValues(freeMixer, fm);

		// With no values for this mode the method returns before touching any control, so every
		// label keeps the text from the previous mode.
		if (values == null) {
			return;
		}

		lblMasterValue.setText(JetiUtil.getPercent(values.getIntensity()));
		lblSwitch.setText(values.getControl().getNameWithPosition());

		lblDelayPos.setText(JetiUtil.getSecond(values.getDelayPos()));
		lblDelayNeg.setText(JetiUtil.getSecond(values.getDelayNeg()));
		lblDelaySwPos.setText(JetiUtil.getSecond(values.getDelaySwitchPos()));
		lblDelaySwNeg.setText(JetiUtil.getSecond(values.getDelaySwitchNeg()));

		// The destination function's servo count decides which output columns and rows appear.
		int s = freeMixer.getModel().getNumberOfServos(freeMixer.getDestFunction());

		// With a single servo the positive row header is hidden, which through the bindings also
		// hides positive cell 1 even though column 1 is visible.
		lblMixP.setVisible(s > 1);
		lblMixN.setVisible((s > 1) && (values.getOutSNeg().size() > 0));

		lblS1.setVisible(s > 0);
		lblS2.setVisible(s > 1);
		lblS3.setVisible(s > 2);
		lblS4.setVisible(s > 3);
		// All four output texts are written whenever there is more than one servo; the cells of
		// columns beyond the servo count receive text but stay hidden through their bindings.
		if (s > 1) {
			lblPosS1.setText(JetiUtil.getPercent(values.getOutSPos().get(0)));
			lblPosS2.setText(JetiUtil.getPercent(values.getOutSPos().get(1)));
			lblPosS3.setText(JetiUtil.getPercent(values.getOutSPos().get(2)));
			lblPosS4.setText(JetiUtil.getPercent(values.getOutSPos().get(3)));

			if (values.getOutSNeg().size() > 0) {
				lblNegS1.setText(JetiUtil.getPercent(values.getOutSNeg().get(0)));
				lblNegS2.setText(JetiUtil.getPercent(values.getOutSNeg().get(1)));
				lblNegS3.setText(JetiUtil.getPercent(values.getOutSNeg().get(2)));
				lblNegS4.setText(JetiUtil.getPercent(values.getOutSNeg().get(3)));
			}
		}

		// The slave-diff row shows only when the destination function's id equals 1; otherwise its
		// checkbox keeps whatever state it had before.
		boolean bShow = values.getFreeMixer().getDestFunction().getId() == 1;
		lblSDiff.setVisible(bShow);
		chkSDiff.setVisible(bShow);
		if (bShow) {
			chkSDiff.setSelected(values.isSlaveDiff());
		}

		chkSDR.setSelected(values.isSlaveDR());
		chkMTrim.setSelected(values.isTrim());
		// Master link is a number, and any positive value ticks the box.
		chkMLink.setSelected(values.getMasterLink() > 0);
		chkSLink.setSelected(values.isSlaveLink());
		btnCurveType.setText(ModelNames.getCurveTypeName(values.getCurveType(), I8N.getResources()));
		// The box is ticked only when direction equals exactly 1.
		chkDirection.setSelected(values.getDirection() == 1);

		// model type 3 has no direction row
		if (freeMixer.getModel().getModelType() == 3) {
			chkDirection.setVisible(false);
			lblDirection.setVisible(false);
			// Hides grid row 10 along with the two controls; the else branch shows it again, so it
			// is set on every call.
			JetiUtil.hideRow(grid, 10);
		} else {
			chkDirection.setVisible(true);
			lblDirection.setVisible(true);
			JetiUtil.showRow(grid, 10);
		}
	}

	/**
	 * Opens a modal dialog with the curve for the values from the last Update; the controller of
	 * MixerCurve.fxml is taken from the loaded node's userData.
	 */
	@FXML
	public void showCurve() {
		Dialog<ButtonType> dlg = new Dialog<>();
		dlg.setTitle(I8N.getResources().getString("71"));

		Parent p = JetiUtil.loadFXML("/org/wellelia/jetiui/freemixer/MixerCurve.fxml", this.getClass(), I8N.getResources());
		dlg.getDialogPane().setContent(p);

		dlg.getDialogPane().getButtonTypes().add(ButtonType.OK);

		MixerCurveController c = (MixerCurveController) p.getUserData();
		c.Load(values);

		// center
		Platform.runLater(() -> {
			Rectangle2D screenBounds = Screen.getPrimary().getVisualBounds();
			Window w = dlg.getDialogPane().getScene().getWindow();
			w.setX((screenBounds.getWidth() - w.getWidth()) / 2);
			w.setY((screenBounds.getHeight() - w.getHeight()) / 2);
		});

		dlg.showAndWait();
	}

	public void Load(FreeMixer m) {
		freeMixer = m;
		lblDestFunc.setText(freeMixer.getDestFunction().getLabel());
		lblSourceFunc.setText(freeMixer.getSourceFunc().getLabel());

		// getGlobalLabel returns a separate Label, and only its text and graphic are copied onto
		// lblGlobal.
		Label l = JetiUtil.getGlobalLabel(freeMixer.isGlobal());
		lblGlobal.setText(l.getText());
		lblGlobal.setGraphic(l.getGraphic());
	}

	/**
	 * Only the curve-type text needs redoing here, because the other translated labels follow I8N
	 * bindings.
	 */
	public void changeResource(final ResourceBundle rb) {
		if (values == null) {
			return;
		}
		btnCurveType.setText(ModelNames.getCurveTypeName(values.getCurveType(), rb));
	}
}
