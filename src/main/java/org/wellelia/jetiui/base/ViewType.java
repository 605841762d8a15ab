/*
 * Kinds of view; saved files store the ordinal, so order matters.
 */
package org.wellelia.jetiui.base;

public enum ViewType {
    ALL,PLANE,HELI,TRUCK,XCOPTER,TRANSMITTER, TIMER
}
