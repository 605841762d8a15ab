/*
 * Shows the model's per-control sound entries in an editable table, with column headers in the
 * current language. initialize sets up how each column reads a CtrlSound row. bind then hands the
 * model's list to the table, and changeResource rebuilds the mode choices when the language
 * changes. Mode is stored as a number from 0 to 2. A private converter turns that number into text
 * for display, and the combo box turns a chosen entry back into the number by its position.
 */
package org.wellelia.jetiui.sound;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.ComboBoxTableCell;
import javafx.util.StringConverter;

import org.wellelia.jetimodeler.model.CtrlSound;
import org.wellelia.jetimodeler.model.FlightMode;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetiui.base.I8N;
import org.wellelia.jetiui.base.UIModel;

/**
 *
 * FXML Controller class
 */
public class ControlSoundController implements Initializable, UIModel {

    @FXML
    private TableView<CtrlSound> tblSounds;
    @FXML
    private TableColumn<CtrlSound, String> colGeber;
    @FXML
    private TableColumn<CtrlSound, String> colMode;
    @FXML
    private TableColumn<CtrlSound, String> colAudio;

    private Model model;

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // The control name comes straight from its property, so a rename shows without refreshing
        // the table.
        colGeber.setCellValueFactory(cellData -> cellData.getValue().getControl().nameProperty());
        colGeber.textProperty().bind(I8N.getStringBinding("134"));
        // A fresh wrapper is built on each request, so the cell text is a snapshot of the mode and
        // is only recomputed when the cell is redrawn.
        colMode.setCellValueFactory(cellData -> new ReadOnlyStringWrapper(new ModeConverter().toString(cellData.getValue().getMode())));
        // The combo box offers the same three keys in the same order as ModeConverter, so entry
        // position matches the mode number, and a commit stores that position as the mode.
        ObservableList<String> modes = FXCollections.observableArrayList(rb.getString("17"), rb.getString("606"), rb.getString("185"));
        colMode.setCellFactory(ComboBoxTableCell.forTableColumn(modes));
        // indexOf gives the entry's position, so picking the third entry stores mode 2.
        colMode.setOnEditCommit(e -> e.getRowValue().setMode(modes.indexOf(e.getNewValue())));
        colMode.textProperty().bind(I8N.getStringBinding("39"));
        colAudio.setCellValueFactory(cellData -> cellData.getValue().audioFileProperty());
        colAudio.textProperty().bind(I8N.getStringBinding("374"));
    }

    @Override
    public void bind(Model newModel) {
        model = newModel;
        // setItems makes the table show the model's own list, so rows added to or removed from it
        // appear without another call.
        tblSounds.setItems(model.getCtrlSound());
    }

    @Override
    public void unbind() {

    }

    @Override
    public void changeFM(FlightMode fm) {

    }

    @Override
    public void changeResource(ResourceBundle rb) {
        // refresh makes the cells ask their value factories again, so the mode text is rebuilt
        // through ModeConverter.
        colMode.setCellFactory(ComboBoxTableCell.forTableColumn(rb.getString("17"), rb.getString("606"), rb.getString("185")));
        tblSounds.refresh();
    }

    @Override
    public void save() {
        
    }
    
    /*
     * Hilfsklasse (Zahl -> String)
     */
    private class ModeConverter extends StringConverter<Integer> {

        /**
         * Maps 0, 1 and 2 to the same three keys as the combo box; any other number gives an empty
         * cell.
         */
        @Override
        public String toString(Integer object) {
            switch (object) {
                case 0:
                    return I8N.getResources().getString("17");
                case 1:
                    return I8N.getResources().getString("606");
                case 2:
                    return I8N.getResources().getString("185");
                default:
                    return "";
            }
        }

        @Override
        public Integer fromString(String string) {
            return 0;
        }
    }
}
