/*
 * Lets tests call native modules the way JavaScript does. registeredModule looks a module up by
 * name in the current React context, and a JsPromise is passed as the last argument. The promise
 * records the resolved value or the reject code and message, and counts every settlement. await
 * then drives the main looper until the first settlement or a timeout, after which callers read
 * value, code or map.
 */
package cn.quasabex.binuotingxie

import android.os.Looper
import com.facebook.react.ReactApplication
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.WritableMap
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The native module that MainApplication registers under [name], as JavaScript reaches it. */
@Suppress("UNCHECKED_CAST")
fun <T : NativeModule> registeredModule(name: String): T =
    (RuntimeEnvironment.getApplication() as ReactApplication)
        .reactNativeHost.currentReactContext.getNativeModule(name) as T

/** The promise of one JavaScript call: records how the module settled it. */
class JsPromise : Promise {
  /**
   * Number of resolve and reject calls. Tests expect 1 to prove a single settlement, because a
   * later call would overwrite the fields.
   */
  val settleCount = AtomicInteger()
  @Volatile var value: Any? = null
  @Volatile var code: String? = null
  @Volatile var message: String? = null

  /**
   * Resolving leaves code untouched, so after a reject then a resolve the promise still reads as
   * rejected wherever code is checked first.
   */
  override fun resolve(value: Any?) {
    this.value = value
    settleCount.incrementAndGet()
  }

  override fun reject(code: String?, message: String?) = reject(code, message, null)

  override fun reject(code: String?, message: String?, throwable: Throwable?) {
    this.code = code
    this.message = message
    settleCount.incrementAndGet()
  }

  /** The resolved map's entries. */
  val map: Map<String, Any?> get() = (value as WritableMap).toHashMap()

  /** Runs the main looper, its clock going with the wall clock, until the promise is settled. */
  fun await(timeoutMillis: Long = 20_000): JsPromise {
    // Each round sleeps at least 10 ms, so the default of 20 000 ms allows at most about 2 000
    // rounds. The looper's clock moves 10 ms per round, which keeps it close to the wall clock.
    val end = System.currentTimeMillis() + timeoutMillis
    while (settleCount.get() == 0 && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
      // The sleep gives background threads time to post their results to the main looper.
      Thread.sleep(10)
    }
    // Returns even on timeout, leaving settleCount at 0 for the caller to see.
    return this
  }
}
