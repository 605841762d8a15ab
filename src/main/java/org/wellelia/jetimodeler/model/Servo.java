/*
 * Describes one output servo of a model: its travel, limits, delays, fail-safe, reversal and
 * optional curve as JavaFX properties, plus JSON load and save. Servo codes start at 0x101, and
 * 0x100 means unassigned. A code minus 0x101 indexes both the per-model-type name tables and
 * servofunc, which maps a code to a function id of the model. loadData reads the settings, then
 * uses servofunc to link the servo to its Function and add it to that function's servo list.
 * Constructing a Servo rewrites the shared name row for the model's type in place with localized
 * words, and the static lookups then see those words.
 */
package org.wellelia.jetimodeler.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.ResourceBundle;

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

public class Servo {
    // one name table per model type, indexed by servo code - 0x101
    public static final String[][] names = {
            {
                    "Querruder 1", "Querruder 2", "Querruder 3", "Querruder 4",
                    "Klappe 1", "Klappe 2", "Klappe 3", "Klappe 4",
                    "Seite 1", "Seite 2", "Höhe 1", "Höhe 2", "???1", "???2",
                    "Drossel 1", "Drossel 2", "Drossel 3", "Drossel 4",
                    "Fahrwerk 1", "Fahrwerk 2", "Fahrwerk 3", "Fahrwerk 4",
                    "Störkl. 1", "Störkl. 2",
                    "TS (1F)", "TS (2L)", "TS (3R)", "TS (4R)",
                    "Heck", "Governor", "Gyroempf.",
                    "?", "?", "?", "?", "?",
                    "?", "?", "?", "?", "?",
                    "?", "?", "?", "?", "?",
                    "?", "?",
                    "Gyroempf.2", "Gyroempf.3",
                    "?", "?", "?", "Mode"
            },
            {
                    "Querruder 1", "Querruder 2", "Querruder 3", "Querruder 4",
                    "Klappe 1", "Klappe 2", "Klappe 3", "Klappe 4",
                    "Seite 1", "Seite 2", "Höhe 1", "Höhe 2", "???1", "???2",
                    "Drossel 1", "Drossel 2", "Drossel 3", "Drossel 4",
                    "Fahrwerk 1", "Fahrwerk 2", "Fahrwerk 3", "Fahrwerk 4",
                    "Störkl. 1", "Störkl. 2",
                    "TS (1F)", "TS (2L)", "TS (3R)", "TS (4R)",
                    "Heck", "Governor", "Gyroempf.",
                    "?", "?", "?", "?", "?",
                    "?", "?", "?", "?", "?",
                    "?", "?", "?", "?", "?",
                    "?", "?",
                    "Gyroempf.2", "Gyroempf.3",
                    "?", "?", "?", "Mode"
            },
            {
                    "Querruder 1", "Querruder 2", "Querruder 3", "Querruder 4",
                    "Klappe 1", "Klappe 2", "Klappe 3", "Klappe 4",
                    "Seite 1", "Seite 2", "Höhe 1", "Höhe 2", "???1", "???2",
                    "Motor 1", "Motor 2", "Motor 3", "Motor 4",
                    "Fahrwerk 1", "Fahrwerk 2", "Fahrwerk 3", "Fahrwerk 4",
                    "Störkl. 1", "Störkl. 2",
                    "TS (1F)", "TS (2L)", "TS (3R)", "TS (4R)",
                    "Heck", "Governor", "Gyroempf.",
                    "?", "?", "?", "?", "?",
                    "?", "?", "?", "?", "?",
                    "?", "?", "?", "?", "?",
                    "?", "?",
                    "Gyroempf.2", "Gyroempf.3",
                    "?", "?", "?", "Mode"
            },
            {
                    "Roll 1", "Roll 2", "Roll 3", "Roll 4",
                    "Klappe 1", "Klappe 2", "Klappe 3", "Klappe 4",
                    "Yaw 1", "Yaw 2", "Pitch 1", "Pitch 2", "???1", "???2",
                    "Throttle 1", "Throttle 2", "Throttle 3", "Throttle 4",
                    "Fahrwerk 1", "Fahrwerk 2", "Fahrwerk 3", "Fahrwerk 4",
                    "Störkl. 1", "Störkl. 2",
                    "TS (1F)", "TS (2L)", "TS (3R)", "TS (4R)",
                    "Heck", "Governor", "Gyroempf.",
                    "?", "?", "?", "?", "?",
                    "?", "?", "?", "?", "?",
                    "?", "?", "?", "?", "?",
                    "?", "?",
                    "Gyroempf.2", "Gyroempf.3",
                    "Gimbal R", "Gimbal P", "Gimbal Y", "Mode"
            },};
    /**
     * Runs parallel to each names row, with 54 entries. Entry i is the model function id for servo
     * code 0x101 + i, and -1 marks codes with no function. Example: code 0x10B is index 10, which
     * gives id 2.
     */
    public static final int[] servofunc = {
            1, 1, 1, 1,
            6, 6, 6, 6,
            3, 3, 2, 2, -1, -1,
            4, 4, 4, 4,
            7, 7, 7, 7,
            5, 5,
            8, 9, 10, 9,
            11,
            13,
            12,
            14, 15, 16,
            17,
            18,
            19,
            20,
            21,
            22,
            23,
            24,
            25,
            26,
            27,
            28,
            29,
            30,
            33, 34,
            38, 39, 40,
            37
    };

    /**
     * Returns the name of a code as the model sees it. The result is empty below 0x101 or when the
     * model's servo code list lacks the code. Codes 0x120 to 0x130 take the label of their mapped
     * function; for example, 0x120 is index 31, which maps to function 14. Other codes read the
     * name table for the model type.
     */
    public static String getName(int code, Model m) {
        if (code < 0x101) return "";
        if (!m.getServoCodeFunc().contains(code)) return "";
        if ((code > 0x11F) && (code < 0x131)) {
            Function f = m.getFunctionID(servofunc[code - 0x101]);
            if (f != null)
                return f.getLabel();
        } else {
            String[] name = names[m.getModelType() - 1];
            // 257 equals 0x101, so this checks that the index stays inside the row. With 54
            // entries, codes up to 0x136 pass.
            if (code < (257 + name.length)) {
                return name[code - 0x101];
            }
        }
        return "";
    }

    /**
     * Reverses the name lookup for the model's type. An empty name gives 0x100 (unassigned), a
     * match gives its index plus 0x101, and no match gives 0. The first match wins, so a repeated
     * name such as "?" returns its lowest code. Matching is exact against the row's current text,
     * which may already be localized.
     */
    public static int getServoCode(String s, Model m) {
        if (s.isEmpty()) return 0x100;
        for (int i = 0; i < names[m.getModelType() - 1].length; i++) {
            if (names[m.getModelType() - 1][i].compareTo(s) == 0) {
                return i + 0x101;
            }
        }
        return 0x0;
    }

    /**
     * Unlike getName, this skips the model's servo code check. The code must stay below 0x101 +
     * 54, since a larger code indexes past servofunc. Slots marked -1 give null.
     */
    public static Function getFunctionByServoCode(int code, Model model) {
        if (code < 0x101) return null;
        int id = servofunc[code - 0x101];
        Function f = null;
        if (id > 0)
            f = model.getFunctionID(id);
        return f;
    }

    /**
     * Fixed at construction and used for the model type and for function lookups.
     */
    private final Model model;
    private final IntegerProperty maxPos = new SimpleIntegerProperty();

    public int getMaxPos() {
        return maxPos.get();
    }

    public void setMaxPos(int value) {
        maxPos.set(value);
    }

    public IntegerProperty maxPosProperty() {
        return maxPos;
    }

    private final IntegerProperty maxNeg = new SimpleIntegerProperty();

    public int getMaxNeg() {
        return maxNeg.get();
    }

    public void setMaxNeg(int value) {
        maxNeg.set(value);
    }

    public IntegerProperty maxNegProperty() {
        return maxNeg;
    }

    private final IntegerProperty maxPosLimit = new SimpleIntegerProperty();

    public int getMaxPosLimit() {
        return maxPosLimit.get();
    }

    public void setMaxPosLimit(int value) {
        maxPosLimit.set(value);
    }

    public IntegerProperty maxPosLimitProperty() {
        return maxPosLimit;
    }

    private final IntegerProperty maxNegLimit = new SimpleIntegerProperty();

    public int getMaxNegLimit() {
        return maxNegLimit.get();
    }

    public void setMaxNegLimit(int value) {
        maxNegLimit.set(value);
    }

    public IntegerProperty maxNegLimitProperty() {
        return maxNegLimit;
    }

    private final IntegerProperty index = new SimpleIntegerProperty();

    public int getIndex() {
        return index.get();
    }

    public void setIndex(int value) {
        index.set(value);
    }

    public IntegerProperty indexProperty() {
        return index;
    }

    private final IntegerProperty servoCode = new SimpleIntegerProperty();

    public int getServoCode() {
        return servoCode.get();
    }

    /**
     * A zero passed in is stored as 0x100, the same unassigned code that getServoCode(String)
     * returns for an empty name.
     */
    public void setServoCode(int value) {
        if (value == 0) value = 0x100;
        servoCode.set(value);
    }

    public IntegerProperty servoCodeProperty() {
        return servoCode;
    }

    private final IntegerProperty middle = new SimpleIntegerProperty();

    public int getMiddle() {
        return middle.get();
    }

    public void setMiddle(int value) {
        middle.set(value);
    }

    public IntegerProperty middleProperty() {
        return middle;
    }

    private final IntegerProperty failSafePos = new SimpleIntegerProperty();

    public int getFailSafePos() {
        return failSafePos.get();
    }

    public void setFailSafePos(int value) {
        failSafePos.set(value);
    }

    public IntegerProperty failSafePosProperty() {
        return failSafePos;
    }

    private final IntegerProperty delayPositive = new SimpleIntegerProperty();

    public int getDelayPositive() {
        return delayPositive.get();
    }

    public void setDelayPositive(int value) {
        delayPositive.set(value);
    }

    public IntegerProperty delayPositiveProperty() {
        return delayPositive;
    }

    private final IntegerProperty delayNegative = new SimpleIntegerProperty();

    public int getDelayNegative() {
        return delayNegative.get();
    }

    public void setDelayNegative(int value) {
        delayNegative.set(value);
    }

    public IntegerProperty delayNegativeProperty() {
        return delayNegative;
    }

    private final IntegerProperty offset = new SimpleIntegerProperty();

    public int getOffset() {
        return offset.get();
    }

    public void setOffset(int value) {
        offset.set(value);
    }

    public IntegerProperty offsetProperty() {
        return offset;
    }

    private final BooleanProperty reverse = new SimpleBooleanProperty();

    public boolean isReverse() {
        return reverse.get();
    }

    public void setReverse(boolean value) {
        reverse.set(value);
    }

    public BooleanProperty reverseProperty() {
        return reverse;
    }

    private final IntegerProperty failSafeDelay = new SimpleIntegerProperty();

    public int getFailSafeDelay() {
        return failSafeDelay.get();
    }

    public void setFailSafeDelay(int value) {
        failSafeDelay.set(value);
    }

    public IntegerProperty failSafeDelayProperty() {
        return failSafeDelay;
    }

    private final IntegerProperty group = new SimpleIntegerProperty();

    public int getGroup() {
        return group.get();
    }

    public void setGroup(int value) {
        group.set(value);
    }

    public IntegerProperty groupProperty() {
        return group;
    }

    /**
     * Instance variant of the name lookup. Codes 0x101 to 0x11F (the test is below 257 + 31 = 288)
     * come from the name table, and higher codes come from the linked function's label, which
     * loadData sets. Unlike the static getName, it does not consult the model's servo code list.
     */
    public String getName() {
        int code = getServoCode();
        if (code < 0x101) return "";
        Function f = getFunction();
        if (code < (257 + 31))
            return names[getModel().getModelType() - 1][code - 0x101];
        else if (f != null)
            return f.getLabel();
        return "";

    }

    private final ObjectProperty<Function> function = new SimpleObjectProperty<>();

    public Function getFunction() {
        return function.get();
    }

    public void setFunction(Function value) {
        function.set(value);
    }

    public ObjectProperty functionProperty() {
        return function;
    }

    /**
     * Optional. It is empty when the JSON has no "Curve" key, and toJson then leaves the key out.
     */
    private final ListProperty<Integer> curve = new SimpleListProperty<>(FXCollections.observableArrayList());

    public ObservableList<Integer> getCurve() {
        return curve.get();
    }

    /**
     * Swaps each German word in a table name for the bundle text under the given key, in the order
     * shown. Each replace works on the result of the previous one and matches substrings, so "TS
     * (1F)" changes only its "TS" part.
     */
    private String changeString(String s, ResourceBundle resource) {
        s=s.replace("Motor", resource.getString("123"));
        s=s.replace("Querruder", resource.getString("121"));
        s=s.replace("Klappe", resource.getString("122"));
        s=s.replace("Seite", resource.getString("110"));
        s=s.replace("Höhe", resource.getString("109"));
        s=s.replace("Fahrwerk", resource.getString("114"));
        s=s.replace("Drossel", resource.getString("111"));
        s=s.replace("Störkl.", resource.getString("112"));
        s=s.replace("Gyroempf.", resource.getString("301"));
        s=s.replace("TS", resource.getString("303"));
        s=s.replace("Governor", resource.getString("342"));
        return s;
    }

    /**
     * Overwrites the static row for this model type in place, so every Servo and every static
     * lookup for that type sees the localized names. The model type must be 1 to 4 to select a
     * row.
     */
    public Servo(Model m) {
        model = m;
        String[] row = names[m.getModelType() - 1];
        Arrays.setAll(row, i -> changeString(row[i], m.getResource()));

    }

    public Model getModel() {
        return model;
    }

    /**
     * Every key read here except "Curve" must be present. Function linking comes last because it
     * depends on the servo code just set and on the model already resolving function ids.
     */
    public void loadData(JsonObject d) {
        setIndex(d.get("Index").getAsInt());
        setServoCode(d.get("Servo-Code").getAsInt());
        setMiddle(d.get("Middle").getAsInt());
        setMaxNeg(d.get("Max-Negative").getAsInt());
        setMaxNegLimit(d.get("Max-Negative-Limit").getAsInt());
        setMaxPos(d.get("Max-Positive").getAsInt());
        setMaxPosLimit(d.get("Max-Positive-Limit").getAsInt());
        setFailSafePos(d.get("Fail-Safe-Pos").getAsInt());
        setDelayPositive(d.get("Delay-Positive").getAsInt());
        setDelayNegative(d.get("Delay-Negative").getAsInt());
        setOffset(d.get("Offset").getAsInt());
        setReverse(d.get("Servo-Reverse").getAsInt() == 1);
        // Cleared first so that a missing "Curve" key leaves an empty curve rather than old
        // values.
        getCurve().clear();
        if (d.has("Curve")) {
            JsonArray list = d.getAsJsonArray("Curve");
            for (int i = 0; i < list.size(); i++) {
                getCurve().add(i, list.get(i).getAsInt());
            }
        }

        // Unassigned codes stop here, leaving the function field as it was.
        if (getServoCode() < 0x101) return;
        int id = servofunc[getServoCode() - 0x101];
        // A -1 slot clears the link. A positive id that the model cannot resolve leaves the
        // function null and registers nothing.
        if (id > 0) {
            setFunction(getModel().getFunctionID(id));
            if (getFunction() != null)
                getFunction().getServos().add(this);
        } else {
            setFunction(null);
        }


    }

    /**
     * Writes the keys loadData reads, adds "Type" as "Servo", and writes reversal as 1 or 0.
     */
    public JsonObject toJson() {
        JsonObject g = new JsonObject();
        g.addProperty("Type", "Servo");
        g.addProperty("Index", getIndex());
        // A servo whose code was never set still holds the property default of 0, so 0x100 is
        // written in its place.
        if (getServoCode() == 0) {
            g.addProperty("Servo-Code", 0x100);
        } else
            g.addProperty("Servo-Code", getServoCode());
        g.addProperty("Middle", getMiddle());
        g.addProperty("Max-Positive", getMaxPos());
        g.addProperty("Max-Negative", getMaxNeg());
        g.addProperty("Max-Positive-Limit", getMaxPosLimit());
        g.addProperty("Max-Negative-Limit", getMaxNegLimit());
        g.addProperty("Fail-Safe-Pos", getFailSafePos());
        g.addProperty("Delay-Positive", getDelayPositive());
        g.addProperty("Delay-Negative", getDelayNegative());
        g.addProperty("Offset", getOffset());
        g.addProperty("Servo-Reverse", isReverse() ? 1 : 0);
        // The curve is written only when it has entries, matching loadData's optional read.
        if (getCurve().size() > 0) {
            JsonArray a = new JsonArray();
            for (Integer i : getCurve())
                a.add(i);
            g.add("Curve", a);
        }
        return g;
    }

}
