/* Stand-in for MPAndroidChart 3.0 (com.github.PhilJay, JitPack only, on no registry we can use): the
   easing options. */
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        EaseInOutQuad
    }
}
