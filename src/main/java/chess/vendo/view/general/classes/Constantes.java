package chess.vendo.view.general.classes;

import android.os.Environment;

import java.io.File;

import chess.vendo.BuildConfig;

/**
 * Valores compartidos por las pantallas y los servicios: la carpeta de trabajo en el
 * almacenamiento externo, los tiempos de espera de los servicios, los umbrales de avance de
 * objetivos y los codigos de error que devuelve el servidor en ttErr.
 */
public class Constantes {

    /**
     * Carpeta de la app en el almacenamiento externo (logs, .ser, kml, backups, imagen de perfil).
     * Termina en separador: se usa tanto RUTA_COMPLETA + "archivo" como new File(RUTA_COMPLETA, "archivo").
     */
    public static final String RUTA_COMPLETA = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + BuildConfig.DIRECTORIO_SDCARD_BASE + File.separator;

    /** Imagen de perfil del vendedor, guardada como PNG dentro de RUTA_COMPLETA. */
    public static final String NOMBRE_IMG_PERFIL = "imgperfil.png";

    /** Base de datos que se importa (pulsacion larga en "enviar back up de datos") desde RUTA_COMPLETA. */
    public static final String DB_IMPORT_FILENAME = BuildConfig.DB_BACKUP_FILENAME + ".sqlite";

    // Tiempos de espera de lectura de los servicios, en segundos (PreventaServices los pasa a
    // OkHttp con TimeUnit.SECONDS).
    public static final int timeout_corto = 15;
    public static final int timeout_corto_ultimo_ped = 20;
    public static final int timeout_semi_corto = 30;
    public static final int timeout_semi_corto_apliado = 45;
    public static final int timeout_mediano = 60;
    public static final int timeout_largo = 120;

    // Umbrales de avance de objetivos (porcentaje entero): hasta objetivo_rojo es rojo, hasta
    // objetivo_amarillo es amarillo y por encima verde (menos de 70 rojo, 70 a 99 amarillo, 100 o
    // mas verde).
    public static final int objetivo_rojo = 69;
    public static final int objetivo_amarillo = 99;
    public static final int objetivo_verde = 100;

    // Valores de ttErr.msj que devuelve el servidor.
    public static final String ERROR_LOGIN_NO_DATOS = "error_no_datos";
    public static final String ERROR_LOGIN_ESTRUCTURA = "error_estructura";
    public static final String ERROR_LOGIN_SERVICIO = "error_servicio";

    // Cabeceras y metodo del envio de posiciones al servidor de tracking (RestClient).
    public static final String USER = "admin";
    public static final String PASS = "YOUR_PORTAL_PASSWORD";
    public static final String POST = "POST";
}
