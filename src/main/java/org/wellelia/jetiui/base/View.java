/*
 * Wraps one Element with a name, a tx24 flag and a ViewType, and forwards binding, saving,
 * resource changes and UI generation to that Element. The generate methods return a Parent that is
 * kept in the view field. The timer and transmitter variants build it once and rebind on each
 * call, while the model variant rebuilds it with a flight-mode selector above the element's
 * content. loadFile and saveFile map the same four properties to and from a UTF-8 JSON file.
 */
package org.wellelia.jetiui.base;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Parent;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

import org.wellelia.jetimodeler.config.TXTimer;
import org.wellelia.jetimodeler.config.Transmitter;
import org.wellelia.jetimodeler.model.FlightMode;
import org.wellelia.jetimodeler.model.Model;

public class View {

    /**
     * Last generated UI root, shared by all three generate methods, so whichever ran last decides
     * what the timer and transmitter variants reuse.
     */
    private Parent view;
    private ChoiceBox<FlightMode> cboFM;
    /**
     * The default "Test" becomes the file name Test.view if saveFile runs before a name is set.
     */
    private final StringProperty name = new SimpleStringProperty("Test");

    public String getName() {
        return name.get();
    }

    public void setName(String value) {
        name.set(value);
    }

    public StringProperty nameProperty() {
        return name;
    }

    private final BooleanProperty tx24 = new SimpleBooleanProperty(false);

    public boolean isTx24() {
        return tx24.get();
    }

    public void setTx24(boolean value) {
        tx24.set(value);
    }

    public BooleanProperty tx24Property() {
        return tx24;
    }

    private final ObjectProperty<Element> element = new SimpleObjectProperty<>();

    public Element getElement() {
        return element.get();
    }

    public void setElement(Element value) {
        element.set(value);
    }

    public ObjectProperty<Element> elementProperty() {
        return element;
    }

    private final ObjectProperty<ViewType> type = new SimpleObjectProperty<>(ViewType.PLANE);

    public ViewType getType() {
        return type.get();
    }

    public void setType(ViewType value) {
        type.set(value);
    }

    public ObjectProperty<ViewType> typeProperty() {
        return type;
    }

    /**
     * Each delegating method below needs an Element to have been set; with none, getElement()
     * returns null and the call throws NullPointerException.
     */
    private void bind(Object value) {
        getElement().bind(value);
    }

    public void save() {
        getElement().save();
    }

    public void unbind() {
        getElement().unbind();
    }

    public void changeResource(ResourceBundle rb) {
        getElement().changeResource(rb);
    }

    /**
     * Builds the UI only on the first call and keeps it. Later calls return the cached Parent but
     * still rebind when a timer is passed; a null timer returns the view without binding new data.
     */
    public Parent generate(TXTimer t) {
        if (view == null) {
            view = getElement().generate(this, t);
        }
        if (t != null) {
            bind(t);
        }
        return view;
    }

    /**
     * Same caching and binding as the timer variant, but the Transmitter overload of
     * Element.generate is chosen.
     */
    public Parent generate(Transmitter t, ResourceBundle rb) {
        if (view == null) {
            view = getElement().generate(this, t);
        }
        if (t != null) {
            bind(t);
        }
        return view;
    }

    /**
     * Flight mode picked in the selector built by generate(Model); it stays null until a non-null
     * selection arrives.
     */
    private FlightMode fm = null;

    public FlightMode getActualFlightMode() {
        return fm;
    }

    /**
     * Always builds a fresh tree and replaces the cached view, unlike the other generate methods.
     */
    public Parent generate(Model model) {

        VBox vbox = new VBox();
        vbox.setFillWidth(true);
        vbox.setAlignment(Pos.TOP_LEFT);
        vbox.setSpacing(5);
        vbox.setPadding(new Insets(5, 5, 5, 5));

        HBox h = new HBox();
        h.setFillHeight(true);
        h.setAlignment(Pos.TOP_LEFT);
        h.setSpacing(5);
        h.setPadding(new Insets(5, 5, 5, 5));

        Label lbl = new Label("");
        lbl.textProperty().bind(I8N.getStringBinding("66"));
        lbl.setFont(Font.font("System", FontWeight.BOLD, 12));
        h.getChildren().add(lbl);

        cboFM = new ChoiceBox<>();
        cboFM.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<FlightMode>() {
            @Override
            public void changed(ObservableValue<? extends FlightMode> observable, FlightMode oldValue, FlightMode newValue) {

                // The selection becomes null when items are replaced or cleared; returning early
                // keeps the last mode instead of passing null to changeFM.
                if (newValue == null) {
                    return;
                }

                View.this.fm = newValue;
                getElement().changeFM(newValue);
            }
        });
        h.getChildren().add(cboFM);

        vbox.getChildren().add(h);

        // The element may return no content, in which case only the selector row is shown.
        Parent g = getElement().generate(this, model);
        if (g != null) {
            vbox.getChildren().add(g);
        }

        view = vbox;

        // Binding comes before setting items and selecting index 0, because that selection fires
        // the listener and changeFM then reaches an element already bound to this model. With a
        // null model the selector stays empty and fm stays null.
        if (model != null) {
            bind(model);
            cboFM.setItems(model.getFlightModes());
            cboFM.getSelectionModel().select(0);
        }
        return view;
    }

    /**
     * Returns null only when the file cannot be opened or read. Absent keys, a root that is not an
     * object, or an out-of-range Type index throw instead.
     */
    public static View loadFile(Path p) {
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(p.toFile()), "UTF-8")) {
            JsonParser parser = new JsonParser();
            JsonObject json = (JsonObject) parser.parse(in);
            View v = new View();
            v.setName(json.get("Name").getAsString());
            v.setTx24(json.get("tx24").getAsBoolean());
            // Type holds the enum ordinal written by saveFile; for example 1 maps to PLANE.
            v.setType(ViewType.values()[json.get("Type").getAsInt()]);
            JsonObject el = json.get("Element").getAsJsonObject();
            Element e = new Element();
            e.load(el);
            v.setElement(e);
            return v;
        } catch (IOException ex) {
            Logger.getLogger(View.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    public void saveFile(String dir) {
        // Every I/O failure below is logged and swallowed, so callers cannot tell whether the file
        // was written.
        try {

            GsonBuilder builder = new GsonBuilder();
            Gson g = builder.setPrettyPrinting().create();
            JsonObject obj = new JsonObject();
            obj.addProperty("Name", getName());
            obj.addProperty("tx24", isTx24());
            // Stores the ordinal, not the name, so reordering ViewType changes what existing files
            // load as.
            obj.addProperty("Type", getType().ordinal());
            obj.add("Element", getElement().store());

            String content = g.toJson(obj);

            // The name doubles as the file name: name "Test" and dir "views" give views/Test.view,
            // and an existing file of that name is overwritten.
            Path p = Paths.get(dir, getName() + ".view");
            try (OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(p.toFile()), "UTF-8")) {
                out.write(content);
                out.flush();
            }

        } catch (FileNotFoundException ex) {
            Logger.getLogger(View.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(View.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(View.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
