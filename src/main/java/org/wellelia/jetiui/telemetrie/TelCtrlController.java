/*
 * Shows the model's telemetry controls in a table and the selected control's details in a pane,
 * with labels bound to localized strings. Picking a row syncs the type choice box to the control's
 * proportional flag, and the choice box listener then redraws the pane. So setDetail always reads
 * its layout from the choice box index, not from the control. Index 1 matches the proportional
 * type shown in the type column. Most detail labels are visible only while the active checkbox is
 * ticked.
 */
package org.wellelia.jetiui.telemetrie;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.CheckBoxTableCell;

import org.wellelia.jetimodeler.model.FlightMode;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetimodeler.model.TelCtrl;
import org.wellelia.jetiui.JetiUtil;
import org.wellelia.jetiui.base.I8N;
import org.wellelia.jetiui.base.UIModel;

public class TelCtrlController implements Initializable, UIModel {

	@FXML
	private TableView<TelCtrl> tblCtrl;
	@FXML
	private TableColumn<TelCtrl, String> colID, colName;
	@FXML
	private TableColumn<TelCtrl, Boolean> colActive;
	@FXML
	private TableColumn<TelCtrl, String> colType;
	@FXML
	private Label lblID, lblName, lblSensor, lblUnit, lblV1, lblV2, lblV3, lblGl, lblDefault, lblSwitch, lbl1, lbl2;
	@FXML
	private Label lblL1, lblL2, lblL3, lblL4;
	@FXML
	private CheckBox chkActive;
	@FXML
	private ChoiceBox<String> cbType;

	@SuppressWarnings("serial")
	@Override
	public void initialize(URL url, ResourceBundle rb) {

		lblL1.textProperty().bind(I8N.getStringBinding("371"));
		lblL2.textProperty().bind(I8N.getStringBinding("249"));
		lblL3.textProperty().bind(I8N.getStringBinding("23"));
		lblL4.textProperty().bind(I8N.getStringBinding("141"));
		chkActive.textProperty().bind(I8N.getStringBinding("243"));

		// The ID is the zero-based index plus one with a prefix, so index 0 shows as "MX1".
		colID.setCellValueFactory(c -> new ReadOnlyStringWrapper("MX" + String.valueOf(c.getValue().getIndex() + 1)));
		colName.setCellValueFactory(c -> c.getValue().labelProperty());
		colName.textProperty().bind(I8N.getStringBinding("85"));
		colActive.setCellValueFactory(c -> c.getValue().enabledProperty());
		colActive.setCellFactory(CheckBoxTableCell.forTableColumn(colActive));
		colActive.textProperty().bind(I8N.getStringBinding("243"));
		cbType.getItems().addAll(rb.getString("141"), rb.getString("250"));
		// Any change of the type index redraws the row selected in the table, including a change
		// made by the row listener below.
		cbType.getSelectionModel().selectedIndexProperty().addListener(new ChangeListener<Number>() {
			@Override
			public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
				setDetail(tblCtrl.getSelectionModel().getSelectedItem());
			}
		});
		colType.setCellValueFactory(c -> new ReadOnlyStringWrapper(
				(c.getValue().getProportional() == 1) ? I8N.getResources().getString("250") : I8N.getResources().getString("141")));
		tblCtrl.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
			if (newValue != null) {
				// Selecting an index that is already selected fires no change event, so that case
				// renders directly. Otherwise select() fires the type listener, which renders
				// once.
				if (cbType.getSelectionModel().isSelected(newValue.getProportional())) {
					setDetail(newValue);
				} else
					cbType.getSelectionModel().select(newValue.getProportional());
			}
		});
		// Toggling the checkbox (including via setDetail) shows or hides the whole detail block
		// together.
		lblL1.visibleProperty().bind(chkActive.selectedProperty());
		lblSensor.visibleProperty().bind(chkActive.selectedProperty());
		lblUnit.visibleProperty().bind(chkActive.selectedProperty());
		lblL2.visibleProperty().bind(chkActive.selectedProperty());
		cbType.visibleProperty().bind(chkActive.selectedProperty());
		lbl1.visibleProperty().bind(chkActive.selectedProperty());
		lblV1.visibleProperty().bind(chkActive.selectedProperty());
		lblV2.visibleProperty().bind(chkActive.selectedProperty());
		lblV3.visibleProperty().bind(chkActive.selectedProperty());
		lbl2.visibleProperty().bind(chkActive.selectedProperty());
		lblGl.visibleProperty().bind(chkActive.selectedProperty());
		lblL3.visibleProperty().bind(chkActive.selectedProperty());
		lblDefault.visibleProperty().bind(chkActive.selectedProperty());
		lblL4.visibleProperty().bind(chkActive.selectedProperty());
		lblSwitch.visibleProperty().bind(chkActive.selectedProperty());
	}

	/**
	 * Fills the detail pane from t. The branch taken depends on the current choice box index, so
	 * the type must be set before this runs.
	 */
	private void setDetail(TelCtrl t) {
		lblID.setText("MX" + String.valueOf(t.getIndex() + 1));
		lblName.setText(t.getLabel());
		chkActive.setSelected(t.isEnabled());
		// In layout 1, data[3] is shown raw and data[0..2] are divided by 10^decimals. For
		// example, 1234 with 2 decimals shows as 12.34.
		if (cbType.getSelectionModel().getSelectedIndex() == 1) {
			lbl1.setText(I8N.getResources().getString("455"));
			lbl2.setText(I8N.getResources().getString("513"));
			lblGl.setText(t.getData().get(3).toString());
			lblV1.setText(String.valueOf(t.getData().get(0) / Math.pow(10, t.getDecimals())));
			lblV2.setText(String.valueOf(t.getData().get(1) / Math.pow(10, t.getDecimals())));
			lblV3.setText(String.valueOf(t.getData().get(2) / Math.pow(10, t.getDecimals())));
		} else {
			lbl1.setText(I8N.getResources().getString("359"));
			lbl2.setText(I8N.getResources().getString("608"));
			lblGl.setText(JetiUtil.getSecond(t.getData().get(1)));
			String s = "X ";
			// data[0] picks the comparison symbol. Values other than 0, 1 and 2 leave just "X ".
			switch (t.getData().get(0)) {
			case 0:
				s += "<";
				break;
			case 1:
				s += ">";
				break;
			case 2:
				s += "=";
				break;
			}
			lblV1.setText(s);
			// data[2] is the scaled threshold and data[3] the scaled tolerance. The tolerance gets
			// the sensor's unit, or "..." when no sensor is set.
			lblV2.setText(String.valueOf(t.getData().get(2) / Math.pow(10, t.getDecimals())));
			if (t.getSensor() != null)
				lblV3.setText("+-" + String.valueOf(t.getData().get(3) / Math.pow(10, t.getDecimals())) + " " + t.getSensor().getUnit());
			else
				lblV3.setText("+-" + String.valueOf(t.getData().get(3) / Math.pow(10, t.getDecimals())) + " ...");
		}
		if (t.getSensor() != null) {
			lblSensor.setText(t.getSensor().getName());
			lblUnit.setText(t.getSensor().getUnit());
		} else {
			lblSensor.setText("...");
			lblUnit.setText("");
		}
		lblSwitch.setText(t.getControl().getNameWithPosition());
		lblDefault.setText(JetiUtil.getPercent(t.getDefaultValue()));
	}

	@Override
	public void bind(Model m) {
		tblCtrl.setItems(m.getTelemetrie());
		// Selecting row 0 fires the row listener, so the first control is rendered as soon as the
		// model is bound.
		tblCtrl.getSelectionModel().select(0);
	}

	@Override
	public void unbind() {

	}

	@Override
	public void changeFM(FlightMode fm) {
	}

	@Override
	public void changeResource(ResourceBundle rb) {
		// The choice box items are renamed in place, so the selected index and its listener stay
		// as they are.
		JetiUtil.changeResource(cbType, rb.getString("141"), rb.getString("250"));
		// The type column reads the current bundle when its cells are redrawn.
		tblCtrl.refresh();
		// Only lbl1 and lbl2 are re-read here, using the same index rule as setDetail. The other
		// detail text keeps its values until the next render.
		if (cbType.getSelectionModel().getSelectedIndex() == 1) {
			lbl1.setText(rb.getString("455"));
			lbl2.setText(rb.getString("513"));
		} else {
			lbl1.setText(rb.getString("359"));
			lbl2.setText(rb.getString("608"));
		}
	}

	@Override
	public void save() {

	}

}
