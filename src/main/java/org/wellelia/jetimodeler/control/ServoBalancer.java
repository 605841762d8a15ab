/*
 * Shows a titled graph of a list of values as a polyline, inside a layout loaded from
 * ServoBalancer.fxml. This class serves as both root and controller of that layout. The
 * constructor loads the layout, binds the title label, sets default ranges and points, and draws.
 * Only setPoints and the constructor redraw, so later changes to ranges or line colour take effect
 * at the next setPoints.
 */
package org.wellelia.jetimodeler.control;

import java.io.IOException;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ListProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Label;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.shape.Polyline;
import javafx.scene.text.Font;

public class ServoBalancer extends VBox {

    /**
     * Injected by FXMLLoader in the constructor. drawCurve expects it to hold at least three
     * children and keeps the curve at index 3.
     */
    @FXML
    private Pane graphicPane;

    @FXML
    private Label lblTitle;
	
	private final DoubleProperty minX = new SimpleDoubleProperty();
	private final DoubleProperty maxX = new SimpleDoubleProperty();
	private final DoubleProperty minLimit = new SimpleDoubleProperty();
	private final DoubleProperty maxLimit = new SimpleDoubleProperty();
	private final ListProperty<Integer> points = new SimpleListProperty<>(FXCollections.observableArrayList());
	private final ObjectProperty<Paint> lineColor = new SimpleObjectProperty<>();
	private final ObjectProperty<Paint> markerColor = new SimpleObjectProperty<>();
	private final StringProperty title = new SimpleStringProperty();
	
	public StringProperty titleProperty() {
		return title;
	}
	
	public void setTitle(String value) {
		title.set(value);
	}
	public String getTitle() {
		return title.get();
	}
	
	/**
	 * The font goes straight to the label, not to a property, so there is nothing to bind.
	 */
	public void setTitleFont(Font font) {
		lblTitle.setFont(font);
	}
	public Font getTitleFont() {
		return lblTitle.getFont();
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
	public ObservableList<Integer> getPoints() {
		return points.get();
	}
	/**
	 * Stores the given list itself, not a copy, then redraws. Later edits to that list are not
	 * drawn until setPoints runs again.
	 */
	public void setPoints(ObservableList<Integer> out) {
		this.points.set(out);
		drawCurve();
	}

	public ListProperty<Integer> pointsProperty() {
		return points;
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

	// Replaces the polyline at child index 3 of the graphic pane with the current points
	private void drawCurve() {
		// With the defaults, ysize is 10+10 = 20 and xsize is 150+150 = 300. w and h are the
		// drawing area, 260 wide and 80 high.
		double ysize = Math.abs(getMaxLimit())+Math.abs(getMinLimit());
		double xsize = Math.abs(getMaxX())+Math.abs(getMinX());
		double w = 260;
		double h = 80;
		// Index 3 holds the previous curve, and the first three children are left alone. With
		// fewer than three children, add(3, p) would throw IndexOutOfBoundsException.
		if(graphicPane.getChildren().size() > 3)
			graphicPane.getChildren().remove(3);
		Polyline p = new Polyline();
		p.setStroke(getLineColor());
		p.setLayoutX(0);
		p.setLayoutY(0);
		// Points are spread evenly across xsize: 13 points give 300/12 = 25 per step. An empty
		// list skips the loop and leaves an empty polyline.
		double xdiff = xsize/(getPoints().size()-1);
		for(int i=0;i<getPoints().size();i++) {
			double y = 40-(getPoints().get(i)*h/ysize/10);
			// The minX terms cancel, leaving x = i*xdiff*w/xsize. Step 12 of 13 gives
			// 12*25*260/300 = 260, the right edge.
			double x = ((getMinX()+i*xdiff)*w/xsize)-(getMinX()*w/xsize);
			p.getPoints().add(x);
			p.getPoints().add(y);
		}
		graphicPane.getChildren().add(3,p);
	}
	
	public ServoBalancer() {
		FXMLLoader fxmlLoader = new FXMLLoader(
				getClass().getResource("ServoBalancer.fxml"));
		fxmlLoader.setRoot(this);
		fxmlLoader.setController(this);

		try {
			fxmlLoader.load();
		} catch (IOException exception) {
			throw new RuntimeException(exception);
		}
		// Once bound, the label text changes only through title; setting it directly would throw.
		lblTitle.textProperty().bind(title);
		setTitle("Title");
		setMinX(-150.0);
		setMaxX(150.0);
		setMinLimit(-10.0);
		setMaxLimit(10.0);
		// This first draw uses the limits above but a null stroke, because the line colour is set
		// afterwards. The final drawCurve call redraws in red.
		setPoints(FXCollections.observableArrayList(
				0,0,0,0,
				0,0,0,0,
				0,0,0,0,0));
		setLineColor(Color.RED);
		setMarkerColor(Color.BLUE);
		setTitleFont(Font.getDefault());
		drawCurve();
	}

	
}
