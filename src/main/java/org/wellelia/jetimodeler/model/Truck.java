/*
 * A Model subtype whose motor count and motor direction change how the model counts servos and
 * trims. For the function with ID 4, both counts equal the motor count; every other function uses
 * the base Model rule. The two values are read from and written to the Type-Specific JSON object,
 * and loadData regenerates servo codes only after they are stored.
 */
package org.wellelia.jetimodeler.model;

import com.google.gson.JsonObject;

import java.util.ResourceBundle;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;

import org.wellelia.jetimodeler.config.Transmitter;

public class Truck extends Model
{

    /**
     * Starts at 1 before any load.
     */
    private final IntegerProperty motorCount = new SimpleIntegerProperty(1);

    public int getMotorCount()
    {
        return motorCount.get();
    }

    public void setMotorCount(int value)
    {
        if (value < 0 && value > 4)
        {
            throw new IllegalArgumentException("Motorcount value between 0 and 4");
        }
        motorCount.set(value);
    }

    public IntegerProperty motorCountProperty()
    {
        return motorCount;
    }

    /**
     * Stored as Motor-Single-Direction and starts at 1.
     */
    private final IntegerProperty motorDirection = new SimpleIntegerProperty(1);

    public int getMotorDirection()
    {
        return motorDirection.get();
    }

    public void setMotorDirection(int value)
    {
        if (value < 0 && value > 1)
        {
            throw new IllegalArgumentException("Motordirection value between 0 and 1");
        }
        motorDirection.set(value);
    }

    public IntegerProperty motorDirectionProperty()
    {
        return motorDirection;
    }

    /**
     * With a motor count of 2, function 4 reports 2 servos whatever the base class would return.
     */
    @Override
    public int getNumberOfServos(Function f)
    {
        if (f.getId() == 4)
        {
            return getMotorCount();
        } else
        {
            return super.getNumberOfServos(f);
        }
    }

    @Override
    public int getNumberOfTrim(Function f)
    {
        if (f.getId() == 4)
        {
            return getMotorCount();
        } else
        {
            return super.getNumberOfTrim(f);
        }
    }

    public Truck(Transmitter t, ResourceBundle rb)
    {
        super(t, rb);
    }

    /**
     * The base load runs first and the Type-Specific values come next. generateServoCodeByFunction
     * is called last, so anything it reads from this object, including the motor count used for
     * function 4, already holds the loaded values.
     */
    @Override
    public void loadData(JsonObject obj)
    {
        super.loadData(obj);
        JsonObject objType = obj.getAsJsonObject("Type-Specific");
        setMotorCount(objType.get("Motor-Count").getAsInt());
        setMotorDirection(objType.get("Motor-Single-Direction").getAsInt());
        generateServoCodeByFunction();
    }

    @Override
    public void toJson(JsonObject obj)
    {
    }

    /**
     * Mirrors the keys loadData reads, with Model-Type fixed to General.
     */
    @Override
    public JsonObject toTypeSpecificJson()
    {
        JsonObject g = new JsonObject();
        g.addProperty("Type", "Type-Specific");
        g.addProperty("Model-Type", "General");
        g.addProperty("Motor-Count", getMotorCount());
        g.addProperty("Motor-Single-Direction", getMotorDirection());
        return g;
    }
}
