/*
 * Numbers 0, 1 and 2 map to the bundle strings under keys 187, 188 and 189, and every other number
 * maps to key 190.
 */
package org.wellelia.jetimodeler.model;

import java.util.ResourceBundle;

import javafx.util.StringConverter;

/**
 * Converts an int mode to its localized string and back
 */
public class ModeStringConverter extends StringConverter<Integer>{
    private ResourceBundle rb;
    public ModeStringConverter(ResourceBundle rb) {
        this.rb=rb;
    }
    @Override
    public String toString(Integer m) {
        if(m==0) return rb.getString("187");
        else if (m==1) return rb.getString("188");
        else if (m==2) return rb.getString("189");
        return rb.getString("190");
    }

    @Override
    public Integer fromString(String s) {
        // Matching is exact and case-sensitive; any string matching none of the first three keys
        // gives 3, including the text under key 190.
        if(s.compareTo(rb.getString("187"))==0)return 0;
        if(s.compareTo(rb.getString("188"))==0)return 1;
        if(s.compareTo(rb.getString("189"))==0)return 2;
        return 3;
    }
    
}
