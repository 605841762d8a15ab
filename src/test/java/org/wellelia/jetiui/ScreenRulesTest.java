/*
 * Tests that load the shared test data through the Fx helper, build a screen from its FXML, then
 * drive its controls to check behaviour, not just starting values. A row counts as hidden when its
 * GridPane row constraint height is zero, not when a node's visibility is off. Control changes are
 * made inside Fx.run. Several tests then save the model into a temporary copy with saveModel and
 * reload it, to show the edit reached the file. The language test changes the default Locale and
 * the global I8N resources, and restores German and Fx.RB in a finally block so later tests see
 * the usual labels.
 */
package org.wellelia.jetiui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.TilePane;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.wellelia.jetimodeler.config.Transmitter;
import org.wellelia.jetimodeler.control.FunctionCurve;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetimodeler.model.Plane;
import org.wellelia.jetimodeler.names.ModelNames;
import org.wellelia.jetiui.base.I8N;
import org.wellelia.jetiui.base.View;

/**
 * The rules the screens rest on: rows shown or hidden by a setting, values per flight mode, edits
 * that reach the saved file, and the window's commands.
 */
class ScreenRulesTest {

    /**
     * Classpath prefix for the screen FXML resources; open appends a path such as alarm/AlarmPane
     * and then .fxml.
     */
    private static final String J = "/org/wellelia/jetiui/";

    /**
     * Loads the view for J + screen + .fxml, calls generate with model m inside Fx.run and returns
     * the root node it builds.
     */
    private static Parent open(Model m, String screen) {
        View v = Fx.screen(J + screen + ".fxml");
        return Fx.run(() -> v.generate(m));
    }

    /**
     * A row is hidden only when its RowConstraints maxHeight is exactly 0, so a row collapsed any
     * other way reads as shown; get(row) throws if the grid has fewer than row + 1 constraints.
     */
    private static boolean rowHidden(GridPane g, int row) {
        return g.getRowConstraints().get(row).getMaxHeight() == 0;
    }

    @Test
    void alarmsOfSensorZeroHideTheirRowsAndOthersCanBeDeleted() {
        Model m = Fx.model(Fx.load(Fx.SD), "plane.jsn");
        Parent p = open(m, "alarm/AlarmPane");
        TilePane tile = (TilePane) Fx.node(p, "tile");
        // In the third alarm tile rows 5, 6 and 9 must be collapsed and the delete button
        // disabled, while the first tile keeps row 5 shown.
        GridPane fixed = (GridPane) tile.getChildren().get(2);
        assertTrue(rowHidden(fixed, 5) && rowHidden(fixed, 6) && rowHidden(fixed, 9));
        assertTrue(((Button) fixed.lookup("#btnDelete")).isDisable());
        GridPane first = (GridPane) tile.getChildren().get(0);
        assertFalse(rowHidden(first, 5));
        // Keeps the first alarm object, so the test can check that this alarm is gone after the
        // delete, not merely that the count dropped.
        Object alarm = m.getAlarms().get(0);
        Fx.run(() -> {
            ((Button) first.lookup("#btnDelete")).fire();
            return null;
        });
        // Starting from three alarms, as ScreensTest also expects, one delete must leave two in
        // the model and two tiles on the screen.
        assertEquals(2, m.getAlarms().size());
        assertFalse(m.getAlarms().contains(alarm));
        assertEquals(2, tile.getChildren().size());
    }

    @Test
    void gyroBlocksShowOnlyForGyroFunctions() {
        Transmitter t = Fx.load(Fx.SD);
        // One transmitter serves both models: for heli.jsn row 0 of the gyro grid is shown and
        // rows 3 and 7 are collapsed, for plane.jsn row 0 is collapsed.
        GridPane heli = (GridPane) Fx.node(open(Fx.model(t, "heli.jsn"), "gyro/GyroSettings"), "grid");
        assertFalse(rowHidden(heli, 0));
        assertTrue(rowHidden(heli, 3) && rowHidden(heli, 7));
        GridPane plane = (GridPane) Fx.node(open(Fx.model(t, "plane.jsn"), "gyro/GyroSettings"), "grid");
        assertTrue(rowHidden(plane, 0));
    }

    @Test
    void freeMixerDirectionRowIsHiddenForTrucks() {
        Transmitter t = Fx.load(Fx.SD);
        Parent plane = open(Fx.model(t, "plane.jsn"), "freemixer/FreeMixerPane");
        // Row 10 of the first mixer tile is shown for the plane and collapsed for the truck; the
        // isEmpty check makes a missing tile fail plainly instead of with an index error.
        assertFalse(rowHidden((GridPane) ((TilePane) Fx.node(plane, "tile")).getChildren().get(0), 10));
        Parent truck = open(Fx.model(t, "truck.jsn"), "freemixer/FreeMixerPane");
        TilePane tile = (TilePane) Fx.node(truck, "tile");
        assertFalse(tile.getChildren().isEmpty());
        assertTrue(rowHidden((GridPane) tile.getChildren().get(0), 10));
    }

    @Test
    void swashTypeHidesTheRowsItDoesNotUse() {
        Parent p = open(Fx.model(Fx.load(Fx.SD), "heli.jsn"), "type/HeliTypePane");
        GridPane g = (GridPane) Fx.node(p, "grid1");
        assertFalse(rowHidden(g, 2));
        // Selecting swash type index 2 must collapse rows 2 and 5; switching to index 1 must keep
        // row 2 collapsed but show row 3.
        Fx.run(() -> {
            ((ChoiceBox<?>) Fx.node(p, "cbSwashType")).getSelectionModel().select(2);
            return null;
        });
        assertTrue(rowHidden(g, 2) && rowHidden(g, 5));
        Fx.run(() -> {
            ((ChoiceBox<?>) Fx.node(p, "cbSwashType")).getSelectionModel().select(1);
            return null;
        });
        assertTrue(rowHidden(g, 2));
        assertFalse(rowHidden(g, 3));
    }

    @Test
    void perFlightModeValuesFollowTheFlightModeChooser() {
        Parent p = open(Fx.model(Fx.load(Fx.SD), "plane.jsn"), "freemixer/FreeMixerPane");
        // The second mixer tile's master value is read, then the first choice box lookup finds,
        // the flight mode chooser, moves to index 1, and the label text must differ.
        Label value = (Label) ((TilePane) Fx.node(p, "tile")).getChildren().get(1).lookup("#lblMasterValue");
        String first = value.getText();
        Fx.run(() -> {
            ((ChoiceBox<?>) p.lookup(".choice-box")).getSelectionModel().select(1);
            return null;
        });
        assertNotEquals(first, value.getText());
    }

    @Test
    void theMixerCurveOpensInADialog() {
        Parent p = open(Fx.model(Fx.load(Fx.SD), "plane.jsn"), "freemixer/FreeMixerPane");
        Button curve = (Button) ((TilePane) Fx.node(p, "tile")).getChildren().get(0).lookup("#btnCurveType");
        // The button is fired through Platform.runLater, and the next Fx.run searches every open
        // window for a #curve node and closes that window; shown stays null if none holds one, and
        // getPointsIn then throws.
        Platform.runLater(curve::fire);
        FunctionCurve shown = Fx.run(() -> {
            for (Window w : Window.getWindows()) {
                Node c = w.getScene().getRoot().lookup("#curve");
                if (c != null) {
                    ((Stage) w).close();
                    return (FunctionCurve) c;
                }
            }
            return null;
        });
        assertFalse(shown.getPointsIn().isEmpty());
    }

    @Test
    void userMenuEntriesMoveBetweenTheModelAndTheAvailableList() {
        Model m = Fx.model(Fx.load(Fx.SD), "plane.jsn");
        Parent p = open(m, "menu/UserMenu");
        TableView<?> user = (TableView<?>) Fx.node(p, "tblUserMenu");
        TableView<?> all = (TableView<?>) Fx.node(p, "tblAllMenu");
        // Insert adds the first entry of the full list to both the model and the user table;
        // delete then removes the first user entry, bringing both counts back to the start.
        int entries = m.getUserMenu().size();
        // The insert and delete buttons stand between the two tables.
        List<Node> buttons = ((Parent) user.getParent().getChildrenUnmodifiable().get(1)).getChildrenUnmodifiable();
        Fx.run(() -> {
            all.getSelectionModel().select(0);
            ((Button) buttons.get(0)).fire();
            return null;
        });
        assertEquals(entries + 1, m.getUserMenu().size());
        assertEquals(entries + 1, user.getItems().size());
        Fx.run(() -> {
            user.getSelectionModel().select(0);
            ((Button) buttons.get(1)).fire();
            return null;
        });
        assertEquals(entries, m.getUserMenu().size());
        assertEquals(entries, user.getItems().size());
    }

    @Test
    void editsOnTheScreensReachTheSavedFile(@TempDir Path dir) {
        Fx.copy(dir);
        Plane m = (Plane) Fx.model(Fx.load(dir), "plane.jsn");
        // Main.view picks the view from the model's type and its isDs24 flag, so the controls set
        // below must belong to the screen it returns.
        View v = Main.view(Main.typeOf(m), m.isDs24());
        Parent p = Fx.run(() -> v.generate(m));
        Fx.run(() -> {
            ((TextField) Fx.node(p, "txtName")).setText("Renamed");
            ((Spinner<Integer>) Fx.node(p, "spTimeout")).getValueFactory().setValue(45);
            ((CheckBox) Fx.node(p, "chkActive0")).setSelected(true);
            ((Spinner<Integer>) Fx.node(p, "spMotor")).getValueFactory().setValue(2);
            ((ComboBox<?>) Fx.node(p, "cboTailType")).getSelectionModel().select(Plane.VLW);
            // save is called after every edit and before saveModel, so the reload sees what the
            // controls held.
            v.save();
            return null;
        });
        // Writing into dir and loading again from dir checks the values as read back from the
        // file, not the Plane still in memory.
        m.saveModel(dir.resolve("Model/plane.jsn"));
        Plane again = (Plane) Fx.model(Fx.load(dir), "plane.jsn");
        assertEquals("Renamed", again.getName());
        assertEquals(45, again.getVoice().getTimeout());
        assertTrue(again.getVoiceRec().isActive(0));
        assertEquals(2, again.getMotor());
        assertEquals(Plane.VLW, again.getTailType());
    }

    @Test
    void aModelWithoutVoiceSectionsShowsNothingAndStillSaves(@TempDir Path dir) throws Exception {
        Fx.copy(dir);
        Path file = dir.resolve("Model/copter.jsn");
        // The first pattern removes the Voice object with its trailing comma and only matches when
        // that object holds no nested braces; the second removes the FM-Annonc string entry with
        // its comma.
        String json = Files.readString(file).replaceAll("\"Voice\": \\{[^}]*\\},", "")
                .replaceAll("\"FM-Annonc\": \"[^\"]*\",", "");
        Files.writeString(file, json);
        Model m = Fx.model(Fx.load(dir), "copter.jsn");
        assertNull(m.getVoice());
        // With no voice data the voice screen's grid must be hidden, and saving must not add the
        // section back.
        assertFalse(Fx.node(open(m, "voice/Voice"), "grid").isVisible());
        m.saveModel(file);
        assertNull(Fx.model(Fx.load(dir), "copter.jsn").getVoice());
    }

    @Test
    void convertingTheStickModeListsTheChangesOnTheErrorScreen(@TempDir Path dir) throws Exception {
        Fx.copy(dir);
        Path tx = dir.resolve("Config/Transmitter.jsn");
        // The exact text transmitter-Mode-No 1 is replaced by 2 in the copied config; if that text
        // is absent nothing changes and the convertible check fails.
        Files.writeString(tx, Files.readString(tx).replace("\"transmitter-Mode-No\": 1", "\"transmitter-Mode-No\": 2"));
        Model m = Fx.model(Fx.load(dir), "plane.jsn");
        assertTrue(m.isModeConvertable());
        m.convertMode();
        TableView<?> errors = (TableView<?>) Fx.node(open(m, "error/ErrorPane"), "tblError");
        assertFalse(errors.getItems().isEmpty());
    }

    @Test
    void theTransmitterFamilyDecidesWhatTheSoundsScreenShows() {
        // Each family has its own FXML and data set: for tx16 the rxRestart node is visible, for
        // tx24 the audio900Mhz field shows its file name.
        Parent t16 = Fx.open(Fx.screen(J + "transmitter/SystemSounds.fxml"), "tx16");
        assertTrue(Fx.node(t16, "rxRestart").isVisible());
        Parent t24 = Fx.open(Fx.screen(J + "transmitter/SystemSounds24.fxml"), "tx24");
        assertEquals("ACT900.WAV", Fx.text(Fx.node(t24, "audio900Mhz")));
    }

    @Test
    void theLanguageSwitchRelabelsTheScreensAndKeepsTheCurve() {
        View v = Fx.screen(J + "functions/FunctionPane.fxml");
        Parent p = Fx.open(v, "plane.jsn");
        TableView<?> functions = (TableView<?>) Fx.node(p, "tblFunctions");
        FunctionCurve curve = (FunctionCurve) Fx.node(p, "curve");
        assertEquals("Funktion", functions.getColumns().get(0).getText());
        // Points and type are snapshotted before the language switch; List.copyOf keeps the
        // snapshot apart from later changes to the curve's list.
        Object points = List.copyOf(curve.getPointsOut());
        int type = curve.getType();
        // Shown in a window, so the curve has its skin, whose listeners may fail on the FX thread.
        List<Throwable> failures = new ArrayList<>();
        Fx.run(() -> {
            // The handler collects any exception thrown on this thread while the stage is shown,
            // relabelled and hidden, and the list must be empty afterwards.
            Thread.currentThread().setUncaughtExceptionHandler((t, e) -> failures.add(e));
            Stage s = new Stage();
            s.setScene(new Scene(p));
            s.show();
            return null;
        });
        // English is set before the bundle is fetched, and the first column must then read
        // Function instead of Funktion.
        Locale.setDefault(Locale.ENGLISH);
        try {
            ResourceBundle en = ModelNames.getRessource();
            Fx.run(() -> {
                // I8N and the view both get the new bundle, and the window is hidden in the same
                // Fx.run, so skin listener failures are collected before the list is checked.
                I8N.setResources(en);
                v.changeResource(en);
                p.getScene().getWindow().hide();
                return null;
            });
            assertEquals(List.of(), failures);
            assertEquals("Function", functions.getColumns().get(0).getText());
            assertEquals(type, curve.getType());
            assertEquals(points, List.copyOf(curve.getPointsOut()));
        } finally {
            // Restores German and the test bundle Fx.RB even when an assertion fails, because both
            // are global and other tests expect German labels.
            Locale.setDefault(Locale.GERMAN);
            I8N.setResources(Fx.RB);
        }
    }
}
