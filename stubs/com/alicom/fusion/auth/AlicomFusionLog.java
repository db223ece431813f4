// Stand-in for the Aliyun fusion-auth SDK's log switch (a sign-in service, not served here).
package com.alicom.fusion.auth;

public final class AlicomFusionLog {
  private AlicomFusionLog() {}

  /**
   * Does nothing here, whereas the SDK's switch turns its own logging on or off.
   */
  public static void setLogEnable(boolean enable) {}
}
