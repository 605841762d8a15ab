/*
 * Loads models through Fx, and copies the test folder to a temporary directory first whenever a
 * test writes. The round-trip test edits a model's text so the loader meets lookups that fail and
 * values that are missing. It saves that model and reads it back with a fresh Transmitter. The
 * other tests check that each loader releases its file handle, that a failed save returns false,
 * where names and the language come from, and that setters and switches keep to their ranges.
 */
package org.wellelia.jetimodeler.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.wellelia.jetimodeler.config.TXTimer;
import org.wellelia.jetimodeler.config.Transmitter;
import org.wellelia.jetimodeler.names.ModelNames;
import org.wellelia.jetiui.Fx;
import org.wellelia.jetiui.Main;
import org.wellelia.jetiui.base.View;
import org.wellelia.jetiui.base.ViewType;

/**
 * The rules of the model files: what loads also saves and loads again, and the names and lookups
 * the screens show.
 */
class ModelRulesTest {

    @Test
    void dataThatLoadsAlsoSavesAndLoadsAgain(@TempDir Path dir) throws Exception {
        // Every edit and save below touches only this copy, never the shared SD folder.
        Fx.copy(dir);
        Path file = dir.resolve("Model/plane.jsn");
        // Each replace must match the file's exact text, including line breaks and indentation.
        // String.replace changes every match and quietly does nothing when none is found.
        String json = Files.readString(file)
                // flight modes without aileron differential and butterfly
                .replace("\"ADiffVal\": 40,", "").replace("\"BkOffset\": 0,", "")
                // a disabled telemetry control whose sensor is gone
                .replace("\"Enabled\": 1,\n        \"Label\": \"Alt Ctrl\",\n        \"Sensor-ID\": 1704025",
                        "\"Enabled\": 0,\n        \"Label\": \"Alt Ctrl\",\n        \"Sensor-ID\": 999")
                // displays of a timer and a sensor that are gone, the later ones in a flight mode that is gone
                .replace("\"Item-Type\": 1,\n      \"ID\": 1,", "\"Item-Type\": 1,\n      \"ID\": 77,")
                .replace("\"Flight-Mode\": 1,\n      \"Item-Type\": 2,\n      \"ID\": 1704025",
                        "\"Flight-Mode\": 9,\n      \"Item-Type\": 2,\n      \"ID\": 999")
                .replace("\"Flight-Mode\": 1,\n      \"Item-Type\": 1,\n      \"ID\": 2,",
                        "\"Flight-Mode\": 9,\n      \"Item-Type\": 1,\n      \"ID\": 78,")
                // a voice of a timer that is gone
                .replace("\"ID\": 1,\n        \"Param\": 0,\n        \"T\": 0", "\"ID\": 79,\n        \"Param\": 0,\n        \"T\": 0")
                // a unit written with '?' for the degree sign
                .replace("\"Unit\": \"V\"", "\"Unit\": \"?C\"");
        Files.writeString(file, json);
        // an old version, which keeps its time under Model-Time
        Path old = dir.resolve("Model/truck.jsn");
        // The truck file is saved and then reloaded below, and its model time must come through
        // that round trip under the renamed key.
        Files.writeString(old, Files.readString(old).replace("\"TxVers\": \"4.22\"", "\"TxVers\": \"<3.02\"")
                .replace("\"Model-Time2\"", "\"Model-Time\""));
        // The asserts expect a display whose target is gone to be named "..." and not to stop the
        // load, and the '?' unit to be read as the degree sign U+00B0.
        Model m = Fx.model(Fx.load(dir), "plane.jsn");
        assertEquals("...", m.getTeleDisplays().get(0).getName());
        assertTrue(m.getSensors().stream().anyMatch(s -> s.getUnit().equals("\u00b0C")));
        assertTrue(m.saveModel(file));
        Model truck = Fx.model(Fx.load(dir), "truck.jsn");
        assertTrue(truck.saveModel(old));
        // A new load reads the files just written, so the asserts compare what was saved, not the
        // objects still in memory.
        Transmitter t = Fx.load(dir);
        // The aileron differential taken out of the text must still be absent after saving, read
        // back as null.
        assertNull(((FlightModePlane) Fx.model(t, "plane.jsn").getFlightModes().get(0)).getAilDiff());
        assertEquals(truck.getModelTime(), Fx.model(t, "truck.jsn").getModelTime());
    }

    /** Whether this process holds the file open, as Linux lists it under /proc/self/fd. */
    private static boolean isOpen(Path file) throws Exception {
        // Each entry here is a symbolic link to what that descriptor refers to; try-with-resources
        // closes the directory stream.
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.anyMatch(fd -> {
                try {
                    // toRealPath resolves any links in the temporary path so that it can equal the
                    // link target.
                    return Files.readSymbolicLink(fd).equals(file.toRealPath());
                } catch (Exception gone) {
                    // A descriptor that closes between the listing and the read throws, and it
                    // counts as no match.
                    return false;
                }
            });
        }
    }

    @Test
    void everyLoaderClosesItsFile(@TempDir Path dir) throws Exception {
        Fx.copy(dir);
        Path broken = dir.resolve("Model/broken.jsn");
        // The altered Model-Type makes Model.loadModel throw, so the handle is checked on the
        // failing path as well.
        Files.writeString(broken, Files.readString(dir.resolve("Model/truck.jsn")).replace("\"Model-Type\": 3", "\"Model-Type\": 9"));
        // Fx.load goes through Main.loadModels, which reports broken.jsn and skips it, so building
        // t does not throw.
        Transmitter t = Fx.load(dir);
        Path tx = dir.resolve("Config/Transmitter.jsn");
        // The returned Transmitter is not used; only whether the file stays open matters.
        Transmitter.loadTransmitter(tx);
        assertFalse(isOpen(tx));
        Path timer = dir.resolve("Config/timer1.jsn");
        TXTimer.loadTimer(timer);
        assertFalse(isOpen(timer));
        assertThrows(IllegalArgumentException.class, () -> Model.loadModel(broken, t, Fx.RB));
        assertFalse(isOpen(broken));
        // saveFile writes the layout into the given directory as TRUCK.view, which gives
        // View.loadFile a file to read.
        Main.view(ViewType.TRUCK, true).saveFile(dir.toString());
        Path layout = dir.resolve("TRUCK.view");
        View.loadFile(layout);
        assertFalse(isOpen(layout));
    }

    @Test
    void aSaveThatFailsIsReported(@TempDir Path dir) {
        Model m = Fx.model(Fx.load(Fx.SD), "plane.jsn");
        // The directory itself is passed as the target, so the write cannot succeed and saveModel
        // must return false instead of throwing.
        assertFalse(m.saveModel(dir));
    }

    @Test
    void namesComeFromTheModelAndItsLanguage() {
        // This load runs under the German default locale that Fx sets.
        Plane m = (Plane) Fx.model(Fx.load(Fx.SD), "plane.jsn");
        FunctionSpec fs = m.getFunctionSpecs().get(0);
        assertEquals(fs.getFunction().getLabel(), fs.toString());
        SensorVoice v = m.getSensorVoices().get(0);
        assertEquals("SensorVoice " + v.getName(), v.getControl().getFunction());
        // After function ID 3 is removed, changing the tail type must leave getFunctionID(3) with
        // a trim control named in German.
        m.removeFunction(m.getFunctionID(3));
        m.setTailType(Plane.VLW);
        assertEquals("TrimGeber Seite", m.getFunctionID(3).getTrimControl().getFunction());

        // The default locale is process-wide, so the finally block puts back the German that every
        // other test relies on.
        Locale.setDefault(Locale.ENGLISH);
        try {
            Transmitter t = Transmitter.loadTransmitter(Fx.SD.resolve("Config/Transmitter.jsn"));
            assertNotNull(Model.loadModel(Fx.SD.resolve("Model/plane.jsn"), t, ModelNames.getRessource()));
            // Servo.names is a static table, so this check sees what the English load left in it.
            assertEquals("Aileron servo 1", Servo.names[0][0]);
        } finally {
            Locale.setDefault(Locale.GERMAN);
        }
    }

    @Test
    void switchesAndSettingsKeepToTheirRanges() {
        Transmitter t = Transmitter.loadTransmitter(Fx.SD.resolve("Config/Transmitter.jsn"));
        // An out-of-range PPM jack is rejected with an exception, not stored.
        assertThrows(IllegalArgumentException.class, () -> t.setPpmJack(5));
        // A transmitter's switch has no model to record its error on.
        assertTrue(new Switch("10,0,0,1,0,4000,-2,0", t, "f", null).getName().endsWith(" n.a."));
        Model m = Fx.model(Fx.load(Fx.SD), "plane.jsn");
        // The same kind of config string, bound to a model, gives a switch with no control.
        assertNull(new Switch("0,0,0,1,0,4000,0,1", m, "f", m).getControl());
        Timer timer = new Timer(m);
        // A round length of 1 must give an empty string rather than fail.
        timer.setRoundLen(1);
        assertEquals("", timer.getRoundValuesString());
    }
}
