// Stand-in for React Native's Promise (react-android is not served here): how a native module
// answers a JavaScript call.
package com.facebook.react.bridge;

public interface Promise {
  void resolve(Object value);

  void reject(String code, String message);

  void reject(String code, String message, Throwable throwable);
}
