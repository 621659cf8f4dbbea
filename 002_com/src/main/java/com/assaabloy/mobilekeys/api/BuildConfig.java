package com.assaabloy.mobilekeys.api;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.assaabloy.mobilekeys.api";
  public static final String BUILD_TYPE = "release";
  public static final String AAMK_API_VERSION = "8.1.2.65";
  public static final boolean DEBUG_SDK = false;
}
