package com.info.schudio;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.exampledev.sampleschool";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "sample";
  public static final int VERSION_CODE = 29;
  public static final String VERSION_NAME = "3.0.3";
  public static final int SCHOOL_ID = 302;
}
