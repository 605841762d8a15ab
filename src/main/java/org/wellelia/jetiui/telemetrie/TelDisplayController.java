/*
 * Lists the telemetry display entries of one flight mode, with position, name and zoom columns.
 * bind keeps the model, copies the global indicator and loads the first flight mode's list.
 * changeFM swaps in another mode's list. Type 3 entries are named through localized lookups by id,
 * so a table refresh after a language change redraws their names.
 */
package org.wellelia.jetiui.telemetrie;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.CheckBoxTableCell;

import org.wellelia.jetimodeler.model.FlightMode;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetimodeler.model.TeleDisplay;
import org.wellelia.jetiui.JetiUtil;
import org.wellelia.jetiui.base.I8N;
import org.wellelia.jetiui.base.UIModel;

public class TelDisplayController implements Initializable, UIModel {

	@FXML
	private Label lblGlobal;
	@FXML
	private TableView<TeleDisplay> tblDisplay;
	@FXML
	private TableColumn<TeleDisplay, String> colName;
	@FXML
	private TableColumn<TeleDisplay, Number> colNr;
	@FXML
	private TableColumn<TeleDisplay, Boolean> colZoom;

	private Model model;

	@SuppressWarnings("serial")
	@Override
	public void initialize(URL url, ResourceBundle rb) {
		// Entries of type 3 are named from their id; every other type uses its own stored name.
		colName.setCellValueFactory(c -> new ReadOnlyStringWrapper((c.getValue().getType() == 3) ? getInterName(c.getValue().getId()) : c.getValue().getName()));
		colName.textProperty().bind(I8N.getStringBinding("46"));
		colZoom.setCellFactory(CheckBoxTableCell.forTableColumn(colZoom));
		colZoom.setCellValueFactory(c -> c.getValue().zoomProperty());
		colZoom.textProperty().bind(I8N.getStringBinding("372"));
		// The number is the 1-based position found by indexOf. Entries that are equal to each
		// other therefore all show the number of the first match.
		colNr.setCellValueFactory(c -> new ReadOnlyIntegerWrapper(tblDisplay.getItems().indexOf(c.getValue()) + 1));
	}

	@Override
	public void bind(Model m) {
		model = m;
		// Only the text and graphic are copied from the label built by JetiUtil, so the FXML label
		// keeps its place in the layout.
		Label l = JetiUtil.getGlobalLabel(model.isGlobalTeleDisplay());
		lblGlobal.setText(l.getText());
		lblGlobal.setGraphic(l.getGraphic());
		// The initial list always belongs to the first flight mode, which requires the model to
		// have at least one.
		tblDisplay.setItems(model.getTeleDisplays(model.getFlightModes().get(0)));
	}

	private String getInterName(long i) {
		// The id is narrowed to int. Ids not listed, such as 3 or 6, fall through to the "ERROR: "
		// text.
		switch ((int) i) {
		case 1:
			return I8N.getResources().getString("66");
		case 2:
			return I8N.getResources().getString("378");
		case 4:
			return I8N.getResources().getString("259");
		case 5:
			return I8N.getResources().getString("304");
		case 7:
			return I8N.getResources().getString("396");
		case 8:
			return I8N.getResources().getString("116");
		case 9:
			return I8N.getResources().getString("260");
		case 10:
			return I8N.getResources().getString("447");
		case 11:
			return I8N.getResources().getString("621");
		// Id 13 reuses the text of id 2 with a frequency suffix.
		case 13:
			return I8N.getResources().getString("378") + " 900MHz";
		}
		return "ERROR: " + i;
	}
	
	@Override
	public void unbind() {

	}

	@Override
	public void changeFM(FlightMode fm) {
		// Relies on bind having stored the model first. The refresh renumbers and renames the rows
		// of the new list.
		tblDisplay.setItems(model.getTeleDisplays(fm));
		tblDisplay.refresh();
	}

	@Override
	public void changeResource(ResourceBundle rb) {
		// Redraws cells so getInterName reads the newly active bundle; the column headers already
		// follow their bindings.
		tblDisplay.refresh();
	}

	@Override
	public void save() {

	}

}
