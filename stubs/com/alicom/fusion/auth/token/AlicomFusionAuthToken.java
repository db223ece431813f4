// Stand-in for the Aliyun fusion-auth SDK's AlicomFusionAuthToken (a sign-in service, not served
// here): the SDK init token that the app's backend mints.
package com.alicom.fusion.auth.token;

public class AlicomFusionAuthToken {
  private String mAuthToken;

  public String getAuthToken() {
    return mAuthToken;
  }

  public void setAuthToken(String authToken) {
    mAuthToken = authToken;
  }
}
