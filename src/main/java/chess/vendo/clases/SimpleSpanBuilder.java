package chess.vendo.clases;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * Builds a text in parts, each part with its own styles (colour, size), and hands it over as
 * a SpannableStringBuilder ready for a TextView.
 */
public class SimpleSpanBuilder {

    private final SpannableStringBuilder builder = new SpannableStringBuilder();

    /**
     * Appends the text and applies each given style to that stretch alone.
     */
    public SimpleSpanBuilder append(String texto, Object... estilos) {
        if (texto == null) {
            texto = "";
        }
        int inicio = builder.length();
        builder.append(texto);
        if (estilos != null) {
            for (Object estilo : estilos) {
                builder.setSpan(estilo, inicio, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return this;
    }

    public SpannableStringBuilder build() {
        return builder;
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
