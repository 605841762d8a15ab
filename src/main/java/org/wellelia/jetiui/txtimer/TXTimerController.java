/*
 * Shows the entries of one transmitter timer in a table. initialize wires each column to a
 * property of a TimerEntry and binds three column headers to translated texts. bind then puts the
 * timer's name into the label and hands the timer's entry list to the table, so rows are drawn
 * through the column factories set up earlier.
 */
package org.wellelia.jetiui.txtimer;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.ChoiceBoxTableCell;
import javafx.util.StringConverter;

import org.wellelia.jetimodeler.config.TXTimer;
import org.wellelia.jetimodeler.config.TimerEntry;
import org.wellelia.jetiui.base.I8N;
import org.wellelia.jetiui.base.UITimer;

/**
 * Controller für Zeitsteuerungen auf Senderseite
 */
public class TXTimerController implements Initializable, UITimer {

    @FXML
    private Label lblName;

    @FXML
    private TableView<TimerEntry> tblEntries;

    @FXML
    private TableColumn<TimerEntry, Number> colTime;

    @FXML
    private TableColumn<TimerEntry, Number> colType;

    @FXML
    private TableColumn<TimerEntry, String> colFile;

    @FXML
    private TableColumn<TimerEntry, Number> colFreq;

    @FXML
    private TableColumn<TimerEntry, Number> colLength;

    @FXML
    private TableColumn<TimerEntry, Number> colCnt;


    @Override
    public void initialize(URL url, ResourceBundle rb) {

        // Each cell value factory returns the entry's own property, so a cell redraws when that
        // property changes.
        colTime.setCellValueFactory(c -> c.getValue().timeProperty());
        colTime.textProperty().bind(I8N.getStringBinding("512"));


        // Type cells are choice boxes that offer only the codes 1 and 2. The converter shows code
        // 1 as "Frequenz" and code 2 as "Datei".
        colType.setCellFactory(ChoiceBoxTableCell.forTableColumn(new StringConverter<Number>() {
            @Override
            public String toString(Number object) {
                // Any other code, for example 0, is shown as an empty text.
                switch (object.intValue()) {
                    case 1:
                        return "Frequenz";
                    case 2:
                        return "Datei";
                    default:
                        return "";
                }
            }

            @Override
            public Number fromString(String string) {
                // Reverses toString. Any text it does not know maps to 0, which is not one of the
                // two offered choices.
                switch (string) {
                    case "Frequenz":
                        return 1;
                    case "Datei":
                        return 2;
                    default:
                        return 0;
                }
            }
        }, 1, 2));
        colType.setCellValueFactory(c -> c.getValue().typeProperty());
        colType.textProperty().bind(I8N.getStringBinding("174"));

        colFile.setCellValueFactory(c -> c.getValue().fileProperty());
        colFile.textProperty().bind(I8N.getStringBinding("374"));
        colFreq.setCellValueFactory(c -> c.getValue().freqProperty());

        colLength.setCellValueFactory(c -> c.getValue().lengthProperty());
        colCnt.setCellValueFactory(c -> c.getValue().countProperty());

    }


    @Override
    public void changeResource(ResourceBundle rb) {

    }

    @Override
    public void bind(TXTimer t) {
        lblName.setText(t.getName());
        // The table uses the timer's own entry list, so entries added to or removed from it show
        // up without calling bind again.
        tblEntries.setItems(t.getEntries());
    }
}
