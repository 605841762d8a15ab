/*
 * Models one timer of a model: label, integer ID, a start switch and an optional reset switch,
 * start, end and current time, several integer type settings and a list of round values, all as
 * JavaFX properties. loadData fills these from a JSON object, and toJson writes the same keys
 * back; the reset switch is the only optional one. Times are integers that convertMS reads as
 * milliseconds and turns into signed HH:mm:ss text for display, while round values are tenths of a
 * second.
 */
package org.wellelia.jetimodeler.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyListProperty;
import javafx.beans.property.ReadOnlyListWrapper;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class Timer
{

    /**
     * Owning model, fixed at construction and passed to every Switch built in loadData.
     */
    private final Model model;

    private final StringProperty label = new SimpleStringProperty();

    public String getLabel()
    {
        return label.get();
    }

    public void setLabel(String value)
    {
        label.set(value);
    }

    public StringProperty labelProperty()
    {
        return label;
    }

    /**
     * Key that timers are looked up by; TeleDisplay passes its display ID to getTimerID.
     */
    private final IntegerProperty ID = new SimpleIntegerProperty();

    public int getID()
    {
        return ID.get();
    }

    public void setID(int value)
    {
        ID.set(value);
    }

    public IntegerProperty IDProperty()
    {
        return ID;
    }

    private final ObjectProperty<Switch> timerSwitch = new SimpleObjectProperty<>();

    public Switch getTimerSwitch()
    {
        return timerSwitch.get();
    }

    public void setTimerSwitch(Switch value)
    {
        timerSwitch.set(value);
    }

    public ObjectProperty timerSwitchProperty()
    {
        return timerSwitch;
    }

    private final ObjectProperty<Switch> resetSwitch = new SimpleObjectProperty<>();

    public Switch getResetSwitch()
    {
        return resetSwitch.get();
    }

    public void setResetSwitch(Switch value)
    {
        resetSwitch.set(value);
    }

    public ObjectProperty resetSwitchProperty()
    {
        return resetSwitch;
    }

    private final IntegerProperty startTime = new SimpleIntegerProperty();

    public int getStartTime()
    {
        return startTime.get();
    }

    public void setStartTime(int value)
    {
        startTime.set(value);
    }

    public IntegerProperty startTimeProperty()
    {
        return startTime;
    }

    /**
     * Sign and magnitude are split so convertMS only sees values of zero or more: -90500 gives
     * -00:01:30 and 0 gives +00:00:00.
     */
    public String getStartTimeString()
    {
        StringBuilder b = new StringBuilder();
        int t = getStartTime();
        if (t < 0)
        {
            b.append("-");
            t = -t;
        } else
        {
            b.append("+");
        }
        b.append(convertMS(t));
        return b.toString();
    }

    private final IntegerProperty endTime = new SimpleIntegerProperty();

    public int getEndTime()
    {
        return endTime.get();
    }

    public void setEndTime(int value)
    {
        endTime.set(value);
    }

    public IntegerProperty endTimeProperty()
    {
        return endTime;
    }

    /**
     * Formatted like the start time, so 3600000 gives +01:00:00.
     */
    public String getEndTimeString()
    {
        StringBuilder b = new StringBuilder();
        int t = getEndTime();
        if (t < 0)
        {
            b.append("-");
            t = -t;
        } else
        {
            b.append("+");
        }
        b.append(convertMS(t));
        return b.toString();
    }

    private final IntegerProperty reportType = new SimpleIntegerProperty();

    public void setReportType(int i)
    {
        reportType.set(i);
    }

    public int getReportType()
    {
        return reportType.get();
    }

    public IntegerProperty reportTypeProperty()
    {
        return reportType;
    }

    private final IntegerProperty timerType = new SimpleIntegerProperty();

    public void setTimerType(int i)
    {
        timerType.set(i);
    }

    public int getTimerType()
    {
        return timerType.get();
    }

    public IntegerProperty timerTypeProperty()
    {
        return timerType;
    }

    private final IntegerProperty resetType = new SimpleIntegerProperty();

    public void setResetType(int i)
    {
        resetType.set(i);
    }

    public int getResetType()
    {
        return resetType.get();
    }

    public IntegerProperty resetTypeProperty()
    {
        return resetType;
    }

    private final IntegerProperty time = new SimpleIntegerProperty();

    public void setTime(int i)
    {
        time.set(i);
    }

    public int getTime()
    {
        return time.get();
    }

    /**
     * Same signed format for the current time value.
     */
    public String getTimeString()
    {
        StringBuilder b = new StringBuilder();
        int t = getTime();
        if (t < 0)
        {
            b.append("-");
            t = -t;
        } else
        {
            b.append("+");
        }
        b.append(convertMS(t));
        return b.toString();

    }

    public IntegerProperty timeProperty()
    {
        return time;
    }

    private final IntegerProperty allModes = new SimpleIntegerProperty();

    public int getAllModes()
    {
        return allModes.get();
    }

    public void setAllModes(int value)
    {
        allModes.set(value);
    }

    public IntegerProperty allModesProperty()
    {
        return allModes;
    }

    /**
     * Values below 1 make loadData skip Round-Val and make getRoundValuesString return an empty
     * string.
     */
    private final IntegerProperty roundLen = new SimpleIntegerProperty();

    public int getRoundLen()
    {
        return roundLen.get();
    }

    public void setRoundLen(int value)
    {
        roundLen.set(value);
    }

    public IntegerProperty roundLenProperty()
    {
        return roundLen;
    }

    /**
     * The wrapper is read-only, but the list it returns can be changed; loadData adds to it
     * directly.
     */
    private final ReadOnlyListProperty<Integer> roundValues
            = new ReadOnlyListWrapper<>(FXCollections.observableArrayList());

    public ObservableList<Integer> getRoundValues()
    {
        return roundValues.get();
    }

    public ReadOnlyListProperty roundValuesProperty()
    {
        return roundValues;
    }

    /**
     * Values are tenths of a second, so [125, 30] gives "12.5s, 3.0s". A Round-Len below 1 yields
     * "" even if the list holds values, and so does an empty list.
     */
    public String getRoundValuesString()
    {
        if (getRoundLen() < 1 || getRoundValues().isEmpty())
        {
            return "";
        } else
        {
            StringBuilder s = new StringBuilder();
            for (Integer i : getRoundValues())
            {
                s.append(String.valueOf(i / 10.0)).append("s").append(", ");
            }
            // Drops the trailing comma and space left after the last value.
            s.delete(s.length() - 2, s.length());
            return s.toString();
        }
    }

    public Timer(Model model)
    {
        this.model = model;
    }

    public Model getModel()
    {
        return model;
    }

    /**
     * The label is set first because both switch names are built from it; a label Motor gives
     * Timer:Motor and Reset:Motor.
     */
    public void loadData(JsonObject d)
    {
        setLabel(d.get("Label").getAsString());
        setID(d.get("ID").getAsInt());
        setTimerSwitch(new Switch(d.get("Switch").getAsString(), model, "Timer:" + getLabel(), this));
        // Without Sw-Rst the reset switch is set to null, and toJson then leaves it out.
        if (d.has("Sw-Rst"))
        {
            setResetSwitch(new Switch(d.get("Sw-Rst").getAsString(), model, "Reset:" + getLabel(), this));
        } else
        {
            setResetSwitch(null);
        }
        setStartTime(d.get("Init-Time").getAsInt());
        setEndTime(d.get("Dest-Time").getAsInt());
        setReportType(d.get("Report-Type").getAsInt());
        setTimerType(d.get("Tim-Type").getAsInt());
        setResetType(d.get("Reset-Type").getAsInt());
        setTime(d.get("Time").getAsInt());
        setAllModes(d.get("All-Modes").getAsInt());
        setRoundLen(d.get("Round-Len").getAsInt());
        // Round-Val is read only when Round-Len is positive, and the array's length, not
        // Round-Len, decides how many values are added. Each value goes in at index i, which
        // appends them in order to a list that starts empty.
        if (getRoundLen() > 0)
        {
            JsonArray ja = d.getAsJsonArray("Round-Val");
            for (int i = 0; i < ja.size(); i++)
            {
                getRoundValues().add(i, ja.get(i).getAsInt());
            }
        }
    }

    /**
     * Writes Round-Val even when it is empty, since loadData ignores it unless Round-Len is above
     * 0. The timer switch is written without a null check, so it must be set.
     */
    public JsonObject toJson()
    {
        JsonObject g = new JsonObject();
        g.addProperty("Type", "Timer");
        g.addProperty("Label", getLabel());
        g.addProperty("ID", getID());
        g.addProperty("Init-Time", getStartTime());
        g.addProperty("Dest-Time", getEndTime());
        g.addProperty("Tim-Type", getTimerType());
        g.addProperty("Report-Type", getReportType());
        g.addProperty("Switch", getTimerSwitch().toJsonString());
        // the reset switch is optional, see loadData
        if (getResetSwitch() != null)
        {
            g.addProperty("Sw-Rst", getResetSwitch().toJsonString());
        }
        g.addProperty("Reset-Type", getResetType());
        g.addProperty("All-Modes", getAllModes());
        g.addProperty("Time", getTime());
        g.addProperty("Round-Len", getRoundLen());
        JsonArray a = new JsonArray();
        for (Integer i : getRoundValues())
        {
            a.add(i);
        }
        g.add("Round-Val", a);

        return g;
    }

    /**
     * Keeps whole seconds only: the millisecond remainder is dropped and hours wrap at 24. So
     * 90061500, which is 25 h 1 min 1.5 s, gives 01:01:01. LocalTime prints HH:mm:ss here because
     * the nanosecond part is 0.
     */
    private String convertMS(int v)
    {
        v /= 1000;
        int s = v % 60;
        v /= 60;
        int m = v % 60;
        v /= 60;
        int h = v % 24;
        return LocalTime.of(h, m, s, 0).format(DateTimeFormatter.ISO_LOCAL_TIME);
    }

}
