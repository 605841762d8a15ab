/*
 * Table cell for editing a value with a Spinner driven by a value factory passed to the
 * constructor. The shown text and the spinner's start value pass through the factory's converter
 * in both directions, so each edit starts from what the cell displays.
 */
package org.wellelia.jetiui.tablecell;

import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.input.KeyCode;

public class SpinnerTableCell<T, U> extends AbstractTableCell<T, U> {

	/**
	 * One factory serves every spinner this cell creates, across all its edits.
	 */
	private SpinnerValueFactory<U> factory;

	public SpinnerTableCell(SpinnerValueFactory<U> spinnerFactory) {
		factory = spinnerFactory;

	}

	@Override
	protected void createControl() {

		Spinner<U> sp = new Spinner<>();
		sp.setValueFactory(factory);
		// Parses the shown text back into a value. For example, with an integer factory a text of
		// 5 starts the spinner at 5.
		sp.getValueFactory().setValue(factory.getConverter().fromString(getText()));

		control = sp;
		control.setMinWidth(getWidth() - getGraphicTextGap() * 2);

		control.setOnKeyPressed(event -> {
			if (event.getCode() == KeyCode.ESCAPE) {
				cancelEdit();
				event.consume();
			} else if (event.getCode() == KeyCode.ENTER) {
				commitEdit(((Spinner<U>) control).getValue());
				event.consume();
			}
		});

		control.focusedProperty().addListener((observable, oldValue, newValue) -> {
			if (newValue == false && isEditing()) {
				commitEdit(((Spinner<U>) control).getValue());
			}
		});

		getTableRow().focusedProperty().addListener((observable, oldValue, newValue) -> {
			if (newValue == false && isEditing()) {
				commitEdit(((Spinner<U>) control).getValue());
			}
		});

	}

	@Override
	protected void commitHelper(U newValue, boolean save) {

		setText(factory.getConverter().toString(newValue));
		setContentDisplay(ContentDisplay.TEXT_ONLY);
	}

	@Override
	protected void checkEditable() {
		
	}

}
