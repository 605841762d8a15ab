/*
 * Base for table cells that show a value as text or as a graphic, and that swap in an editor
 * control while editing. Subclasses build the editor in createControl, render a value and
 * optionally store it in commitHelper, and set editability per row in checkEditable. startEdit and
 * updateItem call checkEditable first. The editor is built only when control is null, and commit
 * and cancel reset it to null, so every edit gets a new editor.
 */
package org.wellelia.jetiui.tablecell;

import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Control;
import javafx.scene.control.TableCell;

public abstract class AbstractTableCell<T, U> extends TableCell<T, U> {

	protected Control control = null;
	protected Control text = null;

	protected abstract void createControl();

	protected abstract void commitHelper(U newValue, boolean save);

	protected abstract void checkEditable();
	
	@Override
	public void cancelEdit() {
		super.cancelEdit();

		if (text == null) {
			setText(getText());
			setContentDisplay(ContentDisplay.TEXT_ONLY);
		} else {
			setGraphic(text);
			setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
		}
		control = null;

	}

	@Override
	public void commitEdit(U newValue) {
		super.commitEdit(newValue);
		commitHelper(newValue, true);
		control = null;
	}

	@Override
	public void startEdit() {


		checkEditable();
		if (!isEditable())
			return;

		super.startEdit();

		if (control == null) {
			createControl();
		}
		setGraphic(control);
		setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
	}

	@Override
	protected void updateItem(U item, boolean empty) {

		super.updateItem(item, empty);
		checkEditable();

		if (item == null || empty) {
			setText(null);
			setGraphic(null);
		} else {
			if (isEditing()) {

				setGraphic(control);

				setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
			} else {
				commitHelper(item, false);
			}
		}
	}

}
