/* Stand-in for MPAndroidChart 3.0 (com.github.PhilJay, JitPack only, on no registry we can use): a
   highlighted value. */
package com.github.mikephil.charting.highlight;

public class Highlight {
}
