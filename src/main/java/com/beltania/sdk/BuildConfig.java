package com.beltania.sdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String LIBRARY_PACKAGE_NAME ="com.beltania.sdk";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR ="l13";
}
