package chess.vendo.view.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import chess.vendo.R;
import chess.vendo.view.general.activities.LecturaQr;
import chess.vendo.view.general.activities.ScanActivity;

import me.dm7.barcodescanner.zbar.BarcodeFormat;
import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Información's camera test: the reader reads an AFIP QR and the test shows its response. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LecturaCodigosTest.SinZBarNativo.class)
public class LecturaCodigosTest {

    /** The ZBar decoder is a native Android library the JVM can't load: the view is built without it. */
    @Implements(ZBarScannerView.class)
    public static class SinZBarNativo extends ShadowViewGroup {
        @Implementation
        protected static void __staticInitializer__() {
        }

        @Implementation
        protected void setupScanner() {
        }
    }

    @Test
    public void elQrDeAfipLeidoMuestraLaRespuestaEnLaPrueba() {
        Application app = RuntimeEnvironment.getApplication();
        LecturaQr prueba = Robolectric.buildActivity(LecturaQr.class).setup().get();
        prueba.findViewById(R.id.btn_escanear_qr).performClick();
        Intent abrir = shadowOf(prueba).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), abrir.getComponent().getClassName());
        ScanActivity lector = Robolectric.buildActivity(ScanActivity.class, abrir).setup().get();

        // There is no camera here: the reader gets the decoded text as ZBarScannerView gives it.
        Result leido = new Result();
        leido.setContents("https://servicioscf.afip.gob.ar/publico/denuncias/denunciaCF.aspx?c=20123456789");
        leido.setBarcodeFormat(BarcodeFormat.QRCODE);
        lector.handleResult(leido);
        assertEquals("QR Ok", LecturaQr.tvresult.getText().toString());
        assertTrue(LecturaQr.isQRReading);

        // The WebView runs no page here: the response arrives as LecturaQRAfip announces it.
        String respuesta = "<html>ALMACEN DON PEDRO</html> || <html>SAN MARTIN 1234 - CORDOBA</html> || <html>20123456789</html>";
        app.sendBroadcast(new Intent("ACTION_SERVICIO_PROCESA_QR").setPackage(app.getPackageName()).putExtra("QR_RESPUESTA", respuesta));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(respuesta, LecturaQr.qrRespuesta);
        assertEquals(respuesta, LecturaQr.tvresult_procesado.getText().toString());
        assertTrue(lector.isFinishing());
    }
}
