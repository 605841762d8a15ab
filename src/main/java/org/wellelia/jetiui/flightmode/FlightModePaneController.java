/*
 * Edits a model's flight modes in a table ordered by priority. bind loads the model's ordered
 * list, and the up and down actions reorder that same list in place while the last row stays fixed
 * at the bottom. Names and audio are edited in their cells and the delay through a spinner cell,
 * while the priority column is derived from each row's position. addFlightMode hands a copy of the
 * selected mode to the model and then rebinds to reload the rows.
 */
package org.wellelia.jetiui.flightmode;

import java.net.URL;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumn.CellDataFeatures;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.TextFieldTableCell;

import org.wellelia.jetimodeler.control.AudioControlTableCell;
import org.wellelia.jetimodeler.model.FlightMode;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetimodeler.model.Switch;
import org.wellelia.jetiui.SecondSpinnerValue;
import org.wellelia.jetiui.base.I8N;
import org.wellelia.jetiui.base.UIModel;
import org.wellelia.jetiui.tablecell.SpinnerTableCell;

public class FlightModePaneController  implements Initializable, UIModel{

    @FXML private TableView<FlightMode> tblFM;
    @FXML private TableColumn<FlightMode,Number> colPrio;
    @FXML private TableColumn<FlightMode,String> colFMName;
    @FXML private TableColumn<FlightMode,Switch> colFMSwitch;
    @FXML private TableColumn<FlightMode,String> colFMAudio;
    @FXML private TableColumn<FlightMode,Integer> colFMDelay;
    @FXML private Label lblFMAnnounce;
    @FXML private Label lblL1;
    
    
    
    
   
   @Override
    public void initialize(URL url, ResourceBundle rb) {
        lblL1.textProperty().bind(I8N.getStringBinding("585"));
        
        colFMName.setCellValueFactory((CellDataFeatures<FlightMode, String> cell) -> cell.getValue().labelProperty());
        // TextFieldTableCell relies on the column's default commit handling, which writes the
        // edited name back through labelProperty when that property is writable.
        colFMName.setCellFactory(TextFieldTableCell.forTableColumn());
        colFMName.textProperty().bind(I8N.getStringBinding("139"));
        colFMSwitch.setCellValueFactory((CellDataFeatures<FlightMode, Switch> cell) -> cell.getValue().switchCtrlProperty());
        colFMSwitch.setCellFactory((TableColumn<FlightMode, Switch> col) -> {
            TableCell<FlightMode, Switch> c=new TableCell<FlightMode, Switch>(){
                @Override
                protected void updateItem(Switch item, boolean empty) {
                    super.updateItem(item, empty); 
                    // A switch whose name with position is empty shows as a blank cell, just like
                    // a missing switch.
                    if(item==null || empty || item.getNameWithPosition().isEmpty())
                        setText(null);
                    else{
                        // The last row never shows a switch, whatever it holds; it is the bottom
                        // phase that up and down keep in place.
                        if(getIndex()==tblFM.getItems().size()-1)
                            setText(null);
                        else
                            setText(item.getNameWithPosition());
                    }
                }
            };
             
            return c;
        });
        colFMSwitch.textProperty().bind(I8N.getStringBinding("141"));
        colFMAudio.setCellValueFactory((CellDataFeatures<FlightMode, String> cell) -> cell.getValue().audioProperty());
        colFMAudio.setCellFactory((TableColumn<FlightMode, String> c) -> new AudioControlTableCell());
        // The audio column has its own commit handler, so a value confirmed in the audio cell is
        // stored by calling setAudio on the row's mode.
        colFMAudio.setOnEditCommit((TableColumn.CellEditEvent<FlightMode, String> e) -> e.getRowValue().setAudio(e.getNewValue()));
        colFMDelay.setCellFactory((TableColumn<FlightMode, Integer> c) -> {
           // The factory runs once per cell, so each delay cell gets its own SecondSpinnerValue
           // built with 0 and 100.
           SecondSpinnerValue v=new SecondSpinnerValue(0, 100);
           return new SpinnerTableCell<FlightMode,Integer>(v);
        });
        
        
        
        // asObject wraps the primitive delay property so it matches the column's Integer type.
        colFMDelay.setCellValueFactory((CellDataFeatures<FlightMode, Integer> cell) -> cell.getValue().delayProperty().asObject());
        colFMDelay.textProperty().bind(I8N.getStringBinding("140"));
        // Priority is the row's position plus one, so the third row shows 3; the number is
        // computed whenever the cell asks for it and is never stored in the mode.
        colPrio.setCellValueFactory((TableColumn.CellDataFeatures<FlightMode, Number> c) -> 
                new ReadOnlyIntegerWrapper(c.getTableView().getItems().indexOf(c.getValue())+1));
    }

    @FXML
    private void addFlightMode(){
        // Without a selected row the action does nothing and no dialog appears.
        FlightMode selFM=tblFM.getSelectionModel().getSelectedItem();
        if(selFM!=null){
            Alert a=new Alert(AlertType.CONFIRMATION, "Erstellen einer Flugphase");
            a.setHeaderText(I8N.getResources().getString("282") + "\n" + selFM.getLabel());
            Optional<ButtonType> ret=a.showAndWait();
            // Closing the dialog without a button leaves the result empty, and Cancel yields a
            // value other than OK; both leave the model unchanged.
            if(ret.isPresent()){
                if(ret.get()==ButtonType.OK){
                   // The model receives the copy together with the original. bind then reloads the
                   // table from the model's ordered list, so the new row appears and row 0 is
                   // selected again.
                   selFM.getModel().addFlightMode(selFM.copy(), selFM);
                   bind(selFM.getModel());
                }
            }
        }
    }
      
    
    @Override
    public void bind(Model p){
        // setItems uses the model's list directly, so up and down reorder that list itself rather
        // than a copy.
        tblFM.setItems(p.getOrderedFlightModes());
        if(p.getFMAnnonc()!=null)
          lblFMAnnounce.setText(p.getFMAnnonc().getNameWithPosition());
        else
          lblFMAnnounce.setText("nicht zugewiesen");
        tblFM.getSelectionModel().select(0);
    }
    
    @FXML
    private void up(){
        int i=tblFM.getSelectionModel().getSelectedIndex();
        if(i==tblFM.getItems().size()-1){ // the last phase stays fixed at the bottom
            return;
        }
        // Without a selection (-1), or at the top row, nothing moves.
        if(i<=0){
            return;
        }
        // remove returns the moved mode, which is reinserted one place higher. For example, moving
        // index 2 puts it at index 1 and pushes the old index 1 down to 2. The selection then
        // follows the mode.
        tblFM.getItems().add(i-1, tblFM.getItems().remove(i));
        tblFM.getSelectionModel().select(i-1);
    }
    
    @FXML
    private void down(){
        int i=tblFM.getSelectionModel().getSelectedIndex();
        // With 5 rows only indices 0 to 2 move down; index 3 would swap with the fixed last row.
        // Without a selection (-1) nothing moves.
        if(i<0 || i>=tblFM.getItems().size()-2){ // the last phase stays fixed at the bottom
            return;
        }
        // Mirror of up: the mode at i swaps with the one below it and stays selected.
        tblFM.getItems().add(i+1, tblFM.getItems().remove(i));
        tblFM.getSelectionModel().select(i+1);
    }   
    
    

    @Override
    public void changeResource(ResourceBundle rb) {
 
    }
    
    @Override
    public void save(){
        
    }
    
    @Override
    public void changeFM(FlightMode fm){
        
    }
    
    @Override
    public void unbind(){
        save();
    }

    
}
