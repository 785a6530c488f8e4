package chess;

/**
 * Build flags read under the package name chess (the values are those of chess.vendo.BuildConfig).
 */
public final class BuildConfig {
  public static final boolean DEBUG = chess.vendo.BuildConfig.DEBUG;
}
