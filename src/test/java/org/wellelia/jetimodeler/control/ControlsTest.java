/*
 * Drives the custom controls through Fx.run and shows each in its own stage. Two tests add an
 * uncaught-exception handler to the thread that runs those lambdas and end by asserting the
 * collected failures are empty, so an exception inside a listener or event handler fails the test
 * even though it never reaches the caller. The others check the switch drawing's shapes and which
 * audio file a short name selects after each scan of a temporary folder.
 */
package org.wellelia.jetimodeler.control;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Rectangle;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.wellelia.jetimodeler.control.skin.FunctionCurveSkin;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetimodeler.model.Switch;
import org.wellelia.jetiui.Fx;

/**
 * The custom controls: curve presets and the curve's skin, the switch drawing, and the audio
 * file names.
 */
class ControlsTest {

    /**
     * Showing the control in a scene gives it its skin, so lookup and the child nodes used below
     * exist.
     */
    private static <T extends Parent> T shown(T c) {
        Stage s = new Stage();
        s.setScene(new Scene(c));
        s.show();
        return c;
    }

    @Test
    void theCurveKeepsItsPresetsAndItsSkinFollowsTheLimits() {
        List<Throwable> failures = new ArrayList<>();
        FunctionCurve curve = Fx.run(() -> {
            Thread.currentThread().setUncaughtExceptionHandler((t, e) -> failures.add(e));
            FunctionCurve c = new FunctionCurve();
            c.setResource(Fx.RB);
            c.setMinX(0.0);
            c.setType(7);
            return shown(c);
        });
        assertEquals(100, curve.getPointsOut().get(curve.getPointsOut().size() - 1));
        Fx.run(() -> {
            // A wider range, a spinner step, a skin swap, a title change and hiding the window
            // must all pass without an exception reaching the handler.
            curve.setMinX(-100.0);
            ((Spinner<?>) curve.lookup(".spinner")).increment();
            // A new skin disposes the old one, whose listeners must stop.
            curve.setSkin(new FunctionCurveSkin(curve));
            curve.setTitle("Other");
            curve.getScene().getWindow().hide();
            return null;
        });
        assertEquals(List.of(), failures);
    }

    @Test
    void theSwitchDrawingFollowsTheSwitchAndItsDirection() {
        Model m = Fx.model(Fx.load(Fx.SD), "plane.jsn");
        SwitchControl sc = Fx.run(() -> shown(new SwitchControl()));
        // The HBox's second child is the pane whose shapes draw the switch state.
        Pane drawing = (Pane) ((HBox) sc.getChildrenUnmodifiable().get(0)).getChildren().get(1);
        Node first = Fx.run(() -> {
            // Setting a switch redraws the pane; its first shape is then checked to be a circle.
            sc.setControl(new Switch("1,0,1,1,1,4000,-1,1", m, "f", m));
            return drawing.getChildren().get(0);
        });
        assertTrue(first instanceof Circle);
        // A reversed proportional switch at 4000 fills the lower half.
        Rectangle filled = Fx.run(() -> {
            sc.setControl(new Switch("13,1,1,1,0,4000,-1,4", m, "f", m));
            return (Rectangle) drawing.getChildren().stream()
                    .filter(n -> n instanceof Rectangle r && Color.BLACK.equals(r.getFill())).findFirst().get();
        });
        assertEquals(10, filled.getY());
    }

    @Test
    void anAudioFileCanBePickedBeforeAnyWasSet() {
        List<Throwable> failures = new ArrayList<>();
        AudioControl a = Fx.run(() -> {
            Thread.currentThread().setUncaughtExceptionHandler((t, e) -> failures.add(e));
            return shown(new AudioControl());
        });
        // Picking an entry while no file was set before must not throw.
        Fx.run(() -> {
            ((ComboBox<?>) a.lookup(".combo-box")).getSelectionModel().select(1);
            a.getScene().getWindow().hide();
            return null;
        });
        assertEquals(List.of(), failures);
    }

    @Test
    void shortAudioNamesAreNumberedAnewOnEachScan(@TempDir Path dir) throws IOException {
        Files.createDirectories(dir.resolve("Audio"));
        // The two names share their first six letters, so their short 8.3 forms differ only by the
        // number after the tilde.
        Files.createFile(dir.resolve("Audio/LANDINGGEAR.WAV"));
        Files.createFile(dir.resolve("Audio/LANDINGLIGHT.WAV"));
        Preferences prefs = Preferences.userRoot().node("JetiModeler");
        prefs.put("WORKINGDIR", dir.toString());
        try {
            // A second scan must number the names the same way, so LANDIN~2.WAV selects index 2
            // both times.
            for (int scan = 0; scan < 2; scan++) {
                AudioControl.refreshAudio();
                AudioControl a = Fx.run(() -> {
                    AudioControl c = new AudioControl();
                    c.setSelected("LANDIN~2.WAV");
                    return c;
                });
                assertEquals(2, ((ComboBox<?>) a.lookup(".combo-box")).getSelectionModel().getSelectedIndex());
            }
        } finally {
            // Points the preference back and rescans so later tests see the usual audio list.
            prefs.put("WORKINGDIR", Fx.SD.toAbsolutePath().toString());
            AudioControl.refreshAudio();
        }
    }
}
