package de.raldeza.ecatalog;

public final class BuildConfig {
  public final static boolean DEBUG = false;
  public final static String APPLICATION_ID = "de.raldeza.ecatalog.esser";
  public final static String BUILD_TYPE = "release";
  public final static String FLAVOR = "esser";
  public final static int VERSION_CODE = 72;
  public final static String VERSION_NAME = "1.0.3";
}
