package com.assaabloy.mobilekeys.api;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String LIBRARY_PACKAGE_NAME = "com.assaabloy.mobilekeys.api";
    public static final String BUILD_TYPE = "debug";
    public static final String AAMK_API_VERSION = "8.1.2.65";
    // Field from build type: debug
    public static final boolean DEBUG_SDK = true;
}
