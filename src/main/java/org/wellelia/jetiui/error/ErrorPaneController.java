/*
 * Shows a model's errors in a read-only table. bind copies the current error list into the table.
 * Each row shows the error text, the suggested action, and an icon chosen by the numeric type. Of
 * the other callbacks only unbind does anything, and it just calls save.
 */
package org.wellelia.jetiui.error;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.image.ImageView;

import org.wellelia.jetimodeler.model.Error;
import org.wellelia.jetimodeler.model.FlightMode;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetiui.base.UIModel;

public class ErrorPaneController  implements Initializable, UIModel{

    
    @FXML private TableView<Error> tblError;
    @FXML private TableColumn<Error,String> colError;
    @FXML private TableColumn<Error,String> colAction;
    @FXML private TableColumn<Error,Number> colType;

    
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        colError.setCellValueFactory((TableColumn.CellDataFeatures<Error, String> c)->c.getValue().errorProperty());
        colAction.setCellValueFactory((TableColumn.CellDataFeatures<Error, String> c)->c.getValue().actionProperty());
        colType.setCellValueFactory((TableColumn.CellDataFeatures<Error, Number> c)->c.getValue().typeProperty());
        // The type column replaces the number with a picture, so the cell factory builds a cell
        // that sets only a graphic and never any text.
        colType.setCellFactory((TableColumn<Error, Number> c)->{
           TableCell<Error,Number> cell=new TableCell<Error,Number>(){
               @Override
               protected void updateItem(Number item, boolean empty) {
                   super.updateItem(item, empty);
                   // Cells are reused as the table scrolls, so an empty or null cell must drop the
                   // icon left over from an earlier row.
                   if(item==null || empty){
                       setText(null);
                       setGraphic(null);
                   }else{
                       // Type 0 gets the error icon; any other value, such as 1 or 2, gets the
                       // info icon.
                       if(item.intValue()==0){
                          setGraphic(new ImageView("/org/wellelia/jetiui/graphics/error.png"));
                       }else{
                          setGraphic(new ImageView("/org/wellelia/jetiui/graphics/info.png"));
                       }
                   }
               }
           };
           return cell;
        });
       
    }

    @Override
    public void bind(Model m) {
        // setAll replaces the table's rows with the elements the model holds at this moment
        // instead of sharing the model's list.
        tblError.getItems().setAll(m.getError());
    }

    @Override
    public void unbind(){
        save();
    }
    
    @Override
    public void changeFM(FlightMode fm){
        
    }
    
    @Override
    public void changeResource(ResourceBundle rb) {
    }

    @Override
    public void save(){
        
    }
   
}
