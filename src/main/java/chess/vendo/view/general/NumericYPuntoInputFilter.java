package chess.vendo.view.general;

import android.text.InputFilter;
import android.text.Spanned;

public class NumericYPuntoInputFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder builder = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);

            // True when the digit would go after the point and the text already has three digits
            // after it. For "12.345" the point is at 2 and three digits follow it, so digits after
            // the point are dropped. "12.34" still accepts one more.
            String result = dest.subSequence(0, dstart) + builder.toString() + dest.subSequence(dend, dest.length());
            int pointIndex = result.indexOf('.');
            boolean decimalsHasLenthLessThanOrEqualThree =false;
            if(pointIndex >= 0 && dstart + builder.length() > pointIndex) {
                if (result.length() - pointIndex - 1 >= 3) {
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
