/*
 * Controller contract Element uses to bind a UI to a TXTimer.
 */
package org.wellelia.jetiui.base;

import org.wellelia.jetimodeler.config.TXTimer;

public interface UITimer extends UIInterface{
    
    void bind(TXTimer timer);
    
}
