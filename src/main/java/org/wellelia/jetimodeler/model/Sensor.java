/*
 * Describes one telemetry value as JavaFX properties, loaded from and written to a JSON object. A
 * sensor with a non-zero Param is a sub-value, and loadData links it to the sensor the model
 * returns for the same ID with Param 0. getName uses that link to prefix the parent's label.
 * getUnitIDXName maps the metric base units "m" and "m/s" to a display unit chosen by unitIDX.
 * loadData replaces every '?' in the unit with a degree sign, and toJson writes the unit as
 * stored.
 */
package org.wellelia.jetimodeler.model;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.LongProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleLongProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class Sensor {

    /**
     * The model has no setter; the constructor sets it, and loadData uses it only for the parent
     * lookup.
     */
    private final ObjectProperty<Model> model=new SimpleObjectProperty<>();
    public Model getModel() {
        return model.get();
    }
    private final LongProperty id=new SimpleLongProperty();
    public long getId() {
        return id.get();
    }

    public void setId(long id) {
        this.id.set(id);
    }

    public LongProperty idProperty() {
        return id ;
    }

    private final IntegerProperty param=new SimpleIntegerProperty();

    public int getParam() {
        return param.get();
    }

    public void setParam(int param) {
        this.param.set(param);
    }

    public IntegerProperty paramProperty() {
        return param ;
    }

    private final StringProperty label=new SimpleStringProperty();

    public String getLabel() {
        return label.get();
    }

    public void setLabel(String label) {
        this.label.set(label);
    }

    public StringProperty labelProperty() {
        return label ;
    }

    private final StringProperty unit=new SimpleStringProperty();

    public String getUnit() {
        return unit.get();
    }

    public void setUnit(String unit) {
        this.unit.set(unit);
    }

    public StringProperty unitProperty() {
        return unit ;
    }

    /**
     * Stays null when Param is 0; loadData also sets it to whatever the model lookup returns.
     */
    private final ObjectProperty<Sensor> parent=new SimpleObjectProperty<>();

    /**
     *
     * @return The Parent of a multi sensor or null for single sensors
     */
    public Sensor getParent() {
        return parent.get();
    }

    public void setParent(Sensor s) {
        parent.set(s);
    }

    private final IntegerProperty decimal=new SimpleIntegerProperty();
    public int getDecimal() {
        return decimal.get();
    }

    public void setDecimal(int i) {
        decimal.set(i);
    }
    private final BooleanProperty saving=new SimpleBooleanProperty();
    public void setSaving(boolean b) {
        saving.set(b);
    }
    public boolean isSaving() {
        return saving.get();
    }
    public BooleanProperty savingProperty() {
        return saving ;
    }

    private final BooleanProperty repetition=new SimpleBooleanProperty();

    public boolean isRepetition() {
        return repetition.get();
    }

    public void setRepetition(boolean value) {
        repetition.set(value);
    }

    public BooleanProperty repetitionProperty() {
        return repetition ;
    }

    private final BooleanProperty triggered=new SimpleBooleanProperty();

    public boolean isTriggered() {
        return triggered.get();
    }

    public void setTriggered(boolean value) {
        triggered.set(value);
    }

    public BooleanProperty triggeredProperty() {
        return triggered ;
    }

    private final IntegerProperty priority=new SimpleIntegerProperty();

    public int getPriority() {
        return priority.get();
    }

    public void setPriority(int value) {
        priority.set(value);
    }

    public IntegerProperty priorityProperty() {
        return priority ;
    }

    private final IntegerProperty unitIDX=new SimpleIntegerProperty(0);
    public int getUnitIDX() {
        return unitIDX.get();
    }

    public void setUnitIDX(int value) {
        unitIDX.set(value);
    }

    public IntegerProperty unitIDXProperty() {
        return unitIDX ;
    }

    private final IntegerProperty dataType=new SimpleIntegerProperty(0);
    public int getDataType() {
        return dataType.get();
    }
    public void setDataType(int value) {
        dataType.set(value);
    }
    public IntegerProperty dataTypeProperty() {
        return dataType ;
    }

    
    /**
     * Row 0 holds the speed units and row 1 the length units, each with five columns selected by
     * unitIDX.
     */
    private String[][] units = new String[][]{
        {"m/s",  "km/h",  "ft/s",  "mph",  "kt"          },    // Speeds
        {"m",   "km",   "ft.",  "yd.",  "mi"          }     // Length
                                            };
    /**
     * Only the exact units "m" and "m/s" are translated, and they need unitIDX in 0 to 4 or the
     * array access throws ArrayIndexOutOfBoundsException. Example: unit "m/s" with unitIDX 1 gives
     * "km/h". Any other unit is returned as is and unitIDX is ignored.
     */
    public String getUnitIDXName() {
        if(getUnit().compareTo("m")== 0) {
            return units[1][getUnitIDX()];
        }
        if(getUnit().compareTo("m/s")== 0) {
            return units[0][getUnitIDX()];
        }
        return getUnit();
    }
    
    /**
     * ID 0 or no parent gives the bare label; otherwise the result is the parent label and this
     * label joined by a colon, so parent "GPS" and label "Speed" give "GPS:Speed".
     */
    public String getName() {
        if(getId()==0 || getParent()==null) {
            return getLabel();
        }
        return getParent().getLabel()+":"+getLabel();
    }

    public Sensor(Model m) {
        model.set(m);
    }

    public void loadData(JsonObject d) {
        setId(d.get("ID").getAsLong());
        setParam(d.get("Param").getAsInt());
        setLabel(d.get("Label").getAsString());
        // getBytes with ISO-8859-1 turns characters outside that charset into '?', so they also
        // become the degree sign below.
        String s=d.get("Unit").getAsString();
        // Every byte 63 ('?') is replaced by byte 0xB0, which ISO-8859-1 decodes as the degree
        // sign.
        byte[] bytes=s.getBytes(StandardCharsets.ISO_8859_1);
        for(int i=0;i<bytes.length;i++) {
            if(bytes[i]==63) {
                bytes[i]=(byte)0xb0;
            }
        }
        // Decoding with the same one-byte charset maps each byte back to one character, so only
        // the replaced bytes change.
        s=new String(bytes, StandardCharsets.ISO_8859_1);
        setUnit(s);
        setDecimal(d.get("Decimal").getAsInt());
        setSaving(d.get("Saving").getAsInt()==1);
        // Example: ID 5 with Param 3 asks the model for ID 5 with Param 0 as its parent, while
        // Param 0 itself has no parent.
        if(getParam()==0) {
            setParent(null);
        } else {
            setParent(getModel().getSensorByID(getId(), 0));
        }
        setRepetition(d.get("Rep").getAsInt()==1);
        setTriggered(d.get("Trig").getAsInt()==1);
        setPriority(d.get("Prio").getAsInt());
        setUnitIDX(d.get("UnitIDX").getAsInt());
        setDataType(d.get("DataType").getAsInt());
    }
    
    /**
     * The parent is not written, because loadData rebuilds it from ID and Param. The unit goes out
     * after the substitution made on load.
     */
    public JsonObject toJson() {
        JsonObject g=new JsonObject();
        g.addProperty("Type","Telem-Dx");
        g.addProperty("ID",getId());
        g.addProperty("Param",getParam());
        g.addProperty("Saving",isSaving()?1:0);
        g.addProperty("Rep",isRepetition()?1:0);
        g.addProperty("Trig",isTriggered()?1:0);
        g.addProperty("Prio",getPriority());
        g.addProperty("Decimal",getDecimal());
        g.addProperty("Label",getLabel());
        g.addProperty("Unit",getUnit());
        g.addProperty("UnitIDX",getUnitIDX());
        g.addProperty("DataType",getDataType());
        return g;
    }

    /**
     * Returns the label alone, without the parent prefix that getName adds.
     */
    @Override
    public String toString() {
        return getLabel();
    }
}
