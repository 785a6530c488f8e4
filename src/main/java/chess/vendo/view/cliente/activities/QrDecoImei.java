/*
 * Scans a QR code with the camera and passes the first decoded text to the rest of the app through
 * the static fields Configuracion.isQRReading and Configuracion.qrRespuesta, then closes itself.
 * onCreate applies the saved theme, asks for camera permission if missing, loads the two sounds
 * and attaches this activity as the reader's listener. The camera runs only between onResume and
 * onPause. A read is accepted only while isQRReading is false and qrRespuesta is empty, so both
 * must be cleared before this screen can deliver another code.
 */
package chess.vendo.view.cliente.activities;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import chess.vendo.R;
import chess.vendo.view.cliente.classes.SoundManager;
import chess.vendo.view.general.activities.Configuracion;
import chess.vendo.view.general.util.Util;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;

public class QrDecoImei extends Activity implements QRCodeReaderView.OnQRCodeReadListener {
    private TextView myTextView;
    private QRCodeReaderView mydecoderview;
    private BroadcastReceiver broadcastReceiver;
    private ProgressDialog pdialog;
    private SoundManager sound;
    private int soundOk;
    private int soundError;
    private QrDecoImei actividad;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        actividad = this;
        // The theme index comes from preferences and falls back to 2 when nothing is stored.
        int tema =Util.cargarPreferenciaInt("KEY_THEME_APP", 2,getApplicationContext());
        Util.loadTheme(tema,actividad);
        setContentView(R.layout.activity_decoder_qr);
        // The permission request is asynchronous, so onCreate carries on building the view without
        // waiting for the user's answer.
        verifyPermissions();
        sound = new SoundManager(getApplicationContext());
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        soundOk = sound.load(R.raw.bleep);
        soundError = sound.load(R.raw.warn);

        mydecoderview = (QRCodeReaderView) findViewById(R.id.qrdecoderview);
        mydecoderview.setOnQRCodeReadListener(this);
        myTextView = (TextView) findViewById(R.id.exampleTextView);
        pdialog = new ProgressDialog(this);
        pdialog.setMessage(getString(R.string.por_favor_aguarde_qr));
        pdialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onQRCodeRead(String text, PointF[] points) {
        try {
            // Both conditions block later reads: once one code sets the flag and stores its text,
            // further callbacks before the activity closes are ignored.
            if (!Configuracion.isQRReading && Configuracion.qrRespuesta.equals("")) {


                myTextView.setText("QR Ok");
                myTextView.setTextColor(Color.GREEN);
                Configuracion.isQRReading = true;
                sound.play(soundOk);
                Configuracion.qrRespuesta = text;
                finish();

            }
        } catch (Exception ex) {
            // Any failure while handling a read also closes the screen, leaving Configuracion with
            // whatever was set before the failure.
            finish();
        }
    }

    public void cameraNotFound() {

    }

    public void QRCodeNotFoundOnCamImage() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        mydecoderview.startCamera();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // Any exception from unregistering is printed and swallowed so destruction still
            // completes.
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mydecoderview.stopCamera();

    }


    private static String[] PERMISSIONS = {Manifest.permission.CAMERA};

    public void verifyPermissions() {
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        }
    }

    /**
     * Returns true when context or permissions is null or the array is empty, and false at the
     * first permission not granted; for {CAMERA} denied it returns false.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
}
