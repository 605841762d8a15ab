/*
 * Spinner value factory for whole degrees: it clamps steps to the min/max given at construction,
 * starts at min, and shows values with a trailing degree sign.
 */
package org.wellelia.jetiui;

import javafx.scene.control.SpinnerValueFactory;
import javafx.util.StringConverter;

public class GradSpinner extends SpinnerValueFactory<Integer> {

    private int maxValue, minValue;

    public GradSpinner(int min, int max) {
        this.maxValue = max;
        this.minValue = min;
        setConverter(new GradStringConverter());
        setValue(minValue);
    }

    @Override
    public void decrement(int steps) {
        // Going below min snaps to min rather than wrapping; with min 0 and value 3, decrement(5)
        // gives -2, so the value becomes 0.
        int i = getValue() - steps;
        if (i >= minValue) {
            setValue(i);
        } else {
            setValue(minValue);
        }
    }

    @Override
    public void increment(int steps) {
        int i = getValue() + steps;
        if (i <= maxValue) {
            setValue(i);
        } else {
            setValue(maxValue);
        }
    }

    private class GradStringConverter extends StringConverter<Integer> {
        @Override
        public String toString(Integer object) {
            return String.valueOf(object) + "°";
        }

        @Override
        public Integer fromString(String string) {
            // Drops the last character, the degree sign, and parses the rest as a double truncated
            // toward zero, so "12.7°" gives 12. Non-numeric text throws NumberFormatException.
            return (int) Double.parseDouble(string.substring(0, string.length() - 1));
        }
    }
}
