/*
 * Full-screen ZBar camera scanner with two modes, chosen by the launching intent. In barcode mode,
 * the first scanned code is broadcast back to the app and the activity closes. In QR mode, a code
 * containing "afip" is handed to LecturaQRAfip for lookup. The answer returns as an
 * ACTION_SERVICIO_PROCESA_QR broadcast, which this activity's receiver writes into the static
 * views and fields of LecturaQr before going back. The camera starts in onResume and stops in
 * onPause, while the receiver lives from onCreate to onDestroy.
 */
package chess.vendo.view.general.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import chess.vendo.R;
import chess.vendo.view.cliente.classes.LecturaQRAfip;

import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

public class ScanActivity extends AppCompatActivity implements ZBarScannerView.ResultHandler {
    private ZBarScannerView mScannerView;
    private BroadcastReceiver broadcastReceiver;
    /**
     * True only when the launching extras carry KEY_BARCODESCAN equal to "1"; missing extras or
     * any other value select QR mode.
     */
    private boolean isbarcode;
    private ProgressDialog pdialog;
    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        mScannerView = new ZBarScannerView(this);    // Programmatically initialize the scanner view
        setContentView(mScannerView);                // Set the scanner view as the content view
        // traerDatosQR shows this dialog and the receiver dismisses it; tapping outside it does
        // not close it.
        pdialog = new ProgressDialog(this);
        pdialog.setMessage(getString(R.string.por_favor_aguarde_qr));
        pdialog.setCanceledOnTouchOutside(false);

        if (this.getIntent().getExtras()!=null && this.getIntent().getExtras().getString("KEY_BARCODESCAN","0").equals("1"))
            isbarcode = true;
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The two extras are checked independently, so an intent carrying only one of them
                // runs only that branch.
                if (intent.getStringExtra("QR_ERRORCONEXION")!=null && intent.getStringExtra("QR_ERRORCONEXION").equals("QR_ERRORCONEXION")) {
                    Toast.makeText(ScanActivity.this, "Servicio inactivo, intente nuevamente mas tarde.", Toast.LENGTH_SHORT).show();
                    LecturaQr.tvresult_procesado.setText("Código ó  Url incorrecta ó Servicio inactivo, intente nuevamente más tarde." );
                    LecturaQr.tvresult_procesado.setTextColor(Color.RED);
                    try {
                        pdialog.dismiss();
                    }
                    catch (Exception e){}
                    onBackPressed();
                }
                // A non-empty QR_RESPUESTA is stored in LecturaQr.qrRespuesta, which handleResult
                // later checks to refuse a second lookup.
                if (intent.getStringExtra("QR_RESPUESTA") != null && !intent.getStringExtra("QR_RESPUESTA").equals("")) {
                    try {
                        LecturaQr.qrRespuesta = intent.getStringExtra("QR_RESPUESTA");
                        LecturaQr.tvresult_procesado.setText(intent.getStringExtra("QR_RESPUESTA"));
                        LecturaQr.tvresult_procesado.setTextColor(Color.GREEN);
                        pdialog.dismiss();
                    } catch (Exception e) {
                    }
                    onBackPressed();
                }
            }
        };
        // RECEIVER_NOT_EXPORTED limits this receiver to broadcasts sent from within the app.
        registerReceiver(broadcastReceiver, new IntentFilter("ACTION_SERVICIO_PROCESA_QR"), Context.RECEIVER_NOT_EXPORTED);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Scan results reach handleResult only between onResume and onPause, while the camera is
        // running.
        mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
        mScannerView.startCamera();          // Start camera on resume
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();           // Stop camera on pause
    }

    @Override
    public void handleResult(Result rawResult) {
        Log.v("kkkk", rawResult.getContents()); // Prints scan results
        Log.v("uuuu", rawResult.getBarcodeFormat().getName()); // Prints the scan format (qrcode, pdf417 etc.)
        // setPackage restricts the broadcast to this app's package, and finish closes the scanner
        // after the first code.
        if (isbarcode) {
            Intent intent = new Intent("KEY_BROADCAST_CARGA");
            intent.putExtra("KEY_BROADCAST_BARCODE", rawResult.getContents());
            intent.setPackage(getApplicationContext().getPackageName());
            sendBroadcast(intent);
            finish();
        }else {
            // Matching is a case-sensitive substring test, so any code whose text contains "afip"
            // anywhere is accepted.
            if (rawResult.getContents().indexOf("afip")!=-1) {
                try {
                    // A new scan is ignored while a lookup is in progress or once an answer is
                    // stored. For example, after a successful read qrRespuesta is non-empty, so
                    // further scans change nothing.
                    if ((!LecturaQr.isQRReading) && (LecturaQr.qrRespuesta.equals(""))) {
                        LecturaQr.tvresult.setText("QR Ok");
                        LecturaQr.tvresult.setTextColor(Color.GREEN);

                        LecturaQr.isQRReading = true;
                        Log.d("ScanActivity", "handleResult->" + rawResult.getContents());
                        traerDatosQR(rawResult.getContents());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onBackPressed();
                }
            } else {
                LecturaQr.tvresult.setText(R.string.codigo_qr_incorrecto);
                LecturaQr.tvresult.setTextColor(Color.RED);
                onBackPressed();
            }
        }
    }


    /**
     * Shows the wait dialog only if it is not already showing, then starts the lookup; the result
     * comes back through the broadcast receiver, not as a return value.
     */
    public void traerDatosQR(String url){
        if (!pdialog.isShowing())
            pdialog.show();
        System.out.println("URL: "+url);
        LecturaQRAfip lqr = new LecturaQRAfip(getApplicationContext(),url);
        lqr.obtenerEstructuraDatos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each cleanup step has its own try, so a failure while stopping the camera does not skip
        // unregistering the receiver.
        try {
            mScannerView.stopCamera();

        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            unregisterReceiver(broadcastReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


}
