/*
 * Shows the model's controls in a table with name, type, switch-on point, switch-off point and
 * required position. Type and required position are codes that the TypeCell and ReqCell cells turn
 * into text from the I8N bundle. The switch points are formatted with JetiUtil.convertPercent only
 * for types 1, 2 and 7. bind copies the model's controls into the table's own item list.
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

import org.wellelia.jetimodeler.model.Control;
import org.wellelia.jetimodeler.model.FlightMode;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetiui.JetiUtil;
import org.wellelia.jetiui.base.I8N;
import org.wellelia.jetiui.base.UIModel;

/**
 * FXML Controller class
 */
public class ControlSetupController implements Initializable, UIModel {

    @FXML
    private TableView<Control> tblControl;
    @FXML
    private TableColumn<Control, String> colName;
    @FXML
    private TableColumn<Control, Number> colType;
    @FXML
    private TableColumn<Control, String> colSwitchOn;
    @FXML
    private TableColumn<Control, String> colSwitchOff;
    @FXML
    private TableColumn<Control, Number> colReq;

    private Model model;
    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
       colName.setCellValueFactory(c -> new ReadOnlyStringWrapper(c.getValue().getName()));
       colType.setCellValueFactory(p -> p.getValue().typeProperty());
       colType.setCellFactory((TableColumn<Control, Number> column) -> new TypeCell());
       // Switch points only apply to types 1, 2 and 7; for example, a type 2 control shows
       // convertPercent(getSwitchOn()) and a type 3 control shows an empty string. The value is
       // fixed when the cell is filled.
       colSwitchOn.setCellValueFactory(c ->new ReadOnlyStringWrapper((c.getValue().getType() == 1 || c.getValue().getType() == 2 || c.getValue().getType() == 7 ? JetiUtil.convertPercent(c.getValue().getSwitchOn()) : "")));
       colSwitchOff.setCellValueFactory(c ->new ReadOnlyStringWrapper((c.getValue().getType() == 1 || c.getValue().getType() == 2 || c.getValue().getType() == 7 ? JetiUtil.convertPercent(c.getValue().getSwitchOff()) : "")));
       // Using the property lets the cell update when the required position changes.
       colReq.setCellValueFactory(p -> p.getValue().requiredPosProperty());
       colReq.setCellFactory((TableColumn<Control, Number> column) -> new ReqCell());
       
    }    

    @Override
    public void bind(Model m) {
        model = m;
        // setAll copies the current controls, so controls added to the model afterwards appear
        // only after another bind.
        tblControl.getItems().setAll(model.getControls());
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

    /**
     * Has an empty body; unbind still calls it.
     */
    @Override
    public void save() {
     
    }
    
    /**
     * Unlike the switch table, this version also names code 0 and shows an unknown code as its
     * number; for example, code 9 shows "9".
     */
    private class TypeCell extends TableCell<Control, Number> {

        @Override
        protected void updateItem(Number item, boolean empty) {
            super.updateItem(item, empty);

            // A reused cell must drop its old text once it becomes empty.
            if (item == null || empty) {
                setText(null);
            } else {
                switch (item.intValue()) {
                    case 0:
                        setText(I8N.getResources().getString("17"));
                        break;
                    case 1:
                        setText(I8N.getResources().getString("251"));
                        break;
                    case 2:
                    case 7:
                        setText(I8N.getResources().getString("250"));
                        break;
                    case 3:
                        setText(I8N.getResources().getString("252"));
                        break;
                    case 4:
                        setText(I8N.getResources().getString("253"));
                        break;
                    case 5:
                        setText(I8N.getResources().getString("254"));
                        break;
                    default:
                        setText(item.toString());
                }
            }
        }
    }

    /**
     * Maps the required position codes 0 to 3 to texts from the I8N bundle.
     */
    private class ReqCell extends TableCell<Control, Number> {

        @Override
        protected void updateItem(Number item, boolean empty) {
            super.updateItem(item, empty);

            // Empty or null rows clear their text before any code is read.
            if (item == null || empty) {
                setText(null);
            } else {
                switch (item.intValue()) {
                    case 0: 
                        setText(I8N.getResources().getString("17"));
                        break;
                    case 1:
                        setText(I8N.getResources().getString("309"));
                        break;
                    case 2:
                        setText(I8N.getResources().getString("308"));
                        break;
                    case 3:
                        setText(I8N.getResources().getString("310"));
                        break;
                }
            }
        }
    }
    
}
