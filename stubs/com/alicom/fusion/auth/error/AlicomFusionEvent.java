// Stand-in for the Aliyun fusion-auth SDK's AlicomFusionEvent (a sign-in service, not served
// here): an event's code and message.
package com.alicom.fusion.auth.error;

public class AlicomFusionEvent {
  private final String mErrorCode;
  private final String mErrorMsg;

  public AlicomFusionEvent(String errorCode, String errorMsg) {
    mErrorCode = errorCode;
    mErrorMsg = errorMsg;
  }

  public String getErrorCode() {
    return mErrorCode;
  }

  public String getErrorMsg() {
    return mErrorMsg;
  }
}
