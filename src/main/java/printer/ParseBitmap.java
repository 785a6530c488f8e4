package printer;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Turns a bitmap into CPCL graphics (EXPANDED-GRAPHICS): a black dot for each dark pixel.
 */
public class ParseBitmap {

    private final Bitmap bitmap;

    public ParseBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Returns "EG width_in_bytes height x y hex_data\r\n", to go between the "! ..." header and PRINT.
     * Each row takes width/8 bytes rounded up, the highest bit on the left.
     */
    public String ExtractGraphicsDataForCPCL(int x, int y) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int bytesPorFila = (width + 7) / 8;
        StringBuilder datos = new StringBuilder(bytesPorFila * height * 2 + 32);
        for (int fila = 0; fila < height; fila++) {
            for (int b = 0; b < bytesPorFila; b++) {
                int valor = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int columna = b * 8 + bit;
                    if (columna < width && esOscuro(bitmap.getPixel(columna, fila))) {
                        valor |= 0x80 >> bit;
                    }
                }
                datos.append(String.format("%02X", valor));
            }
        }
        return "EG " + bytesPorFila + " " + height + " " + x + " " + y + " " + datos + "\r\n";
    }

    /** A transparent pixel counts as white (the paper). */
    static boolean esOscuro(int pixel) {
        if (Color.alpha(pixel) < 128) {
            return false;
        }
        int luminancia = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
        return luminancia < 128;
    }
}
