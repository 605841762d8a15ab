/*
 * Lists each function spec of the current flight mode with its phase trims, shown as percentages
 * for up to four servos, plus its global-trim flag. bind stores the model and subscribes to its
 * function-spec list. changeFM records the mode and loads that mode's specs into the table, and
 * any later change to the list reloads the same mode. unbind relies on the model stored by bind,
 * so bind must come first.
 */
package org.wellelia.jetiui.flightphasetrim;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.collections.ListChangeListener;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

import org.wellelia.jetimodeler.model.FlightMode;
import org.wellelia.jetimodeler.model.FunctionSpec;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetiui.JetiUtil;
import org.wellelia.jetiui.base.I8N;
import org.wellelia.jetiui.base.UIModel;
import org.wellelia.jetiui.tablecell.GlobalPropertyTableCell;

public class PhaseTrimPaneController  implements Initializable, UIModel{

    
    @FXML private TableView<FunctionSpec> tblTrim;
    @FXML private TableColumn<FunctionSpec,String> colFunction;
    @FXML private TableColumn<FunctionSpec,Boolean> colGlobal;
    @FXML private TableColumn<FunctionSpec,String> colS1;
    @FXML private TableColumn<FunctionSpec,String> colS2;
    @FXML private TableColumn<FunctionSpec,String> colS3;
    @FXML private TableColumn<FunctionSpec,String> colS4;
    
    private Model model;
    private FlightMode fm=null;
    // kept as one instance so that unbind removes the same listener bind added
    private final ListChangeListener<FunctionSpec> functionSpecListener=this::changeFunctionSpec;
    
    /**
     * Builds a fixed text for one servo column. It is blank when the function has no trim at index
     * s; for example, a function with 2 trims fills S1 and S2 and leaves S3 and S4 empty.
     * Otherwise the trim at index s is formatted by JetiUtil.getPercent.
     */
    private ReadOnlyStringWrapper servoText(FunctionSpec fs,int s){
        if(s>=model.getNumberOfTrim(fs.getFunction())){
            return new ReadOnlyStringWrapper("");
        }else{
            return new ReadOnlyStringWrapper(JetiUtil.getPercent(fs.getPhaseTrim()[s]));
        }
    }
    
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        
        colFunction.setCellValueFactory((TableColumn.CellDataFeatures<FunctionSpec, String> c)->c.getValue().getFunction().labelProperty());
        colFunction.textProperty().bind(I8N.getStringBinding("143"));
        
        // The number passed is the zero-based trim index, so S1 reads index 0 and S4 reads index
        // 3.
        colS1.setCellValueFactory((TableColumn.CellDataFeatures<FunctionSpec, String> c)->servoText(c.getValue(),0));
        
        colS2.setCellValueFactory((TableColumn.CellDataFeatures<FunctionSpec, String> c)->servoText(c.getValue(),1));
        
        colS3.setCellValueFactory((TableColumn.CellDataFeatures<FunctionSpec, String> c)->servoText(c.getValue(),2));
        
        colS4.setCellValueFactory((TableColumn.CellDataFeatures<FunctionSpec, String> c)->servoText(c.getValue(),3));
        
        colGlobal.setCellValueFactory((TableColumn.CellDataFeatures<FunctionSpec, Boolean> c)->c.getValue().getFunction().globalTrimProperty());
        // The flag belongs to the function, not the spec, and is edited through
        // GlobalPropertyTableCell.
        colGlobal.setCellFactory((TableColumn<FunctionSpec, Boolean> c)-> new GlobalPropertyTableCell<>());
        colGlobal.textProperty().bind(I8N.getStringBinding("208"));
        
        
    }
    
    /**
     * Ignores what changed and reloads the rows for the mode last passed to changeFM.
     */
    private void changeFunctionSpec(ListChangeListener.Change<? extends FunctionSpec> c){
        changeFM(fm);
    }

    @Override
    public void bind(Model m) {
       model=m;
       model.getFunctionSpecs().addListener(functionSpecListener);
    }

    @Override
    public void unbind(){
       save();
       model.getFunctionSpecs().removeListener(functionSpecListener);
    }
    
    @Override
    public void changeFM(FlightMode fm){
      this.fm=fm;
      // The rows come from the model this mode belongs to, which is asked for the specs of this
      // particular mode.
      tblTrim.setItems(fm.getModel().getFunctionSpecs(fm));
    }
    
    @Override
    public void changeResource(ResourceBundle rb) {
        
    }
    
    @Override
    public void save(){
        
    }
    
}
