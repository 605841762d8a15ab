package org.wellelia.jetimodeler.config;

import javafx.scene.layout.Pane;

/**
 * Interface for each Preference Element
 * (Wird von jedem Preference Element umgesetzt)
 */
public interface JetiPreference {
    /**
     * Each element supplies its own settings pane, and loads, saves and looks up its values by
     * key.
     */
    public abstract Pane getPreferenceGUI();
    public abstract void loadPreferences();
    public abstract void savePreferences();
    public abstract Object getPreference(String key);
}
