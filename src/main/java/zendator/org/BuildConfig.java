package zendator.org;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "zendator.org";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 180;
  public static final String VERSION_NAME = "2.8.0";
}
