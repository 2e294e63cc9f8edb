package com.inmobi.adapters.applovin;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "10.1.2.1";
  public static final String LIBRARY_PACKAGE_NAME = "com.inmobi.adapters.applovin";
}
