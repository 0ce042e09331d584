package com.torlelio.nurse;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.torlelio.nurse";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "nurse";
  public static final int VERSION_CODE = 21100;
  public static final String VERSION_NAME = "2.1.10";
}
