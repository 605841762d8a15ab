/*
 * Holds one logical switch that combines two switches under a log type, and turns the settings
 * into readable text. Each switch has its own condition and threshold. loadData fills the JavaFX
 * properties from a JSON object and builds both Switch objects, each labelled from the index and
 * label. It then appends each switch's condition text to that switch's function. getExpression
 * joins the two parts with the separator for the log type, and toJson writes the same keys back
 * plus a Type tag. The Model passed to the constructor is only forwarded to the Switch objects.
 */
package org.wellelia.jetimodeler.model;

import com.google.gson.JsonObject;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class LogSwitch{
    
    private final IntegerProperty index=new SimpleIntegerProperty();
    public int getIndex() {
        return index.get();
    }
    public void setIndex(int value) {
        index.set(value);
    }
    public IntegerProperty indexProperty() {
        return index ;
    }

    private final BooleanProperty enabled=new SimpleBooleanProperty();
    public boolean isEnabled() {
        return enabled.get();
    }
    
    public void setEnabled(boolean value) {
        enabled.set(value);
    }
    public BooleanProperty enabledProperty() {
        return enabled ;
    }

    private final StringProperty label=new SimpleStringProperty();
    public String getLabel() {
        return label.get();
    }
    public void setLabel(String value) {
        label.set(value);
    }
    public StringProperty labelProperty() {
        return label ;
    }
    
    /**
     * switch1 and switch2 stay null until loadData or a setter runs; getExpression and toJson
     * dereference both, so they must be set before either call.
     */
    private final ObjectProperty<Switch> switch1=new SimpleObjectProperty<>();
    public Switch getSwitch1() {
        return switch1.get();
    }
    public void setSwitch1(Switch value) {
        switch1.set(value);
    }
    public ObjectProperty switch1Property() {
        return switch1 ;
    }
    
    private final ObjectProperty<Switch> switch2=new SimpleObjectProperty<>();
    public Switch getSwitch2() {
        return switch2.get();
    }
    public void setSwitch2(Switch value) {
        switch2.set(value);
    }
    public ObjectProperty switch2Property() {
        return switch2 ;
    }
    
    private final IntegerProperty logType=new SimpleIntegerProperty();
    public int getLogType() {
        return logType.get();
    }
    public void setLogType(int value) {
        // The check accepts 0 through 3 inclusive; getExpression turns 1, 2 and 3 into separators
        // and 0 into none.
        if((value<0) || (value>3)) {
            throw new IllegalArgumentException("Log Type ist between 0 and 2");
        }
        logType.set(value);
    }
    public IntegerProperty logTypeProperty() {
        return logType ;
    }

    /**
     * cond1 and cond2 choose how a proportional switch is shown: 0 for below the threshold, 1 for
     * above, and 2 for a Lin(...) term; any other value adds no text for that switch.
     */
    private final IntegerProperty cond1=new SimpleIntegerProperty();
    public int getCond1() {
        return cond1.get();
    }
    public void setCond1(int value) {
        cond1.set(value);
    }
    public IntegerProperty cond1Property() {
        return cond1 ;
    }
    
    private final IntegerProperty cond2=new SimpleIntegerProperty();
    public int getCond2() {
        return cond2.get();
    }
    public void setCond2(int value) {
        cond2.set(value);
    }
    public IntegerProperty cond2Property() {
        return cond2 ;
    }
    
    /**
     * value1 and value2 are raw thresholds, and the expressions show them as a percentage of 4000.
     */
    private final IntegerProperty value2=new SimpleIntegerProperty();
    public int getValue2() {
        return value2.get();
    }
    public void setValue2(int value) {
        value2.set(value);
    }
    public IntegerProperty value2Property() {
        return value2 ;
    }
    
    private final IntegerProperty value1=new SimpleIntegerProperty();
    public int getValue1() {
        return value1.get();
    }
    public void setValue1(int value) {
        value1.set(value);
    }
    public IntegerProperty value1Property() {
        return value1 ;
    }
    
    private Model model;

    public LogSwitch(Model m) {
        this.model=m;
    }

    /**
     * Returns an empty string when disabled, whatever s is; otherwise s must be non-null. A
     * non-proportional switch ignores cond and value and gives only its name with position.
     * Example: value 1000 gives 100*1000/4000 = 25, so cond 0 yields "name < 25%". Integer
     * division truncates, so 999 gives 24.
     */
    public String getSwitchExpression(Switch s, int cond, int value) {
        if(!isEnabled()) {
            return "";
        }
        StringBuilder b=new StringBuilder();
        if(s.isProportional() ) {
            switch(cond) {
                case 0:
                    b.append(s.getNameWithPosition()).append(" < ").append(100*value/4000).append("%");
                    break;
                case 1:
                    b.append(s.getNameWithPosition()).append(" > ").append(100*value/4000).append("%");
                    break;
                case 2:
                    b.append("Lin(").append(s.getNameWithPosition()).append(")");
                    break;
            }
        } else {
            b.append(s.getNameWithPosition());
        }
        return b.toString();
    }

    /**
     * Builds the same text as getSwitchExpression for each switch, inline, and puts the log-type
     * separator between them. Example: cond1 1, value1 2000 and log type 1 give "A > 50% AND B"
     * for a non-proportional second switch B.
     */
    public String getExpression() {
        if(!isEnabled()) {
            return "";
        }
        StringBuilder b=new StringBuilder();
        Switch s=getSwitch1();
        if(s.isProportional() ) {
            switch(getCond1()) {
                case 0:
                    b.append(s.getNameWithPosition()).append(" < ").append(100*getValue1()/4000).append("%");
                    break;
                case 1:
                    b.append(s.getNameWithPosition()).append(" > ").append(100*getValue1()/4000).append("%");
                    break;
                case 2:
                    b.append("Lin(").append(s.getNameWithPosition()).append(")");
                    break;
            }
        } else {
            b.append(s.getNameWithPosition());
        }
        // Log type 0 adds no separator, so the two switch texts follow each other directly.
        switch(getLogType()) {
            case 1:{
                b.append(" AND ");
                break;
            }
            case 2:{
                b.append(" OR ");
                break;
            }
            case 3:{
                b.append(" MULTI ");
                break;
            }
            default:
                b.append("");
        }
        s=getSwitch2();
        if(s.isProportional() ) {
            switch(getCond2()) {
                case 0:
                    b.append(s.getNameWithPosition()).append(" < ").append(100*getValue2()/4000).append("%");
                    break;
                case 1:
                    b.append(s.getNameWithPosition()).append(" > ").append(100*getValue2()/4000).append("%");
                    break;
                case 2:
                    b.append("Lin(").append(s.getNameWithPosition()).append(")");
                    break;
            }
        } else if(!s.getName().startsWith(".")) {
            b.append(s.getNameWithPosition());
        }

        return b.toString();
    }

    /**
     * The scalar fields are set before the switches are built, because the switch label reads
     * index and label and getSwitchExpression reads enabled, cond and value. Index 0 gives the
     * label prefix "L1 ". Enabled is true only for the int 1. A missing key makes get return null
     * and the chained call throw. A log type outside 0 to 3 throws IllegalArgumentException before
     * either switch is replaced.
     */
    public void loadData(JsonObject d) {
        setIndex(d.get("Index").getAsInt());
        setEnabled(d.get("Enabled").getAsInt()==1);
        setLabel(d.get("Label").getAsString());
        setLogType(d.get("Log-Type").getAsInt());
        setCond1(d.get("Cond1").getAsInt());
        setCond2(d.get("Cond2").getAsInt());
        setValue1(d.get("Value1").getAsInt());
        setValue2(d.get("Value2").getAsInt());
        setSwitch1(new Switch(d.get("Switch1").getAsString(),model,"L"+String.valueOf(getIndex()+1)+" "+getLabel()+" ",this));
        // The condition text is appended to the switch's existing function; when the entry is
        // disabled the appended text is empty, so the function is unchanged.
        getSwitch1().setFunction(getSwitch1().getFunction()+getSwitchExpression(getSwitch1(), getCond1(), getValue1()));

        setSwitch2(new Switch(d.get("Switch2").getAsString(),model,"L"+String.valueOf(getIndex()+1)+" "+getLabel()+" ",this));
        getSwitch2().setFunction(getSwitch2().getFunction()+getSwitchExpression(getSwitch2(), getCond2(), getValue2()));
}
    
    /**
     * The keys mirror those loadData reads, plus the Type tag, which loadData does not read.
     * Enabled is written as 1 or 0, and both switches must be non-null here.
     */
    public JsonObject toJson() {
        JsonObject g=new JsonObject();
        g.addProperty("Type","Log-Sw");
        g.addProperty("Index",getIndex());        
        g.addProperty("Enabled",isEnabled()?1:0);
        g.addProperty("Label",getLabel());
        g.addProperty("Switch1",getSwitch1().toJsonString());
        g.addProperty("Switch2",getSwitch2().toJsonString());
        g.addProperty("Cond1",getCond1());
        g.addProperty("Cond2",getCond2());
        g.addProperty("Value1",getValue1());
        g.addProperty("Value2",getValue2());
        g.addProperty("Log-Type",getLogType());
        return g;
    }
}
