package com.valsanex.css.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.valsanex.css.android";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 86;
    public static final String VERSION_NAME = "1.5.1";
}
