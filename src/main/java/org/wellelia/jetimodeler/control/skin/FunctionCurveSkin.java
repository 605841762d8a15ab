/*
 * Draws and edits a function curve for a FunctionCurve control: a 200x200 plot of input
 * percentages against output percentages, with choice boxes for the curve type and the selected
 * point, and a spinner for that point's output. The constructor only registers listeners on the
 * control's properties; the widgets are built on the first layout pass by createControl. After
 * that, property changes update labels or redraw through drawCurve and drawPoints. Both drawing
 * methods rely on a fixed child order in graphicPane: frame, two axes and four limit labels at
 * indices 0 to 6, the curve at 7, the selected-point ring at 8, and point dots from 9 on. Edits
 * flow back to the control: the type box calls setType, the smooth box calls setSmooth, and the
 * spinner writes into pointsOut, whose list listener then redraws.
 */
package org.wellelia.jetimodeler.control.skin;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javafx.beans.InvalidationListener;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ListChangeListener;
import javafx.geometry.Bounds;
import javafx.geometry.HPos;
import javafx.geometry.VPos;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.SkinBase;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.RowConstraints;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Line;
import javafx.scene.shape.LineTo;
import javafx.scene.shape.MoveTo;
import javafx.scene.shape.Path;
import javafx.scene.shape.Polyline;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Text;
import javafx.util.StringConverter;

import org.wellelia.jetimodeler.control.FunctionCurve;
import org.wellelia.jetimodeler.control.SplineInterpolator;

public class FunctionCurveSkin extends SkinBase<FunctionCurve> {

    /**
     * Root grid holding every widget; it stays null until the first layoutChildren call, which is
     * how updateTitle tells whether the widgets exist yet.
     */
    private GridPane pane;
    private Label lblTitle;
    private Label lblCurveType;
    private Label lblOn;
    private Label lblOff;
    /**
     * Holds the curve type codes 0 to 11 in display order 0,1,8,9,10,11,2..7, shown as text
     * through CurveTypeConverter.
     */
    private ChoiceBox<Integer> cbType;
    /**
     * Holds one numbered entry per point of the current type; its selected index picks the point
     * that drawPoints rings and the spinner edits.
     */
    private ChoiceBox<String> cbPoints;
    /**
     * Plot area whose children the drawing code addresses by index, so the order built in
     * createControl must be kept.
     */
    private Pane graphicPane;
    private Label lblPointIn;
    /**
     * Edits the selected point's output value; updateLimits replaces its value factory whenever
     * the range changes.
     */
    private Spinner<Integer> spPointOut;
    /**
     * When selected, curves of types 2 to 11 are drawn as a spline through the points instead of
     * straight segments.
     */
    private CheckBox ckSmooth;
    
    /**
     * Held in fields so that dispose removes the very listeners the constructor added.
     */
    private final InvalidationListener titleListener = c->updateTitle();
    private final InvalidationListener languageListener = c->updateLanguage();
    private final InvalidationListener showSmoothListener = c->showSmooth();
    private final ChangeListener<Boolean> smoothListener = this::changeSmooth;
    private final ChangeListener<Number> typeListener = this::changeType;
    /**
     * Shared by pointsIn and pointsOut, so an edit to either list runs changePoints.
     */
    private final ListChangeListener<Integer> pointsListener = this::changePoints;
    /**
     * Shared by the four range properties; updateLimits relabels the axes, rebuilds the spinner
     * range and redraws.
     */
    private final InvalidationListener limitsListener = c->updateLimits();

    /**
     * Only registers listeners; the widgets are built later in layoutChildren, which is why
     * updateTitle checks pane before touching lblTitle.
     */
    public FunctionCurveSkin(FunctionCurve control) {
        super(control);
        
        control.titleProperty().addListener(titleListener);
        control.titleFontProperty().addListener(titleListener);

        control.resourceProperty().addListener(languageListener);
        
        control.showSmoothProperty().addListener(showSmoothListener);
        
        control.smoothProperty().addListener(smoothListener);
        
        control.typeProperty().addListener(typeListener);
        
        control.pointsOutProperty().addListener(pointsListener);
        
        control.pointsInProperty().addListener(pointsListener);
        
        control.minXProperty().addListener(limitsListener);
        control.maxXProperty().addListener(limitsListener);
        control.minLimitProperty().addListener(limitsListener);
        control.maxLimitProperty().addListener(limitsListener);
    }

    /**
     * Removes each of the twelve registrations the constructor made, using the same listener
     * instances held in fields, then drops the grid from the skin's children.
     */
    @Override
    public void dispose() {
        getSkinnable().titleProperty().removeListener(titleListener);
        getSkinnable().titleFontProperty().removeListener(titleListener);

        getSkinnable().resourceProperty().removeListener(languageListener);

        getSkinnable().showSmoothProperty().removeListener(showSmoothListener);
        getSkinnable().smoothProperty().removeListener(smoothListener);
        getSkinnable().typeProperty().removeListener(typeListener);
        
        getSkinnable().pointsOutProperty().removeListener(pointsListener);
        getSkinnable().pointsInProperty().removeListener(pointsListener);
        
        getSkinnable().minXProperty().removeListener(limitsListener);
        getSkinnable().maxXProperty().removeListener(limitsListener);
        getSkinnable().minLimitProperty().removeListener(limitsListener);
        getSkinnable().maxLimitProperty().removeListener(limitsListener);
        
        getChildren().clear();
        super.dispose();
    }
    
    
    /**
     * Both title properties share this listener, so a change to either re-applies font and text
     * together; the null check covers changes made before createControl has run.
     */
    private void updateTitle() {
        if (pane==null)
            return;
        lblTitle.setFont(getSkinnable().getTitleFont());
        lblTitle.setText(getSkinnable().getTitle());
    }
    
    
    private void updateLanguage() {
        FunctionCurve fc = getSkinnable();
        lblCurveType.setText(fc.getResource().getString("154"));
        lblOn.setText(fc.getResource().getString("7"));
        lblOff.setText(fc.getResource().getString("8"));
        ckSmooth.setText(fc.getResource().getString("692"));
        
        // The type list is refilled with the same values so the choice box re-renders each entry
        // through CurveTypeConverter in the new language; the order matches createControl, so the
        // saved index still points at the same type.
        int i = cbType.getSelectionModel().getSelectedIndex();
        cbType.getItems().setAll(0,1,8,9,10,11,2,3,4,5,6,7);
        cbType.getSelectionModel().select(i);
    }
    
    
    /**
     * Hiding the checkbox does not clear its selection, and drawCurve reads only isSelected, so a
     * hidden box that is ticked still draws the spline.
     */
    private void showSmooth() {
        FunctionCurve fc = getSkinnable();
        ckSmooth.setVisible(fc.isShowSmooth());
        drawCurve(fc.getType());
    }
    
    /**
     * Mirrors the control's smooth property into the checkbox; the checkbox listener then calls
     * setSmooth with the value the property already holds, and the curve is redrawn.
     */
    private void changeSmooth(ObservableValue<? extends Boolean> observable, Boolean oldType, Boolean newType) {
        ckSmooth.setSelected(newType);
        drawCurve(getSkinnable().getType());
    }
    
    /**
     * Syncs the type box and rebuilds the point entries: types 0 and 1 get one, types 2, 3, 4 and
     * 8 get three, types 5 to 7 get four, type 9 five, type 10 seven and type 11 nine.
     */
    private void changeType(ObservableValue<? extends Number> observable, Number oldType, Number newType) {
        if (newType==null)
            return;
        // Because -1 returns here, the case -1 label below is reached only through default, that
        // is by values outside 0 to 11.
        if (newType.intValue()==-1)
            return;
        cbType.getSelectionModel().select((Integer)newType);
        FunctionCurve fc = getSkinnable();
        
        switch (newType.intValue()) {
            default:
            case -1:
                cbPoints.getItems().setAll("Fehler");
                break;
            case 0:
            case 1:
                cbPoints.getItems().setAll(fc.getResource().getString("168")+" 1");
                break;
            case 2:
            case 3:
            case 4:
            case 8:
                cbPoints.getItems().setAll(fc.getResource().getString("168")+" 1",
                                           fc.getResource().getString("168")+" 2",
                                           fc.getResource().getString("168")+" 3");
                break;
            case 5:
            case 6:
            case 7:
                cbPoints.getItems().setAll(fc.getResource().getString("168")+" 1",
                                           fc.getResource().getString("168")+" 2",
                                           fc.getResource().getString("168")+" 3",
                                           fc.getResource().getString("168")+" 4");
                break;
            case 9:
                cbPoints.getItems().setAll(fc.getResource().getString("168")+" 1",
                                           fc.getResource().getString("168")+" 2",
                                           fc.getResource().getString("168")+" 3",
                                           fc.getResource().getString("168")+" 4",
                                           fc.getResource().getString("168")+" 5");
                break;
            case 10:
                cbPoints.getItems().setAll(fc.getResource().getString("168")+" 1",
                                           fc.getResource().getString("168")+" 2",
                                           fc.getResource().getString("168")+" 3",
                                           fc.getResource().getString("168")+" 4",
                                           fc.getResource().getString("168")+" 5",
                                           fc.getResource().getString("168")+" 6",
                                           fc.getResource().getString("168")+" 7");
                break;
            case 11:
                cbPoints.getItems().setAll(fc.getResource().getString("168")+" 1",
                                           fc.getResource().getString("168")+" 2",
                                           fc.getResource().getString("168")+" 3",
                                           fc.getResource().getString("168")+" 4",
                                           fc.getResource().getString("168")+" 5",
                                           fc.getResource().getString("168")+" 6",
                                           fc.getResource().getString("168")+" 7",
                                           fc.getResource().getString("168")+" 8",
                                           fc.getResource().getString("168")+" 9");
                break;
        }
        // Selecting index 0 after the refill goes through changePoint, which moves the marker to
        // the first point whenever the index actually changes.
        cbPoints.getSelectionModel().select(0);
        
        drawCurve(fc.getType());
    }
    
    /**
     * Both point lists report here; while their sizes differ, one list has been updated and the
     * other not yet, so drawing waits for the call that brings the sizes back into line.
     */
    private void changePoints(ListChangeListener.Change<? extends Integer> c) {
        FunctionCurve fc = getSkinnable();
        if (fc.getPointsIn().size()!=fc.getPointsOut().size())
            return;
        // With no selected point, the first one is selected and drawn. A selection past the end of
        // the lists is passed on unchanged, and drawPoints then draws no marker for it.
        int sel = cbPoints.getSelectionModel().getSelectedIndex();
        if (sel==-1)
            cbPoints.getSelectionModel().select(0);
        drawCurve(fc.getType());
        drawPoints(sel == -1 ? 0 : sel);
    }
    
    /**
     * Runs on each selected-index change of cbPoints; negative indexes come from a cleared
     * selection and are ignored, which leaves the last marker in place.
     */
    private void changePoint(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
        if (newValue==null)
            return;
        if (newValue.intValue()<0)
            return;
        
        drawPoints(newValue.intValue());
    }
    
    /**
     * Writes the spinner value into pointsOut at the selected point, or at the first point if none
     * is selected. That set fires pointsListener, so changePoints redraws too, before the explicit
     * redraw below.
     */
    private void changePointOut(ObservableValue<? extends Integer> observable, Integer oldValue, Integer newValue) {
        int sel = cbPoints.getSelectionModel().getSelectedIndex();
        if (sel==-1)
            sel = 0;
        getSkinnable().getPointsOut().set(sel, newValue);
        drawCurve(getSkinnable().getType());
        drawPoints(sel);
    }
    
    /**
     * Updates the input label and the spinner for one point, then rebuilds the markers: a hollow
     * ring of radius 5 in the marker color at child 8 for the selected point, and a black dot of
     * radius 3 for each point from child 9 on.
     */
    private void drawPoints(int selected) {
        FunctionCurve fc = getSkinnable();
         
        // A value of -1 means no selection and falls back to the first point; an index at or past
        // the size of pointsIn returns before anything is drawn.
        if (selected==-1)
            selected = 0; 
        else if (selected >= fc.getPointsIn().size())
            return;
        
        lblPointIn.setText(String.valueOf(fc.getPointsIn().get(selected))+"%");
        spPointOut.getValueFactory().setValue(fc.getPointsOut().get(selected));
        
        // Punkte auf Grafik malen
        if (graphicPane.getChildren().size()<9) {
            // Fewer than nine children means there is no ring yet, so one is inserted at index 8,
            // directly after the curve at 7.
            Circle c = new Circle();
            graphicPane.getChildren().add(8,c);
        } else {
            // Removes the dots of the previous call, so the loop below adds exactly one dot per
            // current point.
            while (graphicPane.getChildren().size()>9) {
                graphicPane.getChildren().remove(9);
            }
        }

        Circle c = (Circle)graphicPane.getChildren().get(8);
        
        // Each axis spans |min|+|max| units, which equals max-min when min ≤ 0 ≤ max; 200 pixels
        // cover that span, and y grows downward from maxLimit.
        double xsize = Math.abs(fc.getMinX())+Math.abs(fc.getMaxX());
        double ysize = Math.abs(fc.getMinLimit())+Math.abs(fc.getMaxLimit());
        // Example: with minX 0 and maxX 100, input 50 gives 50*200/100 - 0 = 100 px; with limits 0
        // and 100, output 25 gives (100-25)*2 = 150 px from the top.
        double x1 = (fc.getPointsIn().get(selected)*200/xsize)-(fc.getMinX()*200/xsize);
        double y1 = (fc.getMaxLimit()*200/ysize)-(fc.getPointsOut().get(selected)*200/ysize);
        c.setLayoutX(0);
        c.setLayoutY(0);
        c.setCenterX(x1);
        c.setCenterY(y1);
        c.setRadius(5);
        c.setFill(null);
        c.setStroke(fc.getMarkerColor());
        c.setStrokeWidth(1);
        
        // The dot for the selected point sits under its ring, so the selected point shows as a dot
        // inside a circle.
        for(int i=0; i<fc.getPointsIn().size(); i++) {
            c = new Circle();
            c.setLayoutX(0);
            c.setLayoutY(0);
            x1 = (fc.getPointsIn().get(i)*200/xsize)-(fc.getMinX()*200/xsize);
            y1 = (fc.getMaxLimit()*200/ysize)-(fc.getPointsOut().get(i)*200/ysize);
            c.setCenterX(x1);
            c.setCenterY(y1);
            c.setRadius(3);
            c.setFill(Color.BLACK);
            graphicPane.getChildren().add(c);
        }
    }
    
    /**
     * Replaces the curve node at child 7 with one drawn for the given type: a sloped line for 0, a
     * horizontal line for 1, and for types 2 to 11 either straight segments through the points or,
     * with the smooth box ticked, an interpolated spline.
     */
    private void drawCurve(int type) {
        FunctionCurve fc = getSkinnable();
        double ysize = Math.abs(fc.getMaxLimit())+Math.abs(fc.getMinLimit());
        double xsize = Math.abs(fc.getMaxX())+Math.abs(fc.getMinX());
        double w = 200;
        double h = 200;

        // Only index 7 is removed, and only when it exists, so the frame, axes and labels at 0 to
        // 6 survive; the new curve is inserted back at 7, which keeps the markers at 8 and up.
        if (graphicPane.getChildren().size()>7)
            graphicPane.getChildren().remove(7);

        // Types outside 0 to 11 leave the plot without a curve and reset the point selection to
        // the first entry.
        if (type<0) {
            cbPoints.getSelectionModel().select(0);
            return;
        } else if (type>11) {
            cbPoints.getSelectionModel().select(0);
            return;
        }
        
        switch (type) {
            default: {
                // Fewer than two points cannot form a line, so a text label takes the curve slot
                // at index 7 instead.
                if (fc.getPointsIn().size()<2
                    || fc.getPointsOut().size()<2) {
                    graphicPane.getChildren().add(7,new Label("Zuwenig Punkte"));
                } else {
                    if (ckSmooth.isSelected()) {
                        Path p = new Path();
                        p.setStroke(fc.getLineColor());
                        p.setLayoutX(0);
                        p.setLayoutY(0);

                        double hfac = h/ysize;
                        double y = (fc.getMaxLimit()*hfac) - (fc.getPointsOut().get(0)*hfac);

                        double x = fc.getPointsIn().get(0)*w/xsize-(fc.getMinX()*w/xsize);
                        p.getElements().add(new MoveTo(x, y));

                        // The spline is built from float copies of the lists, with inputs as x and
                        // outputs as y.
                        List<Float> xp = new ArrayList<>();
                        for (Integer i : fc.getPointsIn())
                            xp.add((float) i);
                        List<Float> yp = new ArrayList<>();
                        for (Integer i : fc.getPointsOut())
                            yp.add((float) i);
                        double yf = fc.getMaxLimit()*hfac;
                        
                        double wfac = w/xsize;
                        double xf = fc.getMinX()*wfac;
                        
                        SplineInterpolator spline = SplineInterpolator.createMonotoneCubicSpline(xp, yp);
                        // Samples the spline at every whole input from one past the first point up
                        // to the last point. For example, inputs from 0 to 100 give 100 LineTo
                        // segments after the MoveTo at input 0.
                        for (int i=fc.getPointsIn().get(0)+1; i<=fc.getPointsIn().get(fc.getPointsIn().size()-1); i++) {
                            // Applies the same downward mapping drawPoints uses: maxLimit*hfac
                            // minus value*hfac.
                            y = yf-spline.interpolate(i)*hfac;
                            x = (i)*wfac-xf;
                            p.getElements().add(new LineTo(x, y));
                        }

                        graphicPane.getChildren().add(7,p);
                    } else {
                        // Without smoothing, straight segments join the points in list order.
                        Polyline p = new Polyline();
                        p.setStroke(fc.getLineColor());
                        p.setLayoutX(0);
                        p.setLayoutY(0);

                        double wfac = w/xsize;
                        double hfac = h/ysize;
                        double xf = fc.getMinX()*wfac;
                        double yf = fc.getMaxLimit()*hfac;

                        for (int i=0; i<fc.getPointsIn().size(); i++)  {
                            double y = yf-(fc.getPointsOut().get(i)*hfac);
                            double x = fc.getPointsIn().get(i)*wfac-xf;
                            p.getPoints().add(x);
                            p.getPoints().add(y);
                        }

                        graphicPane.getChildren().add(7,p);
                    }
                }
                }
                break;
            // Draws a line through the first point, with slope equal to the output span over the
            // input span, from minX to maxX and pulled back inside the plot where it leaves the
            // frame.
            case 0: { // Gerade
                Line l = new Line();
                l.setStroke(fc.getLineColor());
                l.setLayoutX(0);
                l.setLayoutY(0);
                l.setStartX(0);
                l.setEndX(w);

                double b;
                double y;
                // Example: inputs 0..100, limits 0..100, first point (20,30) give a = 1 and b =
                // 10, so y is 10 at minX (pixel 180) and 110 at maxX (pixel -20).
                double a = (fc.getMaxLimit()-fc.getMinLimit())/(fc.getMaxX()-fc.getMinX());
                b = (fc.getPointsOut().get(0)-(a*fc.getPointsIn().get(0)));
                y = (a*fc.getMinX()+b);
                // Hoehe umrechnen
                double hfac = h/ysize;
                y = (fc.getMaxLimit()*hfac)-(y*hfac);
                // A start below the plot (y > h) is moved onto the bottom edge and shifted right
                // by the overshoot in pixels.
                if (y<=h)
                    l.setStartY(y);
                else {
                    y = y-h;
                    l.setStartY(h);
                    l.setStartX(y);
                }
                y = (a*fc.getMaxX()+b);
                // Hoehe umrechnen
                y = (fc.getMaxLimit()*hfac)-(y*hfac);

                // An end above the plot is pinned to the top edge and pulled left by the
                // overshoot; in the example above the end becomes (180, 0).
                if (y>=0)
                    l.setEndY(y);
                else {
                    l.setEndY(0);
                    l.setEndX(w+y);
                }

                graphicPane.getChildren().add(7,l);          
                }
                break;
            // Draws a horizontal line across the full width at the first point's output; other
            // points do not affect it.
            case 1: { // Waagrechte Linie
                Line l = new Line();
                l.setStroke(fc.getLineColor());
                l.setLayoutX(0);
                l.setLayoutY(0);
                l.setStartX(0);
                l.setEndX(w);
                double y = (fc.getMaxLimit()*h/ysize)-(fc.getPointsOut().get(0)*h/ysize);
                l.setStartY(y);

                l.setEndY(y);

                graphicPane.getChildren().add(7,l);     
            }
            break;
        }
        
    }
    
    /**
     * Rewrites the four axis labels (children 3 to 6) from the current range, then swaps the
     * spinner's value factory and redraws curve and markers.
     */
    public void updateLimits() {
        FunctionCurve fc = getSkinnable();
        // Pattern 0 prints whole numbers with DecimalFormat's default half-even rounding, so 12.5
        // prints as 12 and 13.5 as 14.
        DecimalFormat df = new DecimalFormat("0");

        Text t = (Text)graphicPane.getChildren().get(3);
        t.setText(df.format(fc.getMinX())+"%");

        t = (Text)graphicPane.getChildren().get(4);
        t.setText(df.format(fc.getMaxX())+"%");

        t = (Text)graphicPane.getChildren().get(5);
        t.setText(df.format(fc.getMinLimit())+"%");

        t = (Text)graphicPane.getChildren().get(6);
        t.setText(df.format(fc.getMaxLimit())+"%");

        // Spinner output range: -12..112 when minX is 0, otherwise -125..125. The new factory has
        // no value until drawPoints, called below, sets one.
        if (fc.getMinX().intValue()==0) {
            spPointOut.getValueFactory().valueProperty().removeListener((ObservableValue<? extends Integer> observable, Integer oldValue, Integer newValue)->{
                changePointOut(observable,oldValue,newValue);
            });
            spPointOut.setValueFactory(new PointSpinnerValue(-12, 112));
            spPointOut.getValueFactory().valueProperty().addListener((ObservableValue<? extends Integer> observable, Integer oldValue, Integer newValue)->{
                changePointOut(observable,oldValue,newValue);
            });
        } else {
            spPointOut.getValueFactory().valueProperty().removeListener((ObservableValue<? extends Integer> observable, Integer oldValue, Integer newValue)->{
                changePointOut(observable,oldValue,newValue);
            });
            spPointOut.setValueFactory(new PointSpinnerValue(-125, 125));
            spPointOut.getValueFactory().valueProperty().addListener((ObservableValue<? extends Integer> observable, Integer oldValue, Integer newValue)->{
                changePointOut(observable,oldValue,newValue);
            });
        }
        
        // Standard zeichnen
        drawCurve(fc.getType());
        // Uses the current point selection; -1 falls back to the first point inside drawPoints.
        drawPoints(cbPoints.getSelectionModel().getSelectedIndex());
        
    }
    
    /**
     * Removes any earlier grid first, then builds widgets and plot children in the index order the
     * drawing code expects. It attaches the widget listeners before making the initial drawing and
     * selections.
     */
    private void createControl(double width, double height) {
        if (pane!=null)
            getChildren().remove(pane);

        FunctionCurve fc = getSkinnable();
        
        pane =new GridPane();
        pane.setHgap(5);
        pane.setVgap(5);
        
        lblTitle =new Label(fc.getTitle());
        lblTitle.setFont(fc.getTitleFont());
        RowConstraints rc =new RowConstraints();
        rc.setVgrow(Priority.NEVER);
        rc.setPrefHeight(Region.USE_COMPUTED_SIZE);
        pane.getRowConstraints().add(rc);
        // The title spans all columns of row 0.
        pane.add(lblTitle, 0, 0, Integer.MAX_VALUE, 1);

        lblCurveType = new Label(fc.getResource().getString("154"));
        pane.add(lblCurveType, 0, 1);
        
        rc =new RowConstraints();
        rc.setVgrow(Priority.NEVER);
        rc.setPrefHeight(Region.USE_COMPUTED_SIZE);
        pane.getRowConstraints().add(rc);
        
        cbType = new ChoiceBox<>();
        cbType.setConverter(new CurveTypeConverter(fc));
        
        // Uses the same order as updateLanguage; keep both in step so that a saved index maps to
        // the same type.
        cbType.getItems().setAll(0,1,8,9,10,11,2,3,4,5,6,7);
        
        cbType.setPrefWidth(100);
        cbType.setMinWidth(100);
        pane.add(cbType, 0, 2);
        
        cbPoints =new ChoiceBox<>();
        cbPoints.setPrefWidth(100);
        cbPoints.setMinWidth(100);
        cbPoints.getItems().setAll(fc.getResource().getString("168")+" 1");
        pane.add(cbPoints, 1, 2);

        graphicPane =new Pane();
        DecimalFormat df = new DecimalFormat("0");
        // leave room around the 200x200 plot for the axis labels
        Text t = new Text(df.format(fc.getMinLimit())+"%");
        Bounds bounds = t.getBoundsInLocal();
        // Pref and max size are the 200-pixel plot plus 20 plus the size of the minLimit label, so
        // the grid cannot stretch the plot pane.
        graphicPane.setPrefHeight(220+bounds.getHeight());
        graphicPane.setPrefWidth(220+bounds.getWidth());
        graphicPane.setMaxHeight(220+bounds.getHeight());
        graphicPane.setMaxWidth(220+bounds.getWidth());

        // Child 0 is the white, black-framed 200x200 plot background.
        Rectangle r = new Rectangle();
        r.setWidth(200);
        r.setHeight(200);
        r.setLayoutX(0);
        r.setLayoutY(0);
        r.setX(0);
        r.setY(0);
        r.setFill(Color.WHITE);
        r.setStroke(Color.BLACK);
        r.setStrokeWidth(1);
        graphicPane.getChildren().add(r);
        
        // Child 1 is the horizontal axis: laid out at (100,100), it runs from x 0 to 200 at y 100.
        Line line = new Line();
        line.setLayoutX(100);
        line.setLayoutY(100);
        line.setStartX(-100);
        line.setEndX(100);
        line.setStartY(0);
        line.setEndY(0);
        line.setStroke(Color.BLACK);
        line.setStrokeWidth(1);
        graphicPane.getChildren().add(line);
        
        // YAchse
        line = new Line();
        // Child 2 is the vertical axis at x 100, from y 0 to 200.
        line.setLayoutX(100);
        line.setLayoutY(100);
        line.setStartX(0);
        line.setEndX(0);
        line.setStartY(-100);
        line.setEndY(100);
        line.setStroke(Color.BLACK);
        line.setStrokeWidth(1);
        graphicPane.getChildren().add(line);

        // Children 3 to 6 are the minX, maxX, minLimit and maxLimit labels, in that order, and
        // updateLimits rewrites them by these indexes. The two x labels are centred below the left
        // and right plot edges.
        t = new Text(df.format(fc.getMinX())+"%");
        t.setLayoutX(100);
        t.setLayoutY(100);
        bounds = t.getBoundsInLocal();
        t.setX(-100-bounds.getWidth()/2);
        t.setY(100);
        t.setTextOrigin(VPos.TOP);
        graphicPane.getChildren().add(t);
        
        t = new Text(df.format(fc.getMaxX())+"%");
        t.setLayoutX(100);
        t.setLayoutY(100);
        bounds = t.getBoundsInLocal();
        t.setX(100-bounds.getWidth()/2);
        t.setY(100);
        t.setTextOrigin(VPos.TOP);
        graphicPane.getChildren().add(t);
        
        // Sits just right of the frame, with its bottom on the plot's lower edge (layout 100 plus
        // y 100).
        t = new Text(df.format(fc.getMinLimit())+"%");
        t.setLayoutX(100);
        t.setLayoutY(100);
        bounds = t.getBoundsInLocal();
        t.setX(100);
        t.setY(100);
        t.setTextOrigin(VPos.BOTTOM);
        graphicPane.getChildren().add(t);
        
        // LayoutY -100 plus y 100 puts its top on the plot's upper edge, right of the frame.
        t = new Text(df.format(fc.getMaxLimit())+"%");
        t.setLayoutX(100);
        t.setLayoutY(-100);
        bounds = t.getBoundsInLocal();
        t.setX(100);
        t.setY(100);
        t.setTextOrigin(VPos.TOP);
        graphicPane.getChildren().add(t);
        
        // The plot sits in column 2 and spans rows 2 to 7.
        pane.add(graphicPane, 2, 2,1, 6);

        lblOn = new Label(fc.getResource().getString("7"));
        pane.add(lblOn, 1, 3);
        
        lblPointIn = new Label();
        pane.add(lblPointIn, 1, 4);
        
        ckSmooth = new CheckBox();
        ckSmooth.setSelected(false);
        ckSmooth.setText(fc.getResource().getString("692"));
        pane.add(ckSmooth, 0, 4);

        lblOff = new Label(fc.getResource().getString("8"));
        pane.add(lblOff, 1, 5);

        spPointOut = new Spinner<>();
        
        // The spinner starts at the middle of its range: 50 within -12..112, 0 within -125..125.
        if (fc.getMinX().intValue()==0) {
            spPointOut.setValueFactory(new PointSpinnerValue(-12, 112));
            spPointOut.getValueFactory().setValue(50);
        } else {
            spPointOut.setValueFactory(new PointSpinnerValue(-125, 125));
            spPointOut.getValueFactory().setValue(0);
        }
         
        spPointOut.setPrefWidth(100);
        pane.add(spPointOut, 1, 6);
        
        ColumnConstraints cc = new ColumnConstraints();
        cc.setHgrow(Priority.NEVER);
        cc.setPrefWidth(Region.USE_COMPUTED_SIZE);
        pane.getColumnConstraints().add(cc);
        
        getChildren().add(pane);
        
        // Ticking the box writes the control's smooth property, whose listener redraws the curve.
        ckSmooth.selectedProperty().addListener((ObservableValue<? extends Boolean> observable,
                Boolean oldValue, Boolean newValue)->{
            getSkinnable().setSmooth(newValue);
        });
        
        cbType.getSelectionModel().selectedItemProperty().addListener((ObservableValue<? extends Integer> observable,
                Integer oldItem, Integer newItem)->{
            // updateLanguage refills the items, which clears the selection (null) and selects the
            // same type again; neither is a new type, and setType would reset the curve's points.
            if (newItem != null && !newItem.equals(getSkinnable().getType())) {
                getSkinnable().setType(newItem);
            }
        });

        // Attached to the initial factory only; updateLimits installs a new factory together with
        // its own listener.
        spPointOut.getValueFactory().valueProperty().addListener((ObservableValue<? extends Integer> observable, Integer oldValue, Integer newValue)->{
            changePointOut(observable,oldValue,newValue);
        });
        
        cbPoints.getSelectionModel().selectedIndexProperty().addListener((ObservableValue<? extends Number> observable, Number oldValue, Number newValue)->{
           changePoint(observable,oldValue,newValue); 
        });
        
        drawCurve(fc.getType());
        drawPoints(0);
        // The listeners are already attached here; selecting the control's current type passes
        // through the type box listener, which skips setType because the type is unchanged.
        cbType.getSelectionModel().select(fc.getType());
        ckSmooth.setSelected(fc.isSmooth());
        cbPoints.getSelectionModel().select(0);
        
    }

    /**
     * Builds the widgets on the first layout pass, then centres the grid within the content area.
     */
    @Override
    protected void layoutChildren(double contentX, double contentY, double contentWidth, double contentHeight) {
        if (pane ==null)
            createControl(contentWidth, contentHeight);
        
        layoutInArea(pane,contentX, contentY, contentWidth, contentHeight, -1, HPos.CENTER, VPos.CENTER);
    }

    /**
     * Fixed preferred size of 450x300 plus insets; the max methods below return these values, so
     * the control never grows beyond them.
     */
    @Override
    protected double computePrefHeight(double width, double topInset, double rightInset, double bottomInset, double leftInset) {
        return topInset + bottomInset+300;
    }

    @Override
    protected double computePrefWidth(double height, double topInset, double rightInset, double bottomInset, double leftInset) {
            return rightInset + leftInset+450;
    }

    /**
     * A minimum of 20 pixels plus insets lets the control shrink well below its content size.
     */
    @Override
    protected double computeMinHeight(double width, double topInset, double rightInset, double bottomInset, double leftInset) {
        return 20+ topInset + bottomInset;
    }

    @Override
    protected double computeMinWidth(double height, double topInset, double rightInset, double bottomInset, double leftInset) {
        return 20+ rightInset + leftInset;
    }

    @Override
    protected double computeMaxWidth(double height, double topInset, double rightInset, double bottomInset, double leftInset) {
        return computePrefWidth(height,topInset, rightInset, bottomInset, leftInset);
    }

    @Override
    protected double computeMaxHeight(double width, double topInset, double rightInset, double bottomInset, double leftInset) {
        return computePrefHeight(width,topInset, rightInset, bottomInset, leftInset);
    }

    
    /**
     * Looks up each name in the control's current bundle on every call, so a language change shows
     * as soon as the items are re-rendered.
     */
    private class CurveTypeConverter extends StringConverter<Integer> {

        private FunctionCurve fc;
        
        public CurveTypeConverter(FunctionCurve fc) {
            this.fc = fc;
        }
        
        @Override
        public String toString(Integer t) {
            // Null and any code outside 0 to 11 display as ??.
            if (t==null)
                return "??";
            ResourceBundle resource = fc.getResource();
            switch (t) {
                default:
                    return "??";
                case 0:
                    return resource.getString("155");
                case 1:
                    return resource.getString("302");
                case 2:
                    return resource.getString("156");
                case 3:
                    return resource.getString("157");
                case 4:
                    return resource.getString("158");
                case 5:
                    return resource.getString("159");
                case 6:
                    return resource.getString("160");
                case 7:
                    return resource.getString("161");
                case 8:
                    return resource.getString("162");
                case 9:
                    return resource.getString("163");
                case 10:
                    return resource.getString("164");
                case 11:
                    return resource.getString("165");
            }
        }

        /**
         * Reverse lookup by exact text match against the same keys; text matching no name gives
         * -1, which changeType ignores.
         */
        @Override
        public Integer fromString(String s) {
            ResourceBundle resource = fc.getResource();
            if (s.compareTo(resource.getString("155"))==0)
                return 0;
            else if (s.compareTo(resource.getString("302"))==0)
                return 1;
            else if (s.compareTo(resource.getString("156"))==0)
                return 2;
            else if (s.compareTo(resource.getString("157"))==0)
                return 3;
            else if (s.compareTo(resource.getString("158"))==0)
                return 4;
            else if (s.compareTo(resource.getString("159"))==0)
                return 5;
            else if (s.compareTo(resource.getString("160"))==0)
                return 6;
            else if (s.compareTo(resource.getString("161"))==0)
                return 7;
            else if (s.compareTo(resource.getString("162"))==0)
                return 8;
            else if (s.compareTo(resource.getString("163"))==0)
                return 9;
            else if (s.compareTo(resource.getString("164"))==0)
                return 10;
            else if (s.compareTo(resource.getString("165"))==0)
                return 11;
            return -1;
        }
    }
    
    /**
     * Integer factory bounded to [min, max] that drops a step leaving the range as a whole instead
     * of clamping it.
     */
    private class PointSpinnerValue extends SpinnerValueFactory<Integer> {

        private int maxValue;
        private int minValue;
        
        /**
         * Values are displayed through PointStringConverter with a % suffix.
         */
        public PointSpinnerValue(int min,int max) {
            this.maxValue = max;
            this.minValue = min;
            setConverter(new PointStringConverter());
        }
        
        @Override
        public void decrement(int steps) {
            int i = getValue()-steps;
            if (i>=minValue)
                setValue(i);
        }

        /**
         * Example: at 110 with max 112, increment(5) would give 115, so the value stays 110, while
         * increment(2) reaches 112.
         */
        @Override
        public void increment(int steps) {
            int i = getValue()+steps;
            if (i<=maxValue)
                setValue(i);
        }
        
    }
    
    /**
     * Formats spinner values as the number followed by %.
     */
    private class PointStringConverter extends StringConverter<Integer> {

        @Override
        public String toString(Integer object) {
            return String.valueOf(object)+"%";
        }

        /**
         * Integer.parseInt needs the bare number; text still carrying the % suffix that toString
         * adds throws NumberFormatException.
         */
        @Override
        public Integer fromString(String string) {
            return Integer.parseInt(string);
        }
        
    }
    
}
