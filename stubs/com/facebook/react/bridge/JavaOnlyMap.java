// Stand-in for React Native's JavaOnlyMap (react-android is not served here): a plain map-backed
// WritableMap.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Map;

/**
 * Takes only strings, doubles and booleans, whereas React Native's also takes ints, nulls, maps
 * and arrays.
 */
public class JavaOnlyMap implements WritableMap {
  private final Map<String, Object> mBacking = new HashMap<>();

  @Override
  public void putString(String key, String value) {
    mBacking.put(key, value);
  }

  @Override
  public void putDouble(String key, double value) {
    mBacking.put(key, value);
  }

  @Override
  public void putBoolean(String key, boolean value) {
    mBacking.put(key, value);
  }

  @Override
  public HashMap<String, Object> toHashMap() {
    return new HashMap<>(mBacking);
  }
}
