/*
 * Builds JavaFX containers (VBox, HBox, TabPane, Accordion) from a tree of Element descriptions
 * that load and store read and write as JSON. FXML views are the leaves, and each view's
 * controller is kept as its node's user data. bind, changeFM, changeResource, save and unbind walk
 * the same tree: they act on an element's controller only when its node is set, and they recurse
 * into every child. Elements outside a model's version range generate null, and their parent
 * leaves them out. Tabs with a script condition are added and removed as the condition's binding
 * changes, and accordion panes build their content on first expansion.
 */
package org.wellelia.jetiui.base;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ListProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.property.SimpleListProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Accordion;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import org.wellelia.jetimodeler.config.TXTimer;
import org.wellelia.jetimodeler.config.Transmitter;
import org.wellelia.jetimodeler.model.FlightMode;
import org.wellelia.jetimodeler.model.Model;

public class Element {

    /**
     * One Nashorn engine is shared by all elements; addTabListener sets its global model variable
     * just before each eval, so a condition script sees the object of the tab being set up.
     */
    private static ScriptEngine engine = new ScriptEngineManager().getEngineByName("nashorn");

    /**
     * Display text derived by setLabel; it holds the translation looked up at that moment and does
     * not follow later bundle changes, unlike the bindings generate puts on tab and pane titles.
     */
    private final ReadOnlyStringWrapper text = new ReadOnlyStringWrapper();

    public String getText() {
        return text.get();
    }

    public ReadOnlyStringProperty textProperty() {
        return text.getReadOnlyProperty();
    }

    /**
     * Upper version bound, where empty means no bound; generate skips the element for a model
     * whose tx version compares greater than it.
     */
    private final StringProperty tilVersion = new SimpleStringProperty("");

    public String getTilVersion() {
        return tilVersion.get();
    }

    public void setTilVersion(String value) {
        tilVersion.set(value);
    }

    public StringProperty tilVersionProperty() {
        return tilVersion;
    }

    /**
     * Lower version bound, where empty means none; with both set, an element is generated only for
     * fromVersion <= model version <= tilVersion under compareTo.
     */
    private final StringProperty fromVersion = new SimpleStringProperty("");

    public String getFromVersion() {
        return fromVersion.get();
    }

    public void setFromVersion(String value) {
        fromVersion.set(value);
    }

    public StringProperty fromVersionProperty() {
        return fromVersion;
    }

    /**
     * Root of this element's generated UI, whose user data is looked up as the controller;
     * generate sets it for VIEW elements, and the tab listener sets it when a conditional tab is
     * shown and clears it when the tab is hidden.
     */
    private final ObjectProperty<Node> node = new SimpleObjectProperty<>(null);

    public Node getNode() {
        return node.get();
    }

    public void setNode(Node value) {
        node.set(value);
    }

    public ObjectProperty<Node> nodeProperty() {
        return node;
    }

    private final StringProperty label = new SimpleStringProperty("Label");

    public String getLabel() {
        return label.get();
    }

    /**
     * A label starting with % is a resource key: label %servo looks up key servo in the current
     * I8N bundle, which must already be set; the raw label, prefix included, is what store writes.
     */
    public void setLabel(String value) {
        if (value.startsWith("%")) {
            text.set(I8N.getResources().getString(value.substring(1)));
        } else {
            text.set(value);
        }
        label.set(value);
    }

    public StringProperty labelProperty() {
        return label;
    }

    /**
     * Defaults to VBOX; load replaces it using the JSON Type ordinal.
     */
    private final ObjectProperty<ElementType> type = new SimpleObjectProperty<>(ElementType.VBOX);

    public ElementType getType() {
        return type.get();
    }

    public void setType(ElementType value) {
        type.set(value);
    }

    public ObjectProperty<ElementType> typeProperty() {
        return type;
    }

    /**
     * Child descriptions in display order; for VIEW elements load leaves this empty and store does
     * not write it.
     */
    private final ListProperty<Element> elements = new SimpleListProperty<>(FXCollections.observableArrayList());

    public ObservableList<Element> getElements() {
        return elements.get();
    }

    public void setElements(ObservableList<Element> value) {
        elements.set(value);
    }

    public ListProperty<Element> elementsProperty() {
        return elements;
    }

    /**
     * Resource path of the FXML for a VIEW element, resolved by Class.getResource relative to this
     * class's package unless it starts with a slash.
     */
    private final StringProperty fxml = new SimpleStringProperty();

    public String getFxml() {
        return fxml.get();
    }

    public void setFxml(String value) {
        fxml.set(value);
    }

    public StringProperty fxmlProperty() {
        return fxml;
    }

    /**
     * Script text evaluated by Nashorn with the model in scope; empty means the tab is always
     * shown, and only a BooleanBinding result has any effect.
     */
    private final StringProperty condition = new SimpleStringProperty("");

    public String getCondition() {
        return condition.get();
    }

    public void setCondition(String value) {
        condition.set(value);
    }

    public StringProperty conditionProperty() {
        return condition;
    }

    /**
     * Kept so unbind can detach the listener from the condition binding; both stay null when no
     * condition binding is attached.
     */
    private BooleanBinding binding = null;
    private ChangeListener<Boolean> listener = null;

    // Shows or hides the tab depending on the script condition evaluated against the model.
    public void addTabListener(TabPane pane, Tab t, int tabIndex, Object object, View view, Element element) {
        // Conditions are only evaluated against a Model; for a Transmitter or TXTimer the tab
        // simply stays shown.
        if (!(object instanceof Model)) {
            return;
        }

        engine.put("model", object);
        try {
            // A script error is logged below and leaves the tab shown; a result of any type other
            // than BooleanBinding is ignored the same way.
            Object evaluated = engine.eval(getCondition());
            if (evaluated instanceof BooleanBinding) {
                ChangeListener<Boolean> tabListener = new ChangeListener<Boolean>() {
                    @Override
                    public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                        if (newValue) {
                            // The tab and the content built in generate are reused. They are
                            // rebound and brought to the current flight mode because they may have
                            // been unbound while hidden. With fewer tabs left than its index, it
                            // goes last.
                            pane.getTabs().add(Math.min(tabIndex, pane.getTabs().size()), t);
                            element.setNode(t.getContent());
                            bind(object);
                            changeFM(view.getActualFlightMode());
                        } else {
                            // Clearing the node makes bind, save and changeFM skip this element's
                            // own controller while hidden; its children keep their nodes and are
                            // still visited.
                            pane.getTabs().remove(t);
                            element.setNode(null);
                        }
                    }
                };

                binding = (BooleanBinding) evaluated;
                listener = tabListener;
                binding.addListener(tabListener);

                // generate has just added the tab, so a condition that is already false removes it
                // at once; later changes go through the listener.
                if (!binding.get()) {
                    pane.getTabs().remove(t);
                    element.setNode(null);
                }
            }
        } catch (ScriptException ex) {
            Logger.getLogger(Element.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    public void changeFM(FlightMode fm) {
        // A null flight mode leaves the whole subtree untouched.
        if (fm == null) {
            return;
        }
        Node n = getNode();
        if (n != null) {
            Object data = n.getUserData();
            // Only UIModel controllers take flight modes; other controllers are skipped, but
            // children are still visited.
            if (data instanceof UIModel uiModel) {
                uiModel.changeFM(fm);
            }
        }

        getElements().forEach((child) -> {
            child.changeFM(fm);
        });
    }

    public void changeResource(ResourceBundle rb) {
        Node n = getNode();
        if (n != null) {
            Object data = n.getUserData();
            // Every controller kind gets the bundle, since UIModel, UITimer and UITransmitter all
            // extend UIInterface.
            if (data instanceof UIInterface u) {
                u.changeResource(rb);
            }
        }

        getElements().forEach((child) -> {
            child.changeResource(rb);
        });
    }

    public void unbind() {
        Node n = getNode();
        if (n != null) {
            Object data = n.getUserData();
            if (data instanceof UIModel uiModel) {
                uiModel.unbind();
            }
        }

        getElements().forEach((child) -> {
            child.unbind();
        });

        // Only an element whose condition produced a binding has one; its listener is detached and
        // its node cleared, so the tab stops following the condition.
        if (binding != null) {
            binding.removeListener(listener);
            binding = null;
            listener = null;
            setNode(null);
        }
    }

    public void save() {
        Node n = getNode();
        if (n != null) {
            Object data = n.getUserData();
            // Only UIModel controllers are saved; timer and transmitter controllers are not.
            if (data instanceof UIModel uiModel) {
                uiModel.save();
            }
        }
        getElements().forEach(Element::save);
    }

    public void bind(Object object) {
        Node n = getNode();
        if (n != null) {
            Object data = n.getUserData();
            // Each controller kind binds only to its matching object type, so, for example, a
            // UITimer controller walked with a Model is left unbound.
            if (data instanceof UIModel uiModel && object instanceof Model model) {
                uiModel.bind(model);
            } else if (data instanceof UITransmitter uiTransmitter && object instanceof Transmitter tx) {
                uiTransmitter.bind(tx);
            } else if (data instanceof UITimer uiTimer && object instanceof TXTimer timer) {
                uiTimer.bind(timer);
            }
        }
        getElements().forEach((child) -> {
            child.bind(object);
        });
    }

    public Parent generate(View view, Object object) {
        // Version filtering applies only when generating for a Model: with tilVersion 5.00, a
        // model version 5.01 compares greater and returns null, which HBox, VBox and TabPane
        // parents skip.
        if (object instanceof Model m) {
            if (!getTilVersion().isEmpty()) {
                if (m.getTxVersion().compareTo(getTilVersion()) > 0) {
                    return null;
                }
            }
            if (!getFromVersion().isEmpty()) {
                if (m.getTxVersion().compareTo(getFromVersion()) < 0) {
                    return null;
                }                
            }
        }
        
        switch (getType()) {
            case ACCORDION -> {
                Accordion accordion = new Accordion();
                accordion.setMinSize(Region.USE_COMPUTED_SIZE, Region.USE_COMPUTED_SIZE);
                accordion.setPrefHeight(Region.USE_COMPUTED_SIZE);
                for (Element e : getElements()) {
                    TitledPane pane = new TitledPane();
                    pane.setPrefSize(Region.USE_COMPUTED_SIZE, Region.USE_COMPUTED_SIZE);
                    if (e.getLabel().startsWith("%")) {
                        pane.textProperty().bind(I8N.getStringBinding(e.getLabel().substring(1)));
                    } else {
                        pane.setText(e.getLabel());
                    }
                    // The child Element rides along as user data so the expansion listener can
                    // build its content later.
                    pane.setUserData(e);
                    accordion.getPanes().add(pane);
                }

                accordion.expandedPaneProperty().addListener(new ChangeListener<TitledPane>() {
                    @Override
                    public void changed(ObservableValue<? extends TitledPane> observable, TitledPane oldValue, TitledPane newValue) {
                        if (newValue == null) {
                            return;
                        }

                        Element e = (Element) newValue.getUserData();
                        // Content is built, bound and set to the current flight mode only on the
                        // first expansion, and later expansions reuse it; a child that generates
                        // null leaves the pane empty and is retried on the next expansion.
                        if (newValue.getContent() == null) {
                            newValue.setContent(e.generate(view, object));
                            e.bind(object);
                            e.changeFM(view.getActualFlightMode());
                        }
                    }
                });
                // Needs at least one child; expanding the first pane fires the listener above, so
                // its content is built during generate.
                accordion.setExpandedPane(accordion.getPanes().get(0));
                return accordion;
            }
            case HBOX -> {
                HBox hbox = new HBox();
                hbox.setFillHeight(true);
                hbox.setAlignment(Pos.TOP_LEFT);
                hbox.setSpacing(5.0);
                hbox.setPrefHeight(Region.USE_COMPUTED_SIZE);
                hbox.setPrefWidth(Region.USE_COMPUTED_SIZE);
                getElements().forEach((child) -> {
                    Parent p = child.generate(view, object);
                    if (p != null) {
                        // Every child gets Priority.ALWAYS, so extra width is shared among all of
                        // them; the VBox case does the same for height.
                        HBox.setHgrow(p, Priority.ALWAYS);
                        hbox.getChildren().add(p);
                    }
                });
                return hbox;
            }
            case VBOX -> {
                VBox vbox = new VBox();
                vbox.setFillWidth(true);
                vbox.setAlignment(Pos.TOP_LEFT);
                vbox.setPrefHeight(Region.USE_COMPUTED_SIZE);
                vbox.setMinHeight(Region.USE_COMPUTED_SIZE);
                vbox.setSpacing(5.0);
                getElements().forEach((child) -> {
                    Parent p = child.generate(view, object);
                    if (p != null) {
                        VBox.setVgrow(p, Priority.ALWAYS);
                        vbox.getChildren().add(p);
                    }
                });
                return vbox;
            }
            case TAB -> {
                TabPane pane = new TabPane();
                pane.setPrefSize(Region.USE_COMPUTED_SIZE, Region.USE_COMPUTED_SIZE);
                pane.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
                for (Element e : getElements()) {
                    // Children that generate null get no tab, so a tab's stored index counts only
                    // the tabs created before it.
                    Parent p = e.generate(view, object);
                    if (p != null) {
                        Tab tab = new Tab();
                        if (e.getLabel().startsWith("%")) {
                            tab.textProperty().bind(I8N.getStringBinding(e.getLabel().substring(1)));
                        } else {
                            tab.setText(e.getLabel());
                        }
                        tab.setContent(p);
                        pane.getTabs().add(tab);

                        // The index is the tab's position at creation, used to put it back when
                        // its condition turns true again; e is passed both as the receiver and as
                        // the element whose node the listener sets.
                        if (!(e.getCondition().isEmpty())) {
                            e.addTabListener(pane, tab, pane.getTabs().size() - 1, object, view, e);
                        }
                    }
                }
                // Runs after conditional tabs may have been removed, so it selects whichever tab
                // is first by then.
                pane.getSelectionModel().select(0);
                return pane;
            }
            case VIEW -> {
                Pane pane = null;
                try {
                    // The bundle given to FXMLLoader lets %keys in the FXML resolve; the
                    // controller stored as user data is what bind, save and the other tree walks
                    // look for.
                    URL location = getClass().getResource(getFxml());
                    if (location != null) {
                        FXMLLoader loader = new FXMLLoader(location, I8N.getResources());
                        pane = loader.load();
                        pane.setUserData(loader.getController());
                        setNode(pane);
                        return pane;
                    } else {
                        // A missing FXML yields a placeholder label with no node set, so tree
                        // walks find no controller here.
                        return new Label("View: " + getFxml() + " not found.");
                    }
                } catch (Exception ex) {
                    // A failure in loader.load leaves pane null, so generate returns null and the
                    // parent leaves this view out.
                    Logger.getLogger("global").log(Level.SEVERE, null, ex);
                }
                return pane;
            }
            default -> {
                System.out.println("No view for type " + getType());
            }
        }
        return null;
    }

    public void load(JsonObject obj) {
        // Label and Type are required; Type is an ElementType ordinal, so 3 means TAB, and
        // reordering the enum changes what stored files mean.
        setLabel(obj.get("Label").getAsString());
        setType(ElementType.values()[obj.get("Type").getAsInt()]);
        if (obj.has("Condition")) {
            setCondition(obj.get("Condition").getAsString());
        }
        if (obj.has("TilVersion")) {
            setTilVersion(obj.get("TilVersion").getAsString());
        }
        if (obj.has("FromVersion")) {
            setFromVersion(obj.get("FromVersion").getAsString());
        }
        // VIEW elements need Fxml and others need an Elements array; children are loaded
        // recursively and appended, so loading into a non-empty element keeps its old children.
        if (getType() == ElementType.VIEW) {
            setFxml(obj.get("Fxml").getAsString());
        } else {
            JsonArray array = obj.get("Elements").getAsJsonArray();
            for (int index = 0; index < array.size(); index++) {
                Element e = new Element();
                e.load(array.get(index).getAsJsonObject());
                getElements().add(e);
            }
        }
    }

    public JsonObject store() {
        JsonObject json = new JsonObject();
        json.addProperty("Label", getLabel());
        json.addProperty("Type", getType().ordinal());
        // Optional keys are written only when non-empty, matching the empty defaults load leaves
        // when they are absent, so a load followed by store keeps the same keys.
        if (!getCondition().isEmpty()) {
            json.addProperty("Condition", getCondition());
        }
        if (!getTilVersion().isEmpty()) {
            json.addProperty("TilVersion", getTilVersion());
        }
        if (!getFromVersion().isEmpty()) {
            json.addProperty("FromVersion", getFromVersion());
        }
        if (getType() != ElementType.VIEW) {
            JsonArray array = new JsonArray();
            getElements().forEach((element) -> {
                array.add(element.store());
            });
            json.add("Elements", array);
        } else {
            json.addProperty("Fxml", getFxml());
        }
        return json;
    }

}
