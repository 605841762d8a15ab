/*
 * Implements JetiPreference without a settings panel: getPreferenceGUI returns null, and loading,
 * saving or looking up a preference each throw UnsupportedOperationException.
 */
package org.wellelia.jetimodeler.config;

import javafx.scene.layout.Pane;

public class Preferences implements JetiPreference {

    @Override
    public Pane getPreferenceGUI() {
        return null;
    }

    @Override
    public void loadPreferences() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void savePreferences() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Object getPreference(String key) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
}
