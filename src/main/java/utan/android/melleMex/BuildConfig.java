package utan.android.melleMex;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "utan.android.melleMex";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "wandoujia";
  public static final int VERSION_CODE = 124;
  public static final String VERSION_NAME = "8.7.2";
  public static final boolean LOG_DEBUG = false;
}
