package com.alvalix.talnenia;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.sampleacademy.connect";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "sampleacademy";
  public static final int VERSION_CODE = 11230;
  public static final String VERSION_NAME = "1.1";
  public static final String BASE_URL = "https://dev.learnhub.example/";
}
