/*
 * Container kinds built by Element; JSON stores them by ordinal position.
 */
package org.wellelia.jetiui.base;

public enum ElementType {
    VIEW,VBOX,HBOX,TAB,ACCORDION;
}
