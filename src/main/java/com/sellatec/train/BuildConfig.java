package com.sellatec.train;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean IS_DEBUG = false;
  public static final String APPLICATION_ID = "com.sellatec.train";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "yingyongbao";
  public static final String FLASH_MSG_URL = "https://app.example/4gtest/";
  public static final String HOST_URL = "https://app.example/4g/";
  public static final int VERSION_CODE = 54;
  public static final String VERSION_NAME = "1.3.28";
}
