package com.vivo.mobad;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "gather";
  public static final int VERSION_CODE = 6274;
  public static final String VERSION_NAME = "6.2.7.4";
  public static final String configUrl = "/api/v3/config";
  public static final String LIBRARY_PACKAGE_NAME = "com.vivo.mobad";
  public static final String sdkType = "3";
}
