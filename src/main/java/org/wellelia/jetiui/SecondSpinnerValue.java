/*
 * Spinner value factory whose integer value counts tenths of a second: it clamps steps to the
 * min/max given at construction, starts at min, and shows seconds with one decimal.
 */
package org.wellelia.jetiui;

import javafx.scene.control.SpinnerValueFactory;
import javafx.util.StringConverter;

public class SecondSpinnerValue extends SpinnerValueFactory<Integer> {

    private int maxValue, minValue;

    public SecondSpinnerValue(int min, int max) {
        this.maxValue = max;
        this.minValue = min;
        this.setConverter(new SecondStringConverter());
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
        // One step adds one tenth of a second; past max the value snaps to max.
        int i = getValue() + steps;
        if (i <= maxValue) {
            setValue(i);
        } else {
            setValue(maxValue);
        }
    }

    private class SecondStringConverter extends StringConverter<Integer> {
        @Override
        public String toString(Integer object) {
            // Dividing by 10.0 yields a double, so 25 shows as "2.5s" and 30 as "3.0s".
            return String.valueOf(object / 10.0) + "s";
        }

        @Override
        public Integer fromString(String string) {
            // Strips the trailing 's', scales back to tenths and truncates, so "2.5s" gives 25 and
            // "2.55s" gives 25.
            return (int) (Double.parseDouble(string.substring(0, string.length() - 1)) * 10);
        }
    }
}
