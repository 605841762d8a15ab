/*
 * Table cell for editing a Boolean as a choice between two global labels. Position 0 in the combo
 * box stands for true and position 1 for false, both when rendering and when committing.
 * commitHelper replaces the cell's label with the one matching the value.
 */
package org.wellelia.jetiui.tablecell;

import javafx.scene.control.ComboBox;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.paint.Color;

import org.wellelia.jetiui.JetiUtil;

public class GlobalPropertyTableCell<T> extends AbstractTableCell<T, Boolean> {

	public GlobalPropertyTableCell() {
		text = new Label("G", new ImageView("/org/wellelia/jetiui/graphics/Global.png"));

	}

	@Override
	protected void createControl() {

		ComboBox<Integer> cb = new ComboBox<>();
		cb.setMinWidth(getWidth() - getGraphicTextGap() * 2);
		cb.getItems().setAll(0, 1);

		cb.setButtonCell(new ListCell<Integer>() {
			@Override
			protected void updateItem(Integer item, boolean empty) {
				super.updateItem(item, empty);

				if (empty || item == null) {
					setText(null);
					setGraphic(null);
				} else {

					// Item 0 renders as the true label and item 1 as the false one, each with
					// black text.
					setGraphic(JetiUtil.getGlobalLabel(item==0));
					((Label) getGraphic()).setTextFill(Color.BLACK);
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

						setGraphic(JetiUtil.getGlobalLabel(item==0));
						((Label) getGraphic()).setTextFill(Color.BLACK);
					}

				}
			};
		});

		// Preselects from the shown label: the text "G" selects 0, and any other text selects 1.
		cb.getSelectionModel().select("G".equals(((Label) text).getText()) ? 0 : 1);

		control = cb;
		control.setOnKeyPressed(event -> {
			if (event.getCode() == KeyCode.ESCAPE) {
				cancelEdit();
				event.consume();
			} else if (event.getCode() == KeyCode.ENTER) {
				// Commits true only for index 0. Index 1, or -1 with nothing selected, commits
				// false.
				commitEdit(((ComboBox<Integer>) control).getSelectionModel().getSelectedIndex()==0);
				event.consume();
			}
		});

		control.focusedProperty().addListener((observable, oldValue, newValue) -> {
			if (newValue == false && isEditing()) {
				commitEdit(((ComboBox<Integer>) control).getSelectionModel().getSelectedIndex()==0);
			}
		});

		getTableRow().focusedProperty().addListener((observable, oldValue, newValue) -> {
			if (newValue == false && isEditing()) {
				commitEdit(((ComboBox<Integer>) control).getSelectionModel().getSelectedIndex()==0);
			}
		});

	}

	@Override
	protected void checkEditable() {

	}

	@Override
	protected void commitHelper(Boolean newValue, boolean save) {

		
		// The label is replaced rather than edited, so text holds the label now shown, and the
		// next createControl reads it.
		text = JetiUtil.getGlobalLabel(newValue);
		setGraphic(text);
		setContentDisplay(ContentDisplay.GRAPHIC_ONLY);

	}

}
