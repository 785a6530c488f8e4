package com.jalnelin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import chess.vendo.view.general.util.Util;

/**
 * Aviso de nueva version que abre la notificacion push de motivo 7: muestra el titulo y el texto
 * recibidos (extras MENSAJE_GCM y CUERPO_GCM) con la version anunciada (preferencia nom_version)
 * y lleva a la pagina de la app en la tienda. Si la actualizacion es obligatoria (preferencia
 * obliga) no se puede descartar.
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
        if (!version.equals("")) {
            titulo = titulo + " (" + version + ")";
        }
        if (mensaje == null || mensaje.equals("")) {
            mensaje = "Hay una nueva versión de Vendo disponible.";
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                .setTitle(titulo)
                .setMessage(mensaje)
                .setCancelable(!obliga)
                .setPositiveButton("Actualizar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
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
