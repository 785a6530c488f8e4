/*
 * Decides at start-up whether to ask for fine and background location before moving on to
 * SplashActivity. The KEY_GUARDAR_PERMISOBACK preference limits the permission screen to the first
 * launch; when it is "1", the activity goes straight to the splash. On the first launch, devices
 * below Android Q skip ahead, and so do Q and later devices that already hold both permissions.
 * Otherwise the user can request the permissions through Dexter or skip; a full grant saves the
 * flag and opens the splash, and anything less hands over to MainValidaPermisos.
 */
package chess.vendo.view.general.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import chess.validapermisos.MainValidaPermisos;
import chess.vendo.R;
import chess.vendo.view.general.util.Util;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

public class PermisoGpsBackground extends Activity {

    /**
     * Request code checked in onRequestPermissionsResult and used by openSettings. validaPermisos
     * asks through Dexter, whose results arrive in its own listener instead.
     */
    private static final int REQUEST_PERMISSION = 111;

    Button bt_encender_gps,bt_omitir_gps;
    public AlertDialog alertGps;

    int checkPermissionGPS, checkPermissionBackGPS;

    public Context context ;
    public static final int CODE_REQUEST_ACCESS_BACKGROUND_LOCATION = 903;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The start marker is logged first; if logging fails, the error is printed and
            // ignored, so startup carries on.
            Util.guardaLog("=======  INICIO APP  ========" , getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        context = getApplicationContext();

        // The default "0" means the permission screen has not been shown yet; further down in this
        // same branch the flag is set to "1".
        String valor = Util.cargarPreferencia("KEY_GUARDAR_PERMISOBACK","0",getApplicationContext());
        if(valor.equals("0")){

            setContentView(R.layout.permiso_gps);
            bt_encender_gps =  findViewById(R.id.bt_encender_gps);
            bt_omitir_gps =  findViewById(R.id.bt_omitir_gps);


            try{
                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                String provider = Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

                try {

                    // Background location is a separate permission from Android Q onward, so only
                    // there are both checked. For example, fine granted but background denied
                    // keeps this screen open.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                        checkPermissionBackGPS = this.checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION);//valida si todavia tenemos acceso a la ubicacion en bg
                        checkPermissionGPS = this.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);//valida si todavia tenemos acceso a la ubicacion
                        if(checkPermissionGPS == PackageManager.PERMISSION_GRANTED && checkPermissionBackGPS == PackageManager.PERMISSION_GRANTED){//pregunta si el permiso es correcto
                            Intent intent = new Intent(this, SplashActivity.class);
                            startActivity(intent);
                            this.finish();

                        }


                    }else{
                        // Below Q, the activity moves on to the splash without checking any
                        // permission.
                        startActivity(new Intent(this, SplashActivity.class));
                        this.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }



            }catch (Exception e){
                try{
                    e.printStackTrace();

                }catch (Exception ex){
                ex.printStackTrace();

            }


            }

            bt_encender_gps.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    validaPermisos();

                }
            });

            bt_omitir_gps.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Skipping opens the splash but does not finish this activity, so it stays
                    // beneath the splash in the back stack.
                    Intent intent = new Intent(PermisoGpsBackground.this,SplashActivity.class);
                    startActivity(intent);

                }
            });




            // The flag is saved as soon as the screen is set up, before the user answers, so the
            // next launch takes the else branch even if permission was skipped or denied.
            Util.guardarPreferencia("KEY_GUARDAR_PERMISOBACK","1",getApplicationContext());
        }else{
            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
            this.finish();
        }



    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        try {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);

            Log.e("Req Code", "" + requestCode);
            switch (requestCode) {
                // Only the first entry of grantResults is checked. An empty array, which is what
                // an interrupted request produces, leaves the user on this screen.
                case REQUEST_PERMISSION: {
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                        Intent intent = new Intent(this, SplashActivity.class);
                        startActivity(intent);


                    }


                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void validaPermisos(){

        // Both permissions are requested together; everything granted saves the flag and opens the
        // splash, anything less sends the user to MainValidaPermisos.
        // From Android R fine location must be granted before background location can be asked.
        final boolean soloFina = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;
        // On R and later, when fine location is missing, soloFina narrows the first request to
        // fine location alone; on Q, or once fine is granted, both permissions are requested
        // together.
        Dexter.withActivity(this)
                .withPermissions(soloFina
                        ? new String[]{Manifest.permission.ACCESS_FINE_LOCATION}
                        : new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION})
                .withListener(new MultiplePermissionsListener() {
                    @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // Two-step path: once fine is granted in the first round, this method
                        // calls itself, soloFina now evaluates to false, and the second round asks
                        // for background and fine together. If fine is refused, the grant check
                        // fails and the else branch opens MainValidaPermisos.
                        if (soloFina && report.areAllPermissionsGranted()) {
                            validaPermisos();
                        } else if (report.areAllPermissionsGranted()) {

                            // finish() only schedules the close, so the preference write and the
                            // splash start that follow still run.
                            PermisoGpsBackground.this.finish();
                            Util.guardarPreferencia("KEY_GUARDAR_PERMISOBACK","1",context);
                            Intent intent = new Intent(PermisoGpsBackground.this, SplashActivity.class);
                            startActivity(intent);
                        }else{

                            startActivity(new Intent(PermisoGpsBackground.this,  MainValidaPermisos.class));

                            PermisoGpsBackground.this.finish();

                        }

                        report.isAnyPermissionPermanentlyDenied();
                    }

                    @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
                                                                             PermissionToken token) {
                        // Continuing the token shows the system dialog again without first showing
                        // any explanation.
                        token.continuePermissionRequest();
                    }
                }).
                withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        Toast.makeText(getApplicationContext(), "Ups error al solicitar permiso ", Toast.LENGTH_SHORT).show();
                    }
                })
                .onSameThread()
                .check();

    }

    /**
     * Opens this app's page in the system settings, where permissions can be changed by hand; the
     * result comes back under REQUEST_PERMISSION.
     */
    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, REQUEST_PERMISSION);
    }

}
