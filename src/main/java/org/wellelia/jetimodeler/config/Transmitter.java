/*
 * Holds one transmitter's settings as JavaFX observable properties, so other code can bind to or
 * listen on each value. loadTransmitter reads a file as UTF-8 and parses it with Gson. It returns
 * null when the top-level object lacks "user-Name", and otherwise hands the object to loadData.
 * loadData copies each JSON key into the matching setter. Some setters check their input (mode
 * 0..3, a two-character language, PPM jack 0..4), so a bad value in the file throws out of
 * loading. getName turns the loaded hardware code into a label, and getActualModel finds the model
 * whose file name matches the stored model file.
 */
package org.wellelia.jetimodeler.config;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.file.Path;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ListProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;

import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetimodeler.model.Switch;

public class Transmitter {

    /**
     * Distinct integer codes from 0 to 10. ACTIVATE900 (9) is declared after RXRESTART (10), so
     * declaration order does not follow numeric order.
     */
    public static final int SWITCHON = 0;
    public static final int BOUND = 1;
    public static final int TXVOLT = 2;
    public static final int WEAKSIGNALA = 3;
    public static final int LOSSSIGNAL = 4;
    public static final int RANGE = 5;
    public static final int AUTOTRIM = 6;
    public static final int INACTIVE = 7;
    public static final int WEAKSIGNALQ = 8;
    public static final int RXRESTART = 10;
    public static final int ACTIVATE900 = 9;

    /**
     * Hardware codes compared by getName against the value read from the "hw" key.
     */
    public static final int DC16 = 674;
    public static final int DS16 = 675;
    public static final int DS14 = 676;
    public static final int DC14 = 677;
    public static final int DC24 = 678;
    public static final int DS24 = 679;

    /**
     * Maps the HW code to a fixed label. Any other code gives an empty string, including 0, which
     * loadData stores for files without a version entry.
     */
    public String getName() {
        switch (getHW()) {
            case DC16:
                return "DC16";
                
            case DS16:
                return "DS16";
                
            case DS14:
                return "DS14";
                
            case DC14:
                return "DC14";
                
            case DC24:
                return "DC24";
                
            case DS24:
                return "DS24";
                
            default:
                return "";
            
        }
    }
    /**
     * Starts empty, and no method in this class adds to it. getActualModel searches it in list
     * order.
     */
    private final ListProperty<Model> models
            = new SimpleListProperty<>(FXCollections.observableArrayList());

    private final IntegerProperty mode = new SimpleIntegerProperty();
    private final StringProperty user = new SimpleStringProperty();
    private final StringProperty language = new SimpleStringProperty();
    private final StringProperty version = new SimpleStringProperty();

    private final ObjectProperty<Switch> screen = new SimpleObjectProperty<>();
    private final ObjectProperty<Switch> MasterVolumeCtrl = new SimpleObjectProperty<>();
    private final IntegerProperty HW = new SimpleIntegerProperty();
    private final IntegerProperty distanceFeet = new SimpleIntegerProperty();

    private final IntegerProperty temperaturFahrenheit = new SimpleIntegerProperty();
    private final IntegerProperty soundProfile = new SimpleIntegerProperty();
    private final ListProperty<String> systemSounds
            = new SimpleListProperty<>(FXCollections.observableArrayList());

    private final IntegerProperty warnVoltage = new SimpleIntegerProperty();
    private final IntegerProperty warnSignal = new SimpleIntegerProperty();
    private final IntegerProperty warnSignalQ = new SimpleIntegerProperty();
    private final IntegerProperty inactiv = new SimpleIntegerProperty();

    private final IntegerProperty transmitSpeed = new SimpleIntegerProperty();
    private final IntegerProperty fastStart = new SimpleIntegerProperty();
    private final IntegerProperty revNavig = new SimpleIntegerProperty();
    private final IntegerProperty rolNavig = new SimpleIntegerProperty();
    private final IntegerProperty ppmType = new SimpleIntegerProperty();
    private final IntegerProperty chkRX = new SimpleIntegerProperty();

    private final ObjectProperty<Switch> beepVolumeCtrl = new SimpleObjectProperty<Switch>();
    private final ObjectProperty<Switch> varioVolumeCtrl = new SimpleObjectProperty<Switch>();
    private final ObjectProperty<Switch> playerVolumeCtrl = new SimpleObjectProperty<Switch>();
    private final ObjectProperty<Switch> stopPlayerCtrl = new SimpleObjectProperty<Switch>();
   
    private final IntegerProperty beepVolume = new SimpleIntegerProperty();
    private final IntegerProperty varioVolume = new SimpleIntegerProperty();
    private final IntegerProperty playerVolume = new SimpleIntegerProperty();
    private final IntegerProperty ppmJack = new SimpleIntegerProperty(0);
 
    private final IntegerProperty vib1=new SimpleIntegerProperty(0);
    private final IntegerProperty vib2=new SimpleIntegerProperty(0);
    
    private final ListProperty<String> voiceRec
            = new SimpleListProperty<>(FXCollections.observableArrayList());
    
    /**
     * Filled from the "Control-T" array in loadData, which clears it first, so reloading replaces
     * the entries instead of adding to them.
     */
    private final ListProperty<Integer> controlT
            = new SimpleListProperty<>(FXCollections.observableArrayList());

    public ObservableList<Integer> getControlT() {
        return controlT.get();
    }

    /**
     * Replaces the backing list itself rather than its contents. Listeners on controlTProperty are
     * told of the swap, and getControlT returns the new list from then on.
     */
    public void setControlT(ObservableList<Integer> value) {
        controlT.set(value);
    }

    public ListProperty<Integer>  controlTProperty() {
        return controlT;
    }
    
    public ObservableList<String> getVoiceRec() {
        return voiceRec.get();
    }

    public void setVoiceRec(ObservableList<String> value) {
        voiceRec.set(value);
    }

    public ListProperty<String>  voiceRecProperty() {
        return voiceRec;
    }
    
    public int getVib2() {
        return vib2.get();
    }

    public void setVib2(int value) {
        vib2.set(value);
    }

    public IntegerProperty vib2Property() {
        return vib2;
    }
    
    public int getVib1() {
        return vib1.get();
    }

    public void setVib1(int value) {
        vib1.set(value);
    }

    public IntegerProperty vib1Property() {
        return vib1;
    }
    
    
    public int getPpmJack() {
        return ppmJack.get();
    }

    /**
     * Accepts 0 to 4 inclusive. For example, 5 throws and leaves the previous value in place. The
     * property starts at 0, and that value stays when a file has no "PPMJ-Type" key.
     */
    public void setPpmJack(int value) {
        if (value < 0 || value > 4) {
            throw new IllegalArgumentException("PPMJ-Type value ist between 0 and 4");
        }
        ppmJack.set(value);
    }

    public IntegerProperty ppmJackProperty() {
        return ppmJack;
    }

    
    
    public int getPlayerVolume() {
        return playerVolume.get();
    }

    public void setPlayerVolume(int value) {
        playerVolume.set(value);
    }

    public IntegerProperty playerVolumeProperty() {
        return playerVolume;
    }

    public int getVarioVolume() {
        return varioVolume.get();
    }

    public void setVarioVolume(int value) {
        varioVolume.set(value);
    }

    public IntegerProperty varioVolumeProperty() {
        return varioVolume;
    }

    public int getBeepVolume() {
        return beepVolume.get();
    }

    public void setBeepVolume(int value) {
        beepVolume.set(value);
    }

    public IntegerProperty beepVolumeProperty() {
        return beepVolume;
    }

    public Switch getStopPlayerCtrl() {
        return stopPlayerCtrl.get();
    }

    public void setStopPlayerCtrl(Switch s) {
        stopPlayerCtrl.set(s);
    }

    public ObjectProperty<Switch> stopPlayerCtrlProperty() {
        return stopPlayerCtrl;
    }

    
    public Switch getPlayerVolumeCtrl() {
        return playerVolumeCtrl.get();
    }

    public void setPlayerVolumeCtrl(Switch s) {
        playerVolumeCtrl.set(s);
    }

    public ObjectProperty<Switch> playerVolumeCtrlProperty() {
        return playerVolumeCtrl;
    }
   
    
    public Switch getVarioVolumeCtrl() {
        return varioVolumeCtrl.get();
    }

    public void setVarioVolumeCtrl(Switch s) {
        varioVolumeCtrl.set(s);
    }

    public ObjectProperty<Switch> varioVolumeCtrlProperty() {
        return varioVolumeCtrl;
    }
    
    
    public Switch getBeepVolumeCtrl() {
        return beepVolumeCtrl.get();
    }

    public void setBeepVolumeCtrl(Switch s) {
        beepVolumeCtrl.set(s);
    }

    public ObjectProperty<Switch> beepVolumeCtrlProperty() {
        return beepVolumeCtrl;
    }

    
    public int getChkRX() {
        return chkRX.get();
    }

    public void setChkRX(int i) {
        chkRX.set(i);
    }

    public IntegerProperty chkRXProperty() {
        return chkRX;
    }

    
    public int getPpmType() {
        return ppmType.get();
    }

    public void setPpmType(int i) {
        ppmType.set(i);
    }

    public IntegerProperty ppmTypeProperty() {
        return ppmType;
    }

    public int getRolNavig() {
        return rolNavig.get();
    }

    public void setRolNavig(int i) {
        rolNavig.set(i);
    }

    public IntegerProperty rolNavigProperty() {
        return rolNavig;
    }

    public int getRevNavig() {
        return revNavig.get();
    }

    public void setRevNavig(int i) {
        revNavig.set(i);
    }

    public IntegerProperty revNavigProperty() {
        return revNavig;
    }

    public int getFastStart() {
        return fastStart.get();
    }

    public void setFastStart(int i) {
        fastStart.set(i);
    }

    public IntegerProperty fastStartProperty() {
        return fastStart;
    }

    public int getTransmitSpeed() {
        return transmitSpeed.get();
    }

    public void setTransmitSpeed(int i) {
        transmitSpeed.set(i);
    }

    /**
     * Returns the property itself for binding, like the ...Property methods, even though its name
     * lacks that suffix.
     */
    public IntegerProperty transmitSpeed() {
        return transmitSpeed;
    }

    /**
     * loadData sets this only for version strings starting with "4". For other versions it keeps
     * its earlier value, which is 0 on a new instance.
     */
    public int getInactiv() {
        return inactiv.get();
    }

    public void setInactiv(int i) {
        inactiv.set(i);
    }

    /**
     * Like inactiv, loadData sets this only when the version starts with "4".
     */
    public void setWarnSignalQ(int i) {
        warnSignalQ.set(i);
    }

    public int getWarnSignalQ() {
        return warnSignalQ.get();
    }

    public void setWarnSignal(int i) {
        warnSignal.set(i);
    }

    public int getWarnSignal() {
        return warnSignal.get();
    }

    public void setWarnVoltage(int i) {
        warnVoltage.set(i);
    }

    public int getWarnVoltage() {
        return warnVoltage.get();
    }

    public ObservableList<String> getSystemSounds() {
        return systemSounds.get();
    }

    /**
     * There is no setter for this list, so its content changes only through the list returned here
     * or by getSystemSounds.
     */
    public ListProperty<String> systemsSounds() {
        return systemSounds;
    }

    public int getSoundProfile() {
        return soundProfile.get();
    }

    public void setSoundProfile(int i) {
        soundProfile.set(i);
    }

    public IntegerProperty soundProfileProperty() {
        return soundProfile;
    }

    public int getTemperaturFahrenheit() {
        return temperaturFahrenheit.get();
    }

    public void setTemperaturFahrenheit(int value) {
        temperaturFahrenheit.set(value);
    }

    public IntegerProperty temperaturFahrenheitProperty() {
        return temperaturFahrenheit;
    }

    public int getDistanceFeet() {
        return distanceFeet.get();
    }

    public void setDistanceFeet(int value) {
        distanceFeet.set(value);
    }

    public IntegerProperty distanceFeetProperty() {
        return distanceFeet;
    }

    public int getHW() {
        return HW.get();
    }

    /**
     * Takes any int without a check. Codes outside DC16..DS24 make getName return an empty string.
     */
    public void setHW(int value) {
        HW.set(value);
    }

    public IntegerProperty HWProperty() {
        return HW;
    }

    public Switch getMasterVolumeCtrl() {
        return MasterVolumeCtrl.get();
    }

    public void setMasterVolumeCtrl(Switch value) {
        MasterVolumeCtrl.set(value);
    }

    /**
     * Declared with the raw ObjectProperty type, so callers that bind it get an untyped property.
     */
    public ObjectProperty MasterVolumeCtrlProperty() {
        return MasterVolumeCtrl;
    }

    public Switch getScreen() {
        return screen.get();
    }

    public void setScreen(Switch value) {
        screen.set(value);
    }

    public ObjectProperty screenProperty() {
        return screen;
    }

    public ObservableList<Model> getModels() {
        return models.get();
    }

    public ListProperty<Model> modelsProperty() {
        return models;
    }

    public int getMode() {
        return mode.get();
    }

    /**
     * Only 0 to 3 inclusive is stored. For example, 4 throws and the current mode is kept.
     */
    public void setMode(int value) {
        if (value >= 0 && value <= 3) {
            mode.set(value);
        } else {
            throw new IllegalArgumentException("mode must be between 0 and 3");
        }
    }

    public IntegerProperty modeProperty() {
        return mode;
    }

    public String getUser() {
        return user.get();
    }

    public void setUser(String value) {
        user.set(value);
    }

    public StringProperty userProperty() {
        return user;
    }

    public String getLanguage() {
        return language.get();
    }

    /**
     * The value is trimmed before both the check and the store, so " de " is stored as "de" while
     * "deu" throws. A null value fails on trim with a NullPointerException.
     */
    public void setLanguage(String value) {
        if (value.trim().length() == 2) {
            language.set(value.trim());
        } else {
            throw new IllegalArgumentException("Language must be of 2 charachter length");
        }
    }

    public StringProperty languageProperty() {
        return language;
    }

    public String getVersion() {
        return version.get();
    }

    public void setVersion(String value) {
        version.set(value);
    }

    public StringProperty versionProperty() {
        return version;
    }

    private final StringProperty ModelFile = new SimpleStringProperty();

    public String getModelFile() {
        return ModelFile.get();
    }

    public void setModelFile(String value) {
        ModelFile.set(value);
    }

    public StringProperty ModelFileProperty() {
        return ModelFile;
    }

    /**
     * Returns null without searching when the model file is null or empty. Otherwise it returns
     * the first model in list order whose file name compares equal, so with duplicate names the
     * earlier model wins. It also returns null when nothing matches.
     */
    public Model getActualModel() {
        if (getModelFile() == null) {
            return null;
        }
        if (getModelFile().isEmpty()) {
            return null;
        }
        FilteredList<Model> filtered
                = getModels().filtered(m -> m.getFileName().compareTo(getModelFile()) == 0);
        if (filtered.isEmpty()) {
            return null;
        }
        return filtered.get(0);
    }

    private final IntegerProperty voiceSens = new SimpleIntegerProperty();

    public int getVoiceSens() {
        return voiceSens.get();
    }

    public void setVoiceSens(int value) {
        voiceSens.set(value);
    }

    public IntegerProperty voiceSensProperty() {
        return voiceSens;
    }
    
    /**
     * False by default. loadData sets it to true only when the file has "VoiceSens", and it never
     * sets it back to false.
     */
    private final BooleanProperty ds24 = new SimpleBooleanProperty(false);

    public boolean isDs24() {
        return ds24.get();
    }

    public void setDs24(boolean value) {
        ds24.set(value);
    }
    
    public BooleanProperty ds24Property() {
        return ds24;
    }
    
    /**
     * Reads keys in a fixed order. A required key that is missing makes Gson's get return null,
     * and the next getAs call then throws. Values set before that point stay applied, so the
     * object is left partly filled. Only Control-T is cleared before it is filled, so loading into
     * the same instance twice adds to the system sound and voice lists again.
     */
    public void loadData(JsonObject o) {
        setUser(o.get("user-Name").getAsString());
        // Files without a version entry are treated as pre-3.00 with unknown hardware
        if (o.has("version")) {
            setVersion(o.get("version").getAsString());
            // The hardware code is read only when a version is present. The fallback branch stores
            // 0, which matches none of the hardware constants.
            setHW(o.get("hw").getAsInt());
        } else {
            setVersion("<3.00");
            setHW(0);
        }
        
        JsonArray c = o.get("Control-T").getAsJsonArray();
        // The clear keeps entries from an earlier load from mixing with the new array.
        getControlT().clear();
        for (int i = 0; i < c.size(); i++) {
            getControlT().add(c.get(i).getAsInt());
        }
      
        setModelFile(o.get("model-File").getAsString());
        setLanguage(o.get("language").getAsString());
        // setMode throws for values outside 0..3, which aborts the rest of the load.
        setMode(o.get("transmitter-Mode-No").getAsInt());

        // Each Switch is built from the stored string, this transmitter passed twice, and a fixed
        // label.
        setScreen(new Switch(o.get("Screen").getAsString(), this, "Screenshot", this));
        setMasterVolumeCtrl(new Switch(o.get("M-Vol-Ctrl").getAsString(), this, "Lautstärke", this));

        setDistanceFeet(o.get("distance-Feet").getAsInt());
        setTemperaturFahrenheit(o.get("temperature-Fahrenheit").getAsInt());
        setSoundProfile(o.get("sound-Profile").getAsInt());
       
        JsonArray list = o.getAsJsonArray("System-Sound");
        for (int i = 0; i < list.size(); i++) {
            // add(i, ...) inserts at index i. On an empty list this appends in file order. If the
            // list already holds [x], the file entries [a, b] are placed in front, giving [a, b,
            // x].
            getSystemSounds().add(i, list.get(i).getAsString());
        }
        
        setWarnVoltage(o.get("warn-Voltage").getAsInt());
        setWarnSignal(o.get("warn-Signal").getAsInt());

        // Prefix test on the version string. "4.10" reads warn-SignalQ and inact, while "3.02" and
        // the fallback "<3.00" skip both keys.
        if (getVersion().startsWith("4")) {
            setWarnSignalQ(o.get("warn-SignalQ").getAsInt());
            setInactiv(o.get("inact").getAsInt());
        
        }

        setTransmitSpeed(o.get("transmit-Standard-Speed").getAsInt());
        setFastStart(o.get("fast-Start").getAsInt());
        setRevNavig(o.get("rev-Navig").getAsInt());
        setRolNavig(o.get("rol-Navig").getAsInt());
        setPpmType(o.get("PPM-Type").getAsInt());
        // PPMJ-Type is optional. Without it, ppmJack keeps its current value, which is 0 on a new
        // instance.
        if (o.has("PPMJ-Type")) {
            setPpmJack(o.get("PPMJ-Type").getAsInt());
        }
        setChkRX(o.get("ChkRx").getAsInt());

        // Each of these four volume and player controls is built the same way as Screen, each with
        // its own fixed label.
        setBeepVolumeCtrl(new Switch(o.get("B-Vol-Ctrl").getAsString(), this, "Beep Lautstärke", this));
        setVarioVolumeCtrl(new Switch(o.get("V-Vol-Ctrl").getAsString(), this, "Vario Lautstärke", this));
        setPlayerVolumeCtrl(new Switch(o.get("P-Vol-Ctrl").getAsString(), this, "Lautstärke Player", this));
        setStopPlayerCtrl(new Switch(o.get("P-Stop-Ctrl").getAsString(), this, "Stop Player", this));

        setBeepVolume(o.get("B-Vol").getAsInt());
        setVarioVolume(o.get("V-Vol").getAsInt());
        setPlayerVolume(o.get("P-Vol").getAsInt());

        setVib1(o.get("vib1").getAsInt());
        setVib2(o.get("vib2").getAsInt());
                
        // Voice settings mark the file as coming from a DS24
        if (o.has("VoiceSens")) {
            setDs24(true);
            setVoiceSens(o.get("VoiceSens").getAsInt());
           
            // VoiceRec must be present whenever VoiceSens is, or the getAsJsonArray call fails.
            // Entries are appended after any that are already in the list.
            list = o.get("VoiceRec").getAsJsonArray();
            for (int i = 0; i < list.size(); i++) {
                getVoiceRec().add(list.get(i).getAsString());
            }
        }
       
    }

    /**
     * Returns null when the object has no "user-Name" or when one of the caught I/O exceptions
     * happens. Other failures are not caught here and reach the caller: a syntax error from Gson,
     * a top level that is not an object (ClassCastException), or an IllegalArgumentException from
     * a setter inside loadData.
     */
    public static Transmitter loadTransmitter(Path p) {

        Logger.getLogger("global").log(Level.INFO, "Load Transmitter " + p.toString());

        // try-with-resources closes the reader and its underlying stream on every path, including
        // the early null return.
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(p.toFile()), "UTF-8")) {
            Transmitter t = null;
            JsonParser parser = new JsonParser();
            // The cast assumes the top level is a JSON object. An array or primitive at the top
            // fails here.
            JsonObject json = (JsonObject) parser.parse(in);
            // This key is the only check made before a Transmitter is built. Everything else
            // loadData reads is assumed to be present.
            if (!json.has("user-Name")) {
                return null;
            }
            t = new Transmitter();
            t.loadData(json);

            return t;
        } catch (FileNotFoundException ex) {
            // FileNotFoundException and UnsupportedEncodingException are both subclasses of
            // IOException, so they must be caught before it or the later catch would not compile.
            Logger.getLogger("global").log(Level.SEVERE, null, ex);
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(Transmitter.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(Transmitter.class.getName()).log(Level.SEVERE, null, ex);
        }

        // Reached only after one of the caught exceptions has been logged.
        return null;

    }
}
