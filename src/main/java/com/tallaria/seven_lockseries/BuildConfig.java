package com.tallaria.seven_lockseries;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.velrenia.etsds";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "etsds";
  public static final int VERSION_CODE = 50515;
  public static final String VERSION_NAME = "5.5.15";
}
