/* Stand-in for MPAndroidChart 3.0 (com.github.PhilJay, JitPack only, on no registry we can use): the
   chart's description text component. */
package com.github.mikephil.charting.components;

public class Description {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
