/*
 * Table cell that edits a String column by showing an AudioControl while editing and plain text
 * otherwise. startEdit creates the control only when none exists and preselects the cell's current
 * text; commitEdit and cancelEdit then discard it, so each new edit builds a fresh control. A
 * commit happens when the selection changes, when the control loses focus, or when the row loses
 * focus, and pressing Escape cancels the edit.
 */
package org.wellelia.jetimodeler.control;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.TableCell;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

/**
 * A simple extension of TableCell that will observe the 
 * keyboard events of ESC, causing the editing to be cancelled.
 *
 * @see TableCell
 */
public class AudioControlTableCell<T> extends TableCell<T, String> {

    private AudioControl control = null;

    /**
     * Commits when the row loses focus. Added to the row once, however often the cell is edited.
     */
    private final ChangeListener<Boolean> rowFocusListener = (ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) -> {
        if (newValue == false && isEditing()) {
            commitEdit(control.getSelected());
        }
    };

    private void createControl()
    {


        control = new AudioControl();
        // Leaves room for the graphic-text gap on both sides so the control fits inside the cell.
        control.setMinWidth(this.getWidth() - this.getGraphicTextGap()* 2);
        // Preselects the current value before the selection listener below is attached, so this
        // first selection does not commit at once.
        control.setSelected(this.getText());
        control.setOnKeyPressed((KeyEvent t) -> {
            if (t.getCode() == KeyCode.ESCAPE) {
                cancelEdit();
            }
        });
        control.focusedProperty().
                addListener((ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) -> {
                    if (newValue == false && isEditing()) commitEdit(control.getSelected());
                });
        // Any change of selection commits straight away, which ends the edit after a single
        // choice.
        control.selectedProperty().addListener((ObservableValue<? extends String> observable, String oldValue, String newValue) -> commitEdit(newValue));
        // Removing the listener before adding it again is what keeps only one copy on the row
        // across many edits.
        getTableRow().focusedProperty().removeListener(rowFocusListener);
        getTableRow().focusedProperty().addListener(rowFocusListener);
    }

    @Override public void startEdit()
    {
        super.startEdit();
        if (control == null)  createControl();
        setGraphic(control);
        this.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
   }

    @Override public void cancelEdit()
    {
        super.cancelEdit();
        setText(getText());
        this.setContentDisplay(ContentDisplay.TEXT_ONLY);
        // Dropping the control makes the next startEdit build a new one from the current cell
        // text.
        control = null;
    }

    @Override public void commitEdit(String newValue)
    {
        super.commitEdit(newValue);
        setText(newValue);
        this.setContentDisplay(ContentDisplay.TEXT_ONLY);
        control = null;
    }

    @Override protected void updateItem(String item, boolean empty)
    {
        super.updateItem(item, empty);

        if (item == null || empty) {
            setText(null);
            setGraphic(null);
        } else {
            // When the cell is refreshed during an edit, the editor stays visible instead of the
            // text.
            if (isEditing()) {
                setGraphic(control);
                this.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
            } else {
                setText(item);
                this.setContentDisplay(ContentDisplay.TEXT_ONLY);
            }
        }
    }
}
