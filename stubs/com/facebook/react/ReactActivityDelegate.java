// Stand-in for React Native's ReactActivityDelegate (react-android is not served here): loads the
// main component into the activity and keeps the activity as the React context's current activity
// while it is resumed. The JavaScript engine is absent, so the root view stays empty.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;
import com.facebook.react.bridge.ReactApplicationContext;

public class ReactActivityDelegate {
  private final Activity mActivity;
  private final String mMainComponentName;

  public ReactActivityDelegate(Activity activity, String mainComponentName) {
    mActivity = activity;
    mMainComponentName = mainComponentName;
  }

  public String getMainComponentName() {
    return mMainComponentName;
  }

  protected ReactApplicationContext getReactContext() {
    return ((ReactApplication) mActivity.getApplication()).getReactNativeHost().getCurrentReactContext();
  }

  public void onCreate(Bundle savedInstanceState) {
    if (getMainComponentName() != null) {
      // Only makes the host build its context and modules, whereas React Native starts the app in
      // a ReactRootView here.
      getReactContext();
      mActivity.setContentView(new FrameLayout(mActivity));
    }
  }

  public void onResume() {
    getReactContext().onHostResume(mActivity);
  }

  public void onPause() {
    getReactContext().onHostPause(mActivity);
  }
}
