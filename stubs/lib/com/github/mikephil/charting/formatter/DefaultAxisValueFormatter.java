/*
 * Stand-in for MPAndroidChart 3.0 (com.github.mikephil.charting), which no registry here serves:
 * written for this project from its callers, not the library's code. Formats axis labels with a fixed number of decimals, e.g. 1 gives "10.0".
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public class DefaultAxisValueFormatter implements IAxisValueFormatter {
    private final DefaultValueFormatter mFormatter;

    public DefaultAxisValueFormatter(int digits) {
        mFormatter = new DefaultValueFormatter(digits);
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return mFormatter.getFormattedValue(value, null, 0, null);
    }

    @Override
    public int getDecimalDigits() {
        return mFormatter.getDecimalDigits();
    }
}
