package com.dalnoren.sdk.ui;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.dalnoren.sdk.ui";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prod";
  public static final String CONTACT_EMAIL = "contact@vendor.example";
  public static final int SDK_VERSION_CODE = 241;
  public static final String SDK_VERSION_NAME = "1.13.1";
}
