// Stand-in for React Native's DefaultNewArchitectureEntryPoint (react-android is not served here):
// the stand-in has no Fabric renderer, so Fabric is off.
package com.facebook.react.defaults;

public final class DefaultNewArchitectureEntryPoint {
  /**
   * Always false, whereas React Native sets it in load().
   */
  public static final boolean fabricEnabled = false;

  private DefaultNewArchitectureEntryPoint() {}
}
