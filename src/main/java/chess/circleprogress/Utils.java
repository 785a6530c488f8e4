/*
 * Converts dp and sp values to pixels using the display density of the given Resources.
 */
package chess.circleprogress;

import android.content.res.Resources;

public class Utils {

    public static float dp2px(Resources resources, float dp) {
        // The 0.5f offset rounds to nearest only once a caller truncates the result to int; sp2px
        // adds no offset.
        return dp * resources.getDisplayMetrics().density + 0.5f;
    }

    public static float sp2px(Resources resources, float sp) {
        return sp * resources.getDisplayMetrics().scaledDensity;
    }
}
