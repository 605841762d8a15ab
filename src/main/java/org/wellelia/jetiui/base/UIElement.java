/*
 * Describes one pluggable UI entry as observable properties: a display name, a view type, a
 * transmitter family and an FXML path, with toString returning the name. Custom serialization
 * writes fxml, name and view type in that order, and readExternal reads them back in the same
 * order. Externalizable relies on the implicit public no-argument constructor to create the
 * instance before readExternal runs.
 */
package org.wellelia.jetiui.base;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class UIElement implements Externalizable {

    private static final long serialVersionUID = 42L;

    private final StringProperty name = new SimpleStringProperty("");

    public String getName() {
        return name.get();
    }

    public void setName(String value) {
        name.set(value);
    }

    public StringProperty nameProperty() {
        return name;
    }

    
    private final ObjectProperty<ViewType> type = new SimpleObjectProperty<>(ViewType.ALL);

    public ViewType getType() {
        return type.get();
    }

    public void setType(ViewType value) {
        type.set(value);
    }

    public ObjectProperty<ViewType> typeProperty() {
        return type;
    }
    
    /**
     * Not part of the serialized form, so a deserialized entry keeps the BOTH default.
     */
    private final ObjectProperty<TXType> txType = new SimpleObjectProperty<>(TXType.BOTH);

    public TXType getTxType() {
        return txType.get();
    }

    public void setTxType(TXType value) {
        txType.set(value);
    }

    public ObjectProperty<TXType> txTypeProperty() {
        return txType;
    }    

    private final StringProperty fxml = new SimpleStringProperty("");

    public String getFxml() {
        return fxml.get();
    }

    public void setFxml(String value) {
        fxml.set(value);
    }

    public StringProperty fxmlProperty() {
        return fxml;
    }
    
    @Override
    public String toString() {
        return getName();
    }

    /**
     * Any change to what is written here, or to its order, must be mirrored in readExternal, which
     * reads the values back positionally.
     */
    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeObject(getFxml());
        out.writeObject(getName());
        out.writeObject(getType());
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        setFxml((String) in.readObject());
        setName((String) in.readObject());
        setType((ViewType) in.readObject());
    }
    
}
