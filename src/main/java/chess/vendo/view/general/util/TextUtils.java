package chess.vendo.view.general.util;

import android.os.Handler;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import org.apache.commons.lang.StringUtils;

public class TextUtils {

    public static String pointsZero = "0...";

    /**
     * Permite devolver un texto formateado con etiquetas html para que quede marcada la coincidencia con la búsqueda
     *
     * @param queryTerms  es la lista de terminos que quiere destacar
     * @param description es la desscripcion original completa que se quiere filtrar
     * @param color       es el color que se utilizará para destacar la coincidencia
     * @return retorna un string con etiquetas html para formatear el texto coincidente con otro color
     */
    public static String getMatchedText(String[] queryTerms, String description, String color) {
        // A null term array returns the description unchanged. Only the first non-blank term found
        // is highlighted, and the method returns right after it.
        if (queryTerms != null) {
            String startSpan = "<font color=\"" + color + "\">";
            String endSpan = "</font>";
            int index = 0;
            int iend = 0;
            for (int i = 0; i < queryTerms.length; i++) {
                // The term is upper-cased but the description is not, so matching is
                // case-sensitive and only hits upper-case text.
                String term = queryTerms[i].toUpperCase();
                //Verificamos si el termino es distinto de espacio en blanco
                if (!StringUtils.isBlank(term)) {
                    if (description.indexOf(term) != -1) {
                        StringBuilder stringBuilder = new StringBuilder();
                        index = description.indexOf(term);
                        iend = 0;
                        // Resuming the search at iend keeps matches from overlapping. With term
                        // "ab" and "XABYAB", both "AB" are wrapped in font tags.
                        while (index != -1) {
                            stringBuilder.append(description.substring(iend, index)).append(startSpan).append(description.substring(index, index + term.length())).append(endSpan);
                            iend = index + term.length();
                            index = description.indexOf(term, iend);
                        }
                        stringBuilder.append(description.substring(iend, description.length()));
                        description = stringBuilder.toString();
                        return description;
                    }
                }
            }
        }
        return description;
    }




    /**
     * Method selectAll allows select all the text in an EditText.
     * The focus listener is detached while the text is reset and selected.
     */

    public static void selectAll(final EditText editText) {
        // Blank text does nothing. The handlers use the calling thread's looper, so this must run
        // on a thread that has one, such as the UI thread.
        final Editable editable = editText.getText();
        final String text = editable.toString();
        if (StringUtils.isNotBlank(text)) {
            // The focus listener is detached so that resetting and selecting the text does not
            // trigger it.
            final android.view.View.OnFocusChangeListener listener = editText.getOnFocusChangeListener();
            editText.setOnFocusChangeListener(null);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    editable.clearSpans();
                    editText.setText(text);
                    editText.selectAll();
                    // The listener is restored through a later post, after messages already queued
                    // by setText and selectAll.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            editText.setOnFocusChangeListener(listener);
                        }
                    });
                }
            }, 250L);
        }
    }

}
