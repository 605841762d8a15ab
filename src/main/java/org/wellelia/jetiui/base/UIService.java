package org.wellelia.jetiui.base;

import java.util.List;

/**
 * Supplies the UI elements for a view type and transmitter family (is24 picks the T24 entries,
 * otherwise the T16 ones).
 */
public interface UIService {
    
    List<UIElement> getServices(ViewType type,boolean is24);
    
}
