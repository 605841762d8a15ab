/*
 * Table cell for editing an integer choice from 0 to 3 on a digital trim, shown as a label with an
 * icon. The cell keeps the shown label in text, which the constructor seeds with a "G" label.
 * commitHelper replaces that label according to the value, and createControl reads it back to
 * preselect an entry. The combo box commits its selected index, so the list order 0 to 3 must
 * match the values that commitHelper maps.
 */
package org.wellelia.jetiui.tablecell;

import javafx.scene.control.ComboBox;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.paint.Color;

import org.wellelia.jetimodeler.model.DigitalTrim;
import org.wellelia.jetiui.JetiUtil;

public class DigiTrimGlobalPropertyTableCell extends AbstractTableCell<DigitalTrim, Integer> {

	public DigiTrimGlobalPropertyTableCell() {
		text = new Label("G", new ImageView("/org/wellelia/jetiui/graphics/Global.png"));

	}

	@Override
	protected void createControl() {

		ComboBox<Integer> cb = new ComboBox<>();
		// The editor is sized from the cell's current width minus one text gap on each side.
		cb.setMinWidth(getWidth() - getGraphicTextGap() * 2);
		cb.getItems().setAll(0, 1, 2, 3);

		// The button cell and the drop-down cells render each value the same way: 0 and 1 as the
		// global label for true and false, and 2 and 3 as separate labels. Each label's text fill
		// is set to black.
		cb.setButtonCell(new ListCell<Integer>() {
			@Override
			protected void updateItem(Integer item, boolean empty) {
				super.updateItem(item, empty);

				if (empty || item == null) {
					setText(null);
					setGraphic(null);
				} else {
					switch (item) {
					case 0:
						setGraphic(JetiUtil.getGlobalLabel(true));
						break;
					case 1:
						setGraphic(JetiUtil.getGlobalLabel(false));
						break;
					case 2:
						setGraphic(new Label("F[a]", new ImageView("/org/wellelia/jetiui/graphics/Seperate.png")));
						break;
					case 3:
						setGraphic(new Label("F[b]", new ImageView("/org/wellelia/jetiui/graphics/Seperate.png")));
						break;
					default:
						break;
					}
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
						switch (item) {
						case 0:
							setGraphic(JetiUtil.getGlobalLabel(true));
							break;
						case 1:
							setGraphic(JetiUtil.getGlobalLabel(false));
							break;
						case 2:
							setGraphic(new Label("F[a]", new ImageView("/org/wellelia/jetiui/graphics/Seperate.png")));
							break;
						case 3:
							setGraphic(new Label("F[b]", new ImageView("/org/wellelia/jetiui/graphics/Seperate.png")));
							break;
						default:
							break;
						}
						((Label) getGraphic()).setTextFill(Color.BLACK);
					}

				}
			};
		});

		// preselect the entry matching the label currently shown
		cb.getSelectionModel().select("G".equals(((Label) text).getText()) ? 0 : "S".equals(((Label) text).getText()) ? 1 : "F[a]".equals(((Label) text).getText()) ? 2 : 3);

		control = cb;
		// Escape cancels the edit. Enter commits the selected index; for example, picking the
		// third entry commits 2 and shows the F[a] label. Both keys are consumed, so the event
		// goes no further.
		control.setOnKeyPressed(event -> {
			if (event.getCode() == KeyCode.ESCAPE) {
				cancelEdit();
				event.consume();
			} else if (event.getCode() == KeyCode.ENTER) {
				commitEdit(((ComboBox<Integer>) control).getSelectionModel().getSelectedIndex());
				event.consume();
			}
		});

		// Losing focus while still editing also commits the selection, whether the combo box or
		// its row loses it.
		control.focusedProperty().addListener((observable, oldValue, newValue) -> {
			if (newValue == false && isEditing()) {
				commitEdit(((ComboBox<Integer>) control).getSelectionModel().getSelectedIndex());
			}
		});

		getTableRow().focusedProperty().addListener((observable, oldValue, newValue) -> {
			if (newValue == false && isEditing()) {
				commitEdit(((ComboBox<Integer>) control).getSelectionModel().getSelectedIndex());
			}
		});

	}

	@Override
	protected void checkEditable() {

	}

	@Override
	protected void commitHelper(Integer newValue, boolean save) {

		DigitalTrim row = getTableRow().getItem();
		// The value picks the new label for text, so the next edit preselects from it. Values
		// outside 0 to 3 keep the previous label.
		switch (newValue) {
		case 0:
			text = JetiUtil.getGlobalLabel(true);

			break;
		case 1:
			text = JetiUtil.getGlobalLabel(false);
			break;
		case 2:
			text = new Label("F[a]", new ImageView("/org/wellelia/jetiui/graphics/Seperate.png"));
			break;
		case 3:
			text = new Label("F[b]", new ImageView("/org/wellelia/jetiui/graphics/Seperate.png"));
			break;
		default:
			break;
		}
		setGraphic(text);
		setContentDisplay(ContentDisplay.GRAPHIC_ONLY);

	}

}
