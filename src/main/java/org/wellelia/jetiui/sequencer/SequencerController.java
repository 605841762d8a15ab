/*
 * Lists every sequence of a model as a card in a tile pane. bind replaces all tiles, loading one
 * SeqItem view per sequence and handing the sequence to the controller kept in the view's user
 * data. changeResource reaches those same controllers through the tiles' user data to relabel
 * them.
 */
package org.wellelia.jetiui.sequencer;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.layout.TilePane;

import org.wellelia.jetimodeler.model.FlightMode;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetimodeler.model.Sequence;
import org.wellelia.jetiui.JetiUtil;
import org.wellelia.jetiui.base.I8N;
import org.wellelia.jetiui.base.UIModel;

public class SequencerController implements Initializable, UIModel {

    @FXML
    private TilePane tile;

    @Override
    public void initialize(URL url, ResourceBundle rb) {

    }

    @Override
    public void bind(Model m) {
        tile.getChildren().clear();
        for (Sequence s : m.getSequences()) {
            Parent p = JetiUtil.loadFXML("/org/wellelia/jetiui/sequencer/SeqItem.fxml",
                    getClass(), I8N.getResources());
            tile.getChildren().add(p);
            // The cast relies on the loaded view carrying its SeqItemController as user data, and
            // changeResource depends on the same.
            SeqItemController seq = (SeqItemController) p.getUserData();
            seq.Load(s);
        }

    }

    @Override
    public void unbind() {

    }

    @Override
    public void changeFM(FlightMode fm) {
    }

    @Override
    public void changeResource(ResourceBundle rb) {
        for (Node n : tile.getChildren()) {
            SeqItemController sic = (SeqItemController) n.getUserData();
            sic.changeResource(rb);
        }
    }

    @Override
    public void save() {
    }

}
