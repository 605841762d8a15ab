/*
 * Controller contract Element uses to bind, unbind, save and switch flight mode for a Model.
 */
package org.wellelia.jetiui.base;

import org.wellelia.jetimodeler.model.FlightMode;
import org.wellelia.jetimodeler.model.Model;

public interface UIModel extends UIInterface {
    
    void bind(Model model);
    void unbind();
    
    void changeFM(FlightMode fm);
    
    void save();
    
}
