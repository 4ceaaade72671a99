package com.norrorel.hezhisu.traffic;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.norrorel.hezhisu.traffic";
  public static final String BUILD_TYPE = "release";
  // Field from build type: release
  public static final String ServerIp = "https://api.traffic.example:81";
  // Field from build type: release
  public static final boolean ISIP = false;
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 22;
  public static final String VERSION_NAME = "1.5.4";
}
