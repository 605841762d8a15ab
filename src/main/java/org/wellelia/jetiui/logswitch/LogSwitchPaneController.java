/*
 * Shows the model's log switches in a table with label, generated name, expression and enabled
 * columns. initialize sets how each column reads a LogSwitch, and bind, which comes after it,
 * hands the table the model's own switch list.
 */
package org.wellelia.jetiui.logswitch;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.CheckBoxTableCell;

import org.wellelia.jetimodeler.model.FlightMode;
import org.wellelia.jetimodeler.model.LogSwitch;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetiui.base.I8N;
import org.wellelia.jetiui.base.UIModel;

public class LogSwitchPaneController implements Initializable, UIModel {
	@FXML
	private TableView<LogSwitch> tblLogSw;
	@FXML
	private TableColumn<LogSwitch, String> colLogSwLabel;
	@FXML
	private TableColumn<LogSwitch, String> colLogSwName;
	@FXML
	private TableColumn<LogSwitch, String> colLogSwExpr;
	@FXML
	private TableColumn<LogSwitch, Boolean> colLogSwEnabled;

	public LogSwitchPaneController() {
	}

	@Override
	public void initialize(URL location, ResourceBundle resources) {
		colLogSwLabel.setCellValueFactory(c -> c.getValue().labelProperty());
		colLogSwLabel.textProperty().bind(I8N.getStringBinding("139"));
		// The name is built from the zero-based index, so index 0 shows as "L1" and index 4 as
		// "L5".
		colLogSwName.setCellValueFactory(c -> new ReadOnlyStringWrapper("L" + String.valueOf(c.getValue().getIndex() + 1)));
		// The expression is wrapped as a read-only string when the cell asks for it, unlike the
		// label and enabled columns, which use the switch's own properties.
		colLogSwExpr.setCellValueFactory(c -> new ReadOnlyStringWrapper(c.getValue().getExpression()));
		colLogSwEnabled.setCellValueFactory(c -> c.getValue().enabledProperty());
		colLogSwEnabled.setCellFactory(CheckBoxTableCell.forTableColumn(colLogSwEnabled));
		colLogSwEnabled.textProperty().bind(I8N.getStringBinding("243"));
	}

	@Override
	public void bind(Model p) {
		// The table shows the model's observable list itself, so entries added to or removed from
		// it appear in the table.
		tblLogSw.setItems(p.getLogSwitches());
	}

	@Override
	public void unbind() {
		save();
	}

	@Override
	public void changeFM(FlightMode fm) {
	}

	@Override
	public void changeResource(ResourceBundle rb) {
	}

	@Override
	public void save() {
	}
}
