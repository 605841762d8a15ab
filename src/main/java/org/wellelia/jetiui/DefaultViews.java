/*
 * Builds a fixed catalogue of UI entries and answers UIService queries over it. Each entry pairs a
 * display name with an FXML resource path, a ViewType and a TXType (T16, T24 or BOTH). The
 * constructor fills one observable list once. getServices then returns a filtered view of that
 * list, chosen by the requested view type and a 24/16 flag, so callers see only the panes that fit
 * both.
 */
package org.wellelia.jetiui;

import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.wellelia.jetiui.base.TXType;
import org.wellelia.jetiui.base.UIElement;
import org.wellelia.jetiui.base.UIService;
import org.wellelia.jetiui.base.ViewType;

public class DefaultViews implements UIService {
    /**
     * Holds every entry in insertion order. No method in this class changes it after the
     * constructor, so the views returned by getServices always reflect exactly what was built
     * here.
     */
    private ObservableList<UIElement> elements;

    public DefaultViews() {
        // An ObservableList is needed because getServices relies on its filtered method, which
        // returns a FilteredList view over this list rather than a copy.
        elements = FXCollections.observableArrayList();

        // Each entry is built on a fresh UIElement before it is added. The variable e is then
        // pointed at a new instance, because calling the setters on the object already in the list
        // would change that entry instead of making another.
        UIElement e = new UIElement();
        // Names are stored exactly as written: most start with '%' and a few are plain words.
        // Nothing in this class resolves or checks them.
        e.setName("%355");        
        // ViewType.ALL lets getServices include the entry when the requested type has ordinal 1 to
        // 4; TXType.BOTH lets it pass for either value of is24.
        e.setType(ViewType.ALL);
        e.setTxType(TXType.BOTH);        
        e.setFxml("/org/wellelia/jetiui/alarm/AlarmPane.fxml");
        elements.add(e);

        e = new UIElement();
        e.setName("Geberzuordnungen");
        e.setType(ViewType.ALL);
        e.setTxType(TXType.BOTH);        
        e.setFxml("/org/wellelia/jetiui/control/ControlPane.fxml");
        elements.add(e);
        
        e = new UIElement();
        e.setName("%518");
        e.setType(ViewType.ALL);
        e.setTxType(TXType.BOTH);    
        e.setFxml("/org/wellelia/jetiui/device/DeviceOverview.fxml");
        elements.add(e);
        
        e = new UIElement();
        e.setName("%362");
        e.setType(ViewType.ALL);
        e.setTxType(TXType.BOTH);   
        e.setFxml("/org/wellelia/jetiui/digitrim/DigiTrimPane.fxml");
        elements.add(e);

        e = new UIElement();
        e.setName("%68");
        e.setType(ViewType.ALL);
        e.setTxType(TXType.BOTH);  
        e.setFxml("/org/wellelia/jetiui/dualrate/DREXPOPane.fxml");
        elements.add(e);
        
        e = new UIElement();
        e.setName("Fehler");
        e.setType(ViewType.ALL);
        e.setTxType(TXType.BOTH);  
        e.setFxml("/org/wellelia/jetiui/error/ErrorPane.fxml");
        elements.add(e);

        e = new UIElement();
        e.setName("%66");
        e.setType(ViewType.ALL);
        e.setTxType(TXType.BOTH);  
        e.setFxml("/org/wellelia/jetiui/flightmode/FlightModePane.fxml");
        elements.add(e);

        e = new UIElement();
        e.setName("%67");
        e.setType(ViewType.ALL);
        e.setTxType(TXType.BOTH);        
        e.setFxml("/org/wellelia/jetiui/flightphasetrim/PhaseTrimPane.fxml");
        elements.add(e);

        e = new UIElement();
        e.setName("%69");
        e.setType(ViewType.ALL);
        e.setTxType(TXType.BOTH);        
        e.setFxml("/org/wellelia/jetiui/freemixer/FreeMixerPane.fxml");
        elements.add(e);

        e = new UIElement();
        e.setName("%71");
        e.setType(ViewType.ALL);
        e.setTxType(TXType.BOTH);        
        e.setFxml("/org/wellelia/jetiui/functions/FunctionPane.fxml");
        elements.add(e);

        e = new UIElement();
        e.setName("%107");
        e.setType(ViewType.ALL);
        e.setTxType(TXType.BOTH);        
        e.setFxml("/org/wellelia/jetiui/functions/FunctionSwitchPane.fxml");
        elements.add(e);

        // Allgemein appears twice with the same ViewType but TXType T16 and T24. A query with is24
        // false picks General.fxml and one with is24 true picks General24.fxml, never both.
        e = new UIElement();
        e.setName("Allgemein");
        e.setType(ViewType.ALL);
        e.setTxType(TXType.T16);        
        e.setFxml("/org/wellelia/jetiui/general/General.fxml");
        elements.add(e);

        e = new UIElement();
        e.setName("Allgemein");
        e.setType(ViewType.ALL);
        e.setTxType(TXType.T24);        
        e.setFxml("/org/wellelia/jetiui/general/General24.fxml");
        elements.add(e);

        e = new UIElement();
        e.setName("%340");
        e.setType(ViewType.ALL);
        e.setTxType(TXType.BOTH);        
        e.setFxml("/org/wellelia/jetiui/gyro/GyroSettings.fxml");
        elements.add(e);

        // HELI entries reach only a HELI query. No other requested type pulls them in, since the
        // wider branch adds only ALL entries.
        e = new UIElement();
        e.setName("%343");
        e.setType(ViewType.HELI);
        e.setTxType(TXType.BOTH);
        e.setFxml("/org/wellelia/jetiui/helimixer/Governor.fxml");
        elements.add(e);

        e = new UIElement();
        e.setName("%462");
        e.setType(ViewType.HELI);
        e.setTxType(TXType.BOTH);
        e.setFxml("/org/wellelia/jetiui/helimixer/ThrottleLimitier.fxml");
        elements.add(e);
        
        // T24-only entry: with is24 false the TXType test fails, so this pane is left out even
        // though its ViewType is ALL.
        e = new UIElement();
        e.setName("%628");
        e.setType(ViewType.ALL);
        e.setTxType(TXType.T24);        
        e.setFxml("/org/wellelia/jetiui/image/ModelImage.fxml");
        elements.add(e);
        
        e = new UIElement();
        e.setName("%357");
        e.setType(ViewType.ALL);
        e.setTxType(TXType.BOTH);        
        e.setFxml("/org/wellelia/jetiui/logswitch/LogSwitchPane.fxml");
        elements.add(e);

        e = new UIElement();
        e.setName("%268");
        e.setType(ViewType.ALL);
        e.setTxType(TXType.BOTH);        
        e.setFxml("/org/wellelia/jetiui/menu/UserMenu.fxml");
        elements.add(e);

        e = new UIElement();
        e.setName("%485");
        e.setType(ViewType.ALL);
        e.setTxType(TXType.BOTH);        
        e.setFxml("/org/wellelia/jetiui/motion/MotionSensor.fxml");
        elements.add(e);

        // The PLANE mixers from here on are returned only for a PLANE query.
        e = new UIElement();
        e.setName("%368");
        e.setType(ViewType.PLANE);
        e.setTxType(TXType.BOTH);        
        e.setFxml("/org/wellelia/jetiui/planemixer/AilDiffMixer.fxml");
        elements.add(e);

        e = new UIElement();
        e.setName("%386");
        e.setType(ViewType.PLANE);
        e.setTxType(TXType.BOTH);        
        e.setFxml("/org/wellelia/jetiui/planemixer/AilevatorMixer.fxml");
        elements.add(e);

        e = new UIElement();
        e.setName("%442");
        e.setType(ViewType.PLANE);
        e.setTxType(TXType.BOTH);        
        e.setFxml("/org/wellelia/jetiui/planemixer/ButterflyMixer.fxml");
        elements.add(e);

        e = new UIElement();
        e.setName("%387");
        e.setType(ViewType.PLANE);
        e.setTxType(TXType.BOTH);        
        e.setFxml("/org/wellelia/jetiui/planemixer/DeltaMixer.fxml");
        elements.add(e);

        e = new UIElement();
        e.setName("%506");
        e.setType(ViewType.PLANE);
        e.setTxType(TXType.BOTH);        
        e.setFxml("/org/wellelia/jetiui/planemixer/SnapRollMixer.fxml");
        elements.add(e);
        
        e = new UIElement();
        e.setName("%385");
        e.setType(ViewType.PLANE);
        e.setTxType(TXType.BOTH);        
        e.setFxml("/org/wellelia/jetiui/planemixer/VLWMixer.fxml");
        elements.add(e);

        e = new UIElement();
        e.setName("%73");
        e.setType(ViewType.ALL);
        e.setTxType(TXType.BOTH);        
        e.setFxml("/org/wellelia/jetiui/sensors/SensorRecording.fxml");
        elements.add(e);

        e = new UIElement();
        e.setName("%451");
        e.setType(ViewType.ALL);
        e.setTxType(TXType.BOTH);        
        e.setFxml("/org/wellelia/jetiui/sensors/Vario.fxml");
        elements.add(e);

        e = new UIElement();
        e.setName("%498");
        e.setType(ViewType.ALL);
        e.setTxType(TXType.BOTH);        
        e.setFxml("/org/wellelia/jetiui/sequencer/Sequencer.fxml");
        elements.add(e);
        
        e = new UIElement();
        e.setName("%64");
        e.setType(ViewType.ALL);
        e.setTxType(TXType.BOTH);        
        e.setFxml("/org/wellelia/jetiui/servo/ServoPane.fxml");
        elements.add(e);

        e = new UIElement();
        e.setName("%605");
        e.setType(ViewType.ALL);
        e.setTxType(TXType.BOTH);        
        e.setFxml("/org/wellelia/jetiui/sound/ControlSound.fxml");
        elements.add(e);

        e = new UIElement();
        e.setName("%373");
        e.setType(ViewType.ALL);
        e.setTxType(TXType.BOTH);        
        e.setFxml("/org/wellelia/jetiui/sound/EventSound.fxml");
        elements.add(e);

        e = new UIElement();
        e.setName("%527");
        e.setType(ViewType.ALL);
        e.setTxType(TXType.BOTH);        
        e.setFxml("/org/wellelia/jetiui/special/MainSite.fxml");
        elements.add(e);

        e = new UIElement();
        e.setName("%358");
        e.setType(ViewType.ALL);
        e.setTxType(TXType.BOTH);        
        e.setFxml("/org/wellelia/jetiui/special/SpecialOption.fxml");
        elements.add(e);

        e = new UIElement();
        e.setName("%79");
        e.setType(ViewType.ALL);
        e.setTxType(TXType.BOTH);        
        e.setFxml("/org/wellelia/jetiui/special/TrainerMode.fxml");
        elements.add(e);

        e = new UIElement();
        e.setName("%607");
        e.setType(ViewType.ALL);
        e.setTxType(TXType.BOTH);        
        e.setFxml("/org/wellelia/jetiui/telemetrie/TelCtrl.fxml");
        elements.add(e);

        e = new UIElement();
        e.setName("%74");
        e.setType(ViewType.ALL);
        e.setTxType(TXType.BOTH);        
        e.setFxml("/org/wellelia/jetiui/telemetrie/TelDisplay.fxml");
        elements.add(e);

        e = new UIElement();
        e.setName("%72");
        e.setType(ViewType.ALL);
        e.setTxType(TXType.BOTH);        
        e.setFxml("/org/wellelia/jetiui/timer/TimerPane.fxml");
        elements.add(e);

        // The four '%62' entries share a name but each has a different ViewType. One getServices
        // call therefore returns at most one of them, chosen by the requested type.
        e = new UIElement();
        e.setName("%62");
        e.setType(ViewType.PLANE);
        e.setTxType(TXType.BOTH);        
        e.setFxml("/org/wellelia/jetiui/type/PlaneTypePane.fxml");
        elements.add(e);

        e = new UIElement();
        e.setName("%62");
        e.setType(ViewType.XCOPTER);    
        e.setTxType(TXType.BOTH);    
        e.setFxml("/org/wellelia/jetiui/type/CopterTypePane.fxml");
        elements.add(e);
        
        e = new UIElement();
        e.setName("%62");
        e.setType(ViewType.TRUCK);
        e.setTxType(TXType.BOTH);  
        e.setFxml("/org/wellelia/jetiui/type/FuncTypePane.fxml");
        elements.add(e);

        e = new UIElement();
        e.setName("%62");
        e.setType(ViewType.HELI);
        e.setTxType(TXType.BOTH);  
        e.setFxml("/org/wellelia/jetiui/type/HeliTypePane.fxml");
        elements.add(e);
        
        e = new UIElement();
        e.setName("%475");
        e.setType(ViewType.ALL);
        e.setTxType(TXType.BOTH);        
        e.setFxml("/org/wellelia/jetiui/voice/Voice.fxml");
        elements.add(e);

        e = new UIElement();
        e.setName("%650");
        e.setType(ViewType.ALL);
        e.setTxType(TXType.T24);        
        e.setFxml("/org/wellelia/jetiui/voice/VoiceRec.fxml");
        elements.add(e);
        
        e = new UIElement();
        e.setName("%78");
        e.setType(ViewType.ALL);
        e.setTxType(TXType.BOTH);      
        e.setFxml("/org/wellelia/jetiui/control/ControlSetup.fxml");
        elements.add(e);
        
        e = new UIElement();
        e.setName("%339");
        e.setType(ViewType.HELI);
        e.setTxType(TXType.BOTH);   
        e.setFxml("/org/wellelia/jetiui/helimixer/SwashMixer.fxml");
        elements.add(e);
        
        // Transmitter entries come in T16/T24 pairs under one name, here and for '%75', so each
        // is24 value picks one of each pair. Volume.fxml, set to BOTH, is kept for either value.
        e = new UIElement();
        e.setName("%379");
        e.setType(ViewType.TRANSMITTER);
        e.setTxType(TXType.T16);        
        e.setFxml("/org/wellelia/jetiui/transmitter/SystemSounds.fxml");
        elements.add(e);
        
        e = new UIElement();
        e.setName("%379");
        e.setType(ViewType.TRANSMITTER);
        e.setTxType(TXType.T24);        
        e.setFxml("/org/wellelia/jetiui/transmitter/SystemSounds24.fxml");
        elements.add(e);
        
        e = new UIElement();
        e.setName("%75"); //txkonfig
        e.setType(ViewType.TRANSMITTER);
        e.setTxType(TXType.T16);
        e.setFxml("/org/wellelia/jetiui/transmitter/TXConfig.fxml");
        elements.add(e);

        e = new UIElement();
        e.setName("%75"); //txkonfig
        e.setType(ViewType.TRANSMITTER);
        e.setTxType(TXType.T24);
        e.setFxml("/org/wellelia/jetiui/transmitter/TXConig24.fxml");
        elements.add(e);

        e = new UIElement();
        e.setName("%457"); //txlautstärke
        e.setType(ViewType.TRANSMITTER);
        e.setTxType(TXType.BOTH);
        e.setFxml("/org/wellelia/jetiui/transmitter/Volume.fxml");
        elements.add(e);

        // TIMER is used only by this last entry. A TIMER query returns just TXTimer.fxml in the
        // exact-type branch, or that plus the matching ALL entries if TIMER's ordinal is 1 to 4.
        e = new UIElement();
        e.setName("Timer");
        e.setType(ViewType.TIMER);
        e.setTxType(TXType.BOTH);
        e.setFxml("/org/wellelia/jetiui/txtimer/TXTimer.fxml");
        elements.add(e);
    }

    /**
     * Builds a new FilteredList over elements on each call, keeping insertion order. An entry
     * passes if its ViewType fits the requested type and its TXType is BOTH or matches is24 (T24
     * when true, T16 when false). A null type throws NullPointerException at ordinal().
     */
    @Override
    public List<UIElement> getServices(ViewType type, boolean is24) {
        // Ordinals 1 through 4 get the wider rule that also admits ViewType.ALL entries; ordinal 0
        // and every ordinal from 5 up use the strict branch. For example, if TRANSMITTER lies
        // outside that range and is24 is false, the result is SystemSounds.fxml, TXConfig.fxml and
        // Volume.fxml.
        if (type.ordinal() > 0 && type.ordinal() < 5) {
            // The TXType test is the same in both branches; only the ViewType test differs.
            return elements.filtered(t -> (t.getType() == type || t.getType() == ViewType.ALL) &&
                (t.getTxType() == TXType.BOTH || (is24 ? t.getTxType() == TXType.T24 : t.getTxType() == TXType.T16))
            );
        }
        else {
            // Only entries whose ViewType equals the requested type pass, so ALL entries are
            // excluded unless ALL itself is requested and lands in this branch.
            return elements.filtered(t -> 
                t.getType() == type && 
                (t.getTxType() == TXType.BOTH || (is24 ? t.getTxType() == TXType.T24 : t.getTxType() == TXType.T16))
            );
        }
    }
}
