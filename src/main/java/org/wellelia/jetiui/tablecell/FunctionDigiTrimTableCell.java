/*
 * Table cell for choosing the function of a digital trim by its function id. The choices and their
 * labels come from the model of the row's flight mode. The combo box commits the selected id.
 * commitHelper looks the id up again, stores the found function on a real commit, and shows its
 * label, or empty text when no function matches.
 */
package org.wellelia.jetiui.tablecell;

import javafx.scene.control.ComboBox;
import javafx.scene.control.ListCell;
import javafx.scene.input.KeyCode;

import org.wellelia.jetimodeler.model.DigitalTrim;
import org.wellelia.jetimodeler.model.Function;
import org.wellelia.jetimodeler.model.FunctionSpec;

public class FunctionDigiTrimTableCell extends AbstractTableCell<DigitalTrim, Integer> {

	@Override
	protected void createControl() {

		ComboBox<Integer> cb = new ComboBox<>();
		cb.setMinWidth(getWidth() - getGraphicTextGap() * 2);

		DigitalTrim d = getTableRow().getItem();

		// Choices come from the function specs of the model for the row's flight mode; a row
		// without one gets none.
		if (d.getFlightMode() != null) {
			for (FunctionSpec f : d.getFlightMode().getModel().getFunctionSpecs(d.getFlightMode())) {

				cb.getItems().add(f.getFunction().getId());
			}
		}

		// Both the button cell and the list cells show an id as its function's label, or as empty
		// text if the model has no such function.
		cb.setButtonCell(new ListCell<Integer>() {
			@Override
			protected void updateItem(Integer item, boolean empty) {
				super.updateItem(item, empty);

				if (empty || item == null) {
					setText(null);
					setGraphic(null);
				} else {
					Function f = d.getFlightMode().getModel().getFunctionID(item);
					if (f != null) {
						this.setText(f.getLabel());
					} else {
						this.setText("");
					}
				}
			}
		});

		cb.setCellFactory(listView -> {

			return new ListCell<Integer>() {
				@Override
				protected void updateItem(Integer item, boolean empty) {
					super.updateItem(item, empty);

					if (empty || item == null) {
						setText(null);
						setGraphic(null);
					} else {
						Function f = d.getFlightMode().getModel().getFunctionID(item);
						if (f != null) {
							this.setText(f.getLabel());
						} else {
							this.setText("");
						}
					}
				}
			};
		});

		cb.getSelectionModel().select(Integer.valueOf(d.getFuncID()));

		control = cb;
		control.setOnKeyPressed(event -> {
			if (event.getCode() == KeyCode.ESCAPE) {
				cancelEdit();
				event.consume();
			} else if (event.getCode() == KeyCode.ENTER) {
				// Commits the selected id itself rather than its index, so the list order does not
				// matter. With nothing selected, the committed value is null.
				commitEdit(((ComboBox<Integer>) control).getSelectionModel().getSelectedItem());
				event.consume();
			}
		});

		control.focusedProperty().addListener((observable, oldValue, newValue) -> {
			if (newValue == false && isEditing()) {
				commitEdit(((ComboBox<Integer>) control).getSelectionModel().getSelectedItem());
			}
		});

		getTableRow().focusedProperty().addListener((observable, oldValue, newValue) -> {
			if (newValue == false && isEditing()) {
				commitEdit(((ComboBox<Integer>) control).getSelectionModel().getSelectedItem());
			}
		});

	}

	@Override
	protected void commitHelper(Integer newValue, boolean save) {

		DigitalTrim d = getTableRow().getItem();

		
		// Without a flight mode there is no model to look the id up in, so the cell shows empty
		// text and stores nothing.
		if(d.getFlightMode()==null)
		{
			setText("");
			return;
		}
		
		Function f = d.getFlightMode().getModel().getFunctionID(newValue);
		// On save, the looked-up function is stored even when the lookup returned null.
		if (save) {
			d.setFunction(f);

		}

		if (f != null) {
			this.setText(f.getLabel());
		} else {
			this.setText("");
		}

	}

	@Override
	protected void checkEditable() {

	}

}
