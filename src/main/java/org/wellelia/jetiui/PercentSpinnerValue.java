/*
 * Spinner value factory for whole percentages: it clamps steps to the min/max given at
 * construction, starts at min, and shows values with a trailing percent sign.
 */
package org.wellelia.jetiui;

import javafx.scene.control.SpinnerValueFactory;
import javafx.util.StringConverter;

public class PercentSpinnerValue extends SpinnerValueFactory<Integer> {

    private int maxValue, minValue;

    public PercentSpinnerValue(int min, int max) {
        this.maxValue = max;
        this.minValue = min;
        setConverter(new PercentStringConverter());
        setValue(minValue);
    }

    @Override
    public void decrement(int steps) {
        int i = getValue() - steps;
        if (i >= minValue) {
            setValue(i);
        } else {
            setValue(minValue);
        }
    }

    @Override
    public void increment(int steps) {
        // Going past max snaps to max; with max 100 and value 98, increment(5) gives 103, so the
        // value becomes 100.
        int i = getValue() + steps;
        if (i <= maxValue) {
            setValue(i);
        } else {
            setValue(maxValue);
        }
    }

    private class PercentStringConverter extends StringConverter<Integer> {
        @Override
        public String toString(Integer object) {
            return String.valueOf(object) + "%";
        }

        @Override
        public Integer fromString(String string) {
            // Strips the last character and parses an int, so "40%" gives 40, while "12.5%" throws
            // NumberFormatException.
            return Integer.parseInt(string.substring(0, string.length() - 1));
        }
    }
}
