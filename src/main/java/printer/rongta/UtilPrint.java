package printer.rongta;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Images for the Rongta printer (ESC/POS).
 */
public class UtilPrint {

    /**
     * Raster image command "GS v 0" (1D 76 30 00, width in bytes and height in dots, each in
     * two bytes low-high) followed by the dots: one bit per pixel, 1 if the pixel is dark, the
     * highest bit on the left.
     */
    public static byte[] decodeBitmap(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int bytesPorFila = (width + 7) / 8;
        byte[] comando = new byte[8 + bytesPorFila * height];
        comando[0] = 0x1D;
        comando[1] = 0x76;
        comando[2] = 0x30;
        comando[3] = 0x00;
        comando[4] = (byte) (bytesPorFila & 0xFF);
        comando[5] = (byte) ((bytesPorFila >> 8) & 0xFF);
        comando[6] = (byte) (height & 0xFF);
        comando[7] = (byte) ((height >> 8) & 0xFF);
        int i = 8;
        for (int fila = 0; fila < height; fila++) {
            for (int b = 0; b < bytesPorFila; b++) {
                int valor = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int columna = b * 8 + bit;
                    if (columna < width) {
                        int pixel = bmp.getPixel(columna, fila);
                        int luminancia = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
                        if (Color.alpha(pixel) >= 128 && luminancia < 128) {
                            valor |= 0x80 >> bit;
                        }
                    }
                }
                comando[i++] = (byte) valor;
            }
        }
        return comando;
    }
}
