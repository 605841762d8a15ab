/*
 * Declares WingType as an enum with no constants, so it has no values.
 */
package org.wellelia.jetimodeler.model;

public enum WingType {
}
