/*
 * Activity with no layout of its own that shows one alert dialog announcing an update and finishes
 * itself whichever button or cancel ends the dialog. Intent texts fall back to fixed defaults, and
 * a forced update removes both the later button and dismissal, leaving only the update button.
 */
package com.jalnelin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import chess.vendo.view.general.util.Util;

/**
 * New-version notice the motivo 7 push notification opens: shows the title and text
 * received (extras MENSAJE_GCM and CUERPO_GCM) with the announced version (preference nom_version)
 * and leads to the app's page in the store. If the update is mandatory (preference
 * obliga) it cannot be dismissed.
 */
public class notificacionGCM extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String titulo = getIntent().getStringExtra("MENSAJE_GCM");
        String mensaje = getIntent().getStringExtra("CUERPO_GCM");
        String version = Util.cargarPreferencia("nom_version", "", getApplicationContext());
        boolean obliga = Util.cargarPreferenciaBool("obliga", false, getApplicationContext());

        if (titulo == null || titulo.equals("")) {
            titulo = "Nueva versión disponible.";
        }
        // With nom_version 3.2, the default title becomes "Nueva versión disponible. (3.2)"; an
        // empty preference leaves the title as is.
        if (!version.equals("")) {
            titulo = titulo + " (" + version + ")";
        }
        if (mensaje == null || mensaje.equals("")) {
            mensaje = "Hay una nueva versión de Vendo disponible.";
        }

        // With obliga true, setCancelable(false) blocks the back key and outside taps, so the
        // cancel listener fires only for optional updates.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                .setTitle(titulo)
                .setMessage(mensaje)
                .setCancelable(!obliga)
                .setPositiveButton("Actualizar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Opens the store page for this app's own package id, then finishes so
                        // returning from the store does not show the notice again.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                        finish();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        finish();
                    }
                });
        // The later button exists only for optional updates.
        if (!obliga) {
            dialog.setNegativeButton("Más tarde", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });
        }
        dialog.show();
    }
}
