/*
 * Exposes a React Native module named AliPay with one call that hands an order string to the
 * Alipay SDK and resolves the JavaScript promise with the SDK's result. Blank input and a missing
 * activity are rejected before any SDK work starts.
 */
package cn.quasabex.binuotingxie.pay

import com.alipay.sdk.app.PayTask
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class AliPayModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
  override fun getName(): String = "AliPay"

  @ReactMethod
  fun payOrder(orderString: String, promise: Promise) {
    if (orderString.isBlank()) {
      promise.reject("E_ORDER_STRING_EMPTY", "支付宝 order_string 为空")
      return
    }

    val activity = currentActivity
    if (activity == null) {
      promise.reject("E_NO_ACTIVITY", "当前无 Activity，无法调起支付宝")
      return
    }

    // The SDK call runs on its own thread, so payOrder returns before payment finishes and the
    // promise is settled later from that thread.
    Thread {
      try {
        val payTask = PayTask(activity)
        val result = payTask.payV2(orderString, true)
        val resolveMap = Arguments.createMap()
        // Every entry of the SDK result is copied as a string, so JavaScript sees the same keys
        // the SDK returned.
        for ((key, value) in result) {
          resolveMap.putString(key, value)
        }
        promise.resolve(resolveMap)
      } catch (e: Exception) {
        promise.reject("E_ALIPAY_PAY_FAILED", e.message ?: "支付宝支付调用失败", e)
      }
    }.start()
  }
}
