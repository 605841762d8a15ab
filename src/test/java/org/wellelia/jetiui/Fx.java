package org.wellelia.jetiui;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;
import java.util.stream.Stream;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Labeled;
import javafx.scene.control.Spinner;
import javafx.scene.control.TableView;
import javafx.scene.control.TextInputControl;
import javafx.scene.control.TreeTableView;
import javafx.scene.layout.Pane;

import org.wellelia.jetimodeler.config.TXTimer;
import org.wellelia.jetimodeler.control.AudioControl;
import org.wellelia.jetimodeler.config.Transmitter;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetimodeler.names.ModelNames;
import org.wellelia.jetiui.base.Element;
import org.wellelia.jetiui.base.ElementType;
import org.wellelia.jetiui.base.I8N;
import org.wellelia.jetiui.base.View;

/**
 * Test helper: starts JavaFX once, runs code on its thread, loads the test SD folder and builds a
 * screen the way the window does.
 */
public final class Fx {

    public static final Path SD = Paths.get("src/test/resources/sd");
    public static final ResourceBundle RB;

    static {
        Locale.setDefault(Locale.GERMAN);
        // As the start does: the audio lists are read from this folder.
        Preferences.userRoot().node("JetiModeler").put("WORKINGDIR", SD.toAbsolutePath().toString());
        RB = ModelNames.getRessource();
        I8N.setResources(RB);
        try {
            Platform.startup(() -> { });
        } catch (IllegalStateException alreadyStarted) {
        }
        // A test that closes a dialog closes the last window, which must not end JavaFX.
        Platform.setImplicitExit(false);
    }

    private Fx() {
    }

    public static <T> T run(Callable<T> c) {
        CompletableFuture<T> f = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                f.complete(c.call());
            } catch (Throwable t) {
                f.completeExceptionally(t);
            }
        });
        try {
            return f.get(60, TimeUnit.SECONDS);
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** The test folder copied to dir, so tests may save into it. */
    public static Path copy(Path dir) {
        try (Stream<Path> s = Files.walk(SD)) {
            for (Path p : (Iterable<Path>) s::iterator) {
                Path to = dir.resolve(SD.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(p, to);
                }
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        return dir;
    }

    public static Transmitter load(Path sd) {
        Transmitter t = Transmitter.loadTransmitter(sd.resolve("Config/Transmitter.jsn"));
        Main.loadModels(sd, t, RB);
        return t;
    }

    public static Model model(Transmitter t, String file) {
        return t.getModels().filtered(m -> m.getFileName().equals(file)).get(0);
    }

    /** A view holding the one screen, as the window builds it from a registry entry. */
    public static View screen(String fxml) {
        Element e = new Element();
        e.setType(ElementType.VIEW);
        e.setLabel(fxml);
        e.setFxml(fxml);
        Element tabs = new Element();
        tabs.setType(ElementType.TAB);
        tabs.setLabel("Test");
        tabs.getElements().add(e);
        View v = new View();
        v.setElement(tabs);
        return v;
    }

    /**
     * Builds the screen for a test model file, or for "tx24", "tx16" (the two test transmitters)
     * or "timer" (the test timer file), and binds it as the window does.
     */
    public static Parent open(View v, String what) {
        return run(() -> switch (what) {
            case "tx24" -> v.generate(Transmitter.loadTransmitter(SD.resolve("Config/Transmitter.jsn")), RB);
            case "tx16" -> v.generate(Transmitter.loadTransmitter(SD.resolveSibling("sd16/Config/Transmitter.jsn")), RB);
            case "timer" -> v.generate(TXTimer.loadTimer(SD.resolve("Config/timer1.jsn")));
            default -> v.generate(model(load(SD), what));
        });
    }

    /** What a node shows: its text, value, selection, or a table's row count and first cell. */
    public static String text(Node n) {
        if (n instanceof CheckBox c) {
            return String.valueOf(c.isSelected());
        } else if (n instanceof Labeled l) {
            return l.getText();
        } else if (n instanceof TextInputControl t) {
            return t.getText();
        } else if (n instanceof ChoiceBox<?> c) {
            return String.valueOf(c.getValue());
        } else if (n instanceof ComboBox<?> c) {
            return String.valueOf(c.getValue());
        } else if (n instanceof Spinner<?> s) {
            return String.valueOf(s.getValue());
        } else if (n instanceof AudioControl a) {
            return a.getSelected();
        } else if (n instanceof TableView<?> t) {
            Object first = t.getVisibleLeafColumns().stream().map(c -> (Object) c.getCellData(0))
                    .filter(d -> d instanceof String || d instanceof Number).findFirst().orElse(null);
            return t.getItems().size() + ":" + first;
        } else if (n instanceof TreeTableView<?> t) {
            return t.getRoot().getChildren().size() + ":" + t.getVisibleLeafColumn(0).getCellData(0);
        }
        return String.valueOf(((Pane) n).getChildren().size());
    }

    public static Node node(Parent p, String id) {
        return p.lookup("#" + id);
    }

    @SuppressWarnings("unchecked")
    public static <T> T controller(View v) {
        return (T) v.getElement().getElements().get(0).getNode().getUserData();
    }
}
