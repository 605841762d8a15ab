/*
 * Holds one telemetry display entry of a model as JavaFX properties: the kind of item it shows,
 * the ID and parameter that pick it, a double-size flag and the flight mode it belongs to.
 * loadData reads a JSON object and resolves the flight mode by index into the owning model's list.
 * Then, by item type, it looks up a timer (type 1) or a sensor (type 2) in the same model, and
 * adds an error to the model for each reference it cannot resolve. toJson writes the entry back
 * and returns null when a timer or sensor display has nothing resolved. The model must be set, as
 * the constructor does, before either method runs.
 */
package org.wellelia.jetimodeler.model;

import com.google.gson.JsonObject;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.LongProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleLongProperty;
import javafx.beans.property.SimpleObjectProperty;

public class TeleDisplay
{

    public static final int FLIGHTMODE = 1;
    public static final int ANTENNE = 2;
    public static final int RX = 4;
    public static final int OWNER = 5;
    public static final int JETIBOX = 7;
    public static final int TRIM = 8;
    public static final int TX = 9;
    public static final int FLIGHTTIME = 10;
    public static final int MODELIMAGE = 11;
    public static final int ANTENNE900MHZ = 13;

    /**
     * Owning model; every flight mode, timer and sensor lookup and every error report goes through
     * it.
     */
    private final ObjectProperty<Model> model = new SimpleObjectProperty<>();

    /**
     * Item type; loadData and getName treat 1 as a timer display and 2 as a sensor display.
     */
    private final IntegerProperty type = new SimpleIntegerProperty();

    /**
     * Starts at -1 until loadData reads the ID; for type 1 it holds a timer ID, and for type 2 a
     * sensor ID that is paired with param.
     */
    private final LongProperty id = new SimpleLongProperty(-1L);

    /**
     * Second half of a sensor key: loadData passes it with the ID to getSensorByID, and toJson
     * writes it back for every type it handles.
     */
    private final IntegerProperty param = new SimpleIntegerProperty();

    /**
     * Stored in JSON as DblSize, with 1 for true and 0 for false.
     */
    private final BooleanProperty zoom = new SimpleBooleanProperty();

    /**
     * Resolved from the Flight-Mode index; stays unset when that index is outside the model's
     * list.
     */
    private final ObjectProperty<FlightMode> flightMode = new SimpleObjectProperty<>();

    public FlightMode getFlightMode()
    {
        return flightMode.get();
    }

    public void setFlightMode(FlightMode value)
    {
        flightMode.set(value);
    }

    public ObjectProperty flightModeProperty()
    {
        return flightMode;
    }

    public boolean isZoom()
    {
        return zoom.get();
    }

    public void setZoom(boolean value)
    {
        zoom.set(value);
    }

    public BooleanProperty zoomProperty()
    {
        return zoom;
    }

    public int getParam()
    {
        return param.get();
    }

    public void setParam(int value)
    {
        param.set(value);
    }

    public IntegerProperty paramProperty()
    {
        return param;
    }

    public long getId()
    {
        return id.get();
    }

    public void setId(long value)
    {
        id.set(value);
    }

    public LongProperty idProperty()
    {
        return id;
    }

    public int getType()
    {
        return type.get();
    }

    public void setType(int value)
    {
        type.set(value);
    }

    public IntegerProperty typeProperty()
    {
        return type;
    }

    public Model getModel()
    {
        return model.get();
    }

    public final void setModel(Model value)
    {
        model.set(value);
    }

    public ObjectProperty<Model> modelProperty()
    {
        return model;
    }

    /**
     * Set only by a type 2 load; getName and toJson read it.
     */
    private final ObjectProperty<Sensor> sensor = new SimpleObjectProperty<>();

    public Sensor getSensor()
    {
        return sensor.get();
    }

    public void setSensor(Sensor value)
    {
        sensor.set(value);
    }

    public ObjectProperty<Sensor> sensorProperty()
    {
        return sensor;
    }

    /**
     * Set only by a type 1 load.
     */
    private final ObjectProperty<Timer> timer = new SimpleObjectProperty<>();

    public Timer getTimer()
    {
        return timer.get();
    }

    public void setTimer(Timer value)
    {
        timer.set(value);
    }

    public ObjectProperty timerProperty()
    {
        return timer;
    }

    /**
     * Type 1 shows the timer's label and type 2 the sensor name with its unit, or "..." when none
     * is assigned. Type 0 and unknown types always show "...".
     */
    public String getName()
    {
        switch (getType())
        {
            case 0:
                return "...";
            case 1:
                return getTimer() != null ? "Timer: " + getTimer().getLabel() : "...";
            case 2:
            {
                Sensor s = getSensor();
                if (s != null)
                {
                    return s.getName() + " [" + s.getUnit() + "]";
                } else
                {
                    return "...";
                }
            }
            default:
                return "...";
        }
    }

    /**
     * The model is set here because loadData and toJson both read it without a null check.
     */
    public TeleDisplay(Model m)
    {
        setModel(m);
    }

    /**
     * Reads the plain keys first and resolves references afterwards, because the lookups use type,
     * ID and param. Keys are not checked: a missing key makes d.get return null, and the following
     * getAs call then fails.
     */
    public void loadData(JsonObject d)
    {
        setType(d.get("Item-Type").getAsInt());
        setId(d.get("ID").getAsLong());
        setParam(d.get("Param").getAsInt());
        setZoom(d.get("DblSize").getAsInt() == 1);
        // With a model of three flight modes, index 2 picks the third; -1 or 3 adds the
        // flight-mode error and leaves the flight mode unset. The timer and sensor messages below
        // then treat that case like index 0.
        int i = d.get("Flight-Mode").getAsInt();
        if (i >= 0 && i < getModel().getFlightModes().size())
        {
            setFlightMode(getModel().getFlightModes().get(i));
        } else
        {
            // Loading goes on after this error, so the timer or sensor lookup below still runs
            // without a flight mode.
            getModel().getError().add(new Error(
                    java.text.MessageFormat.format("Flugphase {0} für Telemetrieanzeige nicht vorhanden.", i),
                    "Flugphase erstellen", 0)
            );
        }
        // Number of displays the model already lists for this flight mode, or 0 when there is
        // none; the delete hint names this display size + 1, so with 3 listed it reads Anzeige 4.
        int size = getFlightMode() == null ? 0 : getModel().getTeleDisplays(getFlightMode()).size();
        switch (getType())
        {
            case 1:
            {
                // The long ID is narrowed to int because timer IDs are held as int.
                setTimer(getModel().getTimerID((int) getId()));
                if (getTimer() == null)
                {
                    // Flight mode 0, or one the model lacks, gets a message without a flight mode
                    // label. Any other index names the flight mode in the text.
                    if (i == 0 || getFlightMode() == null)
                    {
                        getModel().getError().add(new Error(
                                java.text.MessageFormat.format("Timer {0} für Telemetrieanzeige nicht vorhanden.", getId()),
                                java.text.MessageFormat.format("Anzeige {0} löschen.", size + 1), 1)
                        );
                    } else
                    {
                        getModel().getError().add(new Error(
                                java.text.MessageFormat.format("Timer {0} für Telemetrieanzeige und Flugphase {1} nicht vorhanden.", getId(), getFlightMode().getLabel()),
                                java.text.MessageFormat.format("Anzeige {0} löschen.", size + 1), 1)
                        );
                    }
                }
                break;
            }
            case 2:
            {
                // Sensors are keyed by both the ID and the param.
                setSensor(getModel().getSensorByID(getId(), getParam()));
                if (getSensor() == null)
                {
                    if (i == 0 || getFlightMode() == null)
                    {
                        getModel().getError().add(new Error(
                                java.text.MessageFormat.format("Sensor {0}:{1} für Telemetrieanzeige nicht vorhanden.", getId(), getParam()),
                                java.text.MessageFormat.format("Anzeige {0} löschen.", size + 1), 1)
                        );
                    } else
                    {
                        getModel().getError().add(new Error(
                                java.text.MessageFormat.format("Sensor {0}:{1} für Telemetrieanzeige und Flugphase {2} nicht vorhanden.", getId(), getParam(), getFlightMode().getLabel()),
                                java.text.MessageFormat.format("Anzeige {0} löschen.", size + 1), 1)
                        );
                    }
                } else if (getSensor().getParent() == null)
                {
                    if (i == 0 || getFlightMode() == null)
                    {
                        getModel().getError().add(new Error(
                                java.text.MessageFormat.format("Sensor {0}:{1} für Telemetrieanzeige nicht vorhanden.", getId(), getParam()),
                                java.text.MessageFormat.format("Anzeige {0} löschen.", size + 1), 1)
                        );
                    } else
                    {
                        getModel().getError().add(new Error(
                                java.text.MessageFormat.format("Sensor {0}:{1} für Telemetrieanzeige und Flugphase {2} nicht vorhanden.", getId(), getParam(), getFlightMode().getLabel()),
                                java.text.MessageFormat.format("Anzeige {0} löschen.", size + 1), 1)
                        );
                    }
                }
                break;
            }
            default:
            {
                break;
            }
        }
    }

    /**
     * Flight-Mode is written as the flight mode's position in the model's list, the index loadData
     * reads back. Types 0 and 3 always write ID and Param. Types 1 and 2 write them only when
     * their timer or sensor is resolved, and otherwise return null, so callers must skip a null
     * result. Any other type writes neither key, and DblSize is added last to every non-null
     * result.
     */
    public JsonObject toJson()
    {
        JsonObject o = new JsonObject();
        o.addProperty("Type", "Telemetry");
        o.addProperty("Flight-Mode", getModel().getFlightModes().indexOf(getFlightMode()));
        o.addProperty("Item-Type", getType());
        switch (getType())
        {
            case 0:
                o.addProperty("ID", getId());
                o.addProperty("Param", getParam());
                break;
            case 1:
                if (getTimer() == null)
                {
                    return null;
                }
                o.addProperty("ID", getId());
                o.addProperty("Param", getParam());
                break;
            case 2:
                if (getSensor() == null)
                {
                    return null;
                }
                o.addProperty("ID", getId());
                o.addProperty("Param", getParam());
                break;
            case 3:
                o.addProperty("ID", getId());
                o.addProperty("Param", getParam());
                break;
        }
        o.addProperty("DblSize", isZoom() ? 1 : 0);
        return o;
    }
}
