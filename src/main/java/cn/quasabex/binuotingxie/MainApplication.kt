/*
 * Serves React Native's host with the modules of MainPackage. On creation it registers
 * AppForegroundTracker, so starts and stops are counted from the process's first activity onward.
 */
package cn.quasabex.binuotingxie

import android.app.Application
import cn.quasabex.binuotingxie.update.AppForegroundTracker
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage

class MainApplication : Application(), ReactApplication {

  private val reactNativeHost: ReactNativeHost =
      object : ReactNativeHost(this) {
        override fun getPackages(): List<ReactPackage> = listOf(MainPackage())
      }

  override fun getReactNativeHost(): ReactNativeHost = reactNativeHost

  override fun onCreate() {
    super.onCreate()
    AppForegroundTracker.register(this)
  }
}
