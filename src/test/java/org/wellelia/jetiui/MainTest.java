/*
 * Tests the window's handling of models, generating every view on the JavaFX thread through
 * Fx.run. It covers loading the four test models and giving each its view type through
 * Main.typeOf. It also covers saving and reloading an edit made while a view was bound, reporting
 * and skipping a file that fails, turning the registry entries into tabs, and reopening a saved
 * layout.
 */
package org.wellelia.jetiui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.control.TabPane;
import javafx.scene.layout.VBox;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.wellelia.jetimodeler.config.Transmitter;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetiui.base.UIElement;
import org.wellelia.jetiui.base.View;
import org.wellelia.jetiui.base.ViewType;

class MainTest {

    @Test
    void theFourTestModelsLoadIntoTheirTypes() {
        Transmitter t = Fx.load(Fx.SD);
        assertEquals(List.of("copter.jsn", "heli.jsn", "plane.jsn", "truck.jsn"),
                t.getModels().stream().map(Model::getFileName).collect(Collectors.toList()));
        // The types are listed in the same order as the file names above, so the two lists pair up
        // by position.
        assertEquals(List.of(ViewType.XCOPTER, ViewType.HELI, ViewType.PLANE, ViewType.TRUCK),
                t.getModels().stream().map(Main::typeOf).collect(Collectors.toList()));
        assertEquals("Alpha Plane", t.getActualModel().getName());
    }

    @Test
    void anEditedModelIsSavedAndLoadedAgain(@TempDir Path dir) {
        Fx.copy(dir);
        Model m = Fx.model(Fx.load(dir), "heli.jsn");
        // The view is picked by model type and DS-24 flag, just as the window picks it, so the
        // generated screens match what a user sees.
        View v = Main.view(Main.typeOf(m), m.isDs24());
        Fx.run(() -> v.generate(m));
        m.setName("Edited Heli");
        Fx.run(() -> {
            // The view's save runs on the FX thread between the edit and saveModel, and the reload
            // shows the new name survived both.
            v.save();
            return null;
        });
        m.saveModel(dir.resolve("Model").resolve(m.getFileName()));
        assertEquals("Edited Heli", Fx.model(Fx.load(dir), "heli.jsn").getName());
    }

    @Test
    void aFileThatDoesNotLoadIsReportedAndSkipped(@TempDir Path dir) throws Exception {
        Fx.copy(dir);
        // A file holding only an empty Global object is enough to make loading fail.
        Files.writeString(dir.resolve("Model/broken.jsn"), "{\"Global\": {}}");
        Transmitter t = Transmitter.loadTransmitter(dir.resolve("Config/Transmitter.jsn"));
        // loadModels returns one message for each file that failed, naming the file, and carries
        // on with the rest, so the four good models still load.
        List<String> problems = Main.loadModels(dir, t, Fx.RB);
        assertEquals(1, problems.size());
        assertTrue(problems.get(0).contains("broken.jsn"));
        assertEquals(4, t.getModels().size());
    }

    @Test
    void theRegistryEntriesOfATypeBecomeTheTabs() {
        Transmitter t = Fx.load(Fx.SD);
        for (Model m : t.getModels()) {
            List<UIElement> entries = new DefaultViews().getServices(Main.typeOf(m), m.isDs24());
            // The generated root is a VBox whose second child holds the tabs.
            TabPane tabs = Fx.run(() -> (TabPane) ((VBox) Main.view(Main.typeOf(m), m.isDs24()).generate(m))
                    .getChildren().get(1));
            // The file name is the failure message, so a mismatch names the model whose tabs
            // disagree.
            assertEquals(entries.size(), tabs.getTabs().size(), m.getFileName());
            // DS-24 models must list the General24 screen, and the others the General screen.
            String general = m.isDs24() ? "/org/wellelia/jetiui/general/General24.fxml"
                    : "/org/wellelia/jetiui/general/General.fxml";
            assertTrue(entries.stream().anyMatch(e -> e.getFxml().equals(general)), m.getFileName());
        }
    }

    @Test
    void aSavedLayoutOpensAgainForTheModel(@TempDir Path dir) {
        Model m = Fx.model(Fx.load(Fx.SD), "truck.jsn");
        View saved = Main.view(Main.typeOf(m), m.isDs24());
        // The layout is written under the view type's name, which is why TRUCK.view is read back
        // next.
        saved.saveFile(dir.toString());
        View opened = View.loadFile(dir.resolve("TRUCK.view"));
        TabPane tabs = Fx.run(() -> (TabPane) ((VBox) opened.generate(m)).getChildren().get(1));
        assertEquals(saved.getElement().getElements().size(), tabs.getTabs().size());
        assertEquals(ViewType.TRUCK, opened.getType());
    }
}
