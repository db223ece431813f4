// Stand-in for Expo's ReactActivityDelegateWrapper (expo is not served here): wraps the app's
// ReactActivityDelegate and hands each call on to it.
package expo.modules;

import android.os.Bundle;
import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;

public class ReactActivityDelegateWrapper extends ReactActivityDelegate {
  private final ReactActivityDelegate mDelegate;

  /**
   * Ignores isNewArchitectureEnabled and, unlike Expo's wrapper, runs no activity lifecycle
   * listeners around the delegate's calls.
   */
  public ReactActivityDelegateWrapper(ReactActivity activity, boolean isNewArchitectureEnabled, ReactActivityDelegate delegate) {
    super(activity, delegate.getMainComponentName());
    mDelegate = delegate;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    mDelegate.onCreate(savedInstanceState);
  }

  @Override
  public void onResume() {
    mDelegate.onResume();
  }

  @Override
  public void onPause() {
    mDelegate.onPause();
  }
}
