/*
 * Shows the digital trims of one flight mode in an editable table. initialize gives each column a
 * cell value and cell factory and binds most headers to localized strings. bind only stores the
 * model and sets the visibility of the Mode and Stored columns from the transmitter version. Rows
 * come only from changeFM, which points the table at the given flight mode's trim list. The step,
 * limit, function, group and mode columns read the trim's integer properties through asObject,
 * while value and stored are formatted strings.
 */
package org.wellelia.jetiui.digitrim;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.image.ImageView;

import org.wellelia.jetimodeler.model.DigitalTrim;
import org.wellelia.jetimodeler.model.FlightMode;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetiui.JetiUtil;
import org.wellelia.jetiui.PercentSpinnerValue;
import org.wellelia.jetiui.base.I8N;
import org.wellelia.jetiui.base.UIModel;
import org.wellelia.jetiui.tablecell.DigiTrimGlobalPropertyTableCell;
import org.wellelia.jetiui.tablecell.DigiTrimModeTableCell;
import org.wellelia.jetiui.tablecell.FunctionDigiTrimTableCell;
import org.wellelia.jetiui.tablecell.SpinnerTableCell;

public class DigiTrimPaneController implements Initializable, UIModel {

    @FXML
    private TableView<DigitalTrim> tblDigiTrim;
    @FXML
    private TableColumn<DigitalTrim, String> colValue;
    @FXML
    private TableColumn<DigitalTrim, Integer> colStep;
    @FXML
    private TableColumn<DigitalTrim, Integer> colMaxNeg;
    @FXML
    private TableColumn<DigitalTrim, Integer> colMaxPos;
    @FXML
    private TableColumn<DigitalTrim, Integer> colGlobal;
    @FXML
    private TableColumn<DigitalTrim, String> colStored;
    @FXML
    private TableColumn<DigitalTrim, Integer> colFunction;
    @FXML
    private TableColumn<DigitalTrim, DigitalTrim> colTrim;
    @FXML
    private TableColumn<DigitalTrim, Integer> colMode;

    private Model model;

    @Override
    public void initialize(URL url, ResourceBundle rb) {

        // The wrapper holds the formatted percent string, not a link to the trim, so the cell
        // shows the value as it was when the cell value was read.
        colValue.setCellValueFactory(c -> new ReadOnlyStringWrapper(JetiUtil.getPercent(c.getValue().getValue())));
        colValue.textProperty().bind(I8N.getStringBinding("150"));

        // asObject converts the primitive IntegerProperty to the ObjectProperty<Integer> that a
        // TableColumn typed on Integer requires.
        colStep.setCellValueFactory(c -> c.getValue().stepProperty().asObject());
        colStep.setCellFactory(col -> {
            // Each cell gets its own PercentSpinnerValue, here with 1 and 100, while the two limit
            // columns below use 0 and 150.
            PercentSpinnerValue v = new PercentSpinnerValue(1, 100);
            return new SpinnerTableCell<>(v);
        });
        colStep.textProperty().bind(I8N.getStringBinding("204"));

        colMaxPos.setCellValueFactory(c -> c.getValue().maxPosProperty().asObject());
        colMaxPos.setCellFactory(col -> {
            PercentSpinnerValue v = new PercentSpinnerValue(0, 150);
            return new SpinnerTableCell<>(v);
        });
        // The header is set on the shared parent column, so it covers both the positive and
        // negative limit columns; colMaxNeg and colGlobal get no header binding of their own.
        colMaxPos.getParentColumn().textProperty().bind(I8N.getStringBinding("144"));

        colMaxNeg.setCellValueFactory(c -> c.getValue().maxNegProperty().asObject());
        colMaxNeg.setCellFactory(col -> {
            PercentSpinnerValue v = new PercentSpinnerValue(0, 150);
            return new SpinnerTableCell<>(v);
        });

        colStored.setCellValueFactory(c -> new ReadOnlyStringWrapper(JetiUtil.getPercent(c.getValue().getStore())));
        colStored.textProperty().bind(I8N.getStringBinding("388"));

        colFunction.setCellValueFactory(c -> c.getValue().funcIDProperty().asObject());
        colFunction.setCellFactory(col -> new FunctionDigiTrimTableCell());
        colFunction.textProperty().bind(I8N.getStringBinding("143"));

        // The whole trim is the cell value, so the cell can check whether a control is assigned
        // and read its name.
        colTrim.setCellValueFactory(c -> new ReadOnlyObjectWrapper<>(c.getValue()));
        colTrim.setCellFactory(param -> {
            return new TableCell<DigitalTrim, DigitalTrim>() {
                @Override
                protected void updateItem(DigitalTrim item, boolean empty) {
                    super.updateItem(item, empty);

                    // Table cells are reused across rows, so an empty cell must clear both text
                    // and graphic or it would keep showing an earlier row's content.
                    if (empty || item == null) {
                        setText("");
                        setGraphic(null);
                    } else {
                        // With no control assigned, the picture is chosen by the cell's row index;
                        // for example, the cell in row 2 loads trim2.png from the graphics folder.
                        if (item.getControl() == null) {
                            setText("");
                            setGraphic(new ImageView("/org/wellelia/jetiui/graphics/" + "trim" + this.getIndex() + ".png"));
                        } else {
                            setText(item.getControl().getName());
                            setGraphic(null);
                        }
                    }
                }
            };
        });
        colTrim.textProperty().bind(I8N.getStringBinding("116"));

        colGlobal.setCellValueFactory(c -> c.getValue().groupProperty().asObject());
        colGlobal.setCellFactory(col -> new DigiTrimGlobalPropertyTableCell());

        colMode.setCellValueFactory(c -> c.getValue().modeProperty().asObject());
        colMode.setCellFactory(col -> new DigiTrimModeTableCell());
        colMode.textProperty().bind(I8N.getStringBinding("39"));

    }

    @Override
    public void bind(Model m) {
        model = m;
        // A version string starting with "<" hides both the Mode and Stored columns, and any other
        // string shows them; getTxVersion must return non-null here.
        colMode.setVisible(!model.getTxVersion().startsWith("<"));
        colStored.setVisible(!model.getTxVersion().startsWith("<"));

    }

    @Override
    public void unbind() {
        // save has no body, so unbind changes nothing, and the table keeps its current flight
        // mode's rows.
        save();
    }

    @Override
    public void changeFM(FlightMode fm) {
        // Replaces the whole item list, so the table is empty until the first call and then edits
        // go to the chosen flight mode's trims.
        tblDigiTrim.setItems(fm.getDigiTrim());
    }

    @Override
    public void changeResource(ResourceBundle rb) {
    }

    @Override
    public void save() {
    }

}
