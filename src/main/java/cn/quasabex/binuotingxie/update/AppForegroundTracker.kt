/*
 * Counts the app's started activities through lifecycle callbacks. onActivityStarted raises the
 * count and onActivityStopped lowers it, so isForeground is true exactly while the count is above
 * zero. The other callbacks are ignored. register must run before the first activity starts, or
 * that start is missed.
 */
package cn.quasabex.binuotingxie.update

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** The app is in the foreground while at least one of its activities is started. */
object AppForegroundTracker : Application.ActivityLifecycleCallbacks {
  /**
   * Volatile, so a read from another thread sees the latest count.
   */
  @Volatile private var startedCount = 0

  fun register(application: Application) {
    // A new application process has no started activity yet.
    startedCount = 0
    // Each call adds this object as a callback once more. Registering twice on one Application
    // would count every start and stop twice.
    application.registerActivityLifecycleCallbacks(this)
  }

  /**
   * For example, one activity started and then stopped brings the count from 1 back to 0, so this
   * returns false.
   */
  fun isForeground(): Boolean = startedCount > 0

  override fun onActivityStarted(activity: Activity) {
    startedCount++
  }

  override fun onActivityStopped(activity: Activity) {
    startedCount--
  }

  override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

  override fun onActivityResumed(activity: Activity) {}

  override fun onActivityPaused(activity: Activity) {}

  override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

  override fun onActivityDestroyed(activity: Activity) {}
}
