/*
 * Builds one DRExpo tile per model function in a tile pane and ties each tile's controller to that
 * function's spec for the current flight mode. bind listens on the model's function-spec list and
 * creates the tiles bound to the first flight mode. changeFM rebinds every tile to the chosen
 * mode, and the map from function to tile controller lets unbind, changeFM and save reach all
 * tiles. Any change to the spec list rebuilds the pane through unbind, bind and changeFM with the
 * last mode.
 */
package org.wellelia.jetiui.dualrate;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.collections.ListChangeListener;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.layout.TilePane;

import org.wellelia.jetimodeler.model.FlightMode;
import org.wellelia.jetimodeler.model.Function;
import org.wellelia.jetimodeler.model.FunctionSpec;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetiui.JetiUtil;
import org.wellelia.jetiui.base.UIModel;

public class DREXPOPaneController implements Initializable, UIModel {

    @FXML
    private TilePane tileFS;

    private Map<Function, DRExpoController> mapFSTile = new HashMap<>();
    private ResourceBundle resource;
    private Model model;
    private FlightMode fm;
    // kept as one instance so that removeListener finds the listener added in bind
    private final ListChangeListener<FunctionSpec> functionSpecListener = this::changeFunctionSpec;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        resource = rb;
    }

    private void loadFunctions() {
        // Pane and map are cleared together so they always hold the same tiles; the old tile
        // controllers are released by unbind, not here.
        tileFS.getChildren().clear();
        mapFSTile.clear();

        for (Function f : model.getFunctions()) {
            // The first-bound spec always comes from flight mode index 0, so the model must have
            // at least one flight mode.
            FunctionSpec fs = model.getFunctionSpec(f, model.getFlightModes().get(0));
            Parent loadFXML = JetiUtil.loadFXML("/org/wellelia/jetiui/dualrate/DRExpo.fxml", this.getClass(), resource);
            tileFS.getChildren().add(loadFXML);
            ((DRExpoController) loadFXML.getUserData()).bind(fs);
            mapFSTile.put(f, (DRExpoController) loadFXML.getUserData());
        }

    }

    private void changeFunctionSpec(ListChangeListener.Change<? extends FunctionSpec> c) {

        // unbind runs first and removes the listener, so the following bind adds it back only
        // once.
        unbind();
        bind(model);
        changeFM(fm);

    }

    @Override
    public void bind(Model m) {
        this.model = m;
        model.getFunctionSpecs().addListener(functionSpecListener);
        loadFunctions();
    }

    @Override
    public void unbind() {
        save();
        model.getFunctionSpecs().removeListener(functionSpecListener);

        for (Function f : mapFSTile.keySet()) {
            DRExpoController c = mapFSTile.get(f);
            c.unbind();
        }

    }

    @Override
    public void changeFM(FlightMode fm) {
        this.fm = fm;

        for (Function f : mapFSTile.keySet()) {
            DRExpoController c = mapFSTile.get(f);
            // Each tile is released from its old spec before it is bound to the spec of the new
            // mode.
            c.unbind();
            c.bind(model.getFunctionSpec(f, fm));
        }
    }

    public void changeResource(ResourceBundle rb) {
    }

    @Override
    public void save() {
        // Saving is delegated to every tile controller, so unbind also saves all tiles before
        // releasing them.
        for (Function f : mapFSTile.keySet()) {
            DRExpoController c = mapFSTile.get(f);
            c.save();
        }

    }

}
