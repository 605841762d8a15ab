/*
 * Base controller contract: Element passes each new ResourceBundle to changeResource.
 */
package org.wellelia.jetiui.base;

import java.util.ResourceBundle;

public interface UIInterface {
    
    void changeResource(ResourceBundle rb);
    
}
