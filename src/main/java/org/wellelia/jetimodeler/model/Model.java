/*
 * Holds the full editable state of one transmitter model as JavaFX properties and observable
 * lists, and converts it to and from a JSON document. loadModel reads a file, picks a concrete
 * subclass from Global/Model-Type and calls loadData. loadData fills the lists in a fixed order,
 * adds built-in sensors, links functions to controls and free-mixer values to mixers, and records
 * problems in the error list. saveModel writes the state back under the same section keys. The
 * version string in txVersion decides which keys are read and written and how modelTime is
 * formatted, and the constructor's transmitter supplies the stick mode that convertMode,
 * checkModeConvertable and getFunctionControlID depend on.
 */
package org.wellelia.jetimodeler.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ListProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyListProperty;
import javafx.beans.property.ReadOnlyListWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.scene.image.Image;

import org.wellelia.jetimodeler.config.MenuItem;
import org.wellelia.jetimodeler.config.Menus;
import org.wellelia.jetimodeler.config.Transmitter;

/**
 * Subclasses supply the type-specific JSON section through toTypeSpecificJson. loadModel chooses
 * Plane, Heli, Truck or XCopter from the numeric model type, and loadData picks the FlightMode
 * subclass by testing whether this instance is a Plane or a Heli.
 */
public abstract class Model
{

    /**
     * Set once by the constructor and never replaced. getFunctionControlID, convertMode,
     * checkModeConvertable and loadData all dereference it, so a model built with a null
     * transmitter fails in those methods.
     */
    private Transmitter transmitter = null;
    /**
     * Version text read from Global/TxVers. A leading '<' marks the older format, and loadData
     * sets '<3.02' when the key is absent. That prefix changes the time key and its unit and skips
     * Save-Ctrl, Tr-Switches and Log-Mode on load.
     */
    private final StringProperty txVersion = new SimpleStringProperty();
    private final IntegerProperty id1 = new SimpleIntegerProperty();
    private final IntegerProperty id2 = new SimpleIntegerProperty();
    private final StringProperty name = new SimpleStringProperty();
    private final StringProperty desc = new SimpleStringProperty();
    /**
     * Starts as an empty string so getImage can test isEmpty on a model that never loaded an image
     * path.
     */
    private final StringProperty img = new SimpleStringProperty("");
    private final BooleanProperty rx900 = new SimpleBooleanProperty(false);
    private final IntegerProperty rx900id = new SimpleIntegerProperty();
    private final StringProperty fileName = new SimpleStringProperty();
    private final IntegerProperty modelType = new SimpleIntegerProperty();
    /**
     * Each list property below wraps its own observable list. The property cannot be rebound, but
     * the list contents can still be changed through it or its getter, which is how loadData
     * clears and refills them.
     */
    private final ReadOnlyListProperty<Servo> servos = new ReadOnlyListWrapper(FXCollections.<Servo>observableArrayList());
    private final ReadOnlyListProperty<FlightMode> flightModes = new ReadOnlyListWrapper(FXCollections.<FlightMode>observableArrayList());
    private final ReadOnlyListProperty<Control> controls = new ReadOnlyListWrapper(FXCollections.<Control>observableArrayList());
    private final ReadOnlyListProperty<Function> functions = new ReadOnlyListWrapper(FXCollections.<Function>observableArrayList());
    /**
     * Raw counter from Common/Model-Time or Model-Time2. getModelTime divides it by 1000 only for
     * versions starting with '<', and saveModel writes it back unchanged under the key matching
     * the version.
     */
    private final IntegerProperty modelTime = new SimpleIntegerProperty();
    private final ReadOnlyListProperty<FunctionSpec> functionSpecs = new ReadOnlyListWrapper(FXCollections.<FunctionSpec>observableArrayList());
    private final ReadOnlyListProperty<Timer> timers = new ReadOnlyListWrapper(FXCollections.<Timer>observableArrayList());
    private final ReadOnlyListProperty<LogSwitch> logSwitches = new ReadOnlyListWrapper(FXCollections.<LogSwitch>observableArrayList());
    private final ReadOnlyListProperty<EventSound> eventSounds = new ReadOnlyListWrapper(FXCollections.<EventSound>observableArrayList());
    private final ReadOnlyListProperty<FreeMixer> freeMixers = new ReadOnlyListWrapper(FXCollections.<FreeMixer>observableArrayList());
    private final ReadOnlyListProperty<FreeMixerValues> freeMixerValues = new ReadOnlyListWrapper(FXCollections.<FreeMixerValues>observableArrayList());
    private final ReadOnlyListProperty<Alarm> alarms = new ReadOnlyListWrapper(FXCollections.<Alarm>observableArrayList());
    private final ReadOnlyListProperty<Sensor> sensors = new ReadOnlyListWrapper(FXCollections.<Sensor>observableArrayList());
    /**
     * One flag per entry of Common/G-Trims. An entry of 1 becomes true and any other number false;
     * saveModel writes true as 1 and false as 0.
     */
    private final ReadOnlyListProperty<Boolean> globalTrims = new ReadOnlyListWrapper(FXCollections.<Boolean>observableArrayList());
    private final ObjectProperty<Switch> autotrimSwitch = new SimpleObjectProperty();
    private final ObjectProperty<Switch> loggingSwitch = new SimpleObjectProperty();
    private final IntegerProperty logMode = new SimpleIntegerProperty();
    private final IntegerProperty throttleCutValue = new SimpleIntegerProperty();
    private final IntegerProperty throttleIdleValue = new SimpleIntegerProperty();
    private final ReadOnlyListProperty<TrainerSwitch> trainerSwitchs = new ReadOnlyListWrapper(FXCollections.<TrainerSwitch>observableArrayList());
    private final BooleanProperty multiChannel = new SimpleBooleanProperty();
    private final ObjectProperty<Vario> vario = new SimpleObjectProperty();
    private final ReadOnlyListProperty<CtrlSound> ctrlSound = new ReadOnlyListWrapper(FXCollections.<CtrlSound>observableArrayList());
    private final ReadOnlyListProperty<Switch> switches = new ReadOnlyListWrapper(FXCollections.<Switch>observableArrayList());
    private final ReadOnlyListProperty<TelCtrl> telemetrie = new ReadOnlyListWrapper(FXCollections.<TelCtrl>observableArrayList());
    private final ReadOnlyListProperty<Sequence> sequences = new ReadOnlyListWrapper(FXCollections.<Sequence>observableArrayList());
    private final ObjectProperty<Voice> voice = new SimpleObjectProperty();
    private final ReadOnlyListProperty<SensorVoice> sensorVoices = new ReadOnlyListWrapper(FXCollections.<SensorVoice>observableArrayList());
    private final BooleanProperty logRX = new SimpleBooleanProperty();
    private final ReadOnlyListProperty<Switch> saveCtrl = new ReadOnlyListWrapper(FXCollections.<Switch>observableArrayList());
    private final ReadOnlyListProperty<TeleDisplay> teleDisplays = new ReadOnlyListWrapper(FXCollections.<TeleDisplay>observableArrayList());
    private final BooleanProperty globalTeleDisplay = new SimpleBooleanProperty();
    private final ReadOnlyListProperty<Integer> userMenu = new ReadOnlyListWrapper(FXCollections.<Integer>observableArrayList());
    private final BooleanProperty enableMorse = new SimpleBooleanProperty();
    /**
     * Collects the notices raised while loading and converting: missing version, control type
     * mismatches, missing clock sensor, DS24 mismatch and stick reassignments. Nothing in this
     * class clears it, so notices accumulate for the life of the model.
     */
    private final ListProperty<Error> error = new SimpleListProperty(FXCollections.<Error>observableArrayList());
    private final StringProperty workingdir = new SimpleStringProperty();
    /**
     * Stays null unless the document has a VoiceRec section; saveModel writes that section only
     * when it is set.
     */
    private final ObjectProperty<VoiceRec> voiceRec = new SimpleObjectProperty<>(null);
    private final ObjectProperty<Switch> mnuLeft = new SimpleObjectProperty();
    private final ObjectProperty<Switch> mnuRight = new SimpleObjectProperty();
    private final ObjectProperty<Sensor> clock = new SimpleObjectProperty();
    /**
     * Bundle used for the labels of the built-in sensors and for getControlType names. loadData
     * calls getString on it, so it must be set, as the constructor does, before loading.
     */
    private final ObjectProperty<ResourceBundle> resource = new SimpleObjectProperty();
    private final ListProperty<MorseFile> morseFiles = new SimpleListProperty(FXCollections.<MorseFile>observableArrayList());
    private final ObjectProperty<RCSwitch> rcSwitch = new SimpleObjectProperty<>(null);
    private final IntegerProperty controlK = new SimpleIntegerProperty(0);
    private final IntegerProperty controlL = new SimpleIntegerProperty(0);
    private final ObjectProperty<Accel> accel = new SimpleObjectProperty<>(null);
    /**
     * Set by checkModeConvertable at the end of loadData and cleared by convertMode after the
     * stick assignments have been adjusted.
     */
    private final BooleanProperty modeConvertable = new SimpleBooleanProperty(false);
    private final ObjectProperty<Switch> markerSwitch = new SimpleObjectProperty();
    private final ObjectProperty<Switch> telemVoiceSwitch = new SimpleObjectProperty();
    /**
     * Defaults to 2 and keeps that value when Common has no ClockType key, because loadData sets
     * it only when the key is present.
     */
    private final IntegerProperty clockType = new SimpleIntegerProperty(2);
    private final ObjectProperty<AudioPlayer> audioPlayer = new SimpleObjectProperty();
    private final ListProperty<SnapRoll> snapRolls = new SimpleListProperty(FXCollections.<SnapRoll>observableArrayList());
    /**
     * Filled by generateServoCodeByFunction with codes of 0x101 plus a servo slot index. This list
     * is neither read from nor written to JSON here.
     */
    private final ListProperty<Integer> servoCodeFunc = new SimpleListProperty(FXCollections.<Integer>observableArrayList());
    /**
     * These three hold raw JSON sections exactly as parsed; saveModel writes them back unchanged,
     * and no method in this class interprets their contents.
     */
    private JsonArray iqsData = null;
    private JsonArray lua = null;
    private JsonObject luaCtrl = null;

    /**
     * Walks the controls from last to first, so when several controls of the given type have no
     * functions attached, the one nearest the end of the list wins. Returns null when every
     * control of that type already carries at least one function.
     */
    protected Control getControl(int type)
    {
        for (int i = getControls().size() - 1; i >= 0; i--)
        {
            Control c = getControls().get(i);
            if (c.getType() == type && c.getFunctions().isEmpty())
            {
                return c;
            }
        }
        return null;
    }

    /**
     * Builds a comma-separated control description for a function id. For ids 1 to 4 the leading
     * field depends on the transmitter stick mode and equals the mode table entry for that
     * function: id 2 gives 4 in mode 0 and 2 in mode 1. Ids 7 and 13 take the last free control of
     * type 3 or 4, with its id first and its type last. A mode outside 0 to 3, no free control, or
     * any other id all fall back to the same default string.
     */
    public String getFunctionControlID(int id)
    {
        switch (id)
        {
            case 1:
                switch (getTransmitter().getMode())
                {
                    case 0:
                    case 1:
                        return "1,0,1,1,1,0,-1,1";
                    case 2:
                    case 3:
                        return "3,0,1,1,1,0,-1,1";
                }
                return "0,0,1,1,1,4000,-1,0";
            case 2:
                switch (getTransmitter().getMode())
                {
                    case 0:
                    case 2:
                        return "4,0,1,1,1,0,-1,1";
                    case 1:
                    case 3:
                        return "2,0,1,1,1,0,-1,1";
                }
                return "0,0,1,1,1,4000,-1,0";
            case 3:
                switch (getTransmitter().getMode())
                {
                    case 0:
                    case 1:
                        return "3,0,1,1,1,0,-1,1";
                    case 2:
                    case 3:
                        return "1,0,1,1,1,0,-1,1";
                }
                return "0,0,1,1,1,4000,-1,0";
            case 4:
                switch (getTransmitter().getMode())
                {
                    case 0:
                    case 2:
                        return "2,0,1,1,1,0,-1,1";
                    case 1:
                    case 3:
                        return "4,0,1,1,1,0,-1,1";
                }
                return "0,0,1,1,1,4000,-1,0";
            case 5:
                // Ids 5 and 6 return fixed strings regardless of the stick mode.
                return "8,0,1,1,1,0,-1,2";
            case 6:
                return "5,0,1,1,1,0,-1,7";
            case 7:
                Control sel = getControl(3);
                if (sel != null)
                {
                    // The free control found by getControl supplies both the first and the last
                    // field; the fields in between differ from those returned for id 13.
                    return sel.getId() + ",0,0,0,1,4000,-1," + sel.getType();
                }
                return "0,0,1,1,1,4000,-1,0";
            case 13:
                sel = getControl(4);
                if (sel != null)
                {
                    return sel.getId() + ",0,1,1,1,4000,-1," + sel.getType();
                }
                return "0,0,1,1,1,4000,-1,0";
        }
        return "0,0,1,1,1,4000,-1,0";
    }

    public JsonObject getLuaCtrl()
    {
        return luaCtrl;
    }

    public JsonArray getLua()
    {
        return lua;
    }

    public ObservableList<Integer> getServoCodeFunc()
    {
        return servoCodeFunc.get();
    }

    /**
     * For each function, takes as many servo codes as getNumberOfServos allows. It scans
     * Servo.servofunc from index 0 and adds 0x101 plus the index of each slot holding the function
     * id. For example, if a function with id 20 first appeared at slot index 2, the code added
     * would be 0x103. Functions outside ids 14 to 30 get no code. The list is replaced in one
     * setAll call, so listeners see a single change.
     */
    public void generateServoCodeByFunction()
    {
        ObservableList<Integer> list = FXCollections.observableArrayList();
        for (Function f : getFunctions())
        {
            int n = getNumberOfServos(f);
            // The n > 0 test stops the scan once the function has its quota, so later slots with
            // the same id are ignored.
            for (int i = 0; n > 0 && i < Servo.servofunc.length; i++)
            {
                if (Servo.servofunc[i] == f.getId())
                {
                    list.add(0x101 + i);
                    n--;
                }
            }
        }
        getServoCodeFunc().setAll(list);
    }

    public ListProperty<Integer> servoCodeFuncProperty()
    {
        return servoCodeFunc;
    }

    /**
     * Matches by flight-mode id, not by object identity, and returns the first hit or null. Every
     * snap roll must have a flight mode, since the predicate dereferences getFlightMode() for each
     * element when the filtered list is built.
     */
    public SnapRoll getSnapRoll(FlightMode fm)
    {
        FilteredList<SnapRoll> filtered = snapRolls.filtered(c -> c.getFlightMode().getId() == fm.getId());
        if (filtered.isEmpty())
        {
            return null;
        }
        return filtered.get(0);
    }

    public ObservableList<SnapRoll> getSnapRolls()
    {
        return snapRolls.get();
    }

    public AudioPlayer getAudioPlayer()
    {
        return audioPlayer.get();
    }

    public void setAudioPlayer(AudioPlayer value)
    {
        audioPlayer.set(value);
    }

    public ObjectProperty<AudioPlayer> audioPlayerProperty()
    {
        return audioPlayer;
    }

    public JsonArray getIqsData()
    {
        return iqsData;
    }

    public int getClockType()
    {
        return clockType.get();
    }

    public void setClockType(int value)
    {
        clockType.set(value);
    }

    public IntegerProperty clockTypeProperty()
    {
        return clockType;
    }

    public Switch getTelemVoiceSwitch()
    {
        return telemVoiceSwitch.get();
    }

    public void setTelemVoiceSwitch(Switch value)
    {
        telemVoiceSwitch.set(value);
    }

    public ObjectProperty<Switch> telemVoiceSwitchProperty()
    {
        return telemVoiceSwitch;
    }

    public Switch getMarkerSwitch()
    {
        return markerSwitch.get();
    }

    public void setMarkerSwitch(Switch value)
    {
        markerSwitch.set(value);
    }

    public ObjectProperty<Switch> markerSwitchProperty()
    {
        return markerSwitch;
    }

    /**
     * Gibt liefert die Anzahl der möglichen Trims für Funktion f zurück
     *
     * @param f Funktion
     * @return Anzahl der Trims
     */
    public int getNumberOfTrim(Function f)
    {
        // Ids 12, 33 and 34 and every id from 14 to 30 give one trim. All others, including 13, 31
        // and 32, give zero.
        switch (f.getId())
        {
            case 12:
            case 33:
            case 34:
                return 1;
        }
        if (f.getId() > 13 && f.getId() < 31)
        {
            return 1;
        } else
        {
            return 0;
        }
    }

    public int getNumberOfServos(Function f)
    {

        // Only ids 14 to 30 get a servo, and never more than one, so generateServoCodeByFunction
        // assigns at most one code per function.
        if (f.getId() > 13 && f.getId() < 31)
        {
            return 1;
        }
        return 0;
    }

    public boolean isModeConvertable()
    {
        return modeConvertable.get();
    }

    public void setModeConvertable(boolean value)
    {
        modeConvertable.set(value);
    }

    public BooleanProperty modeConvertableProperty()
    {
        return modeConvertable;
    }

    public Accel getAccel()
    {
        return accel.get();
    }

    public void setAccel(Accel value)
    {
        accel.set(value);
    }

    public ObjectProperty accelProperty()
    {
        return accel;
    }

    public int getControlL()
    {
        return controlL.get();
    }

    public void setControlL(int value)
    {
        controlL.set(value);
    }

    public IntegerProperty controlLProperty()
    {
        return controlL;
    }

    public int getControlK()
    {
        return controlK.get();
    }

    public void setControlK(int value)
    {
        controlK.set(value);
    }

    public IntegerProperty controlKProperty()
    {
        return controlK;
    }

    public RCSwitch getRcSwitch()
    {
        return rcSwitch.get();
    }

    public void setRcSwitch(RCSwitch value)
    {
        rcSwitch.set(value);
    }

    public ObjectProperty rcSwitchProperty()
    {
        return rcSwitch;
    }

    public ObservableList<MorseFile> getMorseFiles()
    {
        return morseFiles.get();
    }

    public void setMorseFiles(ObservableList<MorseFile> value)
    {
        morseFiles.set(value);
    }

    public ListProperty<MorseFile> morseFilesProperty()
    {
        return morseFiles;
    }

    public ResourceBundle getResource()
    {
        return resource.get();
    }

    public void setResource(ResourceBundle value)
    {
        resource.set(value);
    }

    public ObjectProperty resourceProperty()
    {
        return resource;
    }

    public Sensor getClock()
    {
        return clock.get();
    }

    public void setClock(Sensor value)
    {
        clock.set(value);
    }

    public ObjectProperty clockProperty()
    {
        return clock;
    }

    public Switch getMnuRight()
    {
        return mnuRight.get();
    }

    public void setMnuRight(Switch value)
    {
        mnuRight.set(value);
    }

    public ObjectProperty mnuRightProperty()
    {
        return mnuRight;
    }

    public Switch getMnuLeft()
    {
        return mnuLeft.get();
    }

    public void setMnuLeft(Switch value)
    {
        mnuLeft.set(value);
    }

    public ObjectProperty mnuLeftProperty()
    {
        return mnuLeft;
    }

    public VoiceRec getVoiceRec()
    {
        return voiceRec.get();
    }

    public void setVoiceRec(VoiceRec value)
    {
        voiceRec.set(value);
    }

    public ObjectProperty voiceRecProperty()
    {
        return voiceRec;
    }

    public String getWorkingdir()
    {
        return workingdir.get();
    }

    public void setWorkingdir(String value)
    {
        workingdir.set(value);
    }

    public StringProperty workingdirProperty()
    {
        return workingdir;
    }

    public ObservableList<Error> getError()
    {
        return error.get();
    }

    public ListProperty<Error> errorProperty()
    {
        return error;
    }

    public boolean isEnableMorse()
    {
        return enableMorse.get();
    }

    public void setEnableMorse(boolean value)
    {
        enableMorse.set(value);
    }

    public BooleanProperty enableMorseProperty()
    {
        return enableMorse;
    }

    /**
     * Turns the stored menu numbers into menu items. The numbers are 1-based positions in the list
     * Menus.getMenuList returns for this model's DS24 flag, so 1 maps to index 0. A stored 0, or a
     * number past the end of that list, throws IndexOutOfBoundsException. The result is a new list
     * in the stored order.
     */
    public ObservableList<MenuItem> getUserMenu(ResourceBundle rb, boolean clear)
    {
        ObservableList<MenuItem> l = FXCollections.<MenuItem>observableArrayList();
        ObservableList<MenuItem> menuList = Menus.getMenuList(rb, clear, isDs24());
        getUserMenu().stream().forEach((i) -> {
            l.add(menuList.get(i - 1));
        });
        return l;
    }

    public ObservableList<Integer> getUserMenu()
    {
        return userMenu.get();
    }

    public ReadOnlyListProperty<Integer> userMenuProperty()
    {
        return userMenu;
    }

    public boolean isGlobalTeleDisplay()
    {
        return globalTeleDisplay.get();
    }

    public void setGlobalTeleDisplay(boolean value)
    {
        globalTeleDisplay.set(value);
    }

    public BooleanProperty globalTeleDisplayProperty()
    {
        return globalTeleDisplay;
    }

    /**
     * Teledisplays der Flugphase
     *
     * @param fm Flugphase der TeleDisplays
     * @return ObservabelList mit den TeleDisplays
     */
    public ObservableList<TeleDisplay> getTeleDisplays(FlightMode fm)
    {
        // Returns a live filtered view over teleDisplays, not a copy, so displays added later for
        // the same flight-mode id show up in it. Displays without a flight mode never match.
        return getTeleDisplays().filtered(t ->
        {
            if (t.getFlightMode() != null)
            {
                return t.getFlightMode().getId() == fm.getId();
            }
            return false;
        });
    }

    public ObservableList<TeleDisplay> getTeleDisplays()
    {
        return teleDisplays.get();
    }

    public ReadOnlyListProperty teleDisplaysProperty()
    {
        return teleDisplays;
    }

    public ObservableList<Switch> getSaveCtrl()
    {
        return saveCtrl.get();
    }

    public ReadOnlyListProperty saveCtrlProperty()
    {
        return saveCtrl;
    }

    public boolean isLogRX()
    {
        return logRX.get();
    }

    public void setLogRX(boolean value)
    {
        logRX.set(value);
    }

    public BooleanProperty logRXProperty()
    {
        return logRX;
    }

    public ObservableList<SensorVoice> getSensorVoices()
    {
        return sensorVoices.get();
    }

    public ReadOnlyListProperty sensorVoicesProperty()
    {
        return sensorVoices;
    }

    public Voice getVoice()
    {
        return voice.get();
    }

    public void setVoice(Voice value)
    {
        voice.set(value);
    }

    public ObjectProperty voiceProperty()
    {
        return voice;
    }

    /**
     * @return Grösste Zeit in der eine Sequenz einen Punkt hat
     */
    public int getSequenceMaxTime()
    {
        // Starts from 0, so with no sequences or no points the result is 0. For example, two
        // sequences with point times 100 and 400, and 250, give 400.
        int max = 0;
        for (Sequence s : getSequences())
        {
            if (s.getPoints().isEmpty())
            {
                continue;
            }
            for (int i = 0; i < s.getPoints().size(); i++)
            {
                if (max < s.getPoints().get(i).getTime())
                {
                    max = s.getPoints().get(i).getTime();
                }
            }
        }
        return max;
    }

    public ObservableList<Sequence> getSequences()
    {
        return sequences.get();
    }

    public ReadOnlyListProperty sequencesProperty()
    {
        return sequences;
    }

    public ObservableList<TelCtrl> getTelemetrie()
    {
        return telemetrie.get();
    }

    public ReadOnlyListProperty telemetrieProperty()
    {
        return telemetrie;
    }

    /**
     * ermittelt den Switch mit dem Namen n (Name mit Position)
     *
     * @param n Name
     * @return Switch oder null
     */
    public Switch getSwitchByName(String n)
    {
        // A compareTo result of zero means an exact, case-sensitive match on the name including
        // its position. The first such switch in list order is returned.
        for (Switch s : getSwitches())
        {
            if (s.getNameWithPosition().compareTo(n) == 0)
            {
                return s;
            }
        }
        return null;
    }

    public ObservableList<Switch> getSwitches()
    {
        return switches.get();
    }

    public ReadOnlyListProperty switchesProperty()
    {
        return switches;
    }

    public ObservableList<CtrlSound> getCtrlSound()
    {
        return ctrlSound.get();
    }

    public void setVario(Vario v)
    {
        vario.set(v);
    }

    public Vario getVario()
    {
        return vario.get();
    }

    public void setModelType(int i)
    {
        modelType.set(i);
    }

    public int getModelType()
    {
        return modelType.get();
    }

    public void setMultiChannel(boolean b)
    {
        multiChannel.set(b);
    }

    public boolean isMultiChannel()
    {
        return multiChannel.get();
    }

    public BooleanProperty multiChannelProperty()
    {
        return multiChannel;
    }

    public ObservableList<TrainerSwitch> getTrainerSwitchs()
    {
        return trainerSwitchs.get();
    }

    public int getThrottleIdleValue()
    {
        return throttleIdleValue.get();
    }

    public void setThrottleIdleValue(int i)
    {
        throttleIdleValue.set(i);
    }

    public int getThrottleCutValue()
    {
        return throttleCutValue.get();
    }

    public void setThrottleCutValue(int i)
    {
        throttleCutValue.set(i);
    }

    public int getLogMode()
    {
        return logMode.get();
    }

    public void setLogMode(int i)
    {
        logMode.set(i);
    }

    public IntegerProperty logModeProperty()
    {
        return logMode;
    }

    public void setLoggingSwitch(Switch s)
    {
        loggingSwitch.set(s);
    }

    public Switch getLoggingSwitch()
    {
        return loggingSwitch.get();
    }

    public ObservableList<Boolean> getGlobalTrims()
    {
        return globalTrims.get();
    }

    /**
     * Ermittelt den Sensor mit der ID id und param param
     *
     * @param id id des Sensor
     * @param param
     * @return Senosr oder null
     */
    public Sensor getSensorByID(long id, int param)
    {
        // Both id and parameter must match, because loadData registers several built-in sensors
        // that share id 0 and differ only in parameter. The first match in list order is returned.
        FilteredList<Sensor> filtered = getSensors().filtered((s) ->
        {
            return (s.getId() == id && s.getParam() == param);
        });
        if (filtered.isEmpty())
        {
            return null;
        }
        return filtered.get(0);
    }

    public ObservableList<Sensor> getSensors()
    {
        return sensors.get();
    }

    public ObservableList<Sensor> getExternalSensors()
    {
        // Filters a copy taken at call time, so unlike getTeleDisplays(fm) the result does not
        // follow later changes to the sensor list. Sensors with id 0 or parameter 0 are left out,
        // which excludes every built-in sensor loadData adds.
        ObservableList<Sensor> s = FXCollections.<Sensor>observableArrayList(sensors.get());
        return s.filtered((t) -> t.getId() != 0 && t.getParam() != 0);
    }

    public ObservableList<Alarm> getAlarms()
    {
        return alarms.get();
    }

    public FreeMixerValues getFreeMixerValues(FreeMixer m, FlightMode fm)
    {
        // Matches the mixer and the flight mode by id. Every stored value must have both a flight
        // mode and a mixer, because both are dereferenced for each element.
        FilteredList<FreeMixerValues> filtered = getFreeMixerValues().filtered((v) ->
        {
            return v.getFlightMode().getId() == fm.getId() && v.getFreeMixer().getId() == m.getId();
        });
        if (filtered.isEmpty())
        {
            return null;
        }
        return filtered.get(0);
    }

    public ObservableList<FreeMixerValues> getFreeMixerValues(FlightMode fm)
    {
        // Copies the matching values into a new list. Edits to the result do not reach
        // freeMixerValues, and later additions do not appear in it.
        FilteredList<FreeMixerValues> filtered = getFreeMixerValues().filtered((v) ->
        {
            return v.getFlightMode().getId() == fm.getId();
        });
        return FXCollections.<FreeMixerValues>observableArrayList(filtered);
    }

    public ObservableList<FreeMixerValues> getFreeMixerValues()
    {
        return freeMixerValues.get();
    }

    public ObservableList<FreeMixer> getFreeMixers()
    {
        return freeMixers.get();
    }

    public ObservableList<EventSound> getEventSounds()
    {
        return eventSounds.get();
    }

    public ObservableList<LogSwitch> getLogSwitches()
    {
        return logSwitches.get();
    }

    public Timer getTimerID(int id)
    {
        // Returns the first timer with the given id, or null when none has it.
        FilteredList<Timer> filtered = getTimers().filtered((t) ->
        {
            return t.getID() == id;
        });
        if (filtered.isEmpty())
        {
            return null;
        }
        return filtered.get(0);
    }

    public ObservableList<Timer> getTimers()
    {
        return timers.get();
    }

    /**
     * Keeps functionSpecs sorted by flight-mode id and, within one flight mode, by function id.
     * The loop stops at the first spec of the same mode with a larger function id, or at the first
     * spec of a larger mode. Without a stop, pos ends at size and the spec is appended. Example:
     * specs (1,2), (1,5), (2,1) plus a new (1,3) stop at index 1. Equal function ids do not stop
     * the loop, so a duplicate goes after the existing one.
     */
    public void addFunctionSpec(FunctionSpec fs)
    {
        if (fs.getFunction() == null || fs.getFlightMode() == null)
        {
            // The ordering below reads both references, so a spec missing either one is rejected
            // before the list is touched.
            throw new IllegalArgumentException("FunctionSpec no function and no flightmode assigned");
        }
        int pos = -1;
        for (pos = 0; pos < getFunctionSpecs().size(); pos++)
        {
            FunctionSpec f = getFunctionSpecs().get(pos);
            if (f.getFlightMode().getId() == fs.getFlightMode().getId())
            {
                if (fs.getFunction().getId() < f.getFunction().getId())
                {
                    break;
                }
            } else if (f.getFlightMode().getId() > fs.getFlightMode().getId())
            {
                break;
            }
        }
        getFunctionSpecs().add(pos, fs);
    }

    public ObservableList<FunctionSpec> getFunctionSpecs()
    {
        return functionSpecs.get();
    }

    /**
     * Only the transmitter and the resource bundle are set here; every list starts empty until
     * loadData fills it.
     */
    public Model(Transmitter t, ResourceBundle rb)
    {
        transmitter = t;
        resource.set(rb);
    }

    public Transmitter getTransmitter()
    {
        return transmitter;
    }

    public ObservableList<Servo> getServos()
    {
        return servos.get();
    }

    /**
     * Erstellt die FunctionSpecs für diese Flugmodus
     *
     * @param fm
     */
    public void addFlightMode(FlightMode fm, FlightMode orig)
    {
        // The new mode's id is the current count plus one, so with modes 1 to 3 it becomes 4. This
        // relies on existing ids running from 1 without gaps. Each spec of orig is copied for fm,
        // and the copies are appended in one addAll after all existing specs instead of being
        // placed through addFunctionSpec's ordering.
        fm.setId(flightModes.getSize() + 1);
        flightModes.get().add(fm);
        List<FunctionSpec> l = new ArrayList<>();
        for (FunctionSpec fs : getFunctionSpecs(orig))
        {
            l.add(fs.copy(fm));
        }
        getFunctionSpecs().addAll(l);
    }

    public ObservableList<FlightMode> getFlightModes()
    {
        return flightModes.get();
    }

    /**
     * Linear search by id; returns null when no mode has that id.
     */
    public FlightMode getFlightMode(int id)
    {
        for (FlightMode f : getFlightModes())
        {
            if (f.getId() == id)
            {
                return f;
            }
        }
        return null;
    }

    /**
     * Liste aller Flugphasen wobei dei Flugphase an 0 Stelle die
     * Grundflugphasen ist und am ende normal durchnummeriert sind
     *
     * @return List mit geordneten Flugphasen
     */
    public ObservableList<FlightMode> getOrderedFlightModes()
    {
        // Works on a copy and moves the first mode to the end, so [base, A, B] becomes [A, B,
        // base]; the stored list is not reordered. An empty flight-mode list makes remove(0) throw
        // IndexOutOfBoundsException.
        ObservableList<FlightMode> list = FXCollections.<FlightMode>observableArrayList(flightModes.get());
        list.add(list.remove(0));
        return list;
    }

    public Control getControlID(int i)
    {
        // Returns the first control whose id equals i, or null when none has it.
        FilteredList<Control> filtered = controls.filtered((c) ->
        {
            return c.getId() == i;
        });
        if (filtered.isEmpty())
        {
            return null;
        }
        return filtered.get(0);
    }

    public ObservableList<Control> getControls()
    {
        return controls.get();
    }

    /**
     * Removes every link this class keeps for a function. The function leaves its control's
     * function list, and free mixers that use it as source or destination, matched by id, have
     * that side set to null. Its spec is removed for each flight mode. When a mode has no spec for
     * it, getFunctionSpec returns null and remove(null) leaves the list unchanged.
     */
    public void removeFunction(Function f)
    {
        if (f.getControl() != null && f.getControl().getControl() != null)
        {
            f.getControl().getControl().getFunctions().remove(f);
        }
        for (FreeMixer fm : getFreeMixers())
        {
            Function sf = fm.getSourceFunc();
            if (sf != null && sf.getId() == f.getId())
            {
                fm.setSourceFunc(null);
            }
            sf = fm.getDestFunction();
            if (sf != null && sf.getId() == f.getId())
            {
                fm.setDestFunction(null);
            }
        }
        for (FlightMode fm : getFlightModes())
        {
            FunctionSpec fs = getFunctionSpec(f, fm);
            getFunctionSpecs().remove(fs);
        }
        getFunctions().remove(f);
    }

    /**
     * Fügt die Funktion der entsprechenden Position der Liste von Funktionen
     * und im Control hinzu
     *
     * @param f Die zu Adde Funktion
     */
    public void addFunction(Function f)
    {
        // Inserts before the first function with a larger id, so ids [1, 2, 4] plus 3 give [1, 2,
        // 3, 4]. If no id is larger, pos stays -1 and the function is appended. A function whose
        // id is already present goes after the existing one.
        int pos = -1;
        for (Function i : getFunctions())
        {
            if (f.getId() < i.getId())
            {
                pos = getFunctions().indexOf(i);
                break;
            }
        }
        if (pos < 0)
        {
            getFunctions().add(f);
        } else
        {
            getFunctions().add(pos, f);
        }
        // The function must already carry a control reference, since f.getControl() is
        // dereferenced. The function is added to a control's own list only when that reference
        // resolves to a Control.
        Control control = f.getControl().getControl(this);
        if (control != null)
        {
            control.getFunctions().add(f);
        }
    }

    public ObservableList<Function> getFunctions()
    {
        return functions.get();
    }

    /**
     * Bestimmt aus allen FunctionSpecs alle für die Flugphase
     *
     * @param fm Flugphase
     * @return Liste der passenden FunctionSpecs
     */
    public ObservableList<FunctionSpec> getFunctionSpecs(FlightMode fm)
    {
        // Returns a new list of the specs whose flight-mode id equals fm's, in stored order. Edits
        // to it do not change functionSpecs.
        int l = getFlightModes().indexOf(fm);
        ObservableList<FunctionSpec> f = FXCollections.observableArrayList();
        FilteredList<FunctionSpec> filtered = getFunctionSpecs().filtered((fs) ->
        {
            return fs.getFlightMode().getId() == fm.getId();
        });
        filtered.forEach((i) ->
        {
            f.add(i);
        });
        return f;
    }

    /**
     * Liefert die Funktion mit der ID i
     *
     * @param i ID der Funktion
     * @return Funktion oder null
     */
    public Function getFunctionID(int i)
    {
        // Returns the first function with id i, or null; convertMode and checkModeConvertable use
        // it for ids 1 to 4.
        FilteredList<Function> filtered = functions.filtered((t) ->
        {
            return t.getId() == i;
        });
        if (filtered.isEmpty())
        {
            return null;
        }
        return filtered.get(0);
    }

    /**
     * Liefert den FunctionSpec der Funktion f in Flugphase m
     *
     * @param f
     * @param m
     * @return FunctionSpec
     */
    public FunctionSpec getFunctionSpec(Function f, FlightMode m)
    {
        // Returns the first spec whose function id and flight-mode id both match, or null.
        // removeFunction depends on that null when a mode has no spec for the function.
        FilteredList<FunctionSpec> filtered = getFunctionSpecs().filtered((t) ->
        {
            return t.getFunction().getId() == f.getId() && m.getId() == t.getFlightMode().getId();
        });
        if (filtered.isEmpty())
        {
            return null;
        }
        return filtered.get(0);
    }

    public String getName()
    {
        return name.get();
    }

    public void setName(String value)
    {
        // Names longer than 20 characters are cut to their first 20, including names loaded by
        // loadData. A null value throws NullPointerException at length().
        if (value.length() > 20)
        {
            name.set(value.substring(0, 20));
        } else
        {
            name.set(value);
        }
    }

    public StringProperty nameProperty()
    {
        return name;
    }

    public String getFileName()
    {
        return fileName.get();
    }

    public void setFileName(String value)
    {
        fileName.set(value);
    }

    public StringProperty fileNameProperty()
    {
        return fileName;
    }

    public int getId1()
    {
        return id1.get();
    }

    public void setId1(int value)
    {
        id1.set(value);
    }

    public IntegerProperty id1Property()
    {
        return id1;
    }

    public int getId2()
    {
        return id2.get();
    }

    public void setId2(int value)
    {
        id2.set(value);
    }

    public IntegerProperty id2Property()
    {
        return id2;
    }

    public void setModelTime(int value)
    {
        modelTime.set(value);
    }

    public IntegerProperty modelTimeProperty()
    {
        return modelTime;
    }

    public String getModelTime()
    {
        // Formats the counter as an optional zero-padded day field followed by HH:MM:SS. For
        // versions starting with '<' the counter is first divided by 1000 and the day field is
        // always printed: 90061000 gives '01 01:01:01' and 5000 gives '00 00:00:05'. Other
        // versions use the counter as it is and print the day field only from 86400 up: 3661 gives
        // '01:01:01' and 90061 gives '01 01:01:01'.
        StringBuilder s = new StringBuilder();
        if (getTxVersion().startsWith("<"))
        {
            int i = modelTime.get() / 1000;
            s = s.append(String.format("%1$02d ", i / 86400));
            i = i % 86400;
            s = s.append(String.format("%1$02d", i / 3600));
            int r = i % 3600;
            s = s.append(":").append(String.format("%1$02d", r / 60));
            s = s.append(":").append(String.format("%1$02d", r % 60));
        } else
        {
            int i = modelTime.get();
            if (i / 86400 > 0)
            {
                s = s.append(String.format("%1$02d ", i / 86400));
                i = i % 86400;
            }
            s = s.append(String.format("%1$02d", i / 3600));
            int r = i % 3600;
            s = s.append(":").append(String.format("%1$02d", r / 60));
            s = s.append(":").append(String.format("%1$02d", r % 60));
        }
        return s.toString();
    }

    public String getTxVersion()
    {
        return txVersion.get();
    }

    public void setTxVersion(String value)
    {
        txVersion.set(value);
    }

    public StringProperty txVersionProperty()
    {
        return txVersion;
    }

    /**
     * Null when Common has no FM-Annonc key, and saveModel then leaves the key out.
     */
    private final ObjectProperty<Switch> FMAnnonc = new SimpleObjectProperty();

    public Switch getFMAnnonc()
    {
        return FMAnnonc.get();
    }

    public void setFMAnnonc(Switch value)
    {
        FMAnnonc.set(value);
    }

    public ObjectProperty FMAnnoncProperty()
    {
        return FMAnnonc;
    }

    @Override
    public String toString()
    {
        // Gives the name as stored by setName, so at most 20 characters, or null before any name
        // is set.
        return getName();

    }

    /**
     * Read from and written to the key spelled Throtle-Cut-Switch; loadData and saveModel must
     * keep that same spelling.
     */
    private final ObjectProperty<Switch> ThrottleCutSwitch = new SimpleObjectProperty();

    public Switch getThrottleCutSwitch()
    {
        return ThrottleCutSwitch.get();
    }

    public void setThrottleCutSwitch(Switch value)
    {
        ThrottleCutSwitch.set(value);
    }

    public ObjectProperty ThrottleCutSwitchProperty()
    {
        return ThrottleCutSwitch;
    }

    private final ObjectProperty<Switch> throttleIdleSwitch = new SimpleObjectProperty();

    public Switch getThrottleIdleSwitch()
    {
        return throttleIdleSwitch.get();
    }

    public void setThrottleIdleSwitch(Switch value)
    {
        throttleIdleSwitch.set(value);
    }

    public ObjectProperty throttleIdleSwitchProperty()
    {
        return throttleIdleSwitch;
    }

    private final BooleanProperty logAlarms = new SimpleBooleanProperty();

    public boolean isLogAlarms()
    {
        return logAlarms.get();
    }

    public void setLogAlarms(boolean value)
    {
        logAlarms.set(value);
    }

    public BooleanProperty logAlarmsProperty()
    {
        return logAlarms;
    }

    public Switch getAutotrimSwitch()
    {
        return autotrimSwitch.get();
    }

    public void setAutotrimSwitch(Switch value)
    {
        autotrimSwitch.set(value);
    }

    public ObjectProperty autotrimSwitchProperty()
    {
        return autotrimSwitch;
    }

    private final ObjectProperty<Switch> trainerSwitch = new SimpleObjectProperty();

    public Switch getTrainerSwitch()
    {
        return trainerSwitch.get();
    }

    public void setTrainerSwitch(Switch value)
    {
        trainerSwitch.set(value);
    }

    public ObjectProperty trainerSwitchProperty()
    {
        return trainerSwitch;
    }

    public String getDesc()
    {
        return desc.get();
    }

    public void setDesc(String value)
    {
        // Descriptions longer than 32 characters are truncated to 32; a null value throws at
        // length().
        if (value.length() > 32)
        {
            desc.set(value.substring(0, 32));
        } else
        {
            desc.set(value);
        }
    }

    public StringProperty descProperty()
    {
        return desc;
    }

    /**
     * loadData sets this only when Global has Desc and never resets it to false. saveModel uses it
     * to decide whether the DS24-only keys are written.
     */
    private final BooleanProperty ds24 = new SimpleBooleanProperty(false);

    public boolean isDs24()
    {
        return ds24.get();
    }

    public void setDs24(boolean value)
    {
        ds24.set(value);
    }

    public BooleanProperty ds24Property()
    {
        return ds24;
    }

    public boolean isRx900()
    {
        return rx900.get();
    }

    public void setRx900(boolean value)
    {
        rx900.set(value);
    }

    public BooleanProperty rx900Property()
    {
        return rx900;
    }

    public Integer getRx900id()
    {
        return rx900id.get();
    }

    public void setRx900id(Integer value)
    {
        rx900id.set(value);
    }

    public IntegerProperty rx900idProperty()
    {
        return rx900id;
    }

    /**
     * Stays 0 unless a DS24 model's Global section carries IgnPPM.
     */
    private final IntegerProperty ignorePPM = new SimpleIntegerProperty(0);

    public int getIgnorePPM()
    {
        return ignorePPM.get();
    }

    public void setIgnorePPM(int value)
    {
        ignorePPM.set(value);
    }

    public IntegerProperty ignorePPMProperty()
    {
        return ignorePPM;
    }

    public String getImg()
    {
        return img.get();
    }

    /**
     * Liefert ein Image mit den Daten des Models oder null
     *
     * @param w Breite a, Image
     * @param h Hohe des Images
     *
     * @return Image oder null
     */
    public Image getImage(int w, int h)
    {
        // Resolves the stored relative path against the working directory and loads it scaled to
        // fit w by h, keeping the aspect ratio and with smoothing on. An empty path gives null,
        // and so does a URL that cannot be formed, after that error is logged.
        if (getImg().isEmpty())
        {
            return null;
        } else
        {
            try
            {
                Path p = Paths.get(getWorkingdir(), getImg());
                return new Image(p.toUri().toURL().toExternalForm(), w, h,
                        true, true);
            } catch (MalformedURLException ex)
            {
                Logger.getLogger(Model.class.getName()).
                        log(Level.SEVERE, null, ex);
                return null;
            }
        }
    }

    public void setImg(String value)
    {
        img.set(value);
    }

    public StringProperty imgProperty()
    {
        return img;
    }
    /**
     * Defaults to 1; loadData always overwrites it from Common/Time-Reset.
     */
    private final IntegerProperty timeReset = new SimpleIntegerProperty(1);

    public int getTimeReset()
    {
        return timeReset.get();
    }

    public void setTimeReset(int value)
    {
        timeReset.set(value);
    }

    public IntegerProperty timeResetProperty()
    {
        return timeReset;
    }
    private final IntegerProperty colorProfile = new SimpleIntegerProperty(1);

    public int getColorProfile()
    {
        return colorProfile.get();
    }

    public void setColorProfile(int value)
    {
        colorProfile.set(value);
    }

    public IntegerProperty colorProfileProperty()
    {
        return colorProfile;
    }
    private final BooleanProperty imgBackground = new SimpleBooleanProperty(false);

    public boolean isImgBackground()
    {
        return imgBackground.get();
    }

    public void setImgBackground(boolean value)
    {
        imgBackground.set(value);
    }

    public BooleanProperty imgBackgroundProperty()
    {
        return imgBackground;
    }
    private final IntegerProperty imageBackgroundTransparency = new SimpleIntegerProperty(0);

    public int getImageBackgroundTransparency()
    {
        return imageBackgroundTransparency.get();
    }

    public void setImageBackgroundTransparency(int value)
    {
        imageBackgroundTransparency.set(value);
    }

    public IntegerProperty imageBackgroundTransparencyProperty()
    {
        return imageBackgroundTransparency;
    }
    /**
     * Starts empty, like img, so getBackgroundImage(w, h) returns null until a path is set.
     */
    private final StringProperty backgroundImage = new SimpleStringProperty("");

    public String getBackgroundImage()
    {
        return backgroundImage.get();
    }

    /**
     * liefert das Hintergrundbild des Modell in der gewünschen Grösse als Image
     *
     * @param w
     * @param h
     * @return
     */
    public Image getBackgroundImage(int w, int h)
    {
        // Same lookup as getImage, applied to the background path read from ImgBgPth on DS24
        // models.
        if (getBackgroundImage().isEmpty())
        {
            return null;
        } else
        {
            try
            {
                Path p = Paths.get(getWorkingdir(), getBackgroundImage());
                return new Image(p.toUri().toURL().toExternalForm(), w, h,
                        true, true);
            } catch (MalformedURLException ex)
            {
                Logger.getLogger(Model.class.getName()).
                        log(Level.SEVERE, null, ex);
                return null;
            }
        }
    }

    public void setBackgroundImage(String value)
    {
        backgroundImage.set(value);
    }

    public StringProperty backgroundImageProperty()
    {
        return backgroundImage;
    }
    private final IntegerProperty HFDouble = new SimpleIntegerProperty(0);

    public int getHFDouble()
    {
        return HFDouble.get();
    }

    public void setHFDouble(int value)
    {
        HFDouble.set(value);
    }

    public IntegerProperty HFDoubleProperty()
    {
        return HFDouble;
    }
    private final IntegerProperty DblMode = new SimpleIntegerProperty(0);

    public int getDblMode()
    {
        return DblMode.get();
    }

    public void setDblMode(int value)
    {
        DblMode.set(value);
    }

    public IntegerProperty DblModeProperty()
    {
        return DblMode;
    }
    /**
     * Rows are indexed by transmitter stick mode 0 to 3 and columns by function id 1 to 4; each
     * entry is the control id that function should use in that mode, and column 0 is never read.
     * Row 0, for example, puts function 1 on control 1, function 2 on 4, function 3 on 3 and
     * function 4 on 2. These are the same leading values getFunctionControlID returns for mode 0.
     */
    private int[][] mode =
    {
        {0, 1, 4, 3, 2},
        {0, 1, 2, 3, 4},
        {0, 3, 4, 1, 2},
        {0, 3, 2, 1, 4}
    };


    /**
     * Konvertiert Funkton und Eingaben abhänging vom Modes am Sender.
     */
    public void convertMode()
    {
        // Does nothing unless the transmitter is a DS24. A mode outside 0 to 3 makes the row
        // lookup throw ArrayIndexOutOfBoundsException.
        if (!getTransmitter().isDs24())
        {
            return;
        }
        int[] cm = mode[getTransmitter().getMode()];
        // Functions 3, 2, 1 and 4 go through the same steps in turn. Only a control id from 1 to 4
        // is treated as a stick and moved; other controls and absent functions are left alone.
        Function f = getFunctionID(3);
        if (f != null)
        {
            int geber = f.getControl().getId();
            if (geber > 0 && geber < 5)
            {
                // When the id differs from the table entry, the control takes the table id and
                // recomputes its name for this transmitter, and a notice naming the new control
                // goes into the error list. Example: mode 1's row is {0,1,2,3,4}, so function 3 on
                // control 1 moves to control 3.
                if (geber != cm[3])
                {
                    f.getControl().setId(cm[3]);
                    f.getControl().defineName(getTransmitter(), isDs24());
                    getError().add(new Error(MessageFormat.format("Geber für"
                            + " Seite auf {0} gewechselt",
                            f.getControl().getName()),
                            "Anpassung bezüglich Sender Mode",
                            1));
                }
            }
        }
        f = getFunctionID(2);
        if (f != null)
        {
            int geber = f.getControl().getId();
            if (geber > 0 && geber < 5)
            {
                if (geber != cm[2])
                {
                    f.getControl().setId(cm[2]);
                    f.getControl().defineName(getTransmitter(), isDs24());
                    getError().add(new Error(MessageFormat.format(
                            "Geber für Höhe auf {0} gewechselt",
                            f.getControl().getName()),
                            "Anpassung bezüglich Sender Mode",
                            1));
                }
            }
        }
        f = getFunctionID(1);
        if (f != null)
        {
            int geber = f.getControl().getId();
            if (geber > 0 && geber < 5)
            {
                if (geber != cm[1])
                {
                    f.getControl().setId(cm[1]);
                    f.getControl().defineName(getTransmitter(), isDs24());
                    getError().add(new Error(MessageFormat.format("Geber für"
                            + " Querruder auf {0} gewechselt",
                            f.getControl().getName()),
                            "Anpassung bezüglich Sender Mode",
                            1));
                }
            }
        }
        f = getFunctionID(4);
        if (f != null)
        {
            int geber = f.getControl().getId();
            if (geber > 0 && geber < 5)
            {
                if (geber != cm[4])
                {
                    f.getControl().setId(cm[4]);
                    f.getControl().defineName(getTransmitter(), isDs24());
                    getError().add(new Error(MessageFormat.format(""
                            + "Geber für Motor auf {0} gewechselt",
                            f.getControl().getName()),
                            "Anpassung bezüglich Sender Mode",
                            1));
                }
            }
        }
        // Cleared even when nothing had to move, so after a call the flag no longer offers a
        // conversion.
        setModeConvertable(false);
    }

    /**
     * Reads a complete model document into this instance. Most keys are read through
     * get(...).getAsInt or getAsJsonArray(...).size(), so an absent required key raises
     * NullPointerException, which loadModel catches and turns into a null result. The order is
     * fixed: globals, common settings, controls, sensors, functions, flight modes, specs, servos
     * and the remaining sections. Derived switches and the mode check come last.
     */
    public void loadData(JsonObject obj)
    {
        // The Lua sections stay null when absent; saveModel adds them back exactly as held here.
        lua = obj.getAsJsonArray("Lua");
        luaCtrl = obj.getAsJsonObject("Lua-Ctrl");
        JsonObject objGlobal = obj.getAsJsonObject("Global");
        setName(objGlobal.get("Name").getAsString());
        setModelType(objGlobal.get("Model-Type").getAsInt());
        setFileName(objGlobal.get("Filename").getAsString());
        setId1(objGlobal.get("Receiver-ID1").getAsInt());
        setId2(objGlobal.get("Receiver-ID2").getAsInt());
        // When TxVers is absent, a notice is recorded and the version becomes '<3.02', which sends
        // the rest of the load through the older-format branches.
        if (objGlobal.has("TxVers"))
        {
            setTxVersion(objGlobal.get("TxVers").getAsString());
        } else
        {
            getError().add(new Error("Zu alte Version.", "Bitte Modell im "
                    + "Sender neu laden.", 0));
            setTxVersion("<3.02");
        }
        // The presence of Desc marks a DS24 model. Only then are the description, the Rx-900
        // fields and the image read, and IgnPPM only when it is also present. The same flag later
        // decides whether ColorP and the image background keys are read.
        if (objGlobal.has("Desc"))
        {
            setDs24(true);
            setDesc(objGlobal.get("Desc").getAsString());
            setRx900(objGlobal.get("Rx-900").getAsInt() == 1);
            setRx900id(objGlobal.get("Rx-ID900").getAsInt());
            setImg(objGlobal.get("Img").getAsString());
            if (objGlobal.has("IgnPPM"))
            {
                setIgnorePPM(objGlobal.get("IgnPPM").getAsInt());
            }
        }
        // objGlobal is reused for the Common section, so every later objGlobal lookup reads
        // Common, not Global.
        objGlobal = obj.getAsJsonObject("Common");
        setMarkerSwitch(
                new Switch(objGlobal.get("Marker-Switch").getAsString(), this, "", this));
        setTelemVoiceSwitch(new Switch(objGlobal.get("Telemetry-Voice-Switch").getAsString(), this, "", this));
        // FM-Annonc is optional. Storing null when it is absent lets saveModel omit the key.
        if (objGlobal.has("FM-Annonc"))
        {
            setFMAnnonc(new Switch(objGlobal.get("FM-Annonc").getAsString(), this, "Flugphasenansage", this));
        } else
        {
            setFMAnnonc(null);
        }
        // The time key follows the same version branch that getModelTime and saveModel use.
        if (getTxVersion().startsWith("<"))
        {
            setModelTime(objGlobal.get("Model-Time").getAsInt());
        } else
        {
            setModelTime(objGlobal.get("Model-Time2").getAsInt());
        }
        if (objGlobal.has("RC-Switch"))
        {
            RCSwitch rc = new RCSwitch(this);
            rc.loadData(objGlobal.getAsJsonArray("RC-Switch"));
            setRcSwitch(rc);
        }
        // Slot K is flagged when its type is non-zero and differs from the transmitter's entry at
        // index 10. A transmitter entry of 0 gives the not-installed notice; any other value gives
        // the mismatch notice, which names both types through getControlType. The model value is
        // kept in either case.
        setControlK(objGlobal.get("Control-K").getAsInt());
        if (getControlK() != getTransmitter().getControlT().get(10) && getControlK() != 0)
        {
            if (getTransmitter().getControlT().get(10) == 0)
            {
                getError().add(new Error("Geber SK ist im Sender nicht installiert",
                        "Gever Sk nicht verwenden.", 0));
            } else
            {
                getError().add(new Error(MessageFormat.format("Geber Sk hat "
                        + "einen anderen Typ {0} als der Sender {1}.",
                        getControlType(getControlK(), getResource()),
                        getControlType(getTransmitter().getControlT().get(10),
                                getResource())), "Gever Sk nicht verwenden.",
                        0));
            }
        }
        // Same check for slot L, against the transmitter's entry at index 11.
        setControlL(objGlobal.get("Control-L").getAsInt());
        if (getControlL() != getTransmitter().getControlT().get(11) && getControlL() != 0)
        {
            if (getTransmitter().getControlT().get(11) == 0)
            {
                getError().add(new Error("Geber Sl ist im Sender nicht "
                        + "installiert", "Gever Sl nicht verwenden.",
                        0));
            } else
            {
                getError().add(new Error(MessageFormat.format("Geber Sl "
                        + "hat einen anderen Typ {0} als der Sender {1}.",
                        getControlType(getControlL(), getResource()),
                        getControlType(getTransmitter().getControlT().get(11),
                                getResource())), "Gever Sl nicht verwenden.",
                        0));
            }
        }
        // These keys are required for DS24 models and not read otherwise, matching the condition
        // under which saveModel writes them.
        if (isDs24())
        {
            setColorProfile(objGlobal.get("ColorP").getAsInt());
            setImgBackground(objGlobal.get("ImgBg").getAsInt() == 1);
            setImageBackgroundTransparency(objGlobal.get("ImgBgT").getAsInt());
            setBackgroundImage(objGlobal.get("ImgBgPth").getAsString());
        }
        setMnuLeft(new Switch(objGlobal.get("Mnu-lft").getAsString(), this, "MenuLeft", this));
        setMnuRight(new Switch(objGlobal.get("Mnu-rgt").getAsString(), this, "MenuRight", this));
        // Clock id and parameter are only held here. The clock sensor is looked up after the
        // sensor list has been built further down.
        long clockID = objGlobal.get("ClockID").getAsLong();
        int clockPar = objGlobal.get("ClockPar").getAsInt();
        if (objGlobal.has("ClockType"))
        {
            setClockType(objGlobal.get("ClockType").getAsInt());
        }
        setHFDouble(objGlobal.get("HF-Double").getAsInt());
        setDblMode(objGlobal.get("Dbl-Mode").getAsInt());
        setTimeReset(objGlobal.get("Time-Reset").getAsInt());
        setThrottleCutSwitch(new Switch(objGlobal.get("Throtle-Cut-Switch").getAsString(), this, "ThrottleCut", this));
        setThrottleCutValue(objGlobal.get("Throtle-Cut-Value").getAsInt());
        setThrottleIdleSwitch(new Switch(objGlobal.get("Throtle-Idle-Switch").getAsString(), this, "ThrottleIdle", this));
        setThrottleIdleValue(objGlobal.get("Throtle-Idle-Value").getAsInt());
        if (objGlobal.has("Log-Alms"))
        {
            setLogAlarms(objGlobal.get("Log-Alms").getAsInt() == 1);
        }

        // Save-Ctrl entries are inserted at their own index, so on a fresh model the list keeps
        // the document order.
        if (!getTxVersion().startsWith("<"))
        {
            JsonArray list = objGlobal.getAsJsonArray("Save-Ctrl");
            for (int i = 0; i < list.size(); i++)
            {
                getSaveCtrl().add(i,
                        new Switch(list.get(i).getAsString(), this, "Aufzeichnung Geber", this));
            }

        }
        setLogRX((objGlobal.get("Log-RX").getAsInt() == 1));
        setAutotrimSwitch(new Switch(objGlobal.get("Autotrim-Switch").getAsString(), this, "Autotrim", this));
        setTrainerSwitch(new Switch(objGlobal.get("Trainer-Switch").getAsString(), this, "Trainer", this));
        setLoggingSwitch(new Switch(objGlobal.get("Logging-Switch").getAsString(), this, "Logging", this));
        if (!getTxVersion().startsWith("<"))
        {
            setLogMode(objGlobal.get("Log-Mode").getAsInt());
        }

        // The trim list is cleared before filling, so a repeated load replaces the flags rather
        // than extending them. Morse files, controls, sensors, functions, flight modes, specs,
        // servos, timers, log switches, event sounds and snap rolls are cleared the same way.
        JsonArray list = objGlobal.getAsJsonArray("G-Trims");
        globalTrims.clear();
        for (int i = 0; i < list.size(); i++)
        {
            getGlobalTrims().add((list.get(i).getAsInt() == 1));
        }
        // 24ch is read only for versions starting with '4'; otherwise multiChannel keeps its
        // current value.
        if (getTxVersion().startsWith("4"))
        {
            setMultiChannel(objGlobal.get("24ch").getAsInt() == 1);
        }
        setGlobalTeleDisplay(objGlobal.get("G-Telem").getAsInt() == 1);
        setEnableMorse(objGlobal.get("Alrm-Enable-Morse").getAsInt() == 1);
        list = objGlobal.getAsJsonArray("Alrm-Morse-Files");
        getMorseFiles().clear();
        for (int i = 0; i < list.size(); i++)
        {
            MorseFile mf = new MorseFile();
            mf.loadData(list.get(i).getAsJsonArray());
            getMorseFiles().add(mf);
        }
        if (obj.has("VoiceRec"))
        {
            VoiceRec voiceRec = new VoiceRec(this);
            voiceRec.loadData(obj.get("VoiceRec").getAsJsonObject());
            setVoiceRec(voiceRec);
        }
        // Controls are filled before functions, so the control list already holds its entries when
        // each function is linked to its control further down.
        list = obj.getAsJsonObject("Controls").getAsJsonArray("Data");
        controls.clear();
        for (int i = 0; i < list.size(); i++)
        {
            Control c = new Control(this);
            c.loadData(list.get(i).getAsJsonObject());
            controls.add(c);
        }
        if (!getTxVersion().startsWith("<"))
        {
            list = objGlobal.getAsJsonArray("Tr-Switches");
            for (int i = 0; i < list.size(); i++)
            {
                TrainerSwitch t = new TrainerSwitch(this);
                t.loadData(list.get(i).getAsJsonArray());
                getTrainerSwitchs().add(t);
            }

        }
        // The sensor list starts with built-in entries, all with id 0 and told apart by parameter
        // 0, 10, 1, 2, 4, 12, 99, 100 and 101, followed by the sensors from Telem-Detect.
        // saveModel skips id 0, so these are rebuilt on every load and never stored in the file.
        // The parameter 0 entry is the parent of those with parameters 2, 4, 12, 99, 100 and 101.
        list = obj.getAsJsonObject("Telem-Detect").getAsJsonArray("Data");
        sensors.clear();
        Sensor c = new Sensor(this);
        c.setId(0);
        c.setLabel("Intern");
        c.setParam(0);      // Parameter 0 für den Sender
        c.setParent(null);
        c.setUnit("");
        sensors.add(c);
        Sensor c1 = new Sensor(this);
        c1.setId(0);
        c1.setParam(10);
        c1.setLabel(getResource().getString("447"));
        c1.setUnit("");
        sensors.add(c1);
        c1 = new Sensor(this);
        c1.setId(0);
        c1.setParam(1);
        c1.setLabel(getResource().getString("259"));
        c1.setUnit("");
        sensors.add(c1);
        c1 = new Sensor(this);
        c1.setId(0);
        c1.setParam(2);
        c1.setLabel(getResource().getString("378") + " 1 & 2 (Rx1)");
        c1.setUnit("");
        c1.setParent(c);
        sensors.add(c1);
        c1 = new Sensor(this);
        c1.setId(0);
        c1.setParam(4);
        c1.setLabel(getResource().getString("259") + " (Rx1)");
        c1.setUnit("");
        c1.setParent(c);
        sensors.add(c1);
        c1 = new Sensor(this);
        c1.setId(0);
        c1.setParam(12);
        c1.setLabel("Q (Rx1)");
        c1.setUnit("");
        c1.setParent(c);
        sensors.add(c1);
        c1 = new Sensor(this);
        c1.setId(0);
        c1.setParam(99);
        c1.setLabel(getResource().getString("259"));
        c1.setUnit("V");
        c1.setParent(c);
        sensors.add(c1);        c1 = new Sensor(this);
        c1.setId(0);
        c1.setParam(100);
        c1.setLabel(getResource().getString("378") + " 1");
        c1.setUnit("");
        c1.setParent(c);
        sensors.add(c1);
        c1 = new Sensor(this);
        c1.setId(0);
        c1.setParam(101);
        c1.setLabel(getResource().getString("378") + " 2");
        c1.setUnit("");
        c1.setParent(c);
        sensors.add(c1);
        
        for (int i = 0; i < list.size(); i++)
        {
            c = new Sensor(this);
            c.loadData(list.get(i).getAsJsonObject());
            sensors.add(c);
        }
        // When the stored id and parameter match no sensor, a notice is added and the clock falls
        // back to the built-in sensor with id 0 and parameter 0, which is always present at this
        // point.
        setClock(getSensorByID(clockID, clockPar));
        if (getClock() == null)
        {
            getError().add(new Error(MessageFormat.format("Clocksensor {0}:{1}"
                    + " nicht gefunden.",clockID, clockPar), "Uhranzeige gesetzt.",
                    1));
            setClock(getSensorByID(0, 0));
        }

        // Functions are added in file order rather than through addFunction. Each one is attached
        // to its control when both the control reference and the resolved control exist, the link
        // removeFunction later undoes.
        list = obj.getAsJsonObject("Functions").getAsJsonArray("Data");
        functions.clear();
        for (int i = 0; i < list.size(); i++)
        {
            Function f = new Function(this);
            f.loadData(list.get(i).getAsJsonObject());
            functions.add(f);
            if (f.getControl() != null && f.getControl().getControl() != null)
            {
                f.getControl().getControl().getFunctions().add(f);
            }

        }
        list = obj.getAsJsonObject("Flight-Modes").getAsJsonArray("Data");
        getFlightModes().clear();
        for (int i = 0; i < list.size(); i++)
        {
            // The flight-mode class follows the model subclass: planes and helicopters get their
            // own FlightMode subclass, and every other type gets the base class.
            FlightMode f;
            if (this instanceof Plane)
            {
                f = new FlightModePlane(this);
            } else if (this instanceof Heli)
            {
                f = new FlightModeHeli(this);
            } else
            {
                f = new FlightMode(this);
            }
            f.loadData(list.get(i).getAsJsonObject());
            getFlightModes().add(f);
        }
        // Specs are added in file order, not through addFunctionSpec, so their order is whatever
        // the document holds.
        list = obj.getAsJsonArray("Function-Specs");
        getFunctionSpecs().clear();
        for (int i = 0; i < list.size(); i++)
        {
            FunctionSpec f = new FunctionSpec(this);
            f.loadData(list.get(i).getAsJsonObject());
            getFunctionSpecs().add(f);

        }
        list = obj.getAsJsonObject("Servos").getAsJsonArray("Data");
        servos.clear();
        for (int i = 0; i < list.size(); i++)
        {
            Servo s = new Servo(this);
            s.loadData(list.get(i).getAsJsonObject());
            servos.add(s);
        }
        list = obj.getAsJsonObject("Timers").getAsJsonArray("Data");
        timers.clear();
        for (int i = 0; i < list.size(); i++)
        {
            Timer t = new Timer(this);
            t.loadData(list.get(i).getAsJsonObject());
            timers.add(t);
        }
        list = obj.getAsJsonObject("LogSwitch").getAsJsonArray("Data");
        logSwitches.clear();
        for (int i = 0; i < list.size(); i++)
        {
            LogSwitch t = new LogSwitch(this);
            t.loadData(list.get(i).getAsJsonObject());
            logSwitches.add(t);
        }
        list = obj.getAsJsonObject("Event-Sounds").getAsJsonArray("Data");
        eventSounds.clear();
        for (int i = 0; i < list.size(); i++)
        {
            EventSound t = new EventSound(this);
            t.loadData(list.get(i).getAsJsonObject());
            eventSounds.add(t);
        }
        // Each mixer is constructed with its index in Mixes-Main, in document order.
        list = obj.getAsJsonObject("Mixes-Main").getAsJsonArray("Data");
        for (int i = 0; i < list.size(); i++)
        {
            FreeMixer m = new FreeMixer(this, i);
            m.loadData(list.get(i).getAsJsonArray());
            getFreeMixers().add(m);
        }
        // Mixes-Values carries no mixer reference of its own. Values are assigned to mixers by
        // position within each run of entries with the same flight mode, and pos restarts at 0
        // whenever the flight-mode object differs from the previous entry's, compared by identity.
        // With two mixers, entries for modes A, A, B, B map to mixers 0, 1, 0, 1. A run longer
        // than the mixer list makes get(pos) throw.
        list = obj.getAsJsonArray("Mixes-Values");
        FlightMode fm = null;
        int pos = 0;
        for (int i = 0; i < list.size(); i++)
        {
            FreeMixerValues v = new FreeMixerValues(this);
            v.loadData(list.get(i).getAsJsonObject());
            if (fm != v.getFlightMode())
            {
                pos = 0;
                fm = v.getFlightMode();
            }
            v.setFreeMixer(getFreeMixers().get(pos));
            pos++;
            getFreeMixerValues().add(v);
        }
        // Only alarms whose loadData returns true are kept; entries the Alarm class rejects are
        // dropped without a notice.
        list = obj.getAsJsonObject("Alarms").getAsJsonArray("Data");
        for (int i = 0; i < list.size(); i++)
        {
            Alarm a = new Alarm(this);
            if (a.loadData(list.get(i).getAsJsonObject()))
            {
                getAlarms().add(a);
            }
        }

        // When Vario is absent the previous value stays as it is, unlike Accel below, which is set
        // to null explicitly.
        if (obj.has("Vario"))
        {
            Vario v = new Vario(this);
            v.loadData(obj.getAsJsonObject("Vario"));
            setVario(v);
        }

        // CtrlSound is optional; its entries are inserted at their index and keep document order
        // on an empty list.
        if (obj.has("CtrlSound"))
        {
            list = obj.getAsJsonObject("CtrlSound").getAsJsonArray("Data");

            for (int i = 0; i < list.size(); i++)
            {
                CtrlSound cs = new CtrlSound(this);
                cs.loadData(list.get(i).getAsJsonArray());
                getCtrlSound().add(i, cs);
            }
        }
        // Tel-Ctrl, Sequence and SnapRolls are required; without them the load ends in a
        // NullPointerException.
        list = obj.getAsJsonObject("Tel-Ctrl").getAsJsonArray("Data");
        for (int i = 0; i < list.size(); i++)
        {
            TelCtrl tc = new TelCtrl(this);
            tc.loadData(list.get(i).getAsJsonObject());
            getTelemetrie().add(i, tc);
        }
        list = obj.getAsJsonArray("Sequence");
        for (int i = 0; i < list.size(); i++)
        {
            Sequence seq = new Sequence(this);
            seq.loadData(list.get(i).getAsJsonObject());
            getSequences().add(i, seq);
        }
        if (obj.has("Voice"))
        {
            Voice v = new Voice(this);
            v.loadData(obj.get("Voice").getAsJsonObject());
            setVoice(v);
        }
        if (obj.has("Telem-Voice"))
        {
            list = obj.getAsJsonObject("Telem-Voice").getAsJsonArray("Data");
            for (int i = 0; i < list.size(); i++)
            {
                SensorVoice s = new SensorVoice(this);
                s.loadData(list.get(i).getAsJsonObject());
                getSensorVoices().add(i, s);
            }
        }
        // IQSData is optional and kept as raw JSON for saveModel.
        if (obj.has("IQSData"))
        {
            iqsData = obj.getAsJsonObject("IQSData").getAsJsonArray("Data");
        }
        if (obj.has("Displayed-Telemetry"))
        {
            list = obj.getAsJsonArray("Displayed-Telemetry");

            for (int i = 0; i < list.size(); i++)
            {
                TeleDisplay s = new TeleDisplay(this);
                s.loadData(list.get(i).getAsJsonObject());
                getTeleDisplays().add(s);
            }
        }
        list = obj.getAsJsonArray("SnapRolls");
        getSnapRolls().clear();
        for (int i = 0; i < list.size(); i++)
        {
            SnapRoll r = new SnapRoll(this);
            r.loadData(list.get(i).getAsJsonObject());
            getSnapRolls().add(i, r);
        }

        // User-Menu is optional; its numbers are the 1-based positions that getUserMenu(rb, clear)
        // resolves.
        if (obj.has("User-Menu"))
        {
            list = obj.getAsJsonObject("User-Menu").getAsJsonArray("Data");
            for (int i = 0; i < list.size(); i++)
            {
                getUserMenu().add(i, list.get(i).getAsInt());
            }
        }

        if (obj.has("Accel"))
        {
            Accel a = new Accel(this);
            a.loadData(obj.get("Accel").getAsJsonObject());
            setAccel(a);
        } else
        {
            setAccel(null);
        }
        if (obj.has("Audio"))
        {
            AudioPlayer p = new AudioPlayer(this);
            p.loadData(obj.get("Audio").getAsJsonObject());
            setAudioPlayer(p);
        }
        // Switches auffllen
        Control ctrl = getTransmitter().getMasterVolumeCtrl().
                getControl(this);
        // The transmitter's master-volume and screen switches go into the switch list only when
        // they resolve to a control of this model.
        if (ctrl != null)
        {
            getSwitches().add(getTransmitter().getMasterVolumeCtrl());
        }
        ctrl = getTransmitter().getScreen().getControl(this);
        if (ctrl != null)
        {
            getSwitches().add(getTransmitter().getScreen());
        }
        // A DS24 model on a transmitter that is not DS24 still loads; the mismatch only adds a
        // notice.
        if (isDs24() && !getTransmitter().isDs24())
        {
            getError().add(new Error("Model wurde mit einem 24er Sender "
                    + "erstellt und ist nicht mit deinem Sender kompatibel",
                    "Modell sollte nicht in deinen Sender geladen werden",
                    0));
        }
        // Runs last because it reads the loaded functions and their controls.
        checkModeConvertable();
    }

    /**
     * Prüft ob die Geber des Models an den Mode des Senders angepasst werden
     * können
     */
    private void checkModeConvertable()
    {
        // Sets the flag when any of functions 1 to 4 sits on a stick control (1 to 4) other than
        // the one the mode table gives for the transmitter's mode. Absent functions and functions
        // on other controls never set it, and a non-DS24 transmitter always gives false. Example:
        // in mode 0 function 2 belongs on control 4, so function 2 on control 2 sets the flag.
        if (transmitter.isDs24())
        {
            boolean conv = false;
            for (int i = 1; i < 5; i++)
            {
                Function f = getFunctionID(i);
                if (f != null)
                {
                    int id = f.getControl().getId();
                    conv |= (id > 0 && id < 5 && id != mode[getTransmitter().getMode()][i]);
                }
            }
            setModeConvertable(conv);
        } else
        {
            setModeConvertable(false);
        }
    }

    /**
     * Writes the whole model as JSON. The time goes under Model-Time for versions starting with
     * "<" and under Model-Time2 otherwise, in whatever unit modelTime currently holds. The switch
     * fields and clock are dereferenced, so they must be non-null before saving; FM-Annonc, Vario
     * and Voice are optional and left out when absent, as loadData allows. A write failure is
     * logged and returns false.
     */
    public boolean saveModel(Path p)
    {
        JsonObject obj = new JsonObject();
        JsonObject g = new JsonObject();
        // Each section is a JsonObject with a Type entry naming it. loadData never reads Type and
        // looks sections up by their key.
        g.addProperty("Type", "Global");
        g.addProperty("Version", 1);
        g.addProperty("TxVers", getTxVersion());
        g.addProperty("Receiver-ID1", getId1());
        g.addProperty("Receiver-ID2", getId2());
        g.addProperty("Name", getName());
        if (isDs24())
        {
            g.addProperty("Desc", getDesc());
            g.addProperty("Img", getImg());
            g.addProperty("Rx-900", isRx900() ? 1 : 0);
            g.addProperty("Rx-ID900", getRx900id());
            // IgnPPM is written only for versions starting with '4.27', while loadData accepts it
            // whenever it is present.
            if (getTxVersion().startsWith("4.27"))
            {
                g.addProperty("IgnPPM", getIgnorePPM());
            }
        }
        g.addProperty("Filename", getFileName());
        g.addProperty("Model-Type", getModelType());
        obj.add("Global", g);
        // The subclass supplies this section; loadData in this class does not read it back.
        obj.add("Type-Specific", toTypeSpecificJson());
        g = new JsonObject();
        g.addProperty("Type", "Common");
        // Version and TxVers are written as they stand, and the time goes under the key that
        // loadData reads for that version.
        g.addProperty(getTxVersion().startsWith("<") ? "Model-Time" : "Model-Time2", modelTimeProperty().getValue());
        g.addProperty("Time-Reset", getTimeReset());
        JsonArray a = new JsonArray();
        for (Boolean b : getGlobalTrims())
        {
            a.add((b ? 1 : 0));
        }
        g.add("G-Trims", a);
        g.addProperty("Alrm-Enable-Morse", isEnableMorse() ? 1 : 0);
        a = new JsonArray();
        for (MorseFile mf : getMorseFiles())
        {
            a.add(mf.toJson());
        }
        g.add("Alrm-Morse-Files", a);
        // Tr-Switches, Save-Ctrl, Log-Mode and 24ch are written for every version. loadData reads
        // the first three only when the version does not start with '<', and 24ch only when it
        // starts with '4'.
        a = new JsonArray();
        for (TrainerSwitch ts : getTrainerSwitchs())
        {
            a.add(ts.toJson());
        }
        g.add("Tr-Switches", a);
        a = new JsonArray();
        for (Switch s : getSaveCtrl())
        {
            a.add(s.toJsonString());
        }
        g.add("Save-Ctrl", a);
        g.addProperty("G-Telem", isGlobalTeleDisplay() ? 1 : 0);
        g.addProperty("HF-Double", getHFDouble());
        g.addProperty("Log-RX", isLogRX() ? 1 : 0);
        g.addProperty("Log-Alms", isLogAlarms() ? 1 : 0);
        g.addProperty("Dbl-Mode", getDblMode());
        g.addProperty("24ch", isMultiChannel() ? 1 : 0);
        g.addProperty("Throtle-Cut-Value", getThrottleCutValue());
        g.addProperty("Throtle-Idle-Value", getThrottleIdleValue());
        g.addProperty("Throtle-Cut-Switch", getThrottleCutSwitch().
                toJsonString());
        g.addProperty("Throtle-Idle-Switch", getThrottleIdleSwitch().
                toJsonString());
        g.addProperty("Autotrim-Switch", getAutotrimSwitch().toJsonString());
        g.addProperty("Trainer-Switch", getTrainerSwitch().toJsonString());
        g.addProperty("Logging-Switch", getLoggingSwitch().toJsonString());
        g.addProperty("Log-Mode", getLogMode());
        g.addProperty("Marker-Switch", getMarkerSwitch().toJsonString());
        g.addProperty("Telemetry-Voice-Switch", getTelemVoiceSwitch().toJsonString());
        g.addProperty("Mnu-lft", getMnuLeft().toJsonString());
        g.addProperty("Mnu-rgt", getMnuRight().toJsonString());
        if (getFMAnnonc() != null)
        {
            g.addProperty("FM-Annonc", getFMAnnonc().toJsonString());
        }
        g.addProperty("Control-K", getControlK());
        g.addProperty("Control-L", getControlL());
        g.addProperty("ClockID", getClock().getId());
        g.addProperty("ClockPar", getClock().getParam());
        g.addProperty("ClockType", getClockType());
        if (isDs24())
        {
            g.addProperty("ColorP", getColorProfile());
            g.addProperty("ImgBg", isImgBackground() ? 1 : 0);
            g.addProperty("ImgBgPth", getBackgroundImage());
            g.addProperty("ImgBgT", getImageBackgroundTransparency());
        }
        if (getRcSwitch() != null)
        {
            g.add("RC-Switch", getRcSwitch().toJson());
        }
        obj.add("Common", g);
        g = new JsonObject();
        g.addProperty("Type", "Commands");
        // Commands is always written as an empty array; no model state feeds it.
        g.add("Data", new JsonArray());
        obj.add("Commands", g);
        g = new JsonObject();
        g.addProperty("Type", "Servos");
        a = new JsonArray();
        for (Servo s : getServos())
        {
            a.add(s.toJson());
        }
        g.add("Data", a);
        obj.add("Servos", g);
        g = new JsonObject();
        g.addProperty("Type", "LogSwitch");
        a = new JsonArray();
        for (LogSwitch l : getLogSwitches())
        {
            a.add(l.toJson());
        }
        g.add("Data", a);
        obj.add("LogSwitch", g);

        g = new JsonObject();
        g.addProperty("Type", "TelemControl");
        a = new JsonArray();
        for (TelCtrl t : getTelemetrie())
        {
            a.add(t.toJson());
        }
        g.add("Data", a);
        obj.add("Tel-Ctrl", g);

        g = new JsonObject();
        g.addProperty("Type", "Event-Sounds");
        a = new JsonArray();
        for (EventSound t : getEventSounds())
        {
            a.add(t.toJson());
        }
        g.add("Data", a);
        obj.add("Event-Sounds", g);

        g = new JsonObject();
        g.addProperty("Type", "Functions");
        a = new JsonArray();
        for (Function t : getFunctions())
        {
            a.add(t.toJson());
        }
        g.add("Data", a);
        obj.add("Functions", g);
        g = new JsonObject();
        g.addProperty("Type", "Mixes-Main");
        a = new JsonArray();
        for (FreeMixer t : getFreeMixers())
        {
            a.add(t.toJson());
        }
        g.add("Data", a);
        obj.add("Mixes-Main", g);
        g = new JsonObject();
        g.addProperty("Type", "Timers");
        a = new JsonArray();
        for (Timer t : getTimers())
        {
            a.add(t.toJson());
        }
        g.add("Data", a);
        obj.add("Timers", g);
        g = new JsonObject();
        g.addProperty("Type", "Telem-Detect");
        a = new JsonArray();
        // Every built-in sensor loadData creates has id 0, so the saved list holds only sensors
        // that came from the file or were added later.
        for (Sensor t : getSensors())
        {
            if (t.getId() != 0)      // Sensoren mit Nummer 0 verden nicht gespeichert
            {
                a.add(t.toJson());
            }
        }
        g.add("Data", a);
        obj.add("Telem-Detect", g);
        g = new JsonObject();
        g.addProperty("Type", "Telem-Voice");
        a = new JsonArray();
        // Entries whose toJson returns null are skipped here and in several lists below, so an
        // element can keep itself out of the file.
        for (SensorVoice t : getSensorVoices())
        {
            JsonObject j = t.toJson();
            if (j != null)
            {
                a.add(j);
            }
        }
        g.add("Data", a);
        obj.add("Telem-Voice", g);
        if (getIqsData() != null)
        {
            g = new JsonObject();
            g.addProperty("Type", "IQSData");
            g.add("Data", getIqsData());
            obj.add("IQSData", g);
        }
        g = new JsonObject();
        g.addProperty("Type", "Alarms");
        a = new JsonArray();
        for (Alarm i : getAlarms())
        {
            JsonObject j = i.toJson();
            if (j != null)
            {
                a.add(j);
            }
        }
        g.add("Data", a);
        obj.add("Alarms", g);
        g = new JsonObject();
        g.addProperty("Type", "CtrlSound");
        a = new JsonArray();
        for (CtrlSound i : getCtrlSound())
        {
            JsonArray j = i.toJson();
            if (j != null)
            {
                a.add(j);
            }
        }
        g.add("Data", a);
        obj.add("CtrlSound", g);
        g = new JsonObject();
        g.addProperty("Type", "Flight-Modes");
        a = new JsonArray();
        for (FlightMode i : getFlightModes())
        {
            JsonObject j = i.toJson();
            if (j != null)
            {
                a.add(j);
            }
        }
        g.add("Data", a);
        obj.add("Flight-Modes", g);
        a = new JsonArray();
        for (FunctionSpec i : getFunctionSpecs())
        {
            JsonObject j = i.toJson();
            if (j != null)
            {
                a.add(j);
            }
        }
        obj.add("Function-Specs", a);
        a = new JsonArray();
        for (FreeMixerValues i : getFreeMixerValues())
        {
            JsonObject j = i.toJson();
            if (j != null)
            {
                a.add(j);
            }
        }
        obj.add("Mixes-Values", a);
        a = new JsonArray();
        for (TeleDisplay i : getTeleDisplays())
        {
            JsonObject j = i.toJson();
            if (j != null)
            {
                a.add(j);
            }
        }
        obj.add("Displayed-Telemetry", a);
        a = new JsonArray();
        for (SnapRoll i : getSnapRolls())
        {
            JsonObject j = i.toJson();
            if (j != null)
            {
                a.add(j);
            }
        }
        obj.add("SnapRolls", a);
        if (getAccel() != null)
        {
            obj.add("Accel", getAccel().toJson());
        }
        if (getAudioPlayer() != null)
        {
            obj.add("Audio", getAudioPlayer().toJson());
        }
        if (getVoiceRec() != null)
        {
            obj.add("VoiceRec", getVoiceRec().toJson());
        }
        g = new JsonObject();
        g.addProperty("Type", "User-Menu");
        a = new JsonArray();
        for (Integer i : getUserMenu())
        {
            a.add(i);
        }
        g.add("Data", a);
        obj.add("User-Menu", g);
        if (getVario() != null)
        {
            obj.add("Vario", getVario().toJson());
        }
        if (getVoice() != null)
        {
            obj.add("Voice", getVoice().toJson());
        }
        a = new JsonArray();
        for (Sequence t : getSequences())
        {
            a.add(t.toJson());
        }
        obj.add("Sequence", a);
        // The raw Lua sections are written exactly as loadData stored them.
        obj.add("Lua", getLua());
        obj.add("Lua-Ctrl", getLuaCtrl());
        g = new JsonObject();
        g.addProperty("Type", "Controls");
        a = new JsonArray();
        for (Control t : getControls())
        {
            JsonObject j = t.toJson();
            if (j != null)
            {
                a.add(j);
            }
        }
        g.add("Data", a);
        obj.add("Controls", g);

        // The whole tree is serialized at once and written as UTF-8, the charset loadModel reads
        // with. Files.write with no options creates the file or truncates an existing one.
        Gson gson = new GsonBuilder().create();
        try
        {
            Files.write(p, gson.toJson(obj).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException ex)
        {
            Logger.getLogger(Model.class.getName()).
                    log(Level.SEVERE, null, ex);
        }
        return false;
    }

    /**
     * Opens the file as UTF-8, parses one JSON object and builds the subclass named by
     * Global/Model-Type: 1 Plane, 2 Heli, 3 Truck, 4 XCopter. It then calls loadData on that
     * subclass. A document without Global gives null, as does an absent file, an absent key
     * surfacing as NullPointerException, or another I/O failure, each after logging. An unknown
     * type throws IllegalArgumentException, and a top-level value that is not an object throws
     * ClassCastException; neither is caught here.
     */
    public static Model loadModel(Path p, Transmitter t, ResourceBundle rb)
    {
        Logger.getLogger("global").log(Level.INFO, "Load Modelfile {0}", p.
                toString());
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(
                p.toFile()), "UTF-8"))
        {
            Model m = null;
            JsonParser parser = new JsonParser();
            JsonObject json = (JsonObject) parser.parse(in);
            if (!json.has("Global"))
            {
                return null;
            }
            JsonObject obj = json.getAsJsonObject("Global");
            int iType = obj.get("Model-Type").getAsInt();
            switch (iType)
            {
                case 1:
                    m = new Plane(t, rb);
                    m.loadData(json);
                    break;
                case 2:
                    m = new Heli(t, rb);
                    m.loadData(json);
                    break;
                case 3:
                    m = new Truck(t, rb);
                    m.loadData(json);
                    break;
                case 4:
                    m = new XCopter(t, rb);
                    m.loadData(json);
                    break;
                default:
                    throw new IllegalArgumentException("Wrong Type");
            }

            return m;
        } catch (FileNotFoundException | NullPointerException ex)
        {
            Logger.getLogger("global").log(Level.SEVERE, null, ex);
        } catch (UnsupportedEncodingException ex)
        {
            Logger.getLogger(Model.class.getName()).
                    log(Level.SEVERE, null, ex);
        } catch (IOException ex)
        {
            Logger.getLogger(Model.class.getName()).
                    log(Level.SEVERE, null, ex);
        }
        return null;
    }

    /**
     * saveModel stores the result under Type-Specific.
     */
    public abstract JsonObject toTypeSpecificJson();

    public abstract void toJson(JsonObject obj);

    /**
     * Bezeichnung der Control im Model
     *
     * @param t Type des Controls
     * @return Bezeichnung
     */
    public static String getControlType(int t, ResourceBundle rb)
    {
        // Maps a control type number to a label from the bundle; types 2 and 7 share a label, and
        // any number without a case gives the fixed text 'Unknown'. loadData uses it to name both
        // types in the Control-K and Control-L mismatch notices.
        switch (t)
        {
            case 1:
                return rb.getString("251");
            case 2:
            case 7:
                return rb.getString("250");
            case 3:
                return rb.getString("252");
            case 4:
                return rb.getString("253");
            case 5:
                return rb.getString("254");
            case 0:
                return rb.getString("17");
        }
        return "Unknown";
    }

}
