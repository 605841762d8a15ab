/*
 * Converts curve type codes to display labels and back for codes 0, 1, 8 and 9. An unknown code
 * shows "??" and an unknown label gives -1, so an unknown code does not survive a round trip.
 */
package org.wellelia.jetimodeler.model;

import javafx.util.StringConverter;

public class CurveTypeConverter extends StringConverter<Integer> {

    @Override
    public String toString(Integer t) {
        // Switching on the boxed Integer unboxes it, so a null argument throws
        // NullPointerException.
        switch (t) {
            case 0:
                return "Standard";
            case 1:
                return "Konstant";
            case 8:
                return "3-Punkt";
            case 9:
                return "5-Punkt";
            default:
                return "??";
        }
    }

    @Override
    public Integer fromString(String s) {
        switch (s) {
            case "Standard":
                return 0;
            case "Konstant":
                return 1;
            case "3-Punkt":
                return 8;
            case "5-Punkt":
                return 9;
            default:
                return -1;
        }
    }
}
