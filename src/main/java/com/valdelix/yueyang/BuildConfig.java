package com.valdelix.yueyang;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.briverex.yueyang";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "yueyang_outer";
  public static final int VERSION_CODE = 20250807;
  public static final String VERSION_NAME = "5.2.4";
  public static final String SIGN_MD5 = "A2:25:78:0F:1D:8E:D8:75:60:AE:82:2A:E4:72:90:B7";
}
