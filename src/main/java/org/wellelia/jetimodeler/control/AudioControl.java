/*
 * Builds a combo box listing the audio files found in the "Audio" folder under the preferred
 * working directory and in its language subfolder, and plays the chosen file with JavaFX media.
 * The scanned list is cached in a static field that all instances share until refreshAudio clears
 * it. Each file gets an uppercase short display name in 8.3 style, and the selected string
 * property holds that display name. Selecting an item writes its name into the property, and
 * setting the property selects the matching item. The constructor loads the FXML with this object
 * as both root and controller, and that load calls initialize.
 */
package org.wellelia.jetimodeler.control;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;
import javafx.scene.media.Media;
import javafx.scene.media.MediaPlayer;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.util.Duration;
import javafx.util.StringConverter;

/**
 * This class is a control to select and play audio files
 */
public class AudioControl extends HBox implements Initializable {

    @FXML
    private ComboBox<FileNames> cboWave;
    @FXML
    private Button btnPlay;
    /**
     * Sorted cache of the scanned files, shared by every control; null means the next initialize
     * scans the folders again.
     */
    private static ObservableList<FileNames> audioFiles = null;
    // counter and last prefix used to build the short "~N" display names
    private static int shortNameCount = 1;
    private static String lastShortPrefix = "";
    private StringProperty selected = new SimpleStringProperty();
    private FileStringConverter converter = new FileStringConverter();
    /**
     * File URI of the current item; the selection listener sets it only when the file exists and
     * sets it to null otherwise.
     */
    private URI media;
    private MediaPlayer playing;

    /**
     * Play the selected AudioFile 
     */
    @FXML
    private void play() {
       
        // Each call builds a new Media and MediaPlayer, so pressing play again starts a second
        // player rather than restarting the first.
        Media m = new Media(media.toString());
        final MediaPlayer player = new MediaPlayer(m);
        playing = player;
        player.setAutoPlay(false);
        // With autoplay off, playback starts only through the explicit play() call, from position
        // zero.
        player.seek(Duration.ZERO);
        player.play();
        // The field playing keeps the player reachable while it plays; this callback releases it
        // once playback has finished.
        player.setOnEndOfMedia(new Runnable()
                               {
                                   public void run()
                                   {
                                      player.dispose();
                                   }
                               }
                               );
        
    }

    /**
     * Creates the control and fill the comboBox 
     * @param location
     * @param resources 
     */
    @Override public void initialize(URL location, ResourceBundle resources) {
        // Cells in the drop-down list get a null highlight, so they show the plain uppercase file
        // name and are never coloured; only the button cell shows the short display name and the
        // missing-file warning.
        cboWave.setCellFactory((ListView<FileNames> listView) -> new ViewCell(null));
        cboWave.setButtonCell(new ViewCell(Color.RED));
        cboWave.getSelectionModel().selectedItemProperty().addListener(
        (ObservableValue<? extends FileNames> observable, FileNames oldValue, FileNames newValue) -> {
            if (newValue == null) {
                btnPlay.setDisable(true);
                return;
            }
            Path p = Paths.get(newValue.fileName);
            // The play button is enabled only when the path exists and the name is non-empty.
            if (Files.exists(p) && !newValue.fileName.isEmpty()) {
                btnPlay.setDisable(false);
                media = p.toUri();
            } else {
                btnPlay.setDisable(true);
                media = null;
            }
            // Writes the item's display name back into the property, which keeps the property in
            // step with selections made by the user.
            setSelected(converter.toString(newValue));
        });
        // Fills the static cache if needed before it is copied into this combo box's own item
        // list.
        getAudioFiles();
        cboWave.getItems().clear();
        // The "..." placeholder must be at index 0, because FileStringConverter.fromString falls
        // back to item 0 when no display name matches.
        cboWave.getItems().add(new FileNames("..."));
        cboWave.getItems().addAll(audioFiles);
        
        btnPlay.setDisable(true);
        // Property changes made from outside go through setSelected as well, so setting the
        // property also moves the combo box selection.
        selected.addListener((ObservableValue<? extends String> observable, String oldValue, String newValue) -> changeSelected(observable, oldValue, newValue));
    }

    /**
     * Listener for property
     * @param observable
     * @param oldValue
     * @param newValue 
     */
    private void changeSelected(ObservableValue<? extends String> observable, String oldValue, String newValue)
    {
        setSelected(newValue);
    }

    /**
     * Set the selected AudioFile
     * @param s 
     */
    public void setSelected(String s)
    {
        // Display names are built in uppercase and fromString matches them exactly and with case,
        // so the input is uppercased first; "alarm.wav" selects the item shown as "ALARM.WAV".
        String sel = s.toUpperCase();
        selected.set(sel);
        cboWave.getSelectionModel().select(converter.fromString(sel));
    }

    /**
     * Gets the name of the selected audio file 
     * @return 
     */
    public String getSelected()
    {
        return selected.get();
    }

    /**
     * Gets the property for the selected audio file 
     * @return 
     */
    public StringProperty selectedProperty()
    {
        return selected;
    }
    
    /**
     * Only clears the cache; controls that already exist keep their items, and the next control to
     * initialize rescans the folders.
     */
    public static void refreshAudio()
    {
        audioFiles = null;
    }

    /**
     * loads the filenames from Audio directory and localized audio
     */
    private void getAudioFiles()
    {
        if (audioFiles == null) {
            // With no WORKINGDIR preference the default is an empty string, which leaves a
            // relative "Audio" path.
            Path p = Paths.get(Preferences.userRoot().node("JetiModeler").get("WORKINGDIR", ""), "Audio");
            ObservableList<FileNames> audio = FXCollections.observableArrayList();
            try (DirectoryStream<Path> stream = Files.newDirectoryStream(p, "*.*")) {
                for (Path s : stream) {
                    audio.add(new FileNames(s.toString()));
                }
            } catch (IOException ex) {
                // A missing or unreadable folder is only logged, so the scan goes on and the list
                // may stay partly or wholly empty.
                Logger.getLogger("global").log(Level.SEVERE, null, ex);
            }
            String language = Locale.getDefault().getLanguage();
            // The Swedish language code "sv" is read from a subfolder named "se".
            if (language.equals("sv")) {
                language = "se";
            }
            p = Paths.get(Preferences.userRoot().node("JetiModeler").get("WORKINGDIR", ""), "Audio", language);
            try (DirectoryStream<Path> stream = Files.newDirectoryStream(p, "*.*")) {
                for (Path s : stream) {
                    audio.add(new FileNames(s.toString()));
                }
            } catch (IOException ex) {
                Logger.getLogger("global").log(Level.SEVERE, null, ex);
            }

            // Sorting uses FileNames.compareTo, which compares full paths, so files with the same
            // name prefix usually end up next to each other, as the numbering below needs.
            audioFiles = FXCollections.observableArrayList(audio.sorted());
            // Each scan numbers its short names from ~1 again.
            lastShortPrefix = "";
            shortNameCount = 1;
            audioFiles.forEach((c) ->
            {
                if (c.fileName.startsWith("..."))  c.displayName = "";
                else
                    if (c.fileName.lastIndexOf(".") != -1)
                    {
                       String name = Paths.get(c.fileName).getFileName().toString().toUpperCase();
                       String ext = name.substring(name.lastIndexOf(".") + 1);
                       name = name.substring(0, name.lastIndexOf("."));
                       // A base name longer than 8 characters is cut to 6 characters plus "~N";
                       // for example ALTITUDEHIGH.WAV and then ALTITUDEWARN.WAV become
                       // ALTITU~1.WAV and ALTITU~2.WAV.
                       if (name.length() > 8)
                       {
                           c.displayName = name.substring(0, 6);
                           // The counter rises only while the same 6-character prefix repeats in
                           // sorted order; any other prefix resets it to 1.
                           if (c.displayName.compareTo(lastShortPrefix) == 0)
                              shortNameCount++;
                           else
                           {
                              lastShortPrefix = c.displayName;
                              shortNameCount = 1;
                           }
                           c.displayName += "~" + String.valueOf(shortNameCount);
                        }
                        else c.displayName = name;
                        c.displayName += "." + ext;

                    }
                    else
                    {
                        c.displayName = Paths.get(c.fileName).getFileName().toString().toUpperCase();
                     }
                }
                );
            }
        
    }

    /**
     * Nested Class to handle the filenames for the nice display in the
     * ComboBox
     */
    private class FileNames implements Comparable<FileNames> {

        private String displayName = "";
        private String fileName;

        public FileNames(String fileName)
        {
            this.fileName = fileName;
        }

        public String getDisplayName()
        {
            return displayName;
        }

        public String getFileName()
        {
            return fileName;
        }

        @Override public int compareTo(FileNames o)
        {
            // Orders items by full path, not by display name.
            return this.fileName.compareTo(o.fileName);
        }
    }

    /**
     * Nested class , used for drawing the comboBox cells with audiofiles
     */
    @SuppressWarnings(value = "unchecked") private class ViewCell extends ListCell<FileNames> {

        private Paint highlight;
        private Tooltip tip = null;

        public ViewCell(Paint c)
        {
            this.highlight = c;
        }

        @Override protected void updateItem(FileNames item, boolean empty)
        {
            super.updateItem(item, empty);
            if (!empty && item != null) {
                String fileName = item.getFileName();
                if (highlight == null) setText(Paths.get(fileName).getFileName().toString().toUpperCase());
                else setText(item.getDisplayName());
                if (highlight != null)
                {
                    // Shown in red with a tooltip when the selected name is non-empty and differs
                    // from this item's display name, which happens when fromString found no match
                    // and fell back to the "..." item, whose display name is empty.
                    if (getSelected() != null && item.getDisplayName().toUpperCase().compareTo(getSelected().toUpperCase()) != 0 && !getSelected().isEmpty()){
                        setTextFill(highlight);
                        if (tip != null)
                        {
                            // The old tooltip is removed before the new one is added, so at most
                            // one tooltip from this cell is installed on the combo box.
                            Tooltip.uninstall(cboWave, tip);
                            tip = null;
                        }
                        tip = new Tooltip("Audiofile " + getSelected() + " missing");
                        Tooltip.install(cboWave, tip);
                    }
                    else
                    {
                        setTextFill(Color.BLACK);
                        if (tip != null)
                        {
                            Tooltip.uninstall(cboWave, tip);
                            tip = null;
                        }
                    }

                }
            } else setText(null);
        }
    }

    // converter for filename in ComboBox
    private class FileStringConverter extends StringConverter<FileNames> {

        @Override public String toString(FileNames o)
        {
            if (o == null) return null;
            // The "..." placeholder shows as an empty string, so choosing it clears the selected
            // property.
            if (o.fileName.compareTo("...") == 0) return "";
            return o.getDisplayName();
        }

        @Override public FileNames fromString(String s)
        {
            // Matches exactly, with case; when no item matches, the placeholder at index 0 is
            // returned instead of null.
            FilteredList<FileNames> matches = cboWave.getItems().filtered(p -> p.getDisplayName().compareTo(s) == 0);
            if(matches.isEmpty()) return cboWave.getItems().get(0);
            return matches.get(0);

        }
    }

    /**
     * Creates default control 
     */
    public AudioControl()
    {
        // Loading fails fast with an unchecked exception, because the control is unusable without
        // its FXML fields.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("AudioControl.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);

        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }

    }
}
