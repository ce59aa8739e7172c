package br.com.selvirio.passenger.drivermachine;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "br.com.selvirio.passenger.drivermachine";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 517;
  public static final String VERSION_NAME = "10.2.2";
  public static final String BUILD_URL = "";
}
