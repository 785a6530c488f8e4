package chess.vendo.view.general;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets only digits through (quantities sold by unit); NumericYPuntoInputFilter also allows a point.
 */
public class NumericInputFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder builder = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (Character.isDigit(c)) {
                builder.append(c);
            }
        }
        // null keeps the source text unchanged
        boolean keepOriginal = builder.length() == end - start;
        if (keepOriginal)
            return null;
        else
            return builder.toString();
    }
}
