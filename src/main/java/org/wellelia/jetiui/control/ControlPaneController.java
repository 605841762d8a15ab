/*
 * Lists the model's switches in a read-only table showing the name with position, the function,
 * the class name of the switch's object and a localized type. bind shows a filtered and sorted
 * view of model.getSwitches() that keeps only type values above 0 and orders them by
 * getNameWithPosition. TypeCell turns type codes into text through the model's resource bundle, so
 * it depends on bind having set the model.
 */
package org.wellelia.jetiui.control;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

import org.wellelia.jetimodeler.model.FlightMode;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetimodeler.model.Switch;
import org.wellelia.jetiui.base.UIModel;

/**
 * FXML Controller class
 */
public class ControlPaneController implements Initializable, UIModel {

    @FXML
    private TableView<Switch> tblView;
    @FXML
    private TableColumn<Switch, String> col1;
    @FXML
    private TableColumn<Switch, String> col2;
    @FXML
    private TableColumn<Switch, String> col3;
    @FXML
    private TableColumn<Switch, Number> col4;

    private Model model;

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Wrapped strings are computed when a cell is filled and do not follow later changes,
        // unlike col2 and col4, which use the switch's properties.
        col1.setCellValueFactory(c -> new ReadOnlyStringWrapper(c.getValue().getNameWithPosition()));
        col2.setCellValueFactory(c -> c.getValue().functionProperty());
        // Shows the fully qualified Java class name of the switch's object.
        col3.setCellValueFactory(c -> new ReadOnlyStringWrapper(c.getValue().getObject().getClass().getName()));
        col4.setCellValueFactory(c -> c.getValue().typeProperty());
        col4.setCellFactory((TableColumn<Switch, Number> column) -> new TypeCell());
    }

    @Override
    public void bind(Model m) {
        model = m;
        // filtered and sorted return views over the model's observable list, so switches added or
        // removed later show up without calling bind again. Type 0 entries never appear.
        tblView.setItems(m.getSwitches().filtered(c -> c.getType() > 0).sorted((o1, o2) -> o1.getNameWithPosition().compareTo(o2.getNameWithPosition())));
    }

    @Override
    public void unbind() {
        save();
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

    /**
     * Codes 2 and 7 share one label, and any code not listed shows the literal "Unknown".
     */
    private class TypeCell extends TableCell<Switch, Number> {

        @Override
        protected void updateItem(Number item, boolean empty) {
            super.updateItem(item, empty);

            // Empty rows must clear their text because cells are reused while scrolling.
            if (item == null || empty) {
                setText(null);
            } else {
                switch (item.intValue()) {
                    case 1:
                        setText(model.getResource().getString("251"));
                        break;
                    case 2:
                    case 7:
                        setText(model.getResource().getString("250"));
                        break;
                    case 3:
                        setText(model.getResource().getString("252"));
                        break;
                    case 4:
                        setText(model.getResource().getString("253"));
                        break;
                    case 5:
                        setText(model.getResource().getString("254"));
                        break;
                    default:
                        setText("Unknown");
                }
            }
        }
    }
}
