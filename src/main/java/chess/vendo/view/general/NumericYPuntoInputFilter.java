package chess.vendo.view.general;

import android.text.InputFilter;
import android.text.Spanned;

public class NumericYPuntoInputFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder builder = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);

            // True when dest already has exactly three digits after the point. For "12.345" the
            // point is at 2 and the length is 6 = 2 + 4, so digits are dropped. "12.34" still
            // accepts one more.
            boolean decimalsHasLenthLessThanOrEqualThree =false;
            if(dest.toString().contains(".") ) {
                if (dest.toString().length() == (dest.toString().indexOf('.') + 4)) {
                    decimalsHasLenthLessThanOrEqualThree = true;
                }
            }


            if ((Character.isDigit(c) && !decimalsHasLenthLessThanOrEqualThree) || (c == '.' && !dest.toString().contains("."))) {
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
