/*
 * Maps between menu codes and 1-based positions in a fixed code table, and builds one shared
 * observable list of menu items labelled from a resource bundle keyed by each code.
 */
package org.wellelia.jetimodeler.config;

import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class Menus {
    
    private static int[] menuCodes = { 
        60, 61, 62, 339, 63, 64, 65, 66, 362, 67, 68, 71, 340, 368, 
        385, 386, 387, 442, 69, 358, 78, 357, 373,
        72, 355, 
        73, 74, 75, 233, 234,
        80, 379,
        76, 79, 116, 268, 348, 396,
        311, 59,
        451, 457, 462, 475, 506, 498, 511, 485, 518, 57, 549, 343, 564, 588, 605, 607
    
    };
    
    private final static ObservableList<MenuItem> menuList = FXCollections.observableArrayList();
    
    /**
     * Linear search returning the first matching position plus one, so code 61 gives 2 and an
     * unknown code gives 0.
     */
    static public int getMenuIndex(int code){
        for(int i = 0;i<menuCodes.length;i++){
            if(menuCodes[i] == code) return i+1;
        }
        return 0;
    }
    
    static public ObservableList<MenuItem> getMenuList(ResourceBundle rb, boolean clear, boolean tx24) {
        if (clear) {
            menuList.clear();
        }
        // The list is built only when empty, so a call without clear keeps the labels from the
        // earlier bundle.
        if (menuList.isEmpty()) {
            for (int i = 0; i < menuCodes.length; i++) {
                menuList.add(new MenuItem(i + 1, rb.getString(String.valueOf(menuCodes[i])), menuCodes[i]));
            }
            return menuList;
        }
        return menuList;
    }
}
