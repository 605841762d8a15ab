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
import java.util.stream.Stream;

import javafx.application.Platform;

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
        RB = ModelNames.getRessource();
        I8N.setResources(RB);
        try {
            Platform.startup(() -> { });
        } catch (IllegalStateException alreadyStarted) {
        }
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
        return f.join();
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

    @SuppressWarnings("unchecked")
    public static <T> T controller(View v) {
        return (T) v.getElement().getElements().get(0).getNode().getUserData();
    }
}
