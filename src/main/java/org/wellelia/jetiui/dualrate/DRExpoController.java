/*
 * Edits the dual-rate and expo percentages of one FunctionSpec, one set per switch position, and
 * plots the resulting stick response on a canvas. bind must run before any spinner or choice-box
 * listener fires, since each listener reads functionSpec. The selected position index in pos picks
 * the slot of the spec's arrays. A spinner change then writes that slot, optionally mirrors the
 * change to the opposite side when symmetry is on, and redraws. The type flag separates user edits
 * from values the controller sets itself, so mirroring is not repeated endlessly.
 */
package org.wellelia.jetiui.dualrate;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.image.ImageView;
import javafx.scene.paint.Color;

import org.wellelia.jetimodeler.model.FunctionSpec;
import org.wellelia.jetiui.PercentSpinnerValue;
import org.wellelia.jetiui.base.I8N;

public class DRExpoController implements Initializable {
	@FXML
	private Label lblFunction;
	@FXML
	private Label lblSwitch;
	@FXML
	private Spinner<Integer> spExpoPos;
	@FXML
	private Spinner<Integer> spExpoNeg;
	@FXML
	private Spinner<Integer> spDRPos;
	@FXML
	private Spinner<Integer> spDRNeg;
	@FXML
	private ChoiceBox<String> cbPos;
	@FXML
	private CheckBox chkSym;
	@FXML
	private Canvas canvas;
	@FXML
	private Label lblFlightMode;
	@FXML
	private CheckBox chkProp;
	@FXML
	private Label lblL1;
	@FXML
	private Label lblL2;
	@FXML
	private Label lblL3;
	
	/**
	 * function specification on which this dialog works on
	 */
	private FunctionSpec functionSpec = null; 
	
	/**
	 * position in function spec, i.e. 0, 1, 2
	 */
	private int pos;
	
	/**
	 * type of update 
	 * 0 = (user) UI, 1 = UI (program)
	 *  
	 */
	private int type = 0;
	
	/**
	 * Expo spinners span -100..100 and dual-rate spinners 0..125; the draw scale of height/300 per
	 * percent keeps 125 inside the canvas.
	 */
	@Override
	public void initialize(URL url, ResourceBundle rb) {
		spExpoPos.setValueFactory(new PercentSpinnerValue(-100, 100));
		spExpoNeg.setValueFactory(new PercentSpinnerValue(-100, 100));
		spDRPos.setValueFactory(new PercentSpinnerValue(0, 125));
		spDRNeg.setValueFactory(new PercentSpinnerValue(0, 125));

		// Each handler writes the new value straight into functionSpec at index pos, so the model
		// is updated on every spinner change rather than on save.
		spDRNeg.getValueFactory().valueProperty().addListener(
				(observable, oldValue, newValue) -> changeDRNeg(observable, oldValue, newValue));
		spDRPos.getValueFactory().valueProperty().addListener(
				(observable, oldValue, newValue) -> changeDRPos(observable, oldValue, newValue));
		spExpoNeg.getValueFactory().valueProperty().addListener(
				(observable, oldValue, newValue) -> changeExpoNeg(observable, oldValue, newValue));
		spExpoPos.getValueFactory().valueProperty().addListener(
				(observable, oldValue, newValue) -> changeExpoPos(observable, oldValue, newValue));

		lblL1.textProperty().bind(I8N.getStringBinding("144"));
		lblL2.textProperty().bind(I8N.getStringBinding("146"));
		lblL3.textProperty().bind(I8N.getStringBinding("141"));

		chkProp.textProperty().bind(I8N.getStringBinding("22")); // 22 = prop.
		chkSym.textProperty().bind(I8N.getStringBinding("614")); // 614 = Sym

		/*
		 * cb pos
		 * checkmark if the selected position matches the switch position,
		 * delete icon otherwise
		 */
		cbPos.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable,
					String oldValue, String newValue) {
				// A null item arrives while bind clears and refills the items, so nothing is
				// checked then.
				if (newValue == null)
					return;
				
				// The selected label is compared with the sign of the switch value: a negative
				// value matches "unten", zero matches "Mitte" and a positive value matches "oben".
				// The "On"/"Off" and "Position 1" labels never match, so they get the delete icon
				// unless the switch name is empty.
				if(lblSwitch.getText().isEmpty())
					lblSwitch.setGraphic(null);
				else if( functionSpec.getDrSwitch().getSwitchValue() < 0 && 
					(newValue.compareTo("unten") == 0) )
					lblSwitch.setGraphic(new ImageView("/org/wellelia/jetiui/graphics/Checkmark-16.png"));
				
				else if( (functionSpec.getDrSwitch().getSwitchValue() == 0) && 
					(newValue.compareTo("Mitte") == 0) )
					lblSwitch.setGraphic(new ImageView("/org/wellelia/jetiui/graphics/Checkmark-16.png"));
				
				else if( (functionSpec.getDrSwitch().getSwitchValue() > 0) && 
					(newValue.compareTo("oben") == 0) )
					lblSwitch.setGraphic(new ImageView("/org/wellelia/jetiui/graphics/Checkmark-16.png"));
				else		
					lblSwitch.setGraphic(new ImageView("/org/wellelia/jetiui/graphics/Delete-16.png"));
			}
		});

		/*
		 *  get listener for pos change
		 */
		cbPos.getSelectionModel().selectedIndexProperty().addListener(new ChangeListener<Number>() {
			@Override
			public void changed(ObservableValue<? extends Number> observable, Number oldValue,
					Number newValue) {
				// Indices outside 0..2 are ignored because the spec arrays are indexed by
				// position; clearing the items produces -1.
				if(newValue.intValue() < 0 || newValue.intValue() > 2)
					return;
				
				pos = newValue.intValue();
				
				// change settings
				type = 1;
				spExpoPos.getValueFactory().setValue(functionSpec.getExpoPos()[pos]);
				type = 1;
				spExpoNeg.getValueFactory().setValue(functionSpec.getExpoNeg()[pos]);
				type = 1;
				spDRPos.getValueFactory().setValue(functionSpec.getDrPos()[pos]);
				type = 1;
				spDRNeg.getValueFactory().setValue(functionSpec.getDrNeg()[pos]);
				type = 0;
			}});
	}
	
	/**
	 * Repaints the whole canvas from the spec values at pos. Percent values map to pixels at
	 * height/300 each around the horizontal centre line, so 100% on a 300-pixel canvas lies 100
	 * pixels above or below the middle.
	 */
	private void draw() {
		GraphicsContext gc = canvas.getGraphicsContext2D();

		// get canvas parameters
		double width = canvas.getWidth();
		double height = canvas.getHeight();
		
		/*
		 * clear & draw grid
		 */
		gc.clearRect(0, 0, width, height);
		gc.setStroke(Color.BLACK);
		gc.setLineDashes(null);
		gc.strokeRect(0, 0, width, height);	

		// -- draw grid
		gc.setLineDashes(new double[] {10, 7, 2.5 });
		gc.strokeLine(width/2, 0, width/2, height);
		gc.strokeLine(0, height/2, width, height/2);
		
		gc.setLineDashes(null);
		gc.setStroke(Color.RED);

		// With both expos at zero the curve is linear, so one line from drNeg at the left edge to
		// drPos at the right edge is enough.
		if( (functionSpec.getExpoNeg()[pos] == 0 && functionSpec.getExpoPos()[pos] == 0) ) {
			gc.strokeLine(0, height/2 + functionSpec.getDrNeg()[pos] * height / 300.0, width, height/2 - functionSpec.getDrPos()[pos] * height / 300.0);
		} else {
			// -- expo function
			drawFunc(gc, -functionSpec.getDrNeg()[pos], functionSpec.getDrPos()[pos],
				functionSpec.getExpoNeg()[pos], functionSpec.getExpoPos()[pos],
				height, width);
			
			// ---- draw first deflexion
			gc.setLineDashes(new double[] {5, 2.5, 5 });
			// The dashed straight line is drawn over the expo curve as a reference for the same
			// end points.
			gc.strokeLine(0, height/2 + functionSpec.getDrNeg()[pos] * height / 300.0, width, height/2 - functionSpec.getDrPos()[pos] * height / 300.0);
		}
	}

	/*
	 * DRPos changed by user
	 */
	private void changeDRPos(ObservableValue<? extends Integer> observable,
			Integer oldValue, Integer newValue) {
		
		// When symmetry is on and the user made the change, DRNeg is shifted by the same delta,
		// e.g. DRPos 100→110 moves DRNeg 80→90. Setting type to 1 first makes changeDRNeg skip
		// mirroring back.
		functionSpec.getDrPos()[pos] = newValue;
		if(type == 0 && functionSpec.isSym()) {
			type = 1;
			spDRNeg.getValueFactory().setValue(spDRNeg.getValue() + newValue - oldValue);
		}
		
		draw();
		type = 0;
	}
	
	/*
	 * DRNeg changed by user
	 */
	private void changeDRNeg(ObservableValue<? extends Integer> observable,
			Integer oldValue, Integer newValue) {
			
			// Same mirroring as changeDRPos with the roles swapped.
			functionSpec.getDrNeg()[pos] = newValue;
			if(type == 0 && functionSpec.isSym()) {
				type = 1;
				spDRPos.getValueFactory().setValue(spDRPos.getValue() + newValue - oldValue);
			}
			
			draw();
			type = 0;
		}
	
	private void changeExpoNeg(ObservableValue<? extends Integer> observable,
			Integer oldValue, Integer newValue) {
		
		// dont care for differential 
		if(functionSpec.getFunction().getId() == 4)
			return;
			
		functionSpec.getExpoNeg()[pos] = newValue;
		if(type == 0 && functionSpec.isSym()) {
			type = 1;
			spExpoPos.getValueFactory().setValue(spExpoPos.getValue() + newValue - oldValue);
		}
		
		draw();
		type = 0;
	}
	
	private void changeExpoPos(ObservableValue<? extends Integer> observable,
			Integer oldValue, Integer newValue) {
		functionSpec.getExpoPos()[pos] = newValue;
		
		// differential
		if(functionSpec.getFunction().getId() == 4) {
			// For differential both arrays get the same value and no mirroring takes place.
			functionSpec.getExpoNeg()[pos] = newValue;
		} else if(type == 0 && functionSpec.isSym()) {
			type = 1;
			spExpoNeg.getValueFactory().setValue(spExpoNeg.getValue() + newValue - oldValue);
		}
		
		draw();
		type = 0;
	}

	/**
	 * draw classical Expo function
	 * 
	 * @param gc graphics context 
	 * @param ymin min deflexion
	 * @param ymax max deflexion
	 * @param expo1 expo for neg. deflexion
	 * @param expo2 expo for pos. deflexion
	 * @param height height of the area
	 * @param width width of the area
	 */
	private void drawFunc(GraphicsContext gc, double ymin, double ymax,
			double expo1, double expo2, double height, double width) {
		
		// first draw function
		if(functionSpec.getFunction().getId() != 4) {
			// The factor equals 10^(expo/200), since both signs cancel. Expo 0 gives 1 (linear),
			// expo 100 gives about 3.16 (flatter near centre) and expo -100 about 0.316. It is
			// used as the exponent on the normalised stick travel.
			double dFactor = Math.pow(10, -expo1 / -200.0);
			double xstart = 0;
			// ymin arrives as -drNeg, so the left half starts below the centre line at the left
			// edge (x = -100). It then steps in 5% increments towards the centre, each segment
			// joining the previous point.
			double ystart = height/2 - ymin * height / 300.0;
			
			for(int x = -95; x <= 0; x+=5) {
				double y = Math.pow(Math.abs(x) / 100.0, dFactor);
				y = ymin * y;
				y = height/2 - y * height/300.0;
				gc.strokeLine(xstart, ystart, x * width/200.0 + width/2, y);
				xstart = x * width/200.0 + width/2;
				ystart = y;
			}
			
			dFactor = Math.pow(10, -expo2 / -200.0);
			// The right half starts at the centre point and steps out to x = 100 at the right
			// edge, scaled by ymax.
			xstart = width/2;
			ystart = height/2;
			for(int x = 5; x <= 100; x+=5) {
				double y = Math.pow(Math.abs(x) / 100.0, dFactor);
				y = ymax * y;
				y = height/2 - y * height/300.0;
				gc.strokeLine(xstart, ystart, x * width/200.0 + width/2, y);
				xstart = x * width/200.0 + width/2;
				ystart = y;
			}		
		} else {
			// differential simplify draw
			double dFactor = Math.pow(10, -expo2 / -200.0);
			// Differential draws one curve across the full width, from ymin at the left to ymax at
			// the right. It uses y = ymin + (ymax - ymin)·t^factor with t in 0.02..1. For example,
			// ymin -100, ymax 100, t 0.5 and expo 0 give y = 0 at the centre.
			double yFactor = ymax - ymin;
			double xstart = 0;
			double ystart = height/2 - ymin * height / 300.0;
			
			for(int x = 2; x <= 100; x+=2) {
				double y = Math.pow(Math.abs(x) / 100.0, dFactor);
				y = yFactor * y + ymin;
				y = height/2 - y * height / 300.0;
				// x*2 - 100 maps t's 2..100 onto screen positions -96..100 of the -100..100 range.
				gc.strokeLine(xstart, ystart, (x*2 - 100) * width/200.0 + width/2, y);
				xstart = (x*2 - 100) * width/200.0 + width/2;
				ystart = y;
			}
		}
	}
	
	/**
	 * bind UI element to function spec (model)
	 * 
	 * @param fs function spec model 
	 */
	public void bind(FunctionSpec fs) {
		// Must come first; the controller keeps this reference for all listeners and for unbind.
		functionSpec = fs;
		
		lblFunction.setText(fs.getFunction().getLabel());
		lblSwitch.setText(fs.getDrSwitch().getName());
		
		//————————————————————————————————————————
		// Combo box
		cbPos.getItems().clear();
		cbPos.setVisible(true);
		// Switch type codes select the position labels; any other type shows a single hidden
		// position, so only index 0 is edited.
		switch(fs.getDrSwitch().getType()) {
		case 3: // two-position switch
			cbPos.getItems().addAll("oben", "unten");
			break;
		case 4: // three-position switch
			cbPos.getItems().addAll("oben", "Mitte", "unten");
			break;
		case 5: // on/off switch
			cbPos.getItems().addAll("On", "Off");
			break;
		default:
			cbPos.getItems().add("Position 1");
			cbPos.setVisible(false);
			break;
		}

		// default is first item
		cbPos.getSelectionModel().select(0);
		
		//————————————————————————————————————————
		// Spinner
		spExpoPos.getValueFactory().setValue(fs.getExpoPos()[0]);
		spExpoNeg.setVisible(fs.getFunction().getId() != 4); // differential can only pos
		spExpoNeg.getValueFactory().setValue(fs.getExpoNeg()[0]);
		spDRPos.getValueFactory().setValue(fs.getDrPos()[0]);
		spDRNeg.getValueFactory().setValue(fs.getDrNeg()[0]);

		//————————————————————————————————————————
		// check box
		chkSym.selectedProperty().bindBidirectional(fs.symProperty());
		
		//————————————————————————————————————————
		// text
		lblFlightMode.setText((fs.getFunction().isGlobalDR() ) ? "G" : "S");
		lblFlightMode.setGraphic((fs.getFunction().isGlobalDR() ) ? 
					new ImageView("/org/wellelia/jetiui/graphics/Global.png") :
					new ImageView("/org/wellelia/jetiui/graphics/Seperate.png"));

		chkProp.selectedProperty().bindBidirectional(fs.drPropProperty());
		// The proportional option is shown only for transmitter versions starting with "4.2"; the
		// binding exists regardless.
		chkProp.setVisible(fs.getModel().getTxVersion().startsWith("4.2"));
	}
	
	/**
	 * unbind bindings  from UI elements to model
	 */
	public void unbind() {
		// Must be called with the same functionSpec that bind received, and only after bind,
		// because functionSpec is dereferenced here.
		save();

		chkSym.selectedProperty().unbindBidirectional(functionSpec.symProperty());
		chkProp.selectedProperty().unbindBidirectional(functionSpec.drPropProperty());
	}
	
	/**
	 * save current entries in function spec
	 */
	public void save() {
		// nothing to do, changes are written to the model by the listeners and bindings
	}
}
