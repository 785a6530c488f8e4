package chess.vendo.view.general.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import chess.vendo.R;

/**
 * Camera test with a QR: opens ScanActivity, which leaves here what it read (tvresult) and the
 * QR's processed answer (tvresult_procesado). isQRReading and qrRespuesta allow a single
 * query per read.
 */
public class LecturaQr extends AppCompatActivity {

    public static TextView tvresult, tvresult_procesado;
    public static boolean isQRReading = false;
    public static String qrRespuesta = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lectura_qr);
        tvresult = (TextView) findViewById(R.id.tvresult);
        tvresult_procesado = (TextView) findViewById(R.id.tvresult_procesado);
        Button btnEscanear = (Button) findViewById(R.id.btn_escanear_qr);
        btnEscanear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each read starts with no previous answer.
                isQRReading = false;
                qrRespuesta = "";
                tvresult.setText("");
                tvresult_procesado.setText("");
                startActivity(new Intent(LecturaQr.this, ScanActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        isQRReading = false;
    }

    @Override
    protected void onDestroy() {
        if (tvresult == findViewById(R.id.tvresult)) tvresult = null;
        if (tvresult_procesado == findViewById(R.id.tvresult_procesado)) tvresult_procesado = null;
        super.onDestroy();
    }
}
