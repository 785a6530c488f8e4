/*
 * Holds string keys and integer codes as static fields. The FIREBASE_TAG_ constants are the exact
 * keys FirebaseService looks up in a push's data map. A key missing from the map leaves that field
 * at its default.
 */
package com.jalnelin;

public class IdConstantes {

    /**
     * These four integer codes are final, while the plain String fields below are not and can be
     * reassigned by any code.
     */
    public final static int recuperarBD = 2;
    public final static int modificarPass = 3;
    public final static int enviarNotificacion = 1;
    public final static int actualizarVersion = 0;
    public static String email = "email";
    public static String password = "password";
    public static String servicioweb = "servicioweb";
    public static String imei = "imei";
    public static String versionCode = "versionCode";
    public static String vendedor = "vendedor";
    public static String empresa = "empresa";
    public static String version = "version";
    public static String mensaje = "mensaje";
    public static String cuerpo = "cuerpo";
    public static String cambioVersion = "cambioVersion";
    public static String extra = "extra";

    /**
     * Changing any of these values changes which data-map key FirebaseService reads for that
     * field.
     */
    public static final String FIREBASE_TAG_TITULO = "titulo";
    public static final String FIREBASE_TAG_EMAIL = "email";
    public static final String FIREBASE_TAG_IMEI = "imei";
    public static final String FIREBASE_TAG_EMPRESA = "empresa";
    public static final String FIREBASE_TAG_CODIGO = "codigo";
    public static final String FIREBASE_TAG_MENSAJE = "mensaje";
    public static final String FIREBASE_TAG_VIBRAR = "vibrar";
    public static final String FIREBASE_TAG_SONIDO = "sonido";
    public static final String FIREBASE_TAG_URL = "url";
    public static final String FIREBASE_TAG_TIMESTAMP = "timestamp";

//Para soporte
    public static final String FIREBASE_TAG_SOPORTE_USUARIO = "usuario_soporte";
    public static final String FIREBASE_TAG_SOPORTE_COD = "usuario_soporte_cod";

    public static final String FIREBASE_TAG_COD_EMPRESA = "codempresa";
    public static final String FIREBASE_TAG_MOTIVO = "motivo";
    public static final String FIREBASE_TAG_VERSION_NOM = "nom_version";
    public static final String FIREBASE_TAG_VERSION_COD = "cod_version";
    /**
     * FirebaseService parses this value as an int: 0 means not forced, and any other number means
     * forced.
     */
    public static final String FIREBASE_TAG_FORCE = "obliga";


}
