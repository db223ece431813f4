/*
 * Checks MainActivity after a Robolectric launch: the theme it applies and the component name its
 * React delegate loads. It also checks that the React context records the activity as current and
 * holds the three modules under their registered names. Finally it checks how the back button acts
 * at and above API 30.
 */
package cn.quasabex.binuotingxie

import android.os.Build
import cn.quasabex.binuotingxie.fusion.AliyunFusionAuthModule
import cn.quasabex.binuotingxie.pay.AliPayModule
import cn.quasabex.binuotingxie.update.UpdateDownloadModule
import com.facebook.react.ReactApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

  @Test
  fun startLoadsMainComponentWithThemeAndModules() {
    // setup() runs create, start and resume, so the activity is fully on screen before anything is
    // checked.
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    assertEquals(R.style.AppTheme, shadowOf(activity).callGetThemeResId())
    assertEquals("main", activity.reactActivityDelegate.mainComponentName)
    val context = (RuntimeEnvironment.getApplication() as ReactApplication).reactNativeHost.currentReactContext
    assertEquals(activity, context.currentActivity)
    assertTrue(context.getNativeModule("AliyunFusionAuth") is AliyunFusionAuthModule)
    assertTrue(context.getNativeModule("AliPay") is AliPayModule)
    assertTrue(context.getNativeModule("UpdateDownload") is UpdateDownloadModule)
  }

  @Test
  fun backFinishesAboveApi30() {
    // Runs at Robolectric's default SDK level, where back is expected to finish the activity.
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    activity.onBackPressed()
    assertTrue(activity.isFinishing)
  }

  @Test
  fun backMovesTaskToBackAtApi30OrFallsBackWhenNotRoot() {
    // Forces Build.VERSION.SDK_INT to R so that MainActivity takes its API 30 branch.
    ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.R)
    val root = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    root.onBackPressed()
    // At R, the task-root activity moves its task to the back instead of finishing.
    assertTrue(shadowOf(root).isTaskMovedToBack)
    assertFalse(root.isFinishing)

    val notRoot = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    // When the activity is not the task root, the same back press finishes the activity instead.
    shadowOf(notRoot).setIsTaskRoot(false)
    notRoot.onBackPressed()
    assertFalse(shadowOf(notRoot).isTaskMovedToBack)
    assertTrue(notRoot.isFinishing)
  }
}
