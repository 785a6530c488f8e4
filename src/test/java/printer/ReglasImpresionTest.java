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

/** Paper rules: widths and alignment of lines, amount columns and logos as dots. */
@RunWith(RobolectricTestRunner.class)
public class ReglasImpresionTest {

    @Test
    public void anchosYAlineacionDeLosRenglones() {
        // 58 mm USB: small font 32 columns, medium and large 17; right-aligned is padded
        // in front, centred puts the integer half on each side, left-aligned stays the same.
        assertEquals(" ".repeat(27) + "TOTAL", ImpresionUSBActivity.formateadorPrintUSB58mmGravity("TOTAL", 1, 3));
        assertEquals(" ".repeat(14) + "ABCD" + " ".repeat(14), ImpresionUSBActivity.formateadorPrintUSB58mmGravity("ABCD", 1, 2));
        assertEquals(" ".repeat(13) + "ABCDE" + " ".repeat(13), ImpresionUSBActivity.formateadorPrintUSB58mmGravity("ABCDE", 1, 2));
        assertEquals(" ".repeat(5) + "ALMACEN" + " ".repeat(5), ImpresionUSBActivity.formateadorPrintUSB58mmGravity("ALMACEN", 2, 2));
        assertEquals(" ".repeat(12) + "TOTAL", ImpresionUSBActivity.formateadorPrintUSB58mmGravity("TOTAL", 3, 3));
        assertEquals("ITEM", ImpresionUSBActivity.formateadorPrintUSB58mmGravity("ITEM", 1, 1));
        String largo = "DISTRIBUIDORA DEL NORTE SA";
        assertEquals(largo, ImpresionUSBActivity.formateadorPrintUSB58mmGravity(largo, 2, 2));

        // Bluetooth, 48 columns: 20 blanks, label in 13, currency in 3 and the amount on the
        // right in 12.
        assertEquals(" ".repeat(20) + "TOTAL:       " + "$  " + "      653,40", Util.formateadorZebraColumnas("TOTAL: ", " $ ", "653,40"));
        // USB, 31 columns.
        assertEquals(" ".repeat(4) + "TOTAL:      " + "$  " + "      653,40", Util.formateadorPrintUSBColumnas("TOTAL:", "$", "653,40"));
        // Document number in 36 columns and the currency in 3.
        assertEquals("T: 00000042" + " ".repeat(29), Util.formateadorZebra2Columnas("T: 00000042", "", ""));
    }

    @Test
    public void losLogosSeMandanComoPuntosNegros() {
        // 10 x 2: the first row black, the second black only at the ends; light grey and
        // transparent are paper.
        Bitmap logo = Bitmap.createBitmap(10, 2, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 10; x++) {
            logo.setPixel(x, 0, Color.BLACK);
            logo.setPixel(x, 1, x == 1 ? Color.LTGRAY : Color.TRANSPARENT);
        }
        logo.setPixel(0, 1, Color.BLACK);
        logo.setPixel(9, 1, Color.DKGRAY);

        // Rongta: GS v 0 with 2 bytes a row and 2 rows.
        assertArrayEquals(new byte[]{0x1D, 0x76, 0x30, 0, 2, 0, 2, 0, (byte) 0xFF, (byte) 0xC0, (byte) 0x80, 0x40},
                UtilPrint.decodeBitmap(logo));
        // Zebra: EXPANDED-GRAPHICS at the position asked.
        assertEquals("EG 2 2 20 30 FFC08040\r\n", new ParseBitmap(logo).ExtractGraphicsDataForCPCL(20, 30));
    }
}
