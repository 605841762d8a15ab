/*
 * Hosts the alarm screen: a TilePane with one AlarmDetail tile per model alarm, and a Morse table
 * of per-letter sound files. bind loads a tile for each alarm, reads its controller back from the
 * root node's user data and calls Load; changeResource uses the same user data to pass a new
 * bundle to every tile. The Morse check box is bound two-way to the model's enable flag in bind,
 * undone in unbind, and also controls whether the table is visible.
 */
package org.wellelia.jetiui.alarm;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.CheckBoxTableCell;
import javafx.scene.layout.TilePane;

import org.wellelia.jetimodeler.model.Alarm;
import org.wellelia.jetimodeler.model.FlightMode;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetimodeler.model.MorseFile;
import org.wellelia.jetiui.JetiUtil;
import org.wellelia.jetiui.base.I8N;
import org.wellelia.jetiui.base.UIModel;

/**
 * FXML Controller class
 */
public class AlarmPaneController implements Initializable, UIModel {

    @FXML
    private TilePane tile;
    @FXML
    private TableView<MorseFile> tblMorse;
    @FXML
    private TableColumn<MorseFile, String> colName;
    @FXML
    private TableColumn<MorseFile, String> colAudio;
    @FXML
    private TableColumn<MorseFile, Boolean> colActive;
    @FXML
    private CheckBox chkActive;

    private Model model;
    /**
     * Row captions for the Morse table, one letter A to Z with its code. The row index picks the
     * entry, so row 0 reads A ".-".
     */
    private final String[] morse = {"A \".-\"", "B \"-...\"", "C \"-.-.\"", "D \"-..\"",
        "E \".\"", "F \"..-.\"", "G \"--.\"", "H \"....\"", "I \"..\"", "J \".---\"",
        "K \"-.-\"", "L \".-..\"", "M \"--\"", "N \"-.\"", "O \"---\"", "P \".--.\"", "Q \"--.-\"",
        "R \".-.\"", "S \"...\"", "T \"-\"", "U \"..-\"", "V \"...-\"", "W \".--\"", "X \"-..-\"",
        "Y \"-.--\"", "Z \"--..\""
    };

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        chkActive.textProperty().bind(I8N.getStringBinding("404"));
        // The name column has no cell value, so this cell overrides updateIndex and takes its text
        // from the morse array by row position. Empty rows and negative indexes clear the text.
        colName.setCellFactory((TableColumn<MorseFile, String> param) -> new TableCell<MorseFile, String>() {
            @Override
            public void updateIndex(int index) {
                super.updateIndex(index);

                if (isEmpty() || index < 0) {
                    setText(null);
                } else {
                    setText(morse[index]);
                }
            }
        });
        colAudio.setCellValueFactory(c -> c.getValue().soundProperty());
        colAudio.textProperty().bind(I8N.getStringBinding("374"));
        colActive.setCellValueFactory(c -> c.getValue().activeProperty());
        colActive.setCellFactory(CheckBoxTableCell.forTableColumn(colActive));
        colActive.textProperty().bind(I8N.getStringBinding("243"));
        // The table is hidden whenever the check box is cleared.
        tblMorse.visibleProperty().bind(chkActive.selectedProperty());
    }

    @Override
    public void bind(Model m) {
        model = m;

        // Clearing first keeps tiles from piling up when bind runs again for another model.
        tile.getChildren().clear();
        for (Alarm a : model.getAlarms()) {
            Parent p = JetiUtil.loadFXML("/org/wellelia/jetiui/alarm/AlarmDetail.fxml",getClass(), I8N.getResources());
            tile.getChildren().add(p);
            // The cast expects the root's user data to hold the tile's AlarmDetailController.
            AlarmDetailController ctrl = (AlarmDetailController) p.getUserData();
            ctrl.Load(a);
        }
        tblMorse.getItems().setAll(model.getMorseFiles());

        // Because the binding is bidirectional, toggling the box writes back to the model; unbind
        // must release it against the same property.
        chkActive.selectedProperty().bindBidirectional(model.enableMorseProperty());
    }

    @Override
    public void unbind() {
        // Saves before dropping the binding; save has an empty body here.
        save();
        chkActive.selectedProperty().unbindBidirectional(model.enableMorseProperty());
    }

    @Override
    public void changeFM(FlightMode fm) {
    }

    @Override
    public void changeResource(ResourceBundle rb) {
        // Every child of the tile pane is treated as a detail tile whose user data holds its
        // controller.
        for (Node n : tile.getChildren()) {
            AlarmDetailController ctrl = (AlarmDetailController) n.getUserData();
            ctrl.changeResource(rb);
        }
    }

    @Override
    public void save() {
    }
}
