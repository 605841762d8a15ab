/*
 * Holds the settings of one function within one flight mode as JavaFX properties that views can
 * bind to: expo, dual rate, phase trim, delays, curve type and the curve's input and output
 * points. loadData fills these properties from a JSON object, and toJson writes the same keys
 * back. copy chains the two to clone a spec into another flight mode. getFunctionCurveImage reads
 * the function, curve type, smooth flag and point lists to draw a small chart of the curve and
 * returns it as an AWT image. The model reference supplies the flight modes, the function lookup
 * and the transmitter version used while loading.
 */
package org.wellelia.jetimodeler.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Image;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ListProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.embed.swing.SwingFXUtils;
import javafx.geometry.Bounds;
import javafx.geometry.VPos;
import javafx.scene.image.WritableImage;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Line;
import javafx.scene.shape.LineTo;
import javafx.scene.shape.MoveTo;
import javafx.scene.shape.Path;
import javafx.scene.shape.Polyline;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Font;
import javafx.scene.text.Text;

import org.wellelia.jetimodeler.control.SplineInterpolator;

public class FunctionSpec {

   private final Model model;
   private final ObjectProperty<Function> function = new SimpleObjectProperty<>();
   private final ObjectProperty<FlightMode> flightMode = new SimpleObjectProperty<>();
   private final ObjectProperty<Switch> drSwitch = new SimpleObjectProperty<>();
   /**
    * Expo and dual-rate values are three-entry arrays; loadData reads exactly three entries per
    * key, and toJson writes whatever length the array has.
    */
   private final ObjectProperty<int[]> expoPos = new SimpleObjectProperty<>(new int[] {0, 0, 0});
   private final ObjectProperty<int[]> expoNeg = new SimpleObjectProperty<>(new int[] {0, 0, 0});
   private final ObjectProperty<int[]> drPos = new SimpleObjectProperty<>(new int[] {100, 100, 100});
   private final ObjectProperty<int[]> drNeg = new SimpleObjectProperty<>(new int[] {100, 100, 100});
   private final BooleanProperty sym = new SimpleBooleanProperty(true);
   /**
    * Phase trim keeps four entries and is read and written the same way as the expo arrays.
    */
   private final ObjectProperty<int[]> phaseTrim = new SimpleObjectProperty<>(new int[] {0, 0, 0, 0});
   /**
    * Selects the drawing in getFunctionCurveImage: 0 is a sloped line through the first point, 1
    * is a flat line at the first output, and any other value draws the point curve.
    */
   private final IntegerProperty curveType = new SimpleIntegerProperty(0);
   private final IntegerProperty delayPos = new SimpleIntegerProperty(0);
   private final IntegerProperty delayNeg = new SimpleIntegerProperty(0);
   /**
    * Input and output values of the curve points, matched by index; drawing reads pointsOut at
    * every index of pointsIn, so pointsOut needs at least as many entries.
    */
   private final ListProperty<Integer> pointsIn = new SimpleListProperty<>(FXCollections.observableArrayList());
   private final ListProperty<Integer> pointsOut = new SimpleListProperty<>(FXCollections.observableArrayList());
   private final BooleanProperty flightmodeDelay = new SimpleBooleanProperty(true);
   /**
    * Only matters for curve types other than 0 and 1, where it picks a spline through the points
    * instead of straight segments.
    */
   private final BooleanProperty smooth = new SimpleBooleanProperty(false);
   private final BooleanProperty drProp = new SimpleBooleanProperty(false);

   /**
    * Builds the chart on an off-screen Pane and snapshots it; width and height are the full image
    * size in pixels, including room for the axis labels. It needs a function to be set and at
    * least one point, because the function id is checked and the line cases read the first point.
    */
   public Image getFunctionCurveImage(double width, double height) {
      ObservableList<Integer> out = FXCollections.observableArrayList();
      ObservableList<Integer> in = FXCollections.observableArrayList();
      double minX  = -100;
      double maxX  =  100;
      double minLimit = -150;
      double maxLimit =  150;
      DecimalFormat df = new DecimalFormat("0");
      //calculate gap size
      Text t = new Text(df.format(minLimit) + "%");
      t.setFont(Font.font("Arial",10.0));
      Bounds bounds = t.getBoundsInLocal();
      double w = width - (bounds.getWidth()*1.5);
      double h = height - (bounds.getHeight()*1.5);
      double tx = bounds.getWidth()/2.0;
      double ty = bounds.getHeight()/2.0;

      Pane graphicPane = new Pane();
      graphicPane.setMinSize(width,height);
      graphicPane.setMaxSize(width,height);
      graphicPane.setPrefSize(width,height);


      if(getFunction().getId()==4) { // shown with a 0..100 % range
         minX = 0;
         minLimit = 0;
         maxLimit = 100;
         for(int i = 0 ;i< getPointsOut().size();i++) {
            // Integer division maps -100..100 onto 0..100: for example, -100 becomes 0, 50 becomes
            // 75 and -99 becomes 0.
            out.add((100+getPointsOut().get(i))/2);
            in.add((100+getPointsIn().get(i))/2);
         }
      } else {
         out.setAll(getPointsOut());
         in.setAll(getPointsIn());
      }

      // The value spans of the two axes are 300 by 200 normally and 100 by 100 for the 0..100
      // case; every pixel mapping below divides by these.
      double ysize = Math.abs(maxLimit)+Math.abs(minLimit);
      double xsize = Math.abs(maxX)+Math.abs(minX);

      // draw base
      Rectangle r = new Rectangle();
      r.setWidth(w);
      r.setHeight(h);
      r.setLayoutX(tx);
      r.setLayoutY(ty);
      r.setX(0);
      r.setY(0);
      r.setFill(Color.WHITE);
      r.setStroke(Color.BLACK);
      r.setStrokeWidth(1D);
      graphicPane.getChildren().add(r);

      // horizontal line
      javafx.scene.shape.Line line = new javafx.scene.shape.Line();
      // Both axes are drawn at the middle of the plot, so they mark zero in the normal range and
      // 50 in the 0..100 case.
      line.setLayoutX(tx);
      line.setLayoutY(ty);
      line.setStartX(0);
      line.setEndX(w);
      line.setStartY(h/2);
      line.setEndY(h/2);
      line.setStroke(Color.BLACK);
      line.setStrokeWidth(1D);
      graphicPane.getChildren().add(line);

      //vertical line
      line = new javafx.scene.shape.Line();
      line.setLayoutX(tx);
      line.setLayoutY(ty);
      line.setStartX(w/2);
      line.setEndX(w/2);
      line.setStartY(0);
      line.setEndY(h);
      line.setStroke(Color.BLACK);
      line.setStrokeWidth(1D);
      graphicPane.getChildren().add(line);

      // draw #xMin
      t = new Text(df.format(minX)+"%");
      t.setFont(Font.font("Arial",10.0));
      // Labels use a top text origin, so y is their top edge: x labels sit just below the plot,
      // and y labels sit to its right at the bottom and top.
      t.setX(0);
      t.setY(h+ty);
      t.setTextOrigin(VPos.TOP);
      graphicPane.getChildren().add(t);

      // draw #xMax
      t = new Text(df.format(maxX)+"%");
      t.setFont(Font.font("Arial",10.0));
      t.setX(w);
      t.setY(h+ty);
      t.setTextOrigin(VPos.TOP);
      graphicPane.getChildren().add(t);

      // draw #Y min
      t = new Text(df.format(minLimit)+"%");
      t.setFont(Font.font("Arial",10.0));
      t.setX(tx+w);
      t.setY(h-ty);
      t.setTextOrigin(VPos.TOP);
      graphicPane.getChildren().add(t);

      // draw #Y max
      t = new Text(df.format(maxLimit)+"%");
      t.setFont(Font.font("Arial",10.0));
      t.setX(tx+w);
      t.setY(ty);
      t.setTextOrigin(VPos.TOP);
      graphicPane.getChildren().add(t);

      // draw function
      switch(getCurveType()) {
         case 0 : {
            Line l = new Line();
            l.setStroke(Color.RED);
            l.setLayoutX(tx);
            l.setLayoutY(ty);
            l.setStartX(0);
            l.setEndX(w);
            // The slope is maxLimit/maxX (1.5, or 1 in the 0..100 case) and the line passes
            // through the first point, so b is that point's output minus slope times input.
            double a = maxLimit/maxX;
            double b = (out.get(0)-(a*in.get(0)));
            double y = a * minX + b;
            double hfac = h/ysize;
            // Value to pixel: pixel y = (maxLimit - value) * h/ysize, so maxLimit maps to the top
            // edge and minLimit to the bottom edge.
            y = maxLimit*hfac - ( y *hfac);
            // If the start falls below the plot, it is clamped to the bottom edge and moved right
            // in proportion to the overshoot.
            if (y <= h) {
               l.setStartY(y);
            } else {
               y = y - h;
               l.setStartY(h);
               l.setStartX(y * w / h);
            }
            y = a * maxX + b;
            y = maxLimit*hfac - ( y * hfac );
            // With the normal range and a first point of (0,30), b is 30; the end value 180 maps
            // to -0.1h, so the line stops on the top edge at x = w - 0.1w = 0.9w, while the start
            // value -120 maps to 0.9h and stays inside.
            if (y >= 0D) {
               l.setEndY(y);
            } else {
               l.setEndY(0D);
               l.setEndX( w + y * w / h);
            }
          graphicPane.getChildren().add(l);
            break;
         }
         case 1 : {
            Line l = new Line();
            l.setStroke(Color.RED);
            l.setLayoutX(tx);
            l.setLayoutY(ty);
            l.setStartX(0);
            l.setEndX(w);
            // Draws a flat line at the first output value with the same value-to-pixel mapping;
            // the other points only appear as dots.
            double y = maxLimit*h/ysize - out.get(0)*h/ysize;
            l.setStartY(y);
            l.setEndY(y);
            graphicPane.getChildren().add(l);
            break;
         }
      default: {
         // A smooth curve starts at the first point, then adds a LineTo for every whole input
         // value up to the last point's input, taking outputs from a monotone cubic spline through
         // all points; the loop runs only when the last input is larger than the first.
         if(isSmooth()) {
            Path p = new Path();
            p.setStroke(Color.RED);
            p.setLayoutX(tx);
            p.setLayoutY(ty);
            double hfac = h/ysize;
            double y = maxLimit*hfac-out.get(0)*hfac;
            // Pixel x = (input - minX) * w/xsize; for example, input 50 in the normal range gives
            // 150 * w/200 = 0.75w.
            double x = in.get(0)*w/xsize - minX*w/xsize;
            p.getElements().add(new MoveTo(x,y));

            List<Float> xp = new ArrayList<>();
            for (Integer i : in) {
               xp.add(i.floatValue());
            }
            List<Float> yp = new ArrayList<>();
            for (Integer i : out) {
               yp.add(i.floatValue());
            }

            // These hold the maxLimit and minX terms of the two mappings, so the loop only scales
            // and subtracts.
            double yf = maxLimit*hfac;
            double wfac = w/xsize;
            double xf = minX*wfac;

            SplineInterpolator spline = SplineInterpolator.createMonotoneCubicSpline(xp,yp);
            for(int i = in.get(0)+1;i<=in.get(in.size()-1);i++) { // draw spline
               y = yf- spline.interpolate(i)*hfac;
               x = i*wfac-xf;
               p.getElements().add(new LineTo(x,y));
            }
            graphicPane.getChildren().add(p);
        } else {
             // Without smoothing, straight segments join the points in list order.
             Polyline p = new Polyline();
             p.setStroke(Color.RED);
             p.setLayoutX(tx);
             p.setLayoutY(ty);
             double wfac = w/xsize;
             double hfac = h/ysize;
             double xf = minX*wfac;
             double yf = maxLimit*hfac;
             for(int i=0;i<in.size();i++) {
                double y = yf-out.get(i)*hfac;
                double x = in.get(i)*wfac-xf;
                p.getPoints().add(x);
                p.getPoints().add(y);
             }
        graphicPane.getChildren().add(p);
     }
      }
   }

      // show points
      for(int i=0;i<in.size();i++) {
        Circle c = new Circle();
        c.setLayoutX(tx);
        c.setLayoutY(ty);
        double x1 = in.get(i)*w/xsize - minX*w/xsize;
        double y1 = maxLimit*h/ysize - out.get(i)*h/ysize;
        c.setCenterX(x1);
        c.setCenterY(y1);
        c.setRadius(3D);
        c.setFill(Color.BLACK);
        graphicPane.getChildren().add(c);
      }

      // The image size is rounded up to whole pixels; Node.snapshot has to run on the JavaFX
      // application thread, and the result is converted to a java.awt.Image.
      WritableImage writableImage = new WritableImage((int) Math.ceil(width), (int) Math.ceil(height));
      graphicPane.snapshot(null,writableImage);

      return SwingFXUtils.fromFXImage(writableImage, null);
   }

   public boolean isDrProp() {
      return drProp.get();
   }

   public void setDrProp(boolean value) {
      drProp.set(value);
   }

   public BooleanProperty drPropProperty() {
      return drProp;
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

   public boolean isFlightmodeDelay() {
      return flightmodeDelay.get();
   }

   public void setFlightmodeDelay(boolean value) {
      flightmodeDelay.set(value);
   }

   public BooleanProperty flightmodeDelayProperty() {
      return flightmodeDelay;
   }

   public ObservableList<Integer> getPointsOut() {
      return pointsOut.get();
   }

   public ObservableList<Integer> getPointsIn() {
      return pointsIn.get();
   }

   public int getDelayNeg() {
      return delayNeg.get();
   }

   public void setDelayNeg(int value) {
      delayNeg.set(value);
   }

   public IntegerProperty delayNegProperty() {
      return delayNeg;
   }

   public int getDelayPos() {
      return delayPos.get();
   }

   public void setDelayPos(int value) {
      delayPos.set(value);
   }

   public IntegerProperty delayPosProperty() {
      return delayPos;
   }

   public int getCurveType() {
      return curveType.get();
   }

   public void setCurveType(int value) {
      curveType.set(value);
   }

   public IntegerProperty curveTypeProperty() {
      return curveType;
   }

   public int[] getPhaseTrim() {
      return phaseTrim.get();
   }

   public void setPhaseTrim(int[] value) {
      phaseTrim.set(value);
   }

   public ObjectProperty phaseTrimProperty() {
      return phaseTrim;
   }

   public boolean isSym() {
      return sym.get();
   }

   public void setSym(boolean value) {
      sym.set(value);
   }

   public BooleanProperty symProperty() {
      return sym;
   }

   public int[] getDrNeg() {
      return drNeg.get();
   }

   public void setDrNeg(int[] value) {
      drNeg.set(value);
   }

   public ObjectProperty drNegProperty() {
      return drNeg;
   }

   public int[] getDrPos() {
      return drPos.get();
   }

   public void setDrPos(int[] value) {
      drPos.set(value);
   }

   public ObjectProperty drPosProperty() {
      return drPos;
   }

   public int[] getExpoNeg() {
      return expoNeg.get();
   }

   public void setExpoNeg(int[] value) {
      expoNeg.set(value);
   }

   public ObjectProperty expoNegProperty() {
      return expoNeg;
   }

   public int[] getExpoPos() {
      return expoPos.get();
   }

   public void setExpoPos(int[] value) {
      expoPos.set(value);
   }

   public ObjectProperty expoPosProperty() {
      return expoPos;
   }

   /**
    * Starts with a default DR switch owned by this spec and a single (0,0) point, so the point
    * lists are not empty before loadData replaces both.
    */
   public FunctionSpec(Model model) {
       this.model = model;
       this.drSwitch.set(new Switch("0,0,1,1,1,4000,-1,0",model,"DR Switch",this));
       getPointsIn().add(0);
       getPointsOut().add(0);
    }


    public FlightMode getFlightMode() {
        return flightMode.get();
    }

    public void setFlightMode(FlightMode value) {
        flightMode.set(value);
    }

    public ObjectProperty<FlightMode> flightModeProperty() {
        return flightMode;
    }

   public Function getFunction() {
      return function.get();
   }

   public void setFunction(Function value) {
      function.set(value);
   }

   public ObjectProperty<Function> functionProperty() {
      return function;
   }

   public Switch getDrSwitch() {
      return drSwitch.get();
   }

   public void setDrSwitch(Switch value) {
      drSwitch.set(value);
   }

   public ObjectProperty drSwitchProperty() {
      return drSwitch;
   }

   /**
    * Clones through a JSON round trip, so the copy gets its own arrays, point lists and DR switch,
    * and then its flight mode is replaced. The current flight mode must be in the model's list,
    * because toJson stores its index and loadData looks that index up again.
    */
   public FunctionSpec copy(FlightMode flightMode) {
      FunctionSpec spec = new FunctionSpec(getModel());
      spec.loadData(toJson());
      spec.setFlightMode(flightMode);
      return spec;
   }

   /**
    * Fills the properties from the keys that toJson writes; every key except Sym, SmthCrv and
    * SmthDR must be present. The flight mode is resolved by its index in the model's list and the
    * function by its id.
    */
   public void loadData(JsonObject data) {
      int index;
      index = data.get("Flight-Mode").getAsInt();
      setFlightMode(model.getFlightModes().get(index));

      index = data.get("Function-Id").getAsInt();
      setFunction(model.getFunctionID(index));
      // The function has to be set before this line, because the DR switch label is built from the
      // function's label.
      setDrSwitch( new Switch(data.get("DR-Switch").getAsString(),model,"DR "+getFunction().getLabel(),this));

      // Only the first three entries are read; extra entries are ignored.
      int[] i = new int[3];
      JsonArray ja = data.getAsJsonArray("Expo-Pos");
      i[0] = ja.get(0).getAsInt();
      i[1] = ja.get(1).getAsInt();
      i[2] = ja.get(2).getAsInt();
      setExpoPos(i);

      ja = data.getAsJsonArray("Expo-Neg");
      i = new int[3];
      i[0] = ja.get(0).getAsInt();
      i[1] = ja.get(1).getAsInt();
      i[2] = ja.get(2).getAsInt();
      setExpoNeg(i);

      ja = data.getAsJsonArray("DR-Neg");
      i = new int[3];
      i[0] = ja.get(0).getAsInt();
      i[1] = ja.get(1).getAsInt();
      i[2] = ja.get(2).getAsInt();
      setDrNeg(i);

      ja = data.getAsJsonArray("DR-Pos");
      i = new int[3];
      i[0] = ja.get(0).getAsInt();
      i[1] = ja.get(1).getAsInt();
      i[2] = ja.get(2).getAsInt();
      setDrPos(i);

      if(data.has("Sym")) { // key is optional
         // A missing Sym keeps the current value, which is true on a new spec; 1 means true, and
         // any other number means false.
         setSym(data.get("Sym").getAsInt()==1);
      }

      ja = data.getAsJsonArray("Ph-Trim");
      i = new int[4];
      i[0] = ja.get(0).getAsInt();
      i[1] = ja.get(1).getAsInt();
      i[2] = ja.get(2).getAsInt();
      i[3] = ja.get(3).getAsInt();
      setPhaseTrim(i);

      setCurveType(data.get("Curve-Type").getAsInt());
      setDelayNeg(data.get("Delay-Neg").getAsInt());
      setDelayPos(data.get("Delay-Pos").getAsInt());

      ja = data.getAsJsonArray("Points-In");
      // The list is cleared before refilling, which drops the constructor's default point.
      getPointsIn().clear();
      for(int j = 0;j<ja.size();j++) {
         getPointsIn().add(j,ja.get(j).getAsInt());
      }

      ja = data.getAsJsonArray("Points-Out");
      getPointsOut().clear();
      for(int j = 0;j<ja.size();j++) {
         getPointsOut().add(j,ja.get(j).getAsInt());
      }

      setFlightmodeDelay(data.get("FM-Delay").getAsInt()==1);

      // The smoothing flags are read only when the transmitter version starts with "4.2";
      // otherwise they keep their current values, although toJson always writes them.
      if( model.getTxVersion().startsWith("4.2")) {
         setSmooth(data.get("SmthCrv").getAsInt()==1);
         setDrProp(data.get("SmthDR").getAsInt()==1);
      }
   }

   /**
    * Writes every key that loadData reads, plus a Type marker; booleans are stored as 1 or 0, the
    * flight mode as its index in the model's list, and the function as its id.
    */
   public JsonObject toJson() {
      JsonObject json = new JsonObject();
      json.addProperty("Type","Function-Spec");
      json.addProperty("Flight-Mode", getModel().getFlightModes().indexOf(getFlightMode()));
      json.addProperty("Function-Id", getFunction().getId());
      json.addProperty("FM-Delay",isFlightmodeDelay()?1:0);

      JsonArray array = new JsonArray();
      for(int i : getPhaseTrim()) {
         array.add(i);
      }
      json.add("Ph-Trim",array);

      array = new JsonArray();
      for(int i : getExpoPos()) {
         array.add(i);
      }
      json.add("Expo-Pos",array);

      array = new JsonArray();
      for(int i : getExpoNeg()){
         array.add(i);
      }
      json.add("Expo-Neg",array);

      array = new JsonArray();
      for(int i : getDrPos()) {
         array.add(i);
      }
      json.add("DR-Pos",array);

      array = new JsonArray();
      for(int i : getDrNeg()) {
         array.add(i);
      }
      json.add("DR-Neg",array);

      json.addProperty("Delay-Pos",getDelayPos());
      json.addProperty("Delay-Neg",getDelayNeg());
      json.addProperty("Sym",isSym()?1:0);


      json.addProperty("SmthDR",isDrProp()?1:0);
      json.addProperty("SmthCrv",isSmooth()?1:0);

      // The DR switch is stored as its own string form, which loadData passes back to the Switch
      // constructor.
      json.addProperty("DR-Switch",getDrSwitch().toJsonString());
      json.addProperty("Curve-Type",getCurveType());

      array = new JsonArray();
      for(Integer i: getPointsIn()) {
         array.add(i);
      }
      json.add("Points-In",array);

      array = new JsonArray();
      for(Integer i: getPointsOut()) {
         array.add(i);
      }
      json.add("Points-Out",array);
      return json;
   }

   public Model getModel() {
      return this.model;
   }

   /**
    * Shows the function's label, so a function must be set.
    */
   @Override
   public String toString() {
      return this.function.get().getLabel();
   }
}
