/*
 * Holds one sequence of a model as JavaFX properties and converts it to and from a Gson JSON
 * object. loadData fills the scalar properties, builds the Switch control from the stored string,
 * and replaces both point lists. toJson writes the same keys back and adds a "Type" of "Seq". Each
 * point is a time/value pair stored as a two-element JSON array and kept in one of two observable
 * lists, Points and PointsB, which UI code can bind to. The owning model is set at construction
 * and passed on to the Switch that loadData creates.
 */
package org.wellelia.jetimodeler.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyListProperty;
import javafx.beans.property.ReadOnlyListWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class Sequence {
    private final ObjectProperty<Model> model = new SimpleObjectProperty<>();

    public Model getModel() {
        return model.get();
    }

    public final void setModel(Model value) {
        model.set(value);
    }

    public ObjectProperty modelProperty() {
        return model;
    }

    private final IntegerProperty id = new SimpleIntegerProperty();
    /**
     * Built by loadData from the "Switch" string. toJson calls toJsonString on it, so it must be
     * set before saving.
     */
    private final ObjectProperty<Switch> control = new SimpleObjectProperty<>();
    private final StringProperty label = new SimpleStringProperty();

    public int getId() {
        return id.get();
    }

    public void setId(int value) {
        id.set(value);
    }

    public IntegerProperty idProperty() {
        return id;
    }

    public Switch getControl() {
        return control.get();
    }

    public void setControl(Switch value) {
        control.set(value);
    }

    public ObjectProperty controlProperty() {
        return control;
    }


    public String getLabel() {
        return label.get();
    }

    public void setLabel(String value) {
        label.set(value);
    }

    public StringProperty labelProperty() {
        return label;
    }

    private final IntegerProperty override = new SimpleIntegerProperty();

    public int getOverride() {
        return override.get();
    }

    public void setOverride(int value) {
        override.set(value);
    }

    public IntegerProperty overrideProperty() {
        return override;
    }

    private final IntegerProperty asym = new SimpleIntegerProperty();

    public int getAsym() {
        return asym.get();
    }

    public void setAsym(int value) {
        asym.set(value);
    }

    public IntegerProperty asymProperty() {
        return asym;
    }

    private final BooleanProperty cycle = new SimpleBooleanProperty();

    public boolean isCycle() {
        return cycle.get();
    }

    public void setCycle(boolean value) {
        cycle.set(value);
    }

    public BooleanProperty cycleProperty() {
        return cycle;
    }

    private final BooleanProperty finish = new SimpleBooleanProperty();

    public boolean isFinish() {
        return finish.get();
    }

    public void setFinish(boolean value) {
        finish.set(value);
    }

    public BooleanProperty finishProperty() {
        return finish;
    }

    /**
     * This is a non-static inner class, so each point is created through a Sequence instance, as
     * loadData does. It holds one time/value pair.
     */
    public class SeqPoint {
        private final IntegerProperty time = new SimpleIntegerProperty();
        private final IntegerProperty value = new SimpleIntegerProperty();

        public int getValue() {
            return value.get();
        }

        public void setValue(int v) {
            value.set(v);
        }

        public IntegerProperty valueProperty() {
            return value;
        }

        public int getTime() {
            return time.get();
        }

        public void setTime(int value) {
            time.set(value);
        }

        public IntegerProperty timeProperty() {
            return time;
        }
    }

    /**
     * Callers can edit the list through getPoints, but pointsProperty exposes only a read-only
     * property, so the list can be changed but not replaced.
     */
    private final ReadOnlyListWrapper<SeqPoint> points = new ReadOnlyListWrapper<>(FXCollections.observableArrayList());

    public ObservableList<SeqPoint> getPoints() {
        return points.get();
    }

    public ReadOnlyListProperty pointsProperty() {
        return points.getReadOnlyProperty();
    }

    /**
     * Built as a wrapper but typed as a plain read-only property, so pointsBProperty hands out
     * this object itself rather than a separate read-only view.
     */
    private final ReadOnlyListProperty<SeqPoint> pointsB = new ReadOnlyListWrapper<>(FXCollections.observableArrayList());

    public ObservableList<SeqPoint> getPointsB() {
        return pointsB.get();
    }

    public ReadOnlyListProperty<SeqPoint> pointsBProperty() {
        return pointsB;
    }

    /**
     * The model must be set here because loadData passes it on to the Switch it creates.
     */
    public Sequence(Model m) {
        setModel(m);
    }

    /**
     * Every key read here must be present. JsonObject.get returns null for a missing key and the
     * following call then throws, leaving the properties that were already set in place.
     */
    public void loadData(JsonObject obj) {
        // The id is set first because the Switch below is named from it: an id of 7 gives "Q7".
        setId(obj.get("ID").getAsInt());
        setControl(new Switch(
                obj.get("Switch").getAsString(),
                getModel(),
                "Q" + String.valueOf(getId()),
                this));
        setLabel(obj.get("Label").getAsString());
        setOverride(obj.get("Override").getAsInt());
        setAsym(obj.get("Asymm").getAsInt());
        // Stored as integers, and only 1 counts as true, so 0, 2 or -1 all load as false.
        setCycle(obj.get("Cycle").getAsInt() == 1);
        setFinish(obj.get("Finish").getAsInt() == 1);
        // Each entry must be an array whose first two elements are time and value. For example,
        // [250, -40] becomes time 250 and value -40, and any further elements are ignored.
        JsonArray ja = obj.get("Points").getAsJsonArray();
        // Cleared first so that a reload replaces the points rather than appending to them. Adding
        // at index i after the clear keeps the JSON order.
        getPoints().clear();
        for (int i = 0; i < ja.size(); i++) {
            SeqPoint p = new SeqPoint();
            p.setTime(ja.get(i).getAsJsonArray().get(0).getAsInt());
            p.setValue(ja.get(i).getAsJsonArray().get(1).getAsInt());
            getPoints().add(i, p);

        }
        ja = obj.get("PointsB").getAsJsonArray();
        getPointsB().clear();
        for (int i = 0; i < ja.size(); i++) {
            SeqPoint p = new SeqPoint();
            p.setTime(ja.get(i).getAsJsonArray().get(0).getAsInt());
            p.setValue(ja.get(i).getAsJsonArray().get(1).getAsInt());
            getPointsB().add(i, p);

        }

    }

    /**
     * Writes the same keys loadData reads, so the result can be loaded back. Booleans are written
     * as 1 or 0.
     */
    public JsonObject toJson() {
        JsonObject g = new JsonObject();
        g.addProperty("Type", "Seq");
        g.addProperty("ID", getId());
        // Needs a non-null control, which holds after loadData.
        g.addProperty("Switch", getControl().toJsonString());
        g.addProperty("Label", getLabel());
        g.addProperty("Override", getOverride());
        g.addProperty("Asymm", getAsym());
        g.addProperty("Cycle", isCycle() ? 1 : 0);
        g.addProperty("Finish", isFinish() ? 1 : 0);
        JsonArray a = new JsonArray();
        for (SeqPoint t : getPoints()) {
            JsonArray p = new JsonArray();
            p.add(t.getTime());
            p.add(t.getValue());
            a.add(p);
        }
        g.add("Points", a);
        a = new JsonArray();
        for (SeqPoint t : getPointsB()) {
            JsonArray p = new JsonArray();
            p.add(t.getTime());
            p.add(t.getValue());
            a.add(p);
        }
        g.add("PointsB", a);
        return g;
    }
}
