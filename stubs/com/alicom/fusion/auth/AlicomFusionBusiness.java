// Stand-in for the Aliyun fusion-auth SDK's AlicomFusionBusiness (a sign-in service, not served
// here): a non-blank init token passes its auth, and a started scene verifies at once with a
// VerifyToken that it makes, then finishes. Events arrive on the main looper, as the app sets its
// callback right after initWithToken.
package com.alicom.fusion.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.alicom.fusion.auth.error.AlicomFusionEvent;
import com.alicom.fusion.auth.token.AlicomFusionAuthToken;
import java.util.UUID;

public class AlicomFusionBusiness {
  /** The newest callback set, so that a test can deliver the SDK's other events. */
  public static volatile AlicomFusionAuthCallBack lastCallBack;

  private final Handler mMainHandler = new Handler(Looper.getMainLooper());
  private volatile AlicomFusionAuthCallBack mCallBack;
  private volatile String mScene;

  public static void useSDKSupplyUMSDK(boolean use, String channel) {}

  public void initWithToken(Context context, String schemeCode, AlicomFusionAuthToken token) {
    mMainHandler.post(() -> {
      AlicomFusionAuthCallBack callBack = mCallBack;
      if (callBack == null) return;
      String authToken = token.getAuthToken();
      if (authToken != null && !authToken.trim().isEmpty()) {
        callBack.onSDKTokenAuthSuccess();
      } else {
        callBack.onSDKTokenAuthFailure(token, new AlicomFusionEvent("600002", "token 为空"));
      }
    });
  }

  public void setAlicomFusionAuthCallBack(AlicomFusionAuthCallBack callBack) {
    mCallBack = callBack;
    lastCallBack = callBack;
  }

  public void startSceneWithTemplateId(Activity activity, String templateId) {
    mScene = templateId;
    mMainHandler.post(() -> {
      AlicomFusionAuthCallBack callBack = mCallBack;
      if (callBack == null || !templateId.equals(mScene)) return;
      callBack.onVerifySuccess(UUID.randomUUID().toString(), null, new AlicomFusionEvent("600000", "认证成功"));
      callBack.onTemplateFinish(new AlicomFusionEvent("600001", "认证流程结束"));
    });
  }

  public void stopSceneWithTemplateId(String templateId) {
    if (templateId.equals(mScene)) mScene = null;
  }
}
