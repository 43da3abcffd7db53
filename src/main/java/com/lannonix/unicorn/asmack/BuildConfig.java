package com.lannonix.unicorn.asmack;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lannonix.unicorn.asmack";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 10;
  public static final String VERSION_NAME = "1.0.9-SNAPSHOT";
  @Deprecated public static final String PACKAGE_NAME = "com.lannonix.unicorn.asmack";
}
