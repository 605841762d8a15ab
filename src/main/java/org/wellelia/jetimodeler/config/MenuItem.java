/*
 * Holds one menu entry: id and name are JavaFX properties so bound views follow changes to them,
 * while menuCode is a plain final int fixed at construction.
 */
package org.wellelia.jetimodeler.config;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * One entry of the transmitter's menu: its 1-based position in Menus, its label and its menu code.
 */
public class MenuItem {

    private final IntegerProperty id = new SimpleIntegerProperty();
    private final StringProperty name = new SimpleStringProperty();
    /**
     * No property and no setter, so unlike id and name it cannot change after the constructor.
     */
    private final int menuCode;

    public MenuItem(int id, String name, int menuCode) {
        this.id.set(id);
        this.name.set(name);
        this.menuCode = menuCode;
    }

    public int getId() {
        return id.get();
    }

    public IntegerProperty idProperty() {
        return id;
    }

    public StringProperty nameProperty() {
        return name;
    }

    public int getMenuCode() {
        return menuCode;
    }
}
