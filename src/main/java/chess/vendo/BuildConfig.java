package chess.vendo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "chess.vendo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "vendo";
  public static final int VERSION_CODE = 4067;
  public static final String VERSION_NAME = "4.0.67";
  public static final boolean IS_ORIGINAL = true;
  public static final String ACTION_NAME = "chess.vendo";
  public static final String ACTION_NAME_GPS = "chess.vendo.gps";
  public static final String ACTION_NAME_VENDEDOR = "chess.vendo.vendedor";
  public static final String APP_NAME = "chess.vendo";
  public static final String DIRECTORIO_SDCARD_BASE = "vendo";
  public static final String OWM_API_KEY = "YOUR_OWM_API_KEY";
  public static final String CLAVE_SHARED = "shared_vendo";
  public static final String DB_BACKUP_FILENAME = "vendo";
}
