// Stand-in for the Aliyun fusion-auth SDK's HalfWayVerifyResult (a sign-in service, not served
// here): how the app answers a half-way verification.
package com.alicom.fusion.auth;

public interface HalfWayVerifyResult {
  void verifyResult(boolean success);
}
