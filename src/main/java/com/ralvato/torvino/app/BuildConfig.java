package com.ralvato.torvino.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.ralvato.torvino.app.rome.lite";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "rome";
  public static final int VERSION_CODE = 317;
  public static final String VERSION_NAME = "3.1.3";
}
