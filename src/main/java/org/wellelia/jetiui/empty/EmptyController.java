/*
 * Implements the pane contract of UIModel with every callback left empty, so a pane using this
 * controller shows its layout but reacts to no model, flight mode, language change or save
 * request.
 */
package org.wellelia.jetiui.empty;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.Initializable;

import org.wellelia.jetimodeler.model.FlightMode;
import org.wellelia.jetimodeler.model.Model;
import org.wellelia.jetiui.base.UIModel;

public class EmptyController implements Initializable, UIModel{

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        
    }

    @Override
    public void unbind(){
        
    }
    
    @Override
    public void bind(Model m) {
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
