/*
 * Loads a named list of timer entries from a JSON file. loadTimer parses a top-level array and
 * names the timer after the file. Each array element becomes a TimerEntry in an observable list
 * exposed through JavaFX properties.
 */
package org.wellelia.jetimodeler.config;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.property.ReadOnlyListProperty;
import javafx.beans.property.ReadOnlyListWrapper;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class TXTimer {

    private final ReadOnlyListProperty<TimerEntry> entries = new ReadOnlyListWrapper<>(FXCollections.observableArrayList());
    private final StringProperty name = new SimpleStringProperty();

    /**
     * @return the name
     */
    public String getName() {
        return name.get();
    }

    /**
     * @param name the name to set
     */
    private void setName(String name) {
        // Private, so only loadTimer sets the name, using the file name including any extension.
        this.name.set(name);
    }

    public StringProperty nameProperty() {
        return name;
    }

    public ObservableList<TimerEntry> getEntries() {
        return entries.get();
    }

    public ReadOnlyListProperty entriesProperty() {
        return entries;
    }

    public void loadData(JsonArray data) {

        for (int i = 0; i < data.size(); i++) {
            TimerEntry entry = new TimerEntry();
            entry.loadData(data.get(i).getAsJsonObject());
            // Inserts at index i instead of appending. On an empty list the order matches the
            // array, but with an existing entry X, new entries A and B give A, B, X.
            getEntries().add(i, entry);
        }

    }

    public static TXTimer loadTimer(Path path) {
        Logger.getLogger("global").log(Level.INFO, "Load TXTimer {0}", path.toString());
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(path.toFile()))) {
            TXTimer timer = new TXTimer();

            JsonParser parser = new JsonParser();
            JsonArray json = (JsonArray) parser.parse(in);
            timer.setName(path.getFileName().toString());
            timer.loadData(json);
            return timer;
        } catch (IllegalStateException | IOException ex) {
            // Only read failures and IllegalStateException are caught, such as an element that is
            // not a JSON object; they are logged and null is returned.
            Logger.getLogger("global").log(Level.SEVERE, null, ex);

        }
        return null;
    }

}
