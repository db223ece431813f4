/*
 * Runs the whole app inside Robolectric as a single JUnit test and replays a script of steps,
 * printing what each one causes. main joins the command-line arguments with newlines into a system
 * property, since JUnitCore.runClasses takes only classes, and run() reads that property back.
 * run() launches the launcher activity, splits the tokens into steps and sends each step to
 * back(), a pause and stop of the main activity, completeDownload or callJs. report() runs after
 * the launch and after every step. It keeps seenNotifications and seenToasts between calls so that
 * each notification and toast is printed only once.
 */
package cn.quasabex.binuotingxie.example

import android.app.Activity
import android.app.DownloadManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import cn.quasabex.binuotingxie.JsPromise
import cn.quasabex.binuotingxie.completeDownload
import cn.quasabex.binuotingxie.signPackage
import com.facebook.react.ReactApplication
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import kotlin.system.exitProcess
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/**
 * The start: runs the app under Robolectric as Android would, then plays each step given on the
 * command line, steps parted by ";": a JavaScript call `Module.method arg …`, or the system's
 * `back`, `background` or `complete-download ID`. See README.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
  companion object {
    /**
     * Key under which main hands the joined arguments to the test run.
     */
    private const val STEPS = "start.steps"

    @JvmStatic
    fun main(args: Array<String>) {
      // Each argument becomes one token, because run() splits on the same "\n". An argument that
      // itself holds a newline would be split into several tokens.
      System.setProperty(STEPS, args.joinToString("\n"))
      val result = JUnitCore.runClasses(Start::class.java)
      // Failures are printed before exiting, and the exit code is 0 only when every test passed.
      result.failures.forEach { println(it.trace) }
      exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
  }

  /**
   * These getters read their value again on each use, so they always follow the application that
   * Robolectric built for this run.
   */
  private val app get() = RuntimeEnvironment.getApplication()
  private val downloads get() = app.getSystemService(DownloadManager::class.java)!!
  private val seenNotifications = mutableSetOf<Notification>()
  /**
   * Number of toasts that had been shown the last time report() printed one.
   */
  private var seenToasts = 0
  /**
   * Set by run() before any step uses it. back and background act only on this first-launched
   * activity, never on activities that report() starts later.
   */
  private lateinit var main: ActivityController<Activity>

  @Test
  fun run() {
    // Like a device: the installed package is signed, and download ids start at 1.
    signPackage()
    // This request takes the first id, so the app's own first download gets id 1. This request is
    // never completed.
    downloads.enqueue(DownloadManager.Request(Uri.parse("http://127.0.0.1/throwaway")))

    // The !! fails the run when the package declares no launcher activity.
    val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    main = launchActivity(launch)
    println("started ${launch.component!!.className}")
    report()

    // Starts with one empty step. A token ending in ";" closes the current step. For example, the
    // tokens "UpdateDownload.getStatus;" and "back" give the steps [UpdateDownload.getStatus] and
    // [back].
    val steps = mutableListOf(mutableListOf<String>())
    // Dropping empty tokens matters when no argument was given, because splitting the empty string
    // yields one empty token.
    for (token in System.getProperty(STEPS).split("\n").filter { it.isNotEmpty() }) {
      // A lone ";" adds nothing and only opens a new step, so "a ;" and "a;" give the same steps.
      if (token != ";") steps.last().add(token.removeSuffix(";"))
      if (token.endsWith(";")) steps.add(mutableListOf())
    }
    // Empty steps, left by a trailing ";" or by two separators in a row, are skipped.
    for (step in steps.filter { it.isNotEmpty() }) {
      println("> " + step.joinToString(" "))
      // Any first word other than the three system commands is treated as Module.method. For
      // complete-download, a missing or non-numeric id throws and fails the run. An id that
      // DownloadManager has no request for is only reported.
      when (step[0]) {
        "back" -> back()
        "background" -> {
          // Stopping the activity lowers AppForegroundTracker's started count by one, so with no
          // other activity started the app is no longer in the foreground.
          main.pause().stop()
          println("  MainActivity stopped: the app is in the background")
        }
        "complete-download" ->
            if (shadowOf(downloads).getRequest(step[1].toLong()) == null) println("  no download ${step[1]}")
            else completeDownload(step[1].toLong())
        else -> callJs(step[0], step.drop(1))
      }
      // Runs after every step, so a step's effects print under its "> " line.
      report()
    }
  }

  @Suppress("UNCHECKED_CAST")
  private fun launchActivity(intent: Intent): ActivityController<Activity> {
    // setup() takes the activity through create, start and resume. The class named in the intent
    // must load from the test's class path.
    val controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
    // An activity that finishes itself during setup, as InstallUpdateActivity does once it has
    // handed off the file, is stopped and destroyed here. This keeps its start from leaving
    // AppForegroundTracker counting it as in the foreground.
    if (controller.get().isFinishing) controller.pause().stop().destroy()
    return controller
  }

  private fun back() {
    val activity = main.get()
    // Depending on the SDK level and whether it is the task root, MainActivity either finishes or
    // moves its task to the back, as MainActivityTest checks. If neither happens, nothing changes.
    activity.onBackPressed()
    if (activity.isFinishing) {
      main.pause().stop().destroy()
      println("  MainActivity finished")
    } else if (shadowOf(activity).isTaskMovedToBack) {
      main.pause().stop()
      println("  task moved to the back")
    }
  }

  /** Calls the module's @ReactMethod as React Native's bridge does, with a promise last. */
  private fun callJs(call: String, args: List<String>) {
    // Appending "" lets the destructuring succeed even without a dot. "Foo" gives the method name
    // "", which matches no method, and "A.b.c" gives module "A" and method "b.c".
    val (moduleName, methodName) = call.split(".", limit = 2) + ""
    val context = (app as ReactApplication).reactNativeHost.currentReactContext
    // Returning println's Unit ends just this step after the message.
    val module = context.getNativeModule(moduleName) ?: return println("  no module $moduleName")
    val method =
        module.javaClass.methods.find { it.name == methodName && it.isAnnotationPresent(ReactMethod::class.java) }
            ?: return println("  no method $moduleName.$methodName")
    // The last parameter is taken to be the Promise and is never filled from the step's words.
    val types = method.parameterTypes.dropLast(1)
    if (args.size != types.size) return println("  $moduleName.$methodName takes ${types.size} arguments")
    // Conversion rules: the text "null" becomes null for any type, String parameters get the text
    // as written, and every other parameter gets a Double. For example,
    // "UpdateDownload.startDownloadV2 URL 2.0.1 201" passes the URL, "2.0.1" and 201.0.
    // Non-numeric text for a number throws.
    val values =
        args.zip(types).map<Pair<String, Class<*>>, Any?> { (arg, type) ->
          when {
            arg == "null" -> null
            type == String::class.java -> arg
            else -> arg.toDouble()
          }
        }
    val promise = JsPromise()
    method.invoke(module, *values.toTypedArray(), promise)
    // Runs the main looper for up to 20 seconds. A module that never settles the promise prints
    // "no answer".
    promise.await()
    // A rejection is checked first. Within resolutions, settleCount tells a resolve with null
    // apart from no answer at all.
    when {
      promise.code != null -> println("  rejected ${promise.code}: ${promise.message}")
      // Sorting by key gives the map a stable print order.
      promise.value is WritableMap -> println("  resolved ${promise.map.toSortedMap()}")
      promise.settleCount.get() > 0 -> println("  resolved ${promise.value}")
      else -> println("  no answer")
    }
  }

  /** Starts the activities of the app that it asked for, and prints what else left the app. */
  private fun report() {
    // Runs the main looper's due tasks so that posted work finishes before anything is read.
    shadowOf(Looper.getMainLooper()).idle()
    while (true) {
      // Each started activity is returned once. An activity launched inside this loop may start
      // another, such as the installer's view intent, and the same loop picks that up.
      val intent = shadowOf(app).nextStartedActivity ?: break
      val component = intent.component
      // Only explicit intents into this package are launched. Implicit or foreign intents are only
      // printed.
      if (component != null && component.packageName == app.packageName) {
        println("  app starts ${component.className}")
        launchActivity(intent)
      } else {
        println("  intent: action=${intent.action} data=${intent.data} type=${intent.type}")
      }
    }
    // The list holds every notification still posted, so the set is what keeps earlier ones from
    // printing again.
    for (notification in shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications) {
      if (seenNotifications.add(notification)) {
        println("  notification: ${shadowOf(notification).contentTitle} / ${shadowOf(notification).contentText}")
      }
    }
    // The count covers every toast since the run began. If a step shows several toasts, only the
    // latest text is printed.
    if (ShadowToast.shownToastCount() > seenToasts) {
      seenToasts = ShadowToast.shownToastCount()
      println("  toast: ${ShadowToast.getTextOfLatestToast()}")
    }
  }
}
