package com.pelnemex.dating.srma;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pelnemex.dating.srma";
  public static final String BUILD_TYPE = "release";
  public static final String track_url = "https://tracking.example/rd2/";

  public static final String track_id = "TRACK_ID_PLACEHOLDER/";

  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "2.0";
}
