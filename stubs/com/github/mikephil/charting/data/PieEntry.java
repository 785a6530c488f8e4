/* Stand-in for MPAndroidChart 3.0 (com.github.PhilJay, JitPack only, on no registry we can use): one
   pie slice: its value, label and the object it stands for. */
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {
    private final String label;

    public PieEntry(float value, String label, Object data) {
        super(0f, value, data);
        this.label = label;
    }

    public float getValue() {
        return getY();
    }

    public String getLabel() {
        return label;
    }
}
