/*
 * Parameterized check that each screen loads from its FXML against one data set and shows an
 * expected value in one node. Each CSV row, split on semicolons, names the data (a model file,
 * tx16, tx24 or timer), the screen path, a node id and the expected text. Fx.open builds the
 * screen and Fx.text turns the node into a string. Tables are expected as row count, a colon and a
 * first value, such as 6:Aileron or 0:null for the empty error table, and tiles as a child count.
 */
package org.wellelia.jetiui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javafx.scene.Parent;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * Each screen opens through its FXML and controller, bound to the test data, and shows the
 * value of one of its nodes.
 */
class ScreensTest {

    /**
     * The display name shows screen then data; the empty/Empty row leaves the id blank, which
     * CsvSource passes as null.
     */
    @ParameterizedTest(name = "{1} on {0}")
    @CsvSource(delimiter = ';', value = {
        "plane.jsn; alarm/AlarmPane; tile; 3",
        "plane.jsn; alarm/AlarmPane; tblMorse; 2:MORSEA.WAV",
        "plane.jsn; control/ControlPane; tblView; 50:P1",
        "plane.jsn; control/ControlSetup; tblControl; 26:P1",
        "plane.jsn; device/DeviceOverview; lblSwitch; Sg,unten",
        "plane.jsn; digitrim/DigiTrimPane; tblDigiTrim; 6:1",
        "plane.jsn; dualrate/DREXPOPane; tileFS; 6",
        "plane.jsn; error/ErrorPane; tblError; 0:null",
        "plane.jsn; flightmode/FlightModePane; tblFM; 3:1",
        "plane.jsn; flightphasetrim/PhaseTrimPane; tblTrim; 6:Aileron",
        "plane.jsn; freemixer/FreeMixerPane; tile; 2",
        "plane.jsn; functions/FunctionPane; tblFunctions; 6:Aileron",
        "plane.jsn; functions/FunctionSwitchPane; tblFunction; 6:Aileron",
        "truck.jsn; general/General; txtName; Gamma Truck",
        "plane.jsn; general/General24; txtDesc; Alpha Plane demo glider",
        "heli.jsn; gyro/GyroSettings; lblGeber1; P5",
        "heli.jsn; helimixer/Governor; lblSwitch; Se,unten",
        "heli.jsn; helimixer/SwashMixer; spRoll; 50",
        "heli.jsn; helimixer/ThrottleLimitier; lblGeber; P7",
        "plane.jsn; image/ModelImage; lblImagePath; Img/alpha.png",
        "plane.jsn; logswitch/LogSwitchPane; tblLogSw; 3:L1",
        "plane.jsn; menu/UserMenu; tblUserMenu; 3:1",
        "plane.jsn; motion/MotionSensor; spRateX; 100",
        "plane.jsn; planemixer/AilDiffMixer; lblValue; 40%",
        "plane.jsn; planemixer/AilevatorMixer; lblElev1; 0%",
        "plane.jsn; planemixer/ButterflyMixer; lblControl; P7",
        "plane.jsn; planemixer/DeltaMixer; lblAil1; 0%",
        "plane.jsn; planemixer/SnapRollMixer; lblAil1; 100%",
        "plane.jsn; planemixer/VLWMixer; lblRudder1; 0%",
        "plane.jsn; sensors/SensorRecording; ttblSensor; 2:Vario Alpha",
        "plane.jsn; sensors/Vario; cbSensor; Climb",
        "plane.jsn; sensors/VarioNew; cbSensor; Climb",
        "plane.jsn; sequencer/Sequencer; tile; 2",
        "plane.jsn; servo/ServoPane; tblServo; 8:1",
        "plane.jsn; sound/ControlSound; tblSounds; 2:Sa",
        "plane.jsn; sound/EventSound; tblEventSound; 2:Sa,unten",
        "plane.jsn; special/MainSite; lblClockTel; Systemuhr",
        "plane.jsn; special/SpecialOption; lblThrottleCut; Sh,unten",
        "plane.jsn; special/TrainerMode; cbFuncMode; Standard",
        "plane.jsn; telemetrie/TelCtrl; tblCtrl; 2:MX1",
        "plane.jsn; telemetrie/TelDisplay; tblDisplay; 4:1",
        "plane.jsn; timer/TimerPane; tblTimer; 2:Flight Time",
        "plane.jsn; voice/Voice; cbTimer; Flight Time",
        "plane.jsn; voice/VoiceRec; lblPTTSwitch; ...",
        "plane.jsn; type/PlaneTypePane; cboWingType; 2 × Querruder, 2 × Klappen",
        "heli.jsn; type/HeliTypePane; cbSwashType; 3 Servos",
        "copter.jsn; type/CopterTypePane; cboWingType; 2 Achsen (R/P)",
        "truck.jsn; type/FuncTypePane; spCount; 1",
        "plane.jsn; empty/Empty; ; 0",
        "tx16; transmitter/TXConfig; lblUserName; Sam Sixteen",
        "tx24; transmitter/TXConig24; cbVibL; Vibrationsart 2",
        "tx16; transmitter/SystemSounds; lblWarnVoltage; 3.7V",
        "tx24; transmitter/SystemSounds24; audio900Mhz; ACT900.WAV",
        "tx24; transmitter/Volume; lblMasterVolume; P6",
        "timer; txtimer/TXTimer; tblEntries; 2:30",
    })
    void screenShowsItsValue(String data, String screen, String id, String expected) {
        // The data column goes straight to Fx.open, so it must be one of the names the Fx helper
        // accepts, such as a model file or tx16.
        Parent p = Fx.open(Fx.screen("/org/wellelia/jetiui/" + screen + ".fxml"), data);
        // The node is read inside Fx.run; a null id skips the lookup and yields the literal 0 that
        // the empty screen row expects.
        String shown = Fx.run(() -> id == null ? "0" : Fx.text(Fx.node(p, id)));
        assertEquals(expected, shown);
    }
}
