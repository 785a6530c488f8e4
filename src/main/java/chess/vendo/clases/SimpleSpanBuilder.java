package chess.vendo.clases;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * Arma un texto por partes, cada parte con sus propios estilos (color, tamaño), y lo entrega como
 * un SpannableStringBuilder listo para un TextView.
 */
public class SimpleSpanBuilder {

    private final SpannableStringBuilder builder = new SpannableStringBuilder();

    /**
     * Agrega el texto al final y le aplica cada estilo recibido solo sobre ese tramo.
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
