/*
 * Lists the model's event sounds in a table: the switch that triggers each one, its sound file,
 * its delay and whether it repeats. initialize decides how each column turns an EventSound into
 * display text, and bind gives the table the model's list. The other UIModel methods do nothing
 * here.
 */
package org.wellelia.jetiui.sound;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.CheckBoxTableCell;

import org.wellelia.jetimodeler.model.EventSound;
import org.wellelia.jetimodeler.model.FlightMode;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetiui.base.I8N;
import org.wellelia.jetiui.base.UIModel;

public class EventSoundController implements Initializable, UIModel {

    @FXML
    private TableView<EventSound> tblEventSound;
    @FXML
    private TableColumn<EventSound, String> colSwitch;
    @FXML
    private TableColumn<EventSound, String> colSoundFile;
    @FXML
    private TableColumn<EventSound, String> colVerz;
    @FXML
    private TableColumn<EventSound, Boolean> colWdh;

    private Model model;

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // The switch name is copied into a new wrapper, so it is read when the cell is drawn and
        // not tracked afterward.
        colSwitch.setCellValueFactory(cellData -> new ReadOnlyStringWrapper(cellData.getValue().getSoundSwitch().getNameWithPosition()));
        colSwitch.textProperty().bind(I8N.getStringBinding("141"));
        colSoundFile.setCellValueFactory(cellData -> cellData.getValue().fileNameProperty());
        colSoundFile.textProperty().bind(I8N.getStringBinding("374"));
        // Delay is kept in tenths of a second; for example, 25 becomes 25 / 10.0 = 2.5 and shows
        // as "2.5s".
        colVerz.setCellValueFactory(cellData -> new ReadOnlyStringWrapper(String.valueOf(cellData.getValue().getDelay() / 10.0) + "s"));
        colVerz.textProperty().bind(I8N.getStringBinding("140"));
        // Only a repeat value of exactly 1 ticks the box; 0 or any other number leaves it empty.
        colWdh.setCellValueFactory(cellData -> new ReadOnlyBooleanWrapper(cellData.getValue().getRepeat() == 1));

        colWdh.setCellFactory(CheckBoxTableCell.forTableColumn(colWdh));
        colWdh.textProperty().bind(I8N.getStringBinding("375"));
    }

    @Override
    public void bind(Model newModel) {
        model = newModel;
        // The table uses the model's list itself, so rows added to it or removed from it show up
        // directly.
        tblEventSound.setItems(model.getEventSounds());
    }

    @Override
    public void unbind() {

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
