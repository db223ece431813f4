/*
 * Tests AliyunFusionAuthModule.startFusionLogin against TokenServer on a free local port. setUp
 * starts the server, signs the package and clears AlicomFusionBusiness.lastCallBack, and tearDown
 * stops the server. Most logins need a launched MainActivity. loginUntilSdkInit holds the callback
 * the login hands over, so a test can fire single events at it and check that each event settles
 * the promise once with its own code.
 */
package cn.quasabex.binuotingxie.fusion

import android.os.Looper
import backend.TokenServer
import cn.quasabex.binuotingxie.JsPromise
import cn.quasabex.binuotingxie.MainActivity
import cn.quasabex.binuotingxie.registeredModule
import cn.quasabex.binuotingxie.signPackage
import com.alicom.fusion.auth.AlicomFusionAuthCallBack
import com.alicom.fusion.auth.AlicomFusionBusiness
import com.alicom.fusion.auth.HalfWayVerifyResult
import com.alicom.fusion.auth.error.AlicomFusionEvent
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AliyunFusionAuthModuleTest {
  private lateinit var server: HttpServer
  private lateinit var baseUrl: String
  private val module get() = registeredModule<AliyunFusionAuthModule>("AliyunFusionAuth")

  @Before
  fun setUp() {
    // Port 0 lets the system choose a free port. baseUrl is built from the port actually bound.
    server = TokenServer.start(0)
    baseUrl = "http://127.0.0.1:${server.address.port}"
    signPackage()
    // Cleared so that loginUntilSdkInit waits for its own login's callback rather than one left by
    // an earlier test.
    AlicomFusionBusiness.lastCallBack = null
  }

  @After
  fun tearDown() {
    server.stop(0)
  }

  /**
   * The second argument is always "". With the default base URL ending in "/", the token request
   * lands on /auth/fusion/sdk-init-token.
   */
  private fun login(schemeCode: String = "SCHEME_A", apiBaseUrl: String = "$baseUrl/") =
      JsPromise().also { module.startFusionLogin(schemeCode, "", apiBaseUrl, it) }

  @Test
  fun loginResolvesVerifyTokenFromSdkStartedWithBackendToken() {
    Robolectric.buildActivity(MainActivity::class.java).setup()
    val first = login().await()
    val second = login("SCHEME_B").await()

    val token = first.map["token"] as String
    assertTrue(token.isNotBlank())
    assertEquals(token, first.map["authToken"])
    // Every request mints a new token, so a second login must not reuse the first one.
    assertTrue(second.map["token"] != token)
  }

  @Test
  fun missingConfigOrActivityRejects() {
    // Read without await, so the module must reject at once when no activity is running.
    assertEquals("E_NO_ACTIVITY", login().code)

    Robolectric.buildActivity(MainActivity::class.java).setup()
    // A blank scheme code and an empty base URL both count as missing configuration and are
    // rejected at once.
    assertEquals("E_CONFIG", login(schemeCode = " ").code)
    assertEquals("E_CONFIG", login(apiBaseUrl = "").code)
  }

  @Test
  fun backendRefusalOrUnsignedPackageRejectsInit() {
    Robolectric.buildActivity(MainActivity::class.java).setup()

    // The base "/v2" puts the request on /v2/auth/fusion/sdk-init-token. TokenServer answers that
    // path with 404 and "not found: …", and the module's E_INIT message begins with the status and
    // carries the body's message.
    val refused = login(apiBaseUrl = "$baseUrl/v2").await()
    assertEquals("E_INIT", refused.code)
    assertTrue(refused.message!!.startsWith("HTTP 404") && refused.message!!.contains("not found"))
    // This more specific context beats "/", so the request gets 502 with no body (length -1). The
    // message is then "HTTP 502: " with nothing after it. The base "/empty" has no trailing slash,
    // yet the request still reaches this path.
    server.createContext("/empty/auth/fusion/sdk-init-token") { it.sendResponseHeaders(502, -1); it.close() }
    assertEquals("HTTP 502: ", login(apiBaseUrl = "$baseUrl/empty").await().message)

    // With the signatures and the cached copy both gone, the module cannot read a signature and
    // rejects with E_INIT.
    signPackage(null)
    val unsigned = login().await()
    assertEquals("E_INIT", unsigned.code)
    assertTrue(unsigned.message!!.contains("无法读取应用签名"))
  }

  /** Starts a login and runs it up to the SDK's init, before the stand-in's first event. */
  private fun loginUntilSdkInit(): Pair<JsPromise, AlicomFusionAuthCallBack> {
    val promise = login()
    val looper = shadowOf(Looper.getMainLooper())
    val end = System.currentTimeMillis() + 20_000
    // Runs main-looper tasks one at a time and sleeps while the looper is idle, giving background
    // work time to post. The loop stops once lastCallBack is set or after 20 seconds, and then the
    // !! fails the test if it was never set.
    while (AlicomFusionBusiness.lastCallBack == null && System.currentTimeMillis() < end) {
      if (looper.isIdle) Thread.sleep(10) else looper.runOneTask()
    }
    val callBack = AlicomFusionBusiness.lastCallBack!!
    // Cleared so the next call waits for a fresh callback.
    AlicomFusionBusiness.lastCallBack = null
    return promise to callBack
  }

  @Test
  fun sdkEventsSettleThePromiseOnce() {
    Robolectric.buildActivity(MainActivity::class.java).setup()
    // Each entry maps an expected reject code to one event. For example, failure code "400007"
    // must give E_CARRIER_TOKEN while "400001" gives E_SDK_AUTH, a blank verify token gives
    // E_EMPTY_TOKEN and a template finish gives E_CANCELLED.
    val rejections =
        mapOf<String, (AlicomFusionAuthCallBack) -> Unit>(
            "E_CARRIER_TOKEN" to { it.onSDKTokenAuthFailure(null, AlicomFusionEvent("400007", "carrier")) },
            "E_SDK_AUTH" to { it.onSDKTokenAuthFailure(null, AlicomFusionEvent("400001", "auth")) },
            "E_EMPTY_TOKEN" to { it.onVerifySuccess(" ", null, null) },
            "E_VERIFY_FAILED" to { it.onVerifyFailed(AlicomFusionEvent("600005", "failed"), null) },
            "E_CANCELLED" to { it.onTemplateFinish(null) },
        )
    for ((code, event) in rejections) {
      val (promise, callBack) = loginUntilSdkInit()
      event(callBack)
      // Runs any settlement the module posts to the main thread before the checks.
      shadowOf(Looper.getMainLooper()).idle()
      assertEquals(code, promise.code)
      assertEquals(1, promise.settleCount.get())
    }

    var confirmed = false
    // Records the boolean that the module hands back through the half-way result.
    val confirm = HalfWayVerifyResult { confirmed = it }
    val mask = "m".repeat(80)
    val (halfWay, callBack) = loginUntilSdkInit()
    // A 79-character mask token leaves the promise unsettled. The 80-character one then resolves
    // it with that mask as the token, and the module confirms with true.
    callBack.onHalfWayVerifySuccess("node", mask.drop(1), null, confirm)
    assertEquals(0, halfWay.settleCount.get())
    callBack.onHalfWayVerifySuccess("node", mask, null, confirm)
    shadowOf(Looper.getMainLooper()).idle()
    assertEquals(mask, halfWay.map["token"])
    assertEquals(1, halfWay.settleCount.get())
    assertTrue(confirmed)
  }

  @Test
  fun hexdigestIsLowercaseMd5() {
    // Expects a fixed lowercase string of 32 hex digits for the three bytes of "abc".
    assertEquals("900150983cd24fb0d6963f7d28e17f72", PackageUtil.hexdigest("abc".toByteArray()))
  }
}
