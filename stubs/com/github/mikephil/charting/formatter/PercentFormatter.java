/* Stand-in for MPAndroidChart 3.0 (com.github.PhilJay, JitPack only, on no registry we can use): shows
   a value as a percentage with one decimal. */
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public class PercentFormatter implements IValueFormatter {
    private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

    public String getFormattedValue(float value) {
        return format.format(value) + " %";
    }
}
