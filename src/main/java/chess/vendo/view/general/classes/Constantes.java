package chess.vendo.view.general.classes;

import android.os.Environment;

import java.io.File;

import chess.vendo.BuildConfig;

/**
 * Values shared by the screens and the services: the working folder in external
 * storage, the services' timeouts, the goal progress
 * thresholds and the error codes the server returns in ttErr.
 */
public class Constantes {

    /**
     * The app's folder in external storage (logs, .ser, kml, backups, profile image).
     * Ends in a separator: used both as RUTA_COMPLETA + "archivo" and new File(RUTA_COMPLETA, "archivo").
     */
    public static final String RUTA_COMPLETA = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + BuildConfig.DIRECTORIO_SDCARD_BASE + File.separator;

    /** The seller's profile image, saved as PNG inside RUTA_COMPLETA. */
    public static final String NOMBRE_IMG_PERFIL = "imgperfil.png";

    /** Database imported (long press on the enviar_back_up_datos entry) from RUTA_COMPLETA. */
    public static final String DB_IMPORT_FILENAME = BuildConfig.DB_BACKUP_FILENAME + ".sqlite";

    // Read timeouts of the services, in seconds (PreventaServices passes them to
    // OkHttp with TimeUnit.SECONDS).
    public static final int timeout_corto = 15;
    public static final int timeout_corto_ultimo_ped = 20;
    public static final int timeout_semi_corto = 30;
    public static final int timeout_semi_corto_apliado = 45;
    public static final int timeout_mediano = 60;
    public static final int timeout_largo = 120;

    // Goal progress thresholds (whole percent): up to objetivo_rojo is red, up to
    // objetivo_amarillo is yellow and above that green (under 70 red, 70 to 99 yellow, 100 or
    // more green).
    public static final int objetivo_rojo = 69;
    public static final int objetivo_amarillo = 99;
    public static final int objetivo_verde = 100;

    // Values of ttErr.msj the server returns.
    public static final String ERROR_LOGIN_NO_DATOS = "error_no_datos";
    public static final String ERROR_LOGIN_ESTRUCTURA = "error_estructura";
    public static final String ERROR_LOGIN_SERVICIO = "error_servicio";

    // Headers and method for sending positions to the tracking server (RestClient).
    public static final String USER = "admin";
    public static final String PASS = "YOUR_PORTAL_PASSWORD";
    public static final String POST = "POST";
}
