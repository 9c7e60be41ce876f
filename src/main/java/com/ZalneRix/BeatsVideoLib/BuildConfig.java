package com.ZalneRix.BeatsVideoLib;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String LIBRARY_PACKAGE_NAME = "com.ZalneRix.BeatsVideoLib";
  public static final String BUILD_TYPE = "debug";
}
