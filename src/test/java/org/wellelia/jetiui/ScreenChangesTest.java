/*
 * Opens single screens and drives them on the JavaFX thread through Fx.run. It then checks that
 * each edit lands in the object bound at that moment. open builds a one-screen view with
 * Fx.screen, generates it for a model and keeps it in the static field, so a test can reach its
 * controller, save or changeResource later. The cases cover switching flight mode, rebinding a
 * controller to another model or transmitter, swapping the resource bundle, and list edits made
 * through buttons and cell commits.
 */
package org.wellelia.jetiui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeTableView;
import javafx.scene.layout.Pane;
import javafx.scene.layout.TilePane;
import javafx.scene.shape.Rectangle;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;
import org.wellelia.jetimodeler.config.Transmitter;
import org.wellelia.jetimodeler.model.FlightMode;
import org.wellelia.jetimodeler.model.Function;
import org.wellelia.jetimodeler.model.FunctionSpec;
import org.wellelia.jetimodeler.model.Heli;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetimodeler.model.Sensor;
import org.wellelia.jetimodeler.model.Sequence;
import org.wellelia.jetimodeler.model.Switch;
import org.wellelia.jetimodeler.names.ModelNames;
import org.wellelia.jetiui.base.Element;
import org.wellelia.jetiui.base.ElementType;
import org.wellelia.jetiui.base.I8N;
import org.wellelia.jetiui.base.UIModel;
import org.wellelia.jetiui.base.UITransmitter;
import org.wellelia.jetiui.base.View;

/**
 * What the screens do when the flight mode, the model, the transmitter or the language changes
 * under them, and the edits whose result must reach the model.
 */
class ScreenChangesTest {

    /**
     * Shared prefix of the FXML resource paths the tests open.
     */
    private static final String J = "/org/wellelia/jetiui/";

    /**
     * Each open call replaces this, so it always holds the screen opened last; a test that needs a
     * second view keeps it in a local variable.
     */
    private static View view;

    private static Parent open(Model m, String screen) {
        view = Fx.screen(J + screen + ".fxml");
        return Fx.run(() -> view.generate(m));
    }

    /**
     * lookup returns the first choice box in the screen, which these screens use to pick the
     * flight mode.
     */
    private static void flightMode(Parent p, int i) {
        Fx.run(() -> {
            ((ChoiceBox<?>) p.lookup(".choice-box")).getSelectionModel().select(i);
            return null;
        });
    }

    @Test
    void aFlightModeSwitchLeavesTheOtherModesSettingsAlone() {
        Model m = Fx.model(Fx.load(Fx.SD), "plane.jsn");
        Function f = m.getFunctions().get(0);
        // The same function's specs in flight modes 0 and 1: only the mode selected on screen may
        // change.
        FunctionSpec first = m.getFunctionSpec(f, m.getFlightModes().get(0));
        FunctionSpec second = m.getFunctionSpec(f, m.getFlightModes().get(1));
        boolean sym = first.isSym();
        Parent p = open(m, "dualrate/DREXPOPane");
        flightMode(p, 1);
        // chkSym is looked up inside the first tile of tileFS after mode 1 is selected, so the
        // toggle must reach that mode's spec.
        CheckBox chkSym = (CheckBox) ((TilePane) Fx.node(p, "tileFS")).getChildren().get(0).lookup("#chkSym");
        Fx.run(() -> {
            chkSym.setSelected(!chkSym.isSelected());
            return null;
        });
        assertEquals(sym, first.isSym());
        assertEquals(chkSym.isSelected(), second.isSym());

        // A governor position that is already selected still shows the new flight mode's values.
        Heli heli = (Heli) Fx.model(Fx.load(Fx.SD), "heli.jsn");
        FunctionSpec gov = heli.getFunctionSpec(heli.getFunctionID(13), heli.getFlightModes().get(1));
        // The value 60 is set for flight mode 1 only, so the label can show it only if it follows
        // the new mode.
        gov.getPointsOut().set(0, 60);
        Parent g = open(heli, "helimixer/Governor");
        flightMode(g, 1);
        // The label maps a stored value v to v / 2 + 50, so -100 becomes 0 and 100 becomes 100;
        // here 60 gives 30 + 50 = 80, formatted by JetiUtil.getPercent.
        assertEquals(JetiUtil.getPercent(60 * 50 / 100 + 50), Fx.text(Fx.node(g, "lblValue")));
    }

    @Test
    void aCurveOfType12KeepsItsPoints() {
        Model m = Fx.model(Fx.load(Fx.SD), "plane.jsn");
        FunctionSpec hidden = m.getFunctionSpecs(m.getFlightModes().get(0)).get(1);
        // A flat two-point curve of type 12 that the pane must leave exactly as set.
        hidden.setCurveType(12);
        hidden.getPointsIn().setAll(-100, 100);
        hidden.getPointsOut().setAll(42, 42);
        Parent p = open(m, "functions/FunctionPane");
        TableView<?> functions = (TableView<?>) Fx.node(p, "tblFunctions");
        Fx.run(() -> {
            // Moving the selection away and back re-shows the spec before save writes the screen
            // back, and the points must come through unchanged.
            functions.getSelectionModel().select(1);
            functions.getSelectionModel().select(0);
            functions.getSelectionModel().select(1);
            view.save();
            return null;
        });
        assertEquals(List.of(42, 42), hidden.getPointsOut());
        assertEquals(List.of(-100, 100), hidden.getPointsIn());
    }

    @Test
    void anotherModelReplacesWhatTheScreenShowedAndBound() {
        Transmitter t = Fx.load(Fx.SD);
        Model plane = Fx.model(t, "plane.jsn");
        Model copter = Fx.model(t, "copter.jsn");
        // Different IDs on the two models let the labels show which model is bound.
        plane.setId1(0);
        copter.setId2(65537);
        copter.setRx900id(131073);
        for (String screen : List.of("general/General24", "general/General")) {
            Parent p = open(plane, screen);
            UIModel c = Fx.controller(view);
            Fx.run(() -> {
                // The controller is rebound the way the window switches models: unbind from the
                // plane first, then bind to the copter.
                c.unbind();
                c.bind(copter);
                return null;
            });
            assertEquals(copter.getId1() % 65536 + ":" + copter.getId1() / 65536, Fx.text(Fx.node(p, "lblReceiverID1")));
            // 65537 is 1 * 65536 + 1, so the ID2 label reads 1:1 only when it shows the copter's
            // value as low:high 16-bit halves.
            assertEquals("1:1", Fx.text(Fx.node(p, "lblReceiverID2")));
        }

        // Both models start with the same flag, so any toggle that leaks into the plane shows up
        // as a change.
        plane.setImgBackground(copter.isImgBackground());
        boolean background = plane.isImgBackground();
        CheckBox chkBackground = (CheckBox) Fx.node(open(plane, "image/ModelImage"), "chkBackground");
        UIModel image = Fx.controller(view);
        Fx.run(() -> {
            image.unbind();
            image.bind(copter);
            chkBackground.setSelected(!chkBackground.isSelected());
            return null;
        });
        assertEquals(background, plane.isImgBackground());

        Heli heli = (Heli) Fx.model(t, "heli.jsn");
        // A separately loaded heli gives a second model whose servo angle can be told apart from
        // the first.
        Heli other = (Heli) Fx.model(Fx.load(Fx.SD), "heli.jsn");
        int angle = heli.getServoAngle();
        Parent h = open(heli, "type/HeliTypePane");
        UIModel type = Fx.controller(view);
        Fx.run(() -> {
            type.unbind();
            type.bind(other);
            return null;
        });
        // The spinner's link to the model must outlive a garbage collection.
        System.gc();
        Fx.run(() -> {
            ((Spinner<Integer>) Fx.node(h, "spAngle")).increment();
            return null;
        });
        assertEquals(angle, heli.getServoAngle());
        assertEquals(angle + 1, other.getServoAngle());

        // The 24 mode and the dual mode follow the model bound last.
        Model old = Fx.model(t, "truck.jsn");
        // Each model bound in turn differs in what the trainer screen depends on, so the final
        // state can only come from the plane bound last.
        old.setTxVersion("3.30");
        Model dual = Fx.model(Fx.load(Fx.SD), "plane.jsn");
        dual.setHFDouble(1);
        Parent tr = open(old, "special/TrainerMode");
        UIModel trainer = Fx.controller(view);
        Fx.run(() -> {
            trainer.unbind();
            trainer.bind(dual);
            trainer.unbind();
            trainer.bind(plane);
            return null;
        });
        assertTrue(Fx.node(tr, "chk24Mode").isVisible());
        assertEquals(0, ((ChoiceBox<?>) Fx.node(tr, "cbFuncMode")).getSelectionModel().getSelectedIndex());
    }

    @Test
    void anotherTransmitterShowsItsOwnSettingsAndUnitChoicesAreKept() {
        // The screen is built for the 16 transmitter set to an old version and then bound to the
        // 24 transmitter; audioWeakQ must follow the second one.
        Transmitter old = Transmitter.loadTransmitter(Fx.SD.resolveSibling("sd16/Config/Transmitter.jsn"));
        old.setVersion("3.02");
        View v = Fx.screen(J + "transmitter/SystemSounds.fxml");
        Parent p = Fx.run(() -> v.generate(old, Fx.RB));
        UITransmitter c = Fx.controller(v);
        Fx.run(() -> {
            c.bind(Transmitter.loadTransmitter(Fx.SD.resolve("Config/Transmitter.jsn")));
            return null;
        });
        assertTrue(Fx.node(p, "audioWeakQ").isVisible());

        for (String screen : List.of("TXConig24", "TXConfig")) {
            Transmitter t = Transmitter.loadTransmitter(screen.equals("TXConfig")
                    ? Fx.SD.resolveSibling("sd16/Config/Transmitter.jsn") : Fx.SD.resolve("Config/Transmitter.jsn"));
            int feet = t.getDistanceFeet();
            int fahrenheit = t.getTemperaturFahrenheit();
            View s = Fx.screen(J + "transmitter/" + screen + ".fxml");
            Parent q = Fx.run(() -> s.generate(t, Fx.RB));
            Fx.run(() -> {
                ((ChoiceBox<?>) Fx.node(q, "cbDistance")).getSelectionModel().select(1 - feet);
                ((ChoiceBox<?>) Fx.node(q, "cbTemp")).getSelectionModel().select(1 - fahrenheit);
                return null;
            });
            assertEquals(1 - feet, t.getDistanceFeet());
            assertEquals(1 - fahrenheit, t.getTemperaturFahrenheit());
        }
    }

    @Test
    void listsChangeOnlyWhereTheUserAsks() {
        Model m = Fx.model(Fx.load(Fx.SD), "plane.jsn");
        Parent p = open(m, "menu/UserMenu");
        TableView<?> all = (TableView<?>) Fx.node(p, "tblAllMenu");
        TableView<?> user = (TableView<?>) Fx.node(p, "tblUserMenu");
        int entries = m.getUserMenu().size();
        // The buttons sit in the second child of the user table's parent, and the first of them
        // adds the selected entries.
        List<Node> buttons = ((Parent) user.getParent().getChildrenUnmodifiable().get(1)).getChildrenUnmodifiable();
        Fx.run(() -> {
            // Three rows are selected at once, so all three must be added, not only the focused
            // row.
            all.getSelectionModel().selectIndices(0, 1, 2);
            ((Button) buttons.get(0)).fire();
            return null;
        });
        assertEquals(entries + 3, m.getUserMenu().size());

        Parent fm = open(m, "flightmode/FlightModePane");
        TableView<?> modes = (TableView<?>) Fx.node(fm, "tblFM");
        List<FlightMode> order = List.copyOf(m.getFlightModes());
        int arrows = Fx.run(() -> {
            // With no row selected, firing both arrow buttons must leave the flight-mode order
            // untouched.
            modes.getSelectionModel().clearSelection();
            // The tab's content, which holds the buttons beside the table.
            Parent content = modes.getParent();
            while (content.getParent() != null) {
                content = content.getParent();
            }
            // The arrows are found by their text, U+25B2 and U+25BC, and exactly two must exist.
            List<Button> up = content.lookupAll(".button").stream().map(b -> (Button) b)
                    .filter(b -> List.of("\u25b2", "\u25bc").contains(b.getText())).toList();
            up.forEach(Button::fire);
            return up.size();
        });
        assertEquals(2, arrows);
        assertEquals(order, m.getFlightModes());

        Parent s = open(m, "sound/ControlSound");
        TableView<org.wellelia.jetimodeler.model.CtrlSound> sounds = (TableView) Fx.node(s, "tblSounds");
        @SuppressWarnings("unchecked")
        TableColumn<org.wellelia.jetimodeler.model.CtrlSound, String> mode = (TableColumn) sounds.getColumns().get(1);
        int before = sounds.getItems().get(0).getMode();
        // The text under key 17 must commit mode 0 and the text under key 185 mode 2; the test
        // picks whichever differs from the current mode.
        String other = Fx.RB.getString(before == 2 ? "17" : "185");
        Fx.run(() -> {
            // The column's commit handler is called directly with a built CellEditEvent, without a
            // cell editor.
            mode.getOnEditCommit().handle(new TableColumn.CellEditEvent<>(sounds,
                    new javafx.scene.control.TablePosition<>(sounds, 0, mode), TableColumn.editCommitEvent(), other));
            return null;
        });
        assertEquals(before == 2 ? 0 : 2, sounds.getItems().get(0).getMode());
    }

    @Test
    void anAsymmetricSequenceShowsTheCurveOfItsCheckBox() {
        Model m = Fx.model(Fx.load(Fx.SD), "plane.jsn");
        Sequence s = m.getSequences().get(0);
        s.setControl(new Switch("11,0,0,0,1,4000,-1,5", m, "Seq", s));
        Parent p = open(m, "sequencer/Sequencer");
        CheckBox chkSwitch = (CheckBox) p.lookup("#chkSwitch");
        Pane graphic = (Pane) p.lookup("#graphic");
        Fx.run(() -> {
            // After three fires the assert expects the box to end selected and not indeterminate,
            // and the graphic to draw one Rectangle per sequence point.
            chkSwitch.fire();
            chkSwitch.fire();
            chkSwitch.fire();
            return null;
        });
        assertTrue(chkSwitch.isSelected() && !chkSwitch.isIndeterminate());
        assertEquals(s.getPoints().size(), graphic.getChildren().stream().filter(n -> n instanceof Rectangle).count());
    }

    @Test
    void aHiddenTabComesBackWhenFewerTabsRemain() {
        Model m = Fx.model(Fx.load(Fx.SD), "plane.jsn");
        m.setRx900(false);
        m.setImgBackground(false);
        Element tabs = new Element();
        tabs.setType(ElementType.TAB);
        tabs.setLabel("Tabs");
        // One tab has no condition, and two depend on the negated rx900 and imgBackground
        // properties, both starting false.
        for (String condition : List.of("", "model.rx900Property().not()", "model.imgBackgroundProperty().not()")) {
            Element e = new Element();
            e.setType(ElementType.VIEW);
            e.setLabel("Tab " + condition);
            e.setFxml(J + "empty/Empty.fxml");
            e.setCondition(condition);
            tabs.getElements().add(e);
        }
        View v = new View();
        v.setElement(tabs);
        TabPane pane = (TabPane) Fx.run(() -> v.generate(m)).lookup(".tab-pane");
        Fx.run(() -> {
            // rx900 stays true, so its tab stays hidden; imgBackground goes true and back to
            // false, so its tab must return, leaving 2 tabs.
            m.setRx900(true);
            m.setImgBackground(true);
            m.setImgBackground(false);
            return null;
        });
        assertEquals(2, pane.getTabs().size());
    }

    @Test
    void aGroupLabelEditedInTheSensorTableIsKept() {
        Parent p = open(Fx.model(Fx.load(Fx.SD), "plane.jsn"), "sensors/SensorRecording");
        TreeTableView<Sensor> tree = (TreeTableView<Sensor>) Fx.node(p, "ttblSensor");
        Sensor group = tree.getRoot().getChildren().get(0).getValue();
        Fx.run(() -> {
            // Editing a cell needs the tree shown and laid out, so a temporary stage hosts it and
            // is hidden afterwards.
            Stage s = new Stage();
            s.setScene(new Scene(p));
            s.show();
            tree.layout();
            // Row 0 of the first column is the group, and an ActionEvent on the editor's TextField
            // commits the typed label.
            tree.edit(0, tree.getColumns().get(0));
            TextField field = (TextField) tree.lookup(".text-field");
            field.setText("Renamed");
            field.fireEvent(new ActionEvent());
            s.hide();
            return null;
        });
        assertEquals("Renamed", group.getLabel());
    }

    @Test
    void telemetryTypesAndAlarmRepeatsFollowTheLanguage() {
        Model m = Fx.model(Fx.load(Fx.SD), "plane.jsn");
        // With proportional set to 0, the first control's type cell is expected to show the text
        // under key 141.
        m.getTelemetrie().get(0).setProportional(0);
        View alarms = Fx.screen(J + "alarm/AlarmPane.fxml");
        Parent a = Fx.run(() -> alarms.generate(m));
        Parent p = open(m, "telemetrie/TelCtrl");
        TableView<?> controls = (TableView<?>) Fx.node(p, "tblCtrl");
        // The default locale and the I8N resources are both global, so the finally block restores
        // German and Fx.RB.
        Locale.setDefault(Locale.ENGLISH);
        try {
            ResourceBundle en = ModelNames.getRessource();
            Fx.run(() -> {
                I8N.setResources(en);
                // view holds the TelCtrl screen opened last; alarms was generated on its own and
                // gets its own changeResource call.
                view.changeResource(en);
                alarms.changeResource(en);
                return null;
            });
            assertEquals(en.getString("141"), controls.getColumns().get(3).getCellData(0));
            Node repeat = ((TilePane) Fx.node(a, "tile")).getChildren().get(0).lookup("#cbRepeat");
            // The first repeat choice must now be the English text under key 10.
            assertEquals(en.getString("10"), ((ComboBox<?>) repeat).getItems().get(0));
        } finally {
            Locale.setDefault(Locale.GERMAN);
            I8N.setResources(Fx.RB);
        }
    }
}
