/*
 * Transmitter family values, held by UIElement with BOTH as default.
 */
package org.wellelia.jetiui.base;

public enum TXType {
    BOTH,T24,T16;
}
