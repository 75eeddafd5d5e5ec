package com.pribevel;

@SuppressWarnings("unused")
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.pribevel.emojiquiz";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "emojiquiz";
  public static final int FlavorType = 4;
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "1.0.2";
}
