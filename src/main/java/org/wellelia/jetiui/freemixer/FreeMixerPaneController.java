/*
 * Fills a tile pane with one FreeMixer.fxml view for each free mixer of the bound model. Each
 * view's FreeMixerController is found through the node's userData and receives flight mode and
 * language changes from changeFM and changeResource.
 */
package org.wellelia.jetiui.freemixer;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.layout.TilePane;

import org.wellelia.jetimodeler.model.FlightMode;
import org.wellelia.jetimodeler.model.FreeMixer;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetiui.JetiUtil;
import org.wellelia.jetiui.base.I8N;
import org.wellelia.jetiui.base.UIModel;

public class FreeMixerPaneController implements Initializable, UIModel {

	@FXML
	private TilePane tile;

	@Override
	public void initialize(URL url, ResourceBundle rb) {
	}

	@Override
	public void bind(Model m) {

		// Clears the tiles from any earlier bind, so binding again does not add a second set of
		// mixer views.
		tile.getChildren().clear();
		for (FreeMixer f : m.getFreeMixers()) {
			Parent p = JetiUtil.loadFXML("/org/wellelia/jetiui/freemixer/FreeMixer.fxml", this.getClass(),
					I8N.getResources());
			tile.getChildren().add(p);
			FreeMixerController c = (FreeMixerController) p.getUserData();
			c.Load(f);
		}
	}

	@Override
	public void unbind() {
		save();
	}

	@Override
	public void save() {
	}

	/**
	 * Each tile's controller refetches its values; a controller whose mixer has no values for this
	 * mode keeps its old display.
	 */
	public void changeFM(FlightMode fm) {
		for (Node n : tile.getChildren()) {
			FreeMixerController f = (FreeMixerController) n.getUserData();
			f.Update(fm);
		}
	}

	public void changeResource(final ResourceBundle rb) {
		for (Node n : tile.getChildren()) {
			FreeMixerController f = (FreeMixerController) n.getUserData();
			f.changeResource(rb);
		}
	}

}
