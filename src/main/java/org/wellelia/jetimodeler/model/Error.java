package org.wellelia.jetimodeler.model;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * A problem found while loading or converting a model: the message, what to do about it, and its
 * type (0 is an error, any other value is a note).
 */
public class Error {

    private final StringProperty error = new SimpleStringProperty();
    private final StringProperty action = new SimpleStringProperty();
    private final IntegerProperty type = new SimpleIntegerProperty();

    public Error(String error, String action, int type) {
        this.error.set(error);
        this.action.set(action);
        this.type.set(type);
    }

    public StringProperty errorProperty() {
        return error;
    }

    public StringProperty actionProperty() {
        return action;
    }

    public IntegerProperty typeProperty() {
        return type;
    }
}
