/*
 * Draws a mixer's curve in a FunctionCurve control. initialize passes on the resource bundle, and
 * Load copies the title, curve type, input and output points, and smoothing flag from the values.
 */
package org.wellelia.jetiui.freemixer;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

import org.wellelia.jetimodeler.control.FunctionCurve;
import org.wellelia.jetimodeler.model.FreeMixerValues;

public class MixerCurveController implements Initializable {

	@FXML
	private FunctionCurve curve;

	@Override
	public void initialize(URL url, ResourceBundle rb) {
		curve.setResource(rb);
	}

	public void Load(FreeMixerValues v) {
		curve.setTitle(v.getFreeMixer().getDestFunction().getLabel());
		curve.setType(v.getCurveType());
		curve.setPoints(v.getPointsIn(), v.getPointsOut());
		curve.setTitleFont(Font.font("System", FontWeight.BOLD, 15));
		curve.setSmooth(v.isSmooth());
		// The smoothing option is shown only when the model's transmitter version string starts
		// with "4.2".
		curve.setShowSmooth(v.getModel().getTxVersion().startsWith("4.2"));
	}

}
