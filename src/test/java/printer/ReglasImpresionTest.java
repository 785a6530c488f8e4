package printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import chess.vendo.view.general.activities.ImpresionUSBActivity;
import chess.vendo.view.general.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import printer.rongta.UtilPrint;

/** Reglas del papel: anchos y alineacion de los renglones, columnas de importes y logos en puntos. */
@RunWith(RobolectricTestRunner.class)
public class ReglasImpresionTest {

    @Test
    public void anchosYAlineacionDeLosRenglones() {
        // USB de 58 mm: letra chica 32 columnas, mediana y grande 17; a la derecha se rellena
        // delante, centrado se reparte la mitad entera a cada lado, a la izquierda queda igual.
        assertEquals(" ".repeat(27) + "TOTAL", ImpresionUSBActivity.formateadorPrintUSB58mmGravity("TOTAL", 1, 3));
        assertEquals(" ".repeat(14) + "ABCD" + " ".repeat(14), ImpresionUSBActivity.formateadorPrintUSB58mmGravity("ABCD", 1, 2));
        assertEquals(" ".repeat(13) + "ABCDE" + " ".repeat(13), ImpresionUSBActivity.formateadorPrintUSB58mmGravity("ABCDE", 1, 2));
        assertEquals(" ".repeat(5) + "ALMACEN" + " ".repeat(5), ImpresionUSBActivity.formateadorPrintUSB58mmGravity("ALMACEN", 2, 2));
        assertEquals(" ".repeat(12) + "TOTAL", ImpresionUSBActivity.formateadorPrintUSB58mmGravity("TOTAL", 3, 3));
        assertEquals("ITEM", ImpresionUSBActivity.formateadorPrintUSB58mmGravity("ITEM", 1, 1));
        String largo = "DISTRIBUIDORA DEL NORTE SA";
        assertEquals(largo, ImpresionUSBActivity.formateadorPrintUSB58mmGravity(largo, 2, 2));

        // Bluetooth, 48 columnas: 20 blancos, la etiqueta en 13, la moneda en 3 y el importe a la
        // derecha en 12.
        assertEquals(" ".repeat(20) + "TOTAL:       " + "$  " + "      653,40", Util.formateadorZebraColumnas("TOTAL: ", " $ ", "653,40"));
        // USB, 31 columnas.
        assertEquals(" ".repeat(4) + "TOTAL:      " + "$  " + "      653,40", Util.formateadorPrintUSBColumnas("TOTAL:", "$", "653,40"));
        // Numero del comprobante en 36 columnas y la moneda en 3.
        assertEquals("T: 00000042" + " ".repeat(29), Util.formateadorZebra2Columnas("T: 00000042", "", ""));
    }

    @Test
    public void losLogosSeMandanComoPuntosNegros() {
        // 10 x 2: la primera fila negra, la segunda con negro solo en las puntas; gris claro y
        // transparente son papel.
        Bitmap logo = Bitmap.createBitmap(10, 2, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 10; x++) {
            logo.setPixel(x, 0, Color.BLACK);
            logo.setPixel(x, 1, x == 1 ? Color.LTGRAY : Color.TRANSPARENT);
        }
        logo.setPixel(0, 1, Color.BLACK);
        logo.setPixel(9, 1, Color.DKGRAY);

        // Rongta: GS v 0 con 2 bytes por fila y 2 filas.
        assertArrayEquals(new byte[]{0x1D, 0x76, 0x30, 0, 2, 0, 2, 0, (byte) 0xFF, (byte) 0xC0, (byte) 0x80, 0x40},
                UtilPrint.decodeBitmap(logo));
        // Zebra: EXPANDED-GRAPHICS en la posicion pedida.
        assertEquals("EG 2 2 20 30 FFC08040\r\n", new ParseBitmap(logo).ExtractGraphicsDataForCPCL(20, 30));
    }
}
