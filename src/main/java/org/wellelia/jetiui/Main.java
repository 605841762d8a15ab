/*
 * Starts the editor: start reads the working folder from the first argument, loads the transmitter
 * and then every model and timer file, and gathers all load problems into one list shown as a
 * warning once the window is up. Choosing a model builds a tabbed View for its type and shows it
 * in the window's centre, unbinding and replacing the previous one. The views list holds every
 * live View, the model view and each extra window's, so a language change reaches them all; open
 * removes a window's view when that window hides.
 */
package org.wellelia.jetiui;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.BorderPane;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import org.wellelia.jetimodeler.config.TXTimer;
import org.wellelia.jetimodeler.config.Transmitter;
import org.wellelia.jetimodeler.model.Heli;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetimodeler.model.Plane;
import org.wellelia.jetimodeler.model.Truck;
import org.wellelia.jetimodeler.names.ModelNames;
import org.wellelia.jetiui.base.Element;
import org.wellelia.jetiui.base.ElementType;
import org.wellelia.jetiui.base.I8N;
import org.wellelia.jetiui.base.UIElement;
import org.wellelia.jetiui.base.View;
import org.wellelia.jetiui.base.ViewType;

/**
 * The program's start: loads the working folder (the root of the transmitter's SD card, given as
 * the only argument) and shows the chosen model's screens, with windows for the transmitter and
 * its timer files.
 */
public class Main extends Application {

    private Path workingDir;
    private Transmitter transmitter;
    private Model model;
    /**
     * The view in the window's centre; save and layout save act on it, and show unbinds it before
     * replacing it.
     */
    private View modelView;
    private final List<View> views = new ArrayList<>();
    private final BorderPane root = new BorderPane();
    /**
     * A field, unlike the other buttons, because showModel rebinds its disabled state to each new
     * model.
     */
    private final Button btnConvert = new Button();

    public static void main(String[] args) {
        launch(args);
    }

    @Override
    public void start(Stage stage) {
        List<String> args = getParameters().getRaw();
        // With no argument the current folder is used; made absolute so the title and the stored
        // preference show a full path.
        workingDir = Paths.get(args.isEmpty() ? "." : args.get(0)).toAbsolutePath();
        Preferences.userRoot().node("JetiModeler").put("WORKINGDIR", workingDir.toString());
        ResourceBundle rb = ModelNames.getRessource();
        I8N.setResources(rb);

        transmitter = Transmitter.loadTransmitter(workingDir.resolve("Config").resolve("Transmitter.jsn"));
        // Without a transmitter no model can be loaded, so the application exits here.
        if (transmitter == null) {
            new Alert(Alert.AlertType.ERROR, "No transmitter file in " + workingDir.resolve("Config")).showAndWait();
            Platform.exit();
            return;
        }
        // Both loaders add to the same problems list, shown together at the end.
        List<String> problems = loadModels(workingDir, transmitter, rb);
        List<TXTimer> timers = loadTimers(workingDir, problems);

        ComboBox<Model> cboModel = new ComboBox<>(transmitter.getModels());
        // Added before setValue below, so the first model is shown through this listener.
        cboModel.valueProperty().addListener((o, oldModel, newModel) -> showModel(newModel));

        Button btnSave = button("save");
        btnSave.setOnAction(e -> {
            // The view writes its control values into the model before the model is written to its
            // own file name in the Model folder; a failed write only shows an alert.
            modelView.save();
            Path file = workingDir.resolve("Model").resolve(model.getFileName());
            if (!model.saveModel(file)) {
                new Alert(Alert.AlertType.ERROR, "Not saved: " + file).show();
            }
        });
        btnConvert.textProperty().bind(I8N.getStringBinding("convert"));
        btnConvert.setOnAction(e -> {
            model.convertMode();
            showModel(model);
        });
        Button btnTransmitter = button("transmitter");
        // Each click opens a new window with a freshly built view; the transmitter's family picks
        // its tabs.
        btnTransmitter.setOnAction(e -> open(view(ViewType.TRANSMITTER, transmitter.isDs24()), transmitter.getName(),
                v -> v.generate(transmitter, I8N.getResources())));
        Button btnTimer = button("timer");
        btnTimer.setOnAction(e -> timers.forEach(t -> open(view(ViewType.TIMER, transmitter.isDs24()), t.getName(),
                v -> v.generate(t))));
        Button btnSaveLayout = button("layoutSave");
        btnSaveLayout.setOnAction(e -> modelView.saveFile(workingDir.toString()));
        Button btnOpenLayout = button("layoutOpen");
        btnOpenLayout.setOnAction(e -> {
            FileChooser chooser = new FileChooser();
            chooser.setInitialDirectory(workingDir.toFile());
            chooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("View", "*.view"));
            File f = chooser.showOpenDialog(stage);
            if (f != null) {
                View v = View.loadFile(f.toPath());
                if (v != null) {
                    show(v);
                }
            }
        });
        ChoiceBox<String> cbLanguage = new ChoiceBox<>();
        cbLanguage.getItems().setAll("Deutsch", "English");
        // A default language other than English starts on index 0, Deutsch.
        cbLanguage.getSelectionModel().select(Locale.getDefault().getLanguage().equals("en") ? 1 : 0);
        cbLanguage.getSelectionModel().selectedIndexProperty().addListener((o, oldIndex, index) -> {
            // Index 1 is English, anything else German; the new bundle goes to I8N for bound texts
            // and to every live view for texts set by hand.
            Locale.setDefault(index.intValue() == 1 ? Locale.ENGLISH : Locale.GERMAN);
            ResourceBundle bundle = ModelNames.getRessource();
            I8N.setResources(bundle);
            views.forEach(v -> v.changeResource(bundle));
        });

        root.setTop(new ToolBar(cboModel, btnSave, btnConvert, btnTransmitter, btnTimer, btnSaveLayout, btnOpenLayout,
                cbLanguage));
        Model first = transmitter.getActualModel();
        // With no models first stays null, setValue does not change the value, the listener does
        // not fire and the centre stays empty.
        if (first == null && !transmitter.getModels().isEmpty()) {
            first = transmitter.getModels().get(0);
        }
        cboModel.setValue(first);

        stage.setTitle(workingDir.toString());
        stage.setScene(new Scene(root, 1200, 800));
        stage.show();
        if (!problems.isEmpty()) {
            new Alert(Alert.AlertType.WARNING, String.join("\n", problems)).show();
        }
    }

    private static Button button(String key) {
        Button b = new Button();
        b.textProperty().bind(I8N.getStringBinding(key));
        return b;
    }

    /**
     * Loads every model file of the working folder's Model folder into the transmitter's models. A
     * file that does not load is skipped; the returned list says which.
     */
    public static List<String> loadModels(Path workingDir, Transmitter t, ResourceBundle rb) {
        List<String> problems = new ArrayList<>();
        // Each loaded model gets its file name and the working folder; the save button writes back
        // to that file name.
        t.getModels().addAll(loadAll(files(workingDir.resolve("Model"), problems), p -> {
            Model m = Model.loadModel(p, t, rb);
            if (m != null) {
                m.setFileName(p.getFileName().toString());
                m.setWorkingdir(workingDir.toString());
            }
            return m;
        }, problems));
        return problems;
    }

    /**
     * Every .jsn file of the Config folder but the transmitter file is a timer file.
     */
    private static List<TXTimer> loadTimers(Path workingDir, List<String> problems) {
        List<Path> files = files(workingDir.resolve("Config"), problems);
        files.removeIf(p -> p.getFileName().toString().equals("Transmitter.jsn"));
        return loadAll(files, TXTimer::loadTimer, problems);
    }

    /**
     * A file whose loader returns null or throws is left out and named in problems.
     */
    private static <T> List<T> loadAll(List<Path> files, Function<Path, T> loader, List<String> problems) {
        List<T> loaded = new ArrayList<>();
        for (Path p : files) {
            T value = null;
            try {
                value = loader.apply(p);
            } catch (RuntimeException ex) {
                Logger.getLogger(Main.class.getName()).log(Level.SEVERE, p.toString(), ex);
            }
            if (value == null) {
                problems.add("Not loaded: " + p);
            } else {
                loaded.add(value);
            }
        }
        return loaded;
    }

    private static List<Path> files(Path dir, List<String> problems) {
        List<Path> files = new ArrayList<>();
        // Only names matching *.jsn are taken; an unreadable or missing folder adds one problem
        // and yields an empty list.
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(dir, "*.jsn")) {
            stream.forEach(files::add);
        } catch (IOException ex) {
            problems.add("Not readable: " + dir);
        }
        // Natural Path order, so models and timers load and are listed in file name order.
        files.sort(null);
        return files;
    }

    public static ViewType typeOf(Model m) {
        if (m instanceof Plane) {
            return ViewType.PLANE;
        } else if (m instanceof Heli) {
            return ViewType.HELI;
        } else if (m instanceof Truck) {
            return ViewType.TRUCK;
        }
        // Any model that is not a Plane, Heli or Truck, null included, gets the copter view.
        return ViewType.XCOPTER;
    }

    /**
     * One tab per registry entry for the type and transmitter family.
     */
    public static View view(ViewType type, boolean ds24) {
        Element tabs = new Element();
        tabs.setType(ElementType.TAB);
        tabs.setLabel(type.name());
        // Each UIElement registered for this type and transmitter family becomes one VIEW child
        // carrying its name as label and its FXML.
        for (UIElement u : new DefaultViews().getServices(type, ds24)) {
            Element e = new Element();
            e.setType(ElementType.VIEW);
            e.setLabel(u.getName());
            e.setFxml(u.getFxml());
            tabs.getElements().add(e);
        }
        View v = new View();
        v.setName(type.name());
        v.setType(type);
        v.setTx24(ds24);
        v.setElement(tabs);
        return v;
    }

    private void showModel(Model m) {
        model = m;
        // bind replaces the earlier binding, so the button follows only the current model.
        btnConvert.disableProperty().bind(m.modeConvertableProperty().not());
        // model is set first because show generates the view from that field.
        show(view(typeOf(m), m.isDs24()));
    }

    private void show(View v) {
        if (modelView != null) {
            // The old view is unbound before it is dropped, and removed from views so language
            // changes no longer reach it.
            modelView.unbind();
            views.remove(modelView);
        }
        modelView = v;
        views.add(v);
        root.setCenter(v.generate(model));
    }

    private void open(View v, String title, Function<View, Parent> generate) {
        Stage s = new Stage();
        s.setTitle(title);
        // The view is generated before it joins views; hiding the window removes it again, so a
        // closed window gets no language updates.
        s.setScene(new Scene(generate.apply(v), 900, 600));
        views.add(v);
        s.setOnHidden(e -> views.remove(v));
        s.show();
    }
}
