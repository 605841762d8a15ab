/*
 * Holds the current ResourceBundle in one static observable property and builds string bindings
 * that re-read a key whenever that bundle is replaced.
 */
package org.wellelia.jetiui.base;

import java.util.ResourceBundle;

import javafx.beans.binding.StringBinding;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

public class I8N {
    
    private static ObjectProperty<ResourceBundle> resources 
        = new SimpleObjectProperty<>();
 
    public static ObjectProperty<ResourceBundle> resourcesProperty() {
        return I8N.resources;
    }
    
    public final static ResourceBundle getResources() {
        return I8N.resourcesProperty().get();
    }
    
    public final static void setResources(ResourceBundle resources) {
        I8N.resourcesProperty().set(resources);
    }
    
    /**
     * Each binding depends only on the bundle property, so setResources invalidates it; the key is
     * looked up on each recompute, and a bundle must be set first.
     */
    public static StringBinding getStringBinding(String key) {
        return new StringBinding() {
            {
                this.bind(resourcesProperty());
            }
            @Override
            public String computeValue() {
                return getResources().getString(key);
            }
            
        };
    }
}
