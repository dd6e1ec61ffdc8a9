package com.welbenor.jeuler.wingymandroidnative;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.welbenor.wingymexercisespremium";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "correctnamepremium";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "2.8";
  public static final boolean IS_PREMIUM = true;
}
