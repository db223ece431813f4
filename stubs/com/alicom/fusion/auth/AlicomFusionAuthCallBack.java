// Stand-in for the Aliyun fusion-auth SDK's callback (a sign-in service, not served here): the
// events that the SDK delivers to the app.
package com.alicom.fusion.auth;

import com.alicom.fusion.auth.error.AlicomFusionEvent;
import com.alicom.fusion.auth.token.AlicomFusionAuthToken;

public interface AlicomFusionAuthCallBack {
  AlicomFusionAuthToken onSDKTokenUpdate();

  void onSDKTokenAuthSuccess();

  void onSDKTokenAuthFailure(AlicomFusionAuthToken authToken, AlicomFusionEvent event);

  void onVerifySuccess(String token, String nodeName, AlicomFusionEvent event);

  void onHalfWayVerifySuccess(String nodeName, String maskToken, AlicomFusionEvent event, HalfWayVerifyResult result);

  void onVerifyFailed(AlicomFusionEvent event, String message);

  void onAuthEvent(AlicomFusionEvent event);

  void onVerifyInterrupt(AlicomFusionEvent event);

  String onGetPhoneNumberForVerification(String phone, AlicomFusionEvent event);

  void onTemplateFinish(AlicomFusionEvent event);
}
