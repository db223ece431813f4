// Stand-in for React Native's ReactApplication (react-android is not served here): the
// Application that owns the ReactNativeHost.
package com.facebook.react;

public interface ReactApplication {
  ReactNativeHost getReactNativeHost();
}
