/*
 * Exposes a React Native method that runs the SDK's fusion phone authentication and settles a JS
 * promise with the resulting token. A worker thread first posts to the backend for an SDK init
 * token, then the UI thread initializes the SDK business object with it, registers one callback
 * object and starts the verification scene. Every callback outcome goes through a per-call
 * FusionSession, whose atomic flag lets the promise settle only once, so later success, failure or
 * finish callbacks change nothing. The scene is started by either the token-auth success callback
 * or a delayed fallback, and a shared flag lets only the first of them start it.
 */
package cn.quasabex.binuotingxie.fusion

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.alicom.fusion.auth.AlicomFusionAuthCallBack
import com.alicom.fusion.auth.AlicomFusionBusiness
import com.alicom.fusion.auth.AlicomFusionLog
import com.alicom.fusion.auth.HalfWayVerifyResult
import com.alicom.fusion.auth.error.AlicomFusionEvent
import com.alicom.fusion.auth.token.AlicomFusionAuthToken
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import org.json.JSONObject
import java.io.BufferedReader
import java.io.InputStreamReader
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.StandardCharsets
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

private const val TAG = "AliyunFusionAuth"

class AliyunFusionAuthModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    /**
     * JavaScript reaches this module through NativeModules under this name.
     */
    override fun getName(): String = "AliyunFusionAuth"

    /**
     * 拉起原生融合认证页：先向后端换取 sdk-init-token，再 initWithToken + startSceneWithTemplateId。
     *
     * VerifyToken 通过 Promise 的 authToken / token 字段返回。
     */
    @ReactMethod
    fun startFusionLogin(
        schemeCode: String,
        templateId: String,
        apiBaseUrl: String,
        promise: Promise
    ) {
        // The activity is captured once and reused by the background thread; failing here avoids a
        // network call when nothing can host the authentication page.
        val activity = currentActivity
        if (activity == null) {
            promise.reject("E_NO_ACTIVITY", "当前无 Activity，无法展示融合认证页")
            return
        }
        // Only the scheme and base URL are required; a blank templateId falls back to a default
        // below.
        if (schemeCode.isBlank() || apiBaseUrl.isBlank()) {
            promise.reject("E_CONFIG", "schemeCode 与 apiBaseUrl 不能为空")
            return
        }

        // A blank or whitespace-only templateId becomes "100001". Trailing slashes are stripped,
        // so a base ending in "/api/" becomes "/api" and the endpoint path joins with exactly one
        // slash.
        val resolvedTemplateId = templateId.trim().ifBlank { "100001" }
        val base = apiBaseUrl.trim().trimEnd('/')

        // The HTTP call blocks, so it runs on a new plain thread. Both the success path and the
        // rejection return to the UI thread, where the SDK setup runs.
        Thread {
            try {
                val appCtx = reactApplicationContext.applicationContext
                val sdkInitToken = fetchSdkInitToken(appCtx, base, schemeCode)
                activity.runOnUiThread {
                    runFusionFlow(activity, sdkInitToken, schemeCode, resolvedTemplateId, base, promise)
                }
            } catch (e: Exception) {
                Log.e(TAG, "startFusionLogin failed", e)
                activity.runOnUiThread {
                    promise.reject("E_INIT", e.message ?: "获取融合认证初始化 token 失败", e)
                }
            }
        }.start()
    }

    private fun runFusionFlow(
        activity: Activity,
        sdkInitToken: String,
        schemeCode: String,
        templateId: String,
        baseUrl: String,
        promise: Promise
    ) {
        // The activity is held weakly so pending SDK callbacks do not keep a destroyed screen
        // alive; each later use checks for null.
        val session = FusionSession(WeakReference(activity), reactApplicationContext, baseUrl, schemeCode, templateId, promise)

        try {
            AlicomFusionBusiness.useSDKSupplyUMSDK(true, "ymeng")
            AlicomFusionLog.setLogEnable(false)

            val business = AlicomFusionBusiness()
            session.business = business

            // This flag is shared by the auth-success callback and the delayed fallback, so
            // whichever runs first starts the scene and the other returns.
            val sceneStarted = AtomicBoolean(false)
            val mainHandler = Handler(Looper.getMainLooper())

            val callback = object : AlicomFusionAuthCallBack {
                // The SDK expects a token back from this call, so the calling thread blocks for up
                // to 20 seconds while a worker refetches. If the fetch fails or runs longer, the
                // returned object has no auth token set, because the await result is not checked.
                override fun onSDKTokenUpdate(): AlicomFusionAuthToken {
                    val t = AlicomFusionAuthToken()
                    val latch = CountDownLatch(1)
                    Thread {
                        try {
                            val fresh = fetchSdkInitToken(reactApplicationContext.applicationContext, baseUrl, schemeCode)
                            t.setAuthToken(fresh)
                        } catch (e: Exception) {
                            Log.e(TAG, "onSDKTokenUpdate refresh failed", e)
                        } finally {
                            latch.countDown()
                        }
                    }.start()
                    latch.await(20, TimeUnit.SECONDS)
                    return t
                }

                override fun onSDKTokenAuthSuccess() {
                    Log.d(TAG, "onSDKTokenAuthSuccess")
                    startSceneSafely(sceneStarted, session, business, templateId, "onSDKTokenAuthSuccess")
                }

                override fun onSDKTokenAuthFailure(
                    authToken: AlicomFusionAuthToken?,
                    event: AlicomFusionEvent?
                ) {
                    // A missing event reports "UNKNOWN". Error code "400007" maps to
                    // E_CARRIER_TOKEN and every other code to E_SDK_AUTH, with the message
                    // formatted as "code msg".
                    val code = event?.errorCode ?: "UNKNOWN"
                    val msg = event?.errorMsg ?: "SDK token 鉴权失败"
                    if (code == "400007") {
                        session.safeReject("E_CARRIER_TOKEN", "$code $msg")
                    } else {
                        session.safeReject("E_SDK_AUTH", "$code $msg")
                    }
                }

                override fun onVerifySuccess(s: String?, s1: String?, event: AlicomFusionEvent?) {
                    // The first argument wins whenever it is non-null, so an empty first value
                    // does not fall through to the second and ends in E_EMPTY_TOKEN.
                    val vt = (s ?: s1)?.trim() ?: ""
                    if (vt.isBlank()) {
                        session.safeReject("E_EMPTY_TOKEN", "融合认证未返回 VerifyToken")
                        return
                    }
                    // The promise is resolved before the scene is stopped, so a failure to stop is
                    // only logged.
                    session.safeResolve(vt)
                    try {
                        val a = session.activityRef.get()
                        if (a != null) {
                            a.runOnUiThread {
                                try {
                                    business.stopSceneWithTemplateId(templateId)
                                } catch (e: Exception) {
                                    Log.w(TAG, "stopScene after onVerifySuccess", e)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        Log.w(TAG, "post stopScene after onVerifySuccess", e)
                    }
                }

                override fun onHalfWayVerifySuccess(
                    nodeName: String?,
                    maskToken: String?,
                    event: AlicomFusionEvent?,
                    halfWayVerifyResult: HalfWayVerifyResult?
                ) {
                    // A null maskToken counts as length 0 and is ignored by the length check.
                    val mt = maskToken?.trim() ?: ""
                    Log.d(TAG, "onHalfWayVerifySuccess node=$nodeName maskLen=${mt.length} event=${event?.errorCode} ${event?.errorMsg}")
                    // 仅当 maskToken 长度不少于 80 时视为有效结果并完成校验回调
                    if (mt.length >= 80) {
                        // If the promise has already settled, only the resolve is skipped; the
                        // result is still acknowledged and the scene stopped.
                        if (!session.resolved.get()) {
                            session.safeResolve(mt)
                        }
                        val a = session.activityRef.get()
                        if (a != null) {
                            // Each step has its own try, so a failed acknowledgement still lets
                            // the scene stop.
                            a.runOnUiThread {
                                try {
                                    halfWayVerifyResult?.verifyResult(true)
                                } catch (e: Exception) {
                                    Log.e(TAG, "halfWayVerifyResult.verifyResult(true) failed", e)
                                }
                                try {
                                    business.stopSceneWithTemplateId(templateId)
                                } catch (e: Exception) {
                                    Log.w(TAG, "stopScene after onHalfWayVerifySuccess", e)
                                }
                            }
                        }
                    }
                }

                override fun onVerifyFailed(event: AlicomFusionEvent?, message: String?) {
                    val code = event?.errorCode ?: "UNKNOWN"
                    // The message comes from the event first, then the callback's message, then a
                    // default.
                    val msg = event?.errorMsg ?: message ?: "认证失败"
                    session.safeReject("E_VERIFY_FAILED", "$code $msg")
                }

                // This callback and onVerifyInterrupt only log, leaving the promise for other
                // callbacks to settle.
                override fun onAuthEvent(event: AlicomFusionEvent?) {
                    Log.d(TAG, "onAuthEvent ${event?.errorCode} ${event?.errorMsg}")
                }

                override fun onVerifyInterrupt(event: AlicomFusionEvent?) {
                    Log.w(TAG, "onVerifyInterrupt ${event?.errorCode} ${event?.errorMsg}")
                }

                // Returning null supplies no phone number to the SDK.
                override fun onGetPhoneNumberForVerification(phone: String?, event: AlicomFusionEvent?): String? {
                    return null
                }

                override fun onTemplateFinish(event: AlicomFusionEvent?) {
                    // Because resolved is also set by rejections, a finish after any earlier
                    // outcome is ignored; otherwise it rejects as a cancellation. The callback is
                    // then detached, and any error from detaching is swallowed.
                    if (!session.resolved.get()) {
                        val code = event?.errorCode ?: "FINISH"
                        val msg = event?.errorMsg ?: "认证流程结束"
                        session.safeReject("E_CANCELLED", "$code $msg")
                    }
                    try {
                        business.setAlicomFusionAuthCallBack(null)
                    } catch (_: Throwable) {
                    }
                }
            }

            // The init token is wrapped and passed to initWithToken, and only then is the callback
            // registered.
            val token = AlicomFusionAuthToken()
            token.setAuthToken(sdkInitToken)
            business.initWithToken(activity, schemeCode, token)
            business.setAlicomFusionAuthCallBack(callback)

            // 延时兜底启动场景，以防未收到 onSDKTokenAuthSuccess
            mainHandler.postDelayed({
                // After 1200 ms the fallback is skipped if the promise has settled, for example
                // after an early auth failure. If the success callback already started the scene,
                // startSceneSafely returns without action.
                if (!session.resolved.get()) {
                    startSceneSafely(sceneStarted, session, business, templateId, "timeout_fallback")
                }
            }, 1200)
        } catch (e: Exception) {
            Log.e(TAG, "runFusionFlow", e)
            // Any exception during setup rejects with E_SDK, unless a callback has already settled
            // the promise.
            session.safeReject("E_SDK", e.message ?: "融合认证初始化异常", e)
        }
    }

    private fun startSceneSafely(
        sceneStarted: AtomicBoolean,
        session: FusionSession,
        business: AlicomFusionBusiness,
        templateId: String,
        trigger: String
    ) {
        // The first caller sets the flag and wins; a second caller returns silently, even if the
        // first one failed to start the scene.
        if (!sceneStarted.compareAndSet(false, true)) return
        val a = session.activityRef.get()
        if (a == null) {
            session.safeReject("E_NO_ACTIVITY", "Activity 已销毁")
            return
        }
        try {
            Log.d(TAG, "startSceneWithTemplateId trigger=$trigger")
            business.startSceneWithTemplateId(a, templateId)
        } catch (e: Throwable) {
            Log.e(TAG, "startSceneWithTemplateId failed trigger=$trigger", e)
            session.safeReject("E_SCENE", e.message ?: "无法启动融合认证场景", e)
        }
    }

    @Throws(Exception::class)
    private fun fetchSdkInitToken(context: Context, baseUrl: String, scheme: String): String {
        val pack = context.packageName
        // A blank signature stops the flow before any network call.
        val sign = PackageUtil.getSign(context)
        if (sign.isBlank()) {
            throw Exception("无法读取应用签名，请检查 READ_PHONE_STATE / 签名权限")
        }
        val conn = URL("$baseUrl/auth/fusion/sdk-init-token").openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        // Separate 15-second limits apply to connecting and to each read.
        conn.connectTimeout = 15000
        conn.readTimeout = 15000
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")
        conn.doOutput = true
        val body = JSONObject().apply {
            put("scheme_code", scheme)
            put("package_name", pack)
            put("package_sign", sign)
            put("duration_seconds", 3600)
        }
        conn.outputStream.use { it.write(body.toString().toByteArray(StandardCharsets.UTF_8)) }
        val code = conn.responseCode
        // On a non-2xx status the error stream is read for the message. That stream may be null,
        // giving empty text; a 500 with body "oops" throws "HTTP 500: oops".
        val stream = if (code in 200..299) conn.inputStream else conn.errorStream
        val text = stream?.let { s -> BufferedReader(InputStreamReader(s, StandardCharsets.UTF_8)).use { it.readText() } } ?: ""
        if (code !in 200..299) {
            throw Exception("HTTP $code: $text")
        }
        // Success requires a JSON body whose "code" is 200, where a missing code reads as -1 and
        // fails, plus a non-blank data.token. Text that is not JSON makes the constructor throw.
        val root = JSONObject(text)
        if (root.optInt("code", -1) != 200) {
            throw Exception(root.optString("message", "业务请求失败"))
        }
        val data = root.optJSONObject("data") ?: throw Exception("响应缺少 data")
        val token = data.optString("token", "")
        if (token.isBlank()) {
            throw Exception("响应缺少 token")
        }
        return token
    }

    /**
     * Holds per-call state. business is lateinit and is assigned right after construction in
     * runFusionFlow, before any callback can run.
     */
    private class FusionSession(
        val activityRef: WeakReference<Activity>,
        val reactApplicationContext: ReactApplicationContext,
        val apiBaseUrl: String,
        val schemeCode: String,
        val templateId: String,
        val promise: Promise
    ) {
        lateinit var business: AlicomFusionBusiness
        /**
         * Set by whichever of safeReject or safeResolve runs first, so it means "settled", not
         * only "resolved".
         */
        val resolved = AtomicBoolean(false)

        fun safeReject(code: String, message: String, throwable: Throwable? = null) {
            if (!resolved.compareAndSet(false, true)) return
            if (throwable != null) {
                promise.reject(code, message, throwable)
            } else {
                promise.reject(code, message)
            }
        }

        fun safeResolve(verifyToken: String) {
            if (!resolved.compareAndSet(false, true)) return
            val map: WritableMap = Arguments.createMap().apply {
                // The same token goes under both keys, so JS callers can read either field.
                putString("authToken", verifyToken)
                putString("token", verifyToken)
            }
            promise.resolve(map)
        }
    }
}
