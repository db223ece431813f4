/*
 * Gives React Native the three native modules, each built with the shared ReactApplicationContext.
 * JavaScript reaches them by the names the modules report, which the tests look up as
 * AliyunFusionAuth, AliPay and UpdateDownload.
 */
package cn.quasabex.binuotingxie

import cn.quasabex.binuotingxie.fusion.AliyunFusionAuthModule
import cn.quasabex.binuotingxie.pay.AliPayModule
import cn.quasabex.binuotingxie.update.UpdateDownloadModule
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

/** Registers the app's native modules with React Native. */
class MainPackage : ReactPackage {
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
      listOf(AliyunFusionAuthModule(reactContext), AliPayModule(reactContext), UpdateDownloadModule(reactContext))
}
