package br.com.sytelix.metroconecta;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "br.com.sytelix.metroconecta";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 207200;
  public static final String VERSION_NAME = "2.7.2";
  public static final String CONFIG_LATEST_VERSION = "metro_latest_version";
  public static final String CONFIG_VERSION_MODE = "metro_version";
}
