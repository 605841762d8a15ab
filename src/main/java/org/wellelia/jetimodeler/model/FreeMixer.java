/*
 * Describes one free mixer: a source and a destination function, a global flag and the value
 * exposed as I4, each held in an observable property. It is stored as a four-number JSON array
 * [source id, destination id, global, I4]. loadData resolves the ids against the owning model's
 * functions, and toJson writes the fields back in the same order.
 */
package org.wellelia.jetimodeler.model;

import com.google.gson.JsonArray;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;

public class FreeMixer {

    private final ObjectProperty<Model> model = new SimpleObjectProperty<>();
    private final ObjectProperty<Function> sourceFunc = new SimpleObjectProperty<>();
    private final ObjectProperty<Function> destFunction = new SimpleObjectProperty<>();
    private final IntegerProperty id = new SimpleIntegerProperty();

    public boolean isGlobal() {
        return global.get();
    }
    public void setGlobal(boolean b) {
        global.set(b);
    }
    public BooleanProperty globalProperty() {
        return global;
    }


    private final BooleanProperty global = new SimpleBooleanProperty();

    public int getI4() {
        return mixValue.get();
    }
    public void setI4(int value) {
        mixValue.set(value);
    }
    public IntegerProperty i4Property() {
        return mixValue;
    }


    /**
     * Starts at 1 until loadData or setI4 replaces it.
     */
    private final IntegerProperty mixValue = new SimpleIntegerProperty(1);


    public int getId() {
        return id.get();
    }
    public void setId(int value) {
        id.set(value);
    }
    public IntegerProperty idProperty() {
        return id;
    }

    public Function getDestFunction() {
        return destFunction.get();
    }

    public void setDestFunction(Function value) {
        destFunction.set(value);
    }

    public ObjectProperty destFunctionProperty() {
        return destFunction;
    }

    public Function getSourceFunc() {
        return sourceFunc.get();
    }

    public void setSourceFunc(Function value) {
        sourceFunc.set(value);
    }

    public ObjectProperty sourceFuncProperty() {
        return sourceFunc;
    }

    public Model getModel() {
        return model.get();
    }

    public void setModel(Model value) {
        model.set(value);
    }

    public FreeMixer(Model m, int id) {
        setModel(m);
        setId(id);
    }

    public ObjectProperty modelProperty() {
        return model;
    }

    /**
     * Expects at least four elements: the first three are read into a local array and the fourth
     * goes straight to setI4. Function ids are resolved through the model's getFunctionID, except
     * source id 31.
     */
    public void loadData (JsonArray d) {
        int[] i = new int[4];

        i[0] = d.get(0).getAsInt();
        i[1] = d.get(1).getAsInt();
        i[2] = d.get(2).getAsInt();
        setI4(d.get(3).getAsInt());

        // Source id 31 is not looked up; a new Function with id 31 and label "Butterfly" is made
        // here instead, so toJson writes 31 back.
        if (i[0] == 31) {
            Function f = new Function(getModel());
            f.setId(31);
            f.setLabel("Butterfly");
            setSourceFunc(f);
        } else
            setSourceFunc(getModel().getFunctionID(i[0]));


        setDestFunction(getModel().getFunctionID(i[1]));
        // Only the value 1 counts as global; 0, 2 or any other value reads as not global.
        setGlobal(i[2] == 1);

    }

    public JsonArray toJson() {
        JsonArray g = new JsonArray();
        g.add(getSourceFunc().getId());
        g.add(getDestFunction().getId());
        // Written as 1 or 0, which loadData reads back to the same flag.
        g.add(isGlobal() ? 1 : 0);
        g.add(getI4());

        return g;
    }
}
