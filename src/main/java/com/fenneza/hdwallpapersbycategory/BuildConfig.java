package com.fenneza.hdwallpapersbycategory;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.fenneza.womens_day";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "wallpapersWallpapers_womens_day";
  public static final int VERSION_CODE = 20007;
  public static final String VERSION_NAME = "2.0.7";
  public static final String FLAVOR_appType = "wallpapers";
  public static final String FLAVOR_appCategory = "wallpapers_womens_day";
}
