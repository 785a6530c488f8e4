/*
 * Builds one zip archive from the app's SQLite database file and the .txt files in the app's
 * working folder, then posts it as a multipart form to a server whose base address comes from a
 * stored preference. EnviarBase runs comprimirArchivos first and uploads only when that returned
 * state 2, reusing the same RespuestaEnvio so the caller sees either the zip error or the upload
 * outcome. The archive is written to one fixed path and truncated on each run; agregar streams
 * each file into it.
 */
package com.jalnelin;

import android.content.Context;

import chess.vendo.clases.ExtensionsFilter;
import chess.vendo.dao.Empresa;
import chess.vendo.persistences.DataSQLiteHelper;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.classes.Constantes;
import chess.vendo.view.general.classes.RespuestaEnvio;
import chess.vendo.view.general.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Packs the local database and the logs (.txt of Constantes.RUTA_COMPLETA) into
 * RUTA_COMPLETA/chess.vendo.zip and uploads it to the status and logs server (the preference's
 * "http://push.chessdi.com.ar", as EnvioLogOnlineService) with the device, the company and the
 * seller. Used by Soporte, the information screen, the route close and the motivo 30 push.
 * Response state: 2 sent (or zipped), 3 error.
 */
public class EnvioBaseDatos {

    /**
     * agregar skips any file with this name, so an earlier archive in the same folder is never
     * packed into the new one.
     */
    public static final String NOMBRE_ZIP = "chess.vendo.zip";

    private final Context mContext;
    private final Empresa empresa;
    private final DatabaseManager manager;

    /**
     * empresa may be null; EnviarBase then sends empty company, description and seller fields.
     */
    public EnvioBaseDatos(Context context, Empresa empresa, DatabaseManager manager) {
        this.mContext = context;
        this.empresa = empresa;
        this.manager = manager;
    }

    /**
     * Zips the database and logs; sends nothing.
     */
    public RespuestaEnvio comprimirArchivos() {
        RespuestaEnvio respuesta = new RespuestaEnvio();
        File zip = new File(Constantes.RUTA_COMPLETA, NOMBRE_ZIP);
        try {
            // mkdirs returns false when the folder already exists, so its result is ignored;
            // without it the FileOutputStream below fails when the folder is missing.
            new File(Constantes.RUTA_COMPLETA).mkdirs();
            // Opening the stream without append truncates any previous archive of the same name.
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
            try {
                // The database goes in first under its bare file name; agregar skips it silently
                // if the file does not exist, so the zip can hold only logs.
                agregar(out, mContext.getDatabasePath(DataSQLiteHelper.DATABASE_NAME));
                // Files ExtensionsFilter returns for the .txt extension are added after the
                // database, each under its own name.
                for (File log : new ExtensionsFilter(Constantes.RUTA_COMPLETA, ".txt").filter()) {
                    agregar(out, log);
                }
            } finally {
                // Closing in finally writes the zip's central directory; if agregar throws, the
                // file is still closed, the partial archive stays on disk and the catch below
                // reports state 3.
                out.close();
            }
            // On success the message carries the archive's absolute path rather than a text for
            // the user.
            respuesta.setStatus(2);
            respuesta.setMensaje(zip.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            respuesta.setStatus(3);
            respuesta.setMensaje("No se pudo comprimir la base de datos: " + e.getMessage());
        }
        return respuesta;
    }

    /**
     * Zips and uploads. With no zip or a response other than 2xx it returns state 3.
     */
    public RespuestaEnvio EnviarBase() {
        // A zip failure is returned unchanged and nothing is sent.
        RespuestaEnvio respuesta = comprimirArchivos();
        if (respuesta.getStatus() != 2) {
            return respuesta;
        }
        File zip = new File(Constantes.RUTA_COMPLETA, NOMBRE_ZIP);
        String servidor = Util.cargarPreferencia("http://push.chessdi.com.ar", "http://service.example", mContext);
        if (servidor == null || servidor.equals("")) {
            servidor = "http://service.example";
        }
        // cvn is numeric and always turned into text; cem and emp fall back to empty strings so a
        // null never reaches the form builder.
        String cem = "", cvn = "", emp = "";
        if (empresa != null) {
            cem = empresa.getCem() != null ? empresa.getCem() : "";
            cvn = String.valueOf(empresa.getCvn());
            emp = empresa.getEmp() != null ? empresa.getEmp() : "";
        }
        // Form fields are device id, company code, company description, seller, package name and
        // the zip as file part archivo with type application/zip.
        RequestBody cuerpo = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("imei", Util.obtenerImei(mContext))
                .addFormDataPart("empresa", cem)
                .addFormDataPart("descempresa", emp)
                .addFormDataPart("vendedor", cvn)
                .addFormDataPart("pkg", mContext.getPackageName())
                .addFormDataPart("archivo", NOMBRE_ZIP, RequestBody.create(MediaType.parse("application/zip"), zip))
                .build();
        // The endpoint path is appended directly, so the stored base address must not end with a
        // slash.
        Request request = new Request.Builder()
                .url(servidor + "/estadoactual/metodos/ws_logb2b.php/enviaBaseDatos")
                .post(cuerpo)
                .build();
        // A new client per call: the short timeout for connecting, the long one for sending the
        // file and waiting for the answer.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(Constantes.timeout_corto, TimeUnit.SECONDS)
                .readTimeout(Constantes.timeout_largo, TimeUnit.SECONDS)
                .writeTimeout(Constantes.timeout_largo, TimeUnit.SECONDS)
                .build();
        try {
            // execute blocks the calling thread until the response arrives, so this method must
            // not run on the main thread.
            Response response = client.newCall(request).execute();
            try {
                // isSuccessful is true for codes 200 to 299; any other, e.g. 500, gives state 3
                // with the code in the message.
                if (response.isSuccessful()) {
                    respuesta.setStatus(2);
                    respuesta.setMensaje("Los datos se enviaron correctamente.");
                } else {
                    respuesta.setStatus(3);
                    respuesta.setMensaje("El servidor no recibio los datos (" + response.code() + ").");
                }
            } finally {
                // Closing releases the connection even though the body is never read.
                response.close();
            }
        } catch (IOException e) {
            respuesta.setStatus(3);
            respuesta.setMensaje("No se pudo enviar la base de datos: " + e.getMessage());
        }
        // Every upload outcome is written to the tester-mode log; zip failures returned early are
        // not.
        Util.guardaLogModoTester("EnvioBaseDatos: " + respuesta.getStatus() + " " + respuesta.getMensaje(), empresa, mContext);
        return respuesta;
    }

    /**
     * Adds one file as an entry named by its file name only; null, missing files and the archive
     * itself are skipped without error.
     */
    private static void agregar(ZipOutputStream out, File archivo) throws IOException {
        if (archivo == null || !archivo.exists() || archivo.getName().equals(NOMBRE_ZIP)) {
            return;
        }
        out.putNextEntry(new ZipEntry(archivo.getName()));
        FileInputStream in = new FileInputStream(archivo);
        try {
            byte[] buffer = new byte[8192];
            int leidos;
            // Copies in 8 KB chunks until read signals the end of the file.
            while ((leidos = in.read(buffer)) > 0) {
                out.write(buffer, 0, leidos);
            }
        } finally {
            in.close();
        }
        // If reading throws, the entry is left open, but the exception then aborts the whole zip
        // in comprimirArchivos.
        out.closeEntry();
    }
}
