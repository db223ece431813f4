/*
 * Calls AliPayModule.payOrder through the registered module. With MainActivity launched, an order
 * resolves with the three result fields as a map of strings. With no activity, or with a blank
 * order, it rejects at once, which is why those results are read without await.
 */
package cn.quasabex.binuotingxie.pay

import cn.quasabex.binuotingxie.JsPromise
import cn.quasabex.binuotingxie.MainActivity
import cn.quasabex.binuotingxie.registeredModule
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AliPayModuleTest {
  private val module get() = registeredModule<AliPayModule>("AliPay")

  private fun pay(orderString: String) = JsPromise().also { module.payOrder(orderString, it) }

  @Test
  fun payOrderResolvesAlipayResult() {
    Robolectric.buildActivity(MainActivity::class.java).setup()
    val result = pay("app_id=2021000000000000&biz_content=%7B%7D&sign=abc").await()
    assertEquals(mapOf("resultStatus" to "6001", "memo" to "用户中途取消", "result" to ""), result.map)
  }

  @Test
  fun blankOrderOrNoActivityRejects() {
    // The order text here is not blank, so the rejection can only come from the missing activity.
    assertEquals("E_NO_ACTIVITY", pay("app_id=1").code)
    Robolectric.buildActivity(MainActivity::class.java).setup()
    // Two spaces count as an empty order.
    assertEquals("E_ORDER_STRING_EMPTY", pay("  ").code)
  }
}
