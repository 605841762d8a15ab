/*
 * Table cell for editing the mode of a digital trim as one of five localized names, stored as its
 * index 0 to 4. checkEditable decides for each row whether the mode may change. createControl
 * offers the names and commits the selected index. commitHelper writes that index to the row on a
 * real commit and shows the matching name.
 */
package org.wellelia.jetiui.tablecell;

import javafx.scene.control.ComboBox;
import javafx.scene.control.ContentDisplay;
import javafx.scene.input.KeyCode;

import org.wellelia.jetimodeler.model.DigitalTrim;
import org.wellelia.jetimodeler.model.Heli;
import org.wellelia.jetimodeler.model.Plane;
import org.wellelia.jetiui.base.I8N;

public class DigiTrimModeTableCell extends AbstractTableCell<DigitalTrim, Integer> {

	@Override
	protected void checkEditable() {
		DigitalTrim row = getTableRow().getItem();
		if (row == null) {
			return;
		}
		
		// trims bound to a control, and functions that cannot be trimmed for this model, are read-only
		setEditable(true);
		// Editing is allowed again for each row, because one cell serves different rows. A row
		// with a control is read-only. A row with no function is read-only only while its mode is
		// 0.
		if (row.getControl() == null) {
			if (row.getFunction() == null) {
				if (row.getMode() == 0) {
					setEditable(false);
				}
			} else {
				
				// When the row has a function, the model type and the function id decide. A plane
				// with tail type 1 locks id 3, and tail type 4 or 5 locks id 2. A heli whose swash
				// type is not 2 locks ids 8 and 9. Any id of 35 or more is locked.
				if (row.getFlightMode().getModel() instanceof Plane
						&& ((Plane) row.getFlightMode().getModel()).getTailType() == 1
						&& row.getFunction().getId() == 3) {
					setEditable(false);
				} else if (row.getFlightMode().getModel() instanceof Plane
						&& (((Plane) row.getFlightMode().getModel()).getTailType() == 4
								|| ((Plane) row.getFlightMode().getModel()).getTailType() == 5)
						&& row.getFunction().getId() == 2) {
					setEditable(false);
				} else if (row.getFlightMode().getModel() instanceof Heli && ((Heli) row.getFlightMode().getModel()).getSwashType()!=2
						&& (row.getFunction().getId() == 8 || row.getFunction().getId() == 9)) {
					setEditable(false);
				}else if(row.getFunction().getId()>=35){
					setEditable(false);
				}
			}
		} else {
			setEditable(false);
		}

	}

	@Override
	protected void createControl() {
		DigitalTrim row = getTableRow().getItem();

		ComboBox<String> cb = new ComboBox<>();
		cb.setMinWidth(getWidth() - getGraphicTextGap() * 2);

		cb.getItems().setAll(I8N.getResources().getString("534"),I8N.getResources().getString("535"),I8N.getResources().getString("536"),I8N.getResources().getString("537"),I8N.getResources().getString("538"));

		// Preselects the entry equal to the text now shown, which commitHelper set from the same
		// resource strings.
		cb.getSelectionModel().select(getText());

		control = cb;
		control.setOnKeyPressed(event -> {
			if (event.getCode() == KeyCode.ESCAPE) {
				cancelEdit();
				event.consume();
			} else if (event.getCode() == KeyCode.ENTER) {
				// The committed position in the list is the mode number.
				commitEdit(((ComboBox<String>) control).getSelectionModel().getSelectedIndex());
				event.consume();
			}
		});

		control.focusedProperty().addListener((observable, oldValue, newValue) -> {
			if (newValue == false && isEditing()) {
				commitEdit(((ComboBox<String>) control).getSelectionModel().getSelectedIndex());
			}
		});

		getTableRow().focusedProperty().addListener((observable, oldValue, newValue) -> {
			if (newValue == false && isEditing()) {
				commitEdit(((ComboBox<String>) control).getSelectionModel().getSelectedIndex());
			}
		});

	}

	@Override
	protected void commitHelper(Integer newValue, boolean save) {

		// Only a real commit of a chosen item writes the mode to the row. Redraws from updateItem
		// pass false.
		if (save && newValue >= 0) {

			DigitalTrim row = getTableRow().getItem();
			row.setMode(newValue);
		}

		// Values outside 0 to 4 show the fallback text. This includes the -1 that an empty
		// selection gives, which the guard above also keeps from being stored.
		switch (newValue) {
		case 0:
			setText(I8N.getResources().getString("534"));
			break;
		case 1:
			setText(I8N.getResources().getString("535"));
			break;
		case 2:
			setText(I8N.getResources().getString("536"));
			break;
		case 3:
			setText(I8N.getResources().getString("537"));
			break;
		case 4:
			setText(I8N.getResources().getString("538"));
			break;
		default:
			setText("Fehler");
			break;
		}
		setContentDisplay(ContentDisplay.TEXT_ONLY);

	}

}
