package org.wellelia.jetiui.base;

import java.util.List;

/**
 * Supplies the UI elements for a view type, optionally including custom views.
 */
public interface UIService {
    
    List<UIElement> getServices(ViewType type,boolean includeCustomViews);
    
}
