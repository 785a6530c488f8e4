/*
 * Scans with QRCodeReaderView in one of two modes chosen by the KEY_BARCODESCAN extra. In barcode
 * mode the first decoded text is broadcast inside the app package under KEY_BROADCAST_CARGA and
 * the screen closes. In the other mode only text containing "afip" is accepted: it is handed to
 * LecturaQRAfip, and the screen waits for a broadcast that reports a connection error or carries a
 * response, which it stores in ClienteABM.qrRespuesta before closing. The static
 * ClienteABM.isQRReading and qrRespuesta fields make further reads be ignored once one is in
 * progress or answered.
 */
package chess.vendo.view.cliente.activities;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioManager;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import chess.vendo.R;
import chess.vendo.view.cliente.classes.LecturaQRAfip;
import chess.vendo.view.cliente.classes.SoundManager;
import chess.vendo.view.general.util.Util;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;

public class DecoderQRActivity extends Activity implements QRCodeReaderView.OnQRCodeReadListener {

    private DecoderQRActivity actividad;
    private QRCodeReaderView mydecoderview;
    private TextView myTextView;
    private ProgressDialog pdialog;
    private BroadcastReceiver broadcastReceiver;
    private SoundManager sound;
    private int soundOk;
    private int soundError;
    private boolean isbarcode;

    //Permisos necesarios para leer un QR
    private static String[] PERMISSIONS = {
            Manifest.permission.CAMERA
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actividad = this;
        // The saved theme, default 2, is applied before setContentView so that the layout is
        // inflated with it.
        Util.loadTheme(Util.cargarPreferenciaInt("KEY_THEME_APP", 2, getApplicationContext()), actividad);
        setContentView(R.layout.activity_decoder_qr);

        // The permission request is asynchronous, and onResume starts the camera without waiting
        // for the answer.
        verifyPermissions();
        sound = new SoundManager(this.getApplicationContext());
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // The ids returned by load are what play needs later.
        soundOk = sound.load(R.raw.bleep);
        soundError = sound.load(R.raw.warn);

        mydecoderview = (QRCodeReaderView) findViewById(R.id.qrdecoderview);
        myTextView = (TextView) findViewById(R.id.exampleTextView);
        pdialog = new ProgressDialog(this);
        pdialog.setMessage(getString(R.string.por_favor_aguarde_qr));
        pdialog.setCanceledOnTouchOutside(false);

        mydecoderview.setQRDecodingEnabled(true);
        // Use this function to enable/disable decoding
        mydecoderview.setQRDecodingEnabled(true);
        mydecoderview.setOnQRCodeReadListener(this);
        isbarcode = false;
        // Barcode mode is on only when the extra is exactly "1"; the default is "0".
        if(getIntent().getExtras() != null && getIntent().getExtras().getString("KEY_BARCODESCAN", "0").equals("1")){
            isbarcode = true;
        }
    }

    //Called when a QR is decoded. "text" : the text encoded in QR, "points" : points where QR control points are placed in View
    @Override
    public void onQRCodeRead(String text, PointF[] points) {


        // In barcode mode any decoded text is accepted, with no "afip" check.
        if(isbarcode){
            Intent it = new Intent("KEY_BROADCAST_CARGA");
            it.putExtra("KEY_BROADCAST_BARCODE", text);
            it.setPackage(getApplicationContext().getPackageName());
            sendBroadcast(it);
            finish();
        }
        else if(text.indexOf("afip") != -1){

            try {

                // Ignores the read while one is in progress or a response is already stored, so
                // repeated reads of the code do nothing.
                if (ClienteABM.isQRReading || !ClienteABM.qrRespuesta.equals(""))
                    return;

                myTextView.setText("QR Ok");
                myTextView.setTextColor(Color.GREEN);
                ClienteABM.isQRReading = true;
                sound.play(soundOk);
                traerDatosQR(text);
            }
            catch (Exception ex){
                // Any failure here, such as a null ClienteABM.qrRespuesta, closes the screen.
                finish();
            }
        }
        else{
            myTextView.setText(R.string.codigo_qr_incorrecto);
            myTextView.setTextColor(Color.RED);
        }
    }

    public void traerDatosQR(String url){

        if (!pdialog.isShowing()) {
            pdialog.show();
        }

        System.out.println("URL: " + url);

        LecturaQRAfip qr = new LecturaQRAfip(getApplicationContext(), url);
        qr.obtenerEstructuraDatos();

        // A connection error is signalled by the extra holding its own key name. Either outcome
        // closes the dialog and the screen.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if(intent.getStringExtra("QR_ERRORCONEXION") != null &&
                        intent.getStringExtra("QR_ERRORCONEXION").equals("QR_ERRORCONEXION")){

                    Toast.makeText(DecoderQRActivity.this, "Servicio inactivo, intente nuevamente mas tarde.", Toast.LENGTH_SHORT).show();
                    try {
                        pdialog.dismiss();
                    } catch (Exception e) {
                    }

                    finish();
                }

                if(intent.getStringExtra("QR_RESPUESTA") != null &&
                        !intent.getStringExtra("QR_RESPUESTA").equals("")){

                    ClienteABM.qrRespuesta = intent.getStringExtra("QR_RESPUESTA");
                    try {
                        pdialog.dismiss();
                    } catch (Exception e) {
                    }

                    finish();
                }
            }
        };

        // The receiver is registered only here, after the request has started.
        // RECEIVER_NOT_EXPORTED keeps other apps from sending to it.
        registerReceiver(broadcastReceiver, new IntentFilter("ACTION_SERVICIO_PROCESA_QR"), RECEIVER_NOT_EXPORTED);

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
            // When no "afip" code was read, the receiver is null and this call throws; the
            // exception is printed.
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

    public void verifyPermissions() {

        if (!hasPermissions(this, PERMISSIONS)) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    this,
                    PERMISSIONS,
                    1
            );
        }

    }

    /**
     * Returns true when the context or the list is null, or when every listed permission is
     * granted.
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
