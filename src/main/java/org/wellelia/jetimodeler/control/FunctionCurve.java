/*
 * Holds the settings of a function curve as JavaFX properties: axis range, output limits, input
 * and output point lists, colours, title font, smoothing flags and a resource bundle. Its default
 * skin is a FunctionCurveSkin created for this control. Other code reads and binds these
 * properties. setType is the one setter with side effects: it loads preset point lists for the
 * chosen type before storing the type. Because the presets depend on minX, set minX before calling
 * setType.
 */
package org.wellelia.jetimodeler.control;

import java.util.ResourceBundle;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ListProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.Control;
import javafx.scene.control.Skin;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.text.Font;

import org.wellelia.jetimodeler.control.skin.FunctionCurveSkin;

/**
 * A control that displays a curve defined by a list of input points and a
 * list of output points. The curve can optionally be drawn smoothed.
 */
public class FunctionCurve extends Control {
	
	private final StringProperty title = new SimpleStringProperty("Titel");
	/**
	 * The defaults give an input axis of -100 to 100 and output limits of -150 to 150.
	 */
	private final DoubleProperty minX = new SimpleDoubleProperty(-100);
	private final DoubleProperty maxX = new SimpleDoubleProperty(100);
	private final DoubleProperty minLimit = new SimpleDoubleProperty(-150);
	private final DoubleProperty maxLimit = new SimpleDoubleProperty(150);
	/**
	 * Both lists start with a single 0. Every preset in setType gives pointsIn and pointsOut the
	 * same length.
	 */
	private final ListProperty<Integer> pointsIn = new SimpleListProperty<>(FXCollections.observableArrayList(0));
	private final ListProperty<Integer> pointsOut = new SimpleListProperty<>(FXCollections.observableArrayList(0));
	/**
	 * -1 is not one of the preset numbers 0 to 11 that setType handles.
	 */
	private final IntegerProperty type = new SimpleIntegerProperty(-1);
	private final ObjectProperty<Paint> lineColor = new SimpleObjectProperty<>(Color.RED);
	private final ObjectProperty<Paint> markerColor = new SimpleObjectProperty<>(Color.BLUE);
	private final ObjectProperty<Font> titleFont = new SimpleObjectProperty<>(Font.getDefault());
	private final BooleanProperty smooth = new SimpleBooleanProperty(false);
	private final BooleanProperty showSmooth = new SimpleBooleanProperty(false);
	/**
	 * Starts null until setResource is called.
	 */
	private final ObjectProperty<ResourceBundle> resource = new SimpleObjectProperty<>();

	public void setResource(ResourceBundle rb) {
		resource.set(rb);
	}
	public ResourceBundle getResource() {
		return resource.get();
	}
	public ObjectProperty<ResourceBundle> resourceProperty() {
		return resource;
	}
	
	
	public boolean isShowSmooth() {
		return showSmooth.get();
	}

	public void setShowSmooth(boolean value) {
		showSmooth.set(value);
	}

	public BooleanProperty showSmoothProperty() {
		return showSmooth;
	}	

	public boolean isSmooth() {
		return smooth.get();
	}

	public void setSmooth(boolean value) {
		smooth.set(value);
	}

	public BooleanProperty smoothProperty() {
		return smooth;
	}

	public void setTitleFont(Font font) {
		this.titleFont.set(font);
	}
	
	public Font getTitleFont() {
		return titleFont.get();
	}
	
	public ObjectProperty<Font> titleFontProperty() {
		return titleFont;
	}
	
	public void setMarkerColor(Paint color) {
		markerColor.set(color);
	}
	
	public Paint getMarkerColor() {
		return markerColor.get();
	}
	
	public ObjectProperty<Paint> markerColorProperty() {
		return markerColor;
	}
	
	public void setLineColor(Paint color) {
		lineColor.set(color);
	}
	
	public Paint getLineColor() {
		return lineColor.get();
	}
	
	public ObjectProperty<Paint> lineColorProperty() {
		return lineColor;
	}

	/**
	 * Returns -1 until setType is called.
	 */
	public Integer getType() {
		return type.get();
	}

	/**
	 * Sets the curve type. For a predefined type, pointsIn and pointsOut are
	 * set to predefined data, depending on whether minX is 0.
	 */
	public void setType(Integer value) {
		// Switching on an Integer unboxes it, so a null value throws NullPointerException. A value
		// outside 0 to 11 matches no case and leaves both lists as they were, but it is still
		// stored below.
		switch (value) {
		// Types 0 and 1 share one preset: a single point in the middle of the axis. That is 50 for
		// a 0 to 100 axis and 0 otherwise.
		case 0:// normal
		case 1:// Expo
			// The Double is unboxed and compared numerically, so 0.0 and -0.0 both pick the
			// 0-to-100 presets. Any other minX, not only -100, picks the -100-to-100 presets.
			if (getMinX() == 0) {
				// setAll replaces the contents of the existing lists, so listeners on them see a
				// change. pointsIn is updated before pointsOut.
				pointsIn.setAll(50);
				pointsOut.setAll(50);
			} else {
				pointsIn.setAll(0);
				pointsOut.setAll(0);
			}
			break;
		case 2:// Deadband
			if (getMinX() == 0) {
				pointsIn.setAll(0, 50, 100);
				pointsOut.setAll(50, 50, 100);
			} else {
				pointsIn.setAll(-100, 0, 100);
				pointsOut.setAll(0, 0, 100);
			}
			break;
		case 3:// 2P
			if (getMinX() == 0) {
				pointsIn.setAll(0, 50, 100);
				pointsOut.setAll(0, 50, 50);
			} else {
				pointsIn.setAll(-100, 0, 100);
				pointsOut.setAll(-100, 0, 0);
			}
			break;
		case 4:// 3P
			if (getMinX() == 0) {
				pointsIn.setAll(0, 50, 100);
				pointsOut.setAll(100, 50, 100);
			} else {
				pointsIn.setAll(-100, 0, 100);
				pointsOut.setAll(100, 0, 100);
			}
			break;
		// Presets 5 to 7 repeat one input value, which gives a vertical step. For example, with
		// minX 0, type 5 maps 0 and 50 to 50, then jumps to 100 at the same input 50 and stays at
		// 100.
		case 5:// 4P
			if (getMinX() == 0) {
				pointsIn.setAll(0, 50, 50, 100);
				pointsOut.setAll(50, 50, 100, 100);
			} else {
				pointsIn.setAll(-100, 0, 0, 100);
				pointsOut.setAll(0, 0, 100, 100);
			}
			break;
		case 6: // 2P Limit
			if (getMinX() == 0) {
				pointsIn.setAll(0, 50, 50, 100);
				pointsOut.setAll(0, 0, 50, 50);
			} else {
				pointsIn.setAll(-100, 0, 0, 100);
				pointsOut.setAll(-100, -100, 0, 0);
			}
			break;
		case 7: // 3P Limit
			if (getMinX() == 0) {
				pointsIn.setAll(0, 50, 50, 100);
				pointsOut.setAll(0, 0, 100, 100);
			} else {
				pointsIn.setAll(-100, 0, 0, 100);
				pointsOut.setAll(-100, -100, 100, 100);
			}
			break;
		// Presets 8 to 11 make the output equal the input at every point. Types 9 to 11 differ
		// only in how many evenly spaced whole-number points they place, such as 17, 33 and 50 for
		// sixths.
		case 8:// Logarithmic
			if (getMinX() == 0) {
				pointsIn.setAll(0, 50, 100);
				pointsOut.setAll(0, 50, 100);
			} else {
				pointsIn.setAll(-100, 0, 100);
				pointsOut.setAll(-100, 0, 100);
			}
			break;
		case 9:// Four Step
			if (getMinX() == 0) {
				pointsIn.setAll(0, 25, 50, 75, 100);
				pointsOut.setAll(0, 25, 50, 75, 100);
			} else {
				pointsIn.setAll(-100, -50, 0, 50, 100);
				pointsOut.setAll(-100, -50, 0, 50, 100);
			}
			break;
		case 10:// six steps
			if (getMinX() == 0) {
				pointsIn.setAll(0, 17, 33, 50, 66, 83, 100);
				pointsOut.setAll(0, 17, 33, 50, 66, 83, 100);
			} else {
				pointsIn.setAll(-100, -67, -34, 0, 34, 67, 100);
				pointsOut.setAll(-100, -67, -34, 0, 34, 67, 100);
			}
			break;
		case 11:// eight steps
			if (getMinX() == 0) {
				pointsIn.setAll(0, 13, 25, 38, 50, 62, 75, 87, 100);
				pointsOut.setAll(0, 13, 25, 38, 50, 62, 75, 87, 100);
			} else {
				pointsIn.setAll(-100, -75, -50, -25, 0, 25, 50, 75, 100);
				pointsOut.setAll(-100, -75, -50, -25, 0, 25, 50, 75, 100);
			}
			break;
		}
		// The type is stored only after the lists have changed, so a listener on type already sees
		// the new points.
		this.type.set(value);
	}
	public IntegerProperty typeProperty() {
		return this.type;
	}

	public ObservableList<Integer> getPointsOut() {
		return pointsOut.get();
	}
	
	/**
	 * Copies the elements of in and out into the existing lists instead of replacing them, so
	 * bindings to pointsIn and pointsOut stay attached.
	 */
	public void setPoints(ObservableList<Integer> in, ObservableList<Integer> out) {
		this.pointsIn.setAll(in);
		this.pointsOut.setAll(out);
	}

	public ListProperty<Integer> pointsOutProperty() {
		return pointsOut;
	}

	public ObservableList<Integer> getPointsIn() {
		return pointsIn.get();
	}

	public ListProperty<Integer> pointsInProperty() {
		return pointsIn;
	}

	public Double getMaxLimit() {
		return maxLimit.get();
	}

	public void setMaxLimit(Double value) {
		maxLimit.set(value);
	}

	public DoubleProperty maxLimitProperty() {
		return maxLimit;
	}

	public Double getMinLimit() {
		return minLimit.get();
	}

	public void setMinLimit(Double value) {
		minLimit.set(value);
	}

	public DoubleProperty minLimitProperty() {
		return minLimit;
	}

	public Double getMaxX() {
		return maxX.get();
	}

	public void setMaxX(Double value) {
		maxX.set(value);
	}

	public DoubleProperty maxXProperty() {
		return maxX;
	}

	public Double getMinX() {
		return minX.get();
	}

	public void setMinX(Double value) {
		minX.set(value);
	}

	public DoubleProperty minXProperty() {
		return minX;
	}

	public String getTitle() {
		return title.get();
	}

	public void setTitle(String value) {
		title.set(value);
	}

	public StringProperty titleProperty() {
		return title;
	}

	/**
	 * Called by JavaFX when no skin has been set. It hands this control to a new
	 * FunctionCurveSkin.
	 */
	@Override
	protected Skin<?> createDefaultSkin() {
		return new FunctionCurveSkin(this);
	}

	
}
