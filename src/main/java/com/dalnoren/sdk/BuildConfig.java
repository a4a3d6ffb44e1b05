package com.dalnoren.sdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.dalnoren.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prod";
  public static final String OCTOPUS_LINKS_HOST = "links.service.example";
  public static final String OCTOPUS_SERVER_HOST = "api.service.example";
  public static final int OCTOPUS_SERVER_PORT = 443;
  public static final int SDK_VERSION_CODE = 245;
  public static final String SDK_VERSION_NAME = "1.13.4";
}
