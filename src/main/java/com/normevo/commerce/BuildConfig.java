package com.normevo.commerce;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.normevo.commerce";
  public static final String BUILD_TYPE = "release";
  public static final String APP_ENV = "prod";
  public static final String LOCAL_BASE_URL = "";
  public static final String LOCAL_IM_BASE_URL = "";
  public static final String LOCAL_SENSE_NET_BASE_URL = "";
  public static final String LOCAL_AI_VOICE_HOST = "";
  public static final String LOCAL_AI_BARGAIN_HOST = "";
  public static final String LOCAL_UPDATE_MODE = "";
  public static final String LOCAL_UPDATE_VERSION = "";
  public static final String LOCAL_UPDATE_LOG = "";
  public static final String LOCAL_UPDATE_URL = "";
  public static final String LOCAL_UPDATE_MARKET_URL = "";
  public static final boolean LOCAL_UPDATE_FORCE = false;
  public static final boolean LOCAL_UPDATE_ENABLED = false;
  public static final String SENSORS_ANALYTICS_SERVER_URL = "";
  public static final boolean SENSORS_ANALYTICS_DEBUG_LOG_ENABLED = false;
  public static final String SENSORS_ANALYTICS_DEBUG_LOG_VALUE = "";
  public static final String REAL_NAME_H5_URL = "";
  public static final String DEV_LOCAL_HOST = "";
  public static final String SHARE_H5_BASE_URL = "";
  public static final boolean SIGNAL_VIDEO_VERTICAL_SWIPE_ENABLED = false;
  public static final String PAY_RETURN_SCHEME = "belleria://";
  public static final String PAY_RETURN_URL = "belleria://";
  public static final String LOCAL_COUPON_CLAIM_URL = "";
  public static final String LOCAL_WELFARE_CENTER_URL = "";
  public static final String LOCAL_PREVIEW_URL = "";
  public static final String LOCAL_MEMBER_API_BASE_URL = "";
  public static final String LOCAL_AGENT_BASE_URL = "";
  public static final int VERSION_CODE = 302;
  public static final String VERSION_NAME = "3.0.2";
}
