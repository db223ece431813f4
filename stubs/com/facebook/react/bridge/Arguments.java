// Stand-in for React Native's Arguments (react-android is not served here): makes the maps that
// native modules hand back to JavaScript.
package com.facebook.react.bridge;

public final class Arguments {
  private Arguments() {}

  /**
   * React Native returns a WritableNativeMap here.
   */
  public static WritableMap createMap() {
    return new JavaOnlyMap();
  }
}
