/*
 * Controller contract Element uses to bind a UI to a Transmitter.
 */
package org.wellelia.jetiui.base;

import org.wellelia.jetimodeler.config.Transmitter;

public interface UITransmitter extends UIInterface {
    
    void bind(Transmitter tx);
    
}
