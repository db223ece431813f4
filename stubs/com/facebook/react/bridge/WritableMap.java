// Stand-in for React Native's WritableMap (react-android is not served here): a map that a native
// module fills for JavaScript.
package com.facebook.react.bridge;

import java.util.HashMap;

/**
 * React Native's also extends ReadableMap.
 */
public interface WritableMap {
  void putString(String key, String value);

  void putDouble(String key, double value);

  void putBoolean(String key, boolean value);

  HashMap<String, Object> toHashMap();
}
