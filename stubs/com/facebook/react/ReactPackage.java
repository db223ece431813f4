// Stand-in for React Native's ReactPackage (react-android is not served here): hands the host
// the native modules it registers.
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import java.util.List;

/**
 * Has no createViewManagers, unlike React Native's ReactPackage.
 */
public interface ReactPackage {
  List<NativeModule> createNativeModules(ReactApplicationContext reactContext);
}
