// Stand-in for React Native's DefaultReactActivityDelegate (react-android is not served here):
// the delegate with the New Architecture switch, which this stand-in has no renderer for.
package com.facebook.react.defaults;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;

public class DefaultReactActivityDelegate extends ReactActivityDelegate {
  /**
   * Ignores fabricEnabled, which React Native's uses to turn on Fabric.
   */
  public DefaultReactActivityDelegate(ReactActivity activity, String mainComponentName, boolean fabricEnabled) {
    super(activity, mainComponentName);
  }
}
