/*
 * Drives UpdateDownloadModule against Robolectric's DownloadManager. It checks what the module
 * stores in the preferences file that prefs opens, what getStatus reports and what happens when a
 * download completes. startDownload and completeDownload move a task from queued to finished, and
 * setDownloadStatus rewrites the request's status and sizes directly. The @Before enqueue takes
 * the first id, so the module's first download is id 1 and the next is id 2.
 */
package cn.quasabex.binuotingxie.update

import android.app.DownloadManager
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import cn.quasabex.binuotingxie.JsPromise
import cn.quasabex.binuotingxie.MainActivity
import cn.quasabex.binuotingxie.completeDownload
import cn.quasabex.binuotingxie.registeredModule
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UpdateDownloadTest {
  private val app get() = RuntimeEnvironment.getApplication()
  private val dm get() = app.getSystemService(DownloadManager::class.java)!!
  private val module get() = registeredModule<UpdateDownloadModule>("UpdateDownload")
  /**
   * Mode 0 is private. The file name must match the one the module writes.
   */
  private val prefs get() = app.getSharedPreferences("update_download_prefs_v1", 0)

  @Before
  fun idsStartAtOneAsOnDevice() {
    dm.enqueue(DownloadManager.Request(Uri.parse("http://127.0.0.1/throwaway")))
  }

  /**
   * Results are read right after the call without await, so the module methods used here must
   * settle synchronously.
   */
  private fun call(block: (JsPromise) -> Unit) = JsPromise().also(block)

  private fun status() = call { module.getStatus(it) }.map

  private fun startDownload(): Pair<Long, File> {
    // Numbers cross the bridge as Double. The version code goes in as 201.0, and the id comes back
    // as a Double that is turned into a Long.
    val started = call { module.startDownloadV2("http://127.0.0.1:8000/app.apk", "2.0.1", 201.0, it) }.map
    return (started["downloadId"] as Double).toLong() to File(started["filePath"] as String)
  }

  /**
   * Total and received sizes are set equal, as for a finished download. The default is 0 bytes.
   */
  private fun setDownloadStatus(id: Long, status: Int, bytes: Long = 0) {
    shadowOf(shadowOf(dm).getRequest(id)).apply {
      setStatus(status)
      setTotalSize(bytes)
      setBytesSoFar(bytes)
    }
  }

  @Test
  fun startDownloadQueuesRequestAndKeepsTask() {
    // The URL's surrounding spaces are trimmed for the request. In the file name, the space in
    // "1.0 beta" becomes "_", while the preferences keep the version name exactly as given.
    val started = call { module.startDownload(" http://127.0.0.1:8000/app.apk ", "1.0 beta", it) }.map
    val id = (started["downloadId"] as Double).toLong()
    val file = File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "quasabex-1.0_beta.apk")
    assertEquals(1L, id)
    assertEquals(file.absolutePath, started["filePath"])
    val request = shadowOf(shadowOf(dm).getRequest(id))
    assertEquals(Uri.parse("http://127.0.0.1:8000/app.apk"), request.uri)
    assertEquals(Uri.fromFile(file), request.destination)
    assertEquals(id, prefs.getLong("download_id", -1))
    assertEquals("1.0 beta", prefs.getString("version_name", null))

    val (secondId, _) = startDownload()
    // The second download replaces the stored task, with id 2 and version code 201.
    assertEquals(2L, secondId)
    assertEquals(201L, prefs.getLong("version_code", 0))
    // Both the blank URL and the empty URL are refused before anything is queued.
    assertEquals("E_EMPTY_URL", call { module.startDownload(" ", "1.0", it) }.code)
    assertEquals("E_EMPTY_URL", call { module.startDownloadV2("", "1.0", 1.0, it) }.code)
  }

  @Test
  fun statusReportsNoTaskOrDownloadManagerState() {
    assertEquals(false, status()["hasTask"])

    val (id, file) = startDownload()
    val expected =
        mapOf(
            DownloadManager.STATUS_PENDING to "pending",
            DownloadManager.STATUS_RUNNING to "running",
            DownloadManager.STATUS_PAUSED to "paused",
            DownloadManager.STATUS_SUCCESSFUL to "successful",
            DownloadManager.STATUS_FAILED to "failed",
            0 to "unknown",
        )
    for ((code, text) in expected) {
      // Each DownloadManager status maps to its text. 0 matches no status and gives "unknown".
      setDownloadStatus(id, code, 1024)
      assertEquals(text, status()["status"])
    }
    val current = status()
    assertEquals(true, current["hasTask"])
    assertEquals(file.absolutePath, current["filePath"])
    assertEquals(1024.0, current["bytesTotal"])
    assertEquals(1024.0, current["bytesSoFar"])
    assertEquals("2.0.1", current["versionName"])
    assertEquals(201.0, current["versionCode"])
    // No completion broadcast was sent, and setDownloadStatus sends none, so completed is still
    // false.
    assertEquals(false, current["completed"])
  }

  @Test
  fun clearTaskRemovesDownloadFileAndTask() {
    val (id, file) = startDownload()
    // Writes the file and marks the download successful, so clearTask has a file to delete.
    completeDownload(id)

    // Resolves true, deletes the file, removes the DownloadManager request and forgets the stored
    // task.
    assertEquals(true, call { module.clearTask(it) }.value)
    assertFalse(file.exists())
    assertNull(shadowOf(dm).getRequest(id))
    assertEquals(false, status()["hasTask"])
  }

  @Test
  fun openInstallerNeedsDownloadedFile() {
    // With no task, the answer is E_NO_FILE. A task whose file is absent or has zero bytes gives
    // E_FILE_MISSING, and one byte is enough to pass.
    assertEquals("E_NO_FILE", call { module.openInstaller(it) }.code)
    val (_, file) = startDownload()
    assertEquals("E_FILE_MISSING", call { module.openInstaller(it) }.code)
    file.parentFile!!.mkdirs()
    file.writeBytes(ByteArray(0))
    assertEquals("E_FILE_MISSING", call { module.openInstaller(it) }.code)

    file.writeBytes(byteArrayOf(1))
    assertEquals(true, call { module.openInstaller(it) }.value)
    // The module starts InstallUpdateActivity with the file path as an extra and records
    // installedAt as a positive time.
    val started = shadowOf(app).nextStartedActivity
    assertEquals(InstallUpdateActivity::class.java.name, started.component!!.className)
    assertEquals(file.absolutePath, started.getStringExtra(InstallUpdateActivity.EXTRA_PATH))
    assertTrue((status()["installedAt"] as Double) > 0)

    // A fresh task for the same version names the same path, yet openInstaller fails again, so the
    // one-byte file left from before does not count for it.
    startDownload()
    assertEquals("E_FILE_MISSING", call { module.openInstaller(it) }.code)
  }

  @Test
  fun installerHandsApkToSystemInstaller() {
    val (id, file) = startDownload()
    completeDownload(id)
    val intent = Intent(app, InstallUpdateActivity::class.java).putExtra(InstallUpdateActivity.EXTRA_PATH, file.absolutePath)
    val installer = Robolectric.buildActivity(InstallUpdateActivity::class.java, intent).setup().get()

    val view = shadowOf(app).nextStartedActivity
    assertEquals(Intent.ACTION_VIEW, view.action)
    // The activity hands over a content URI from the app's file provider rather than a file path,
    // and the APK keeps its file name. The read grant lets the installer open it, and the activity
    // then finishes itself.
    assertEquals("content://cn.quasabex.binuotingxie.updatefileprovider/update_downloads/quasabex-2.0.1.apk", view.data.toString())
    assertEquals("application/vnd.android.package-archive", view.type)
    assertTrue(view.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    assertTrue(installer.isFinishing)

    // Without the path extra, the activity only shows a toast. A path to a deleted file shows the
    // other toast.
    Robolectric.buildActivity(InstallUpdateActivity::class.java, Intent(app, InstallUpdateActivity::class.java)).setup()
    assertEquals("安装包路径缺失", ShadowToast.getTextOfLatestToast())
    file.delete()
    Robolectric.buildActivity(InstallUpdateActivity::class.java, intent).setup()
    assertEquals("安装包不存在或未下载完成", ShadowToast.getTextOfLatestToast())
  }

  @Test
  fun downloadCompleteOpensInstallerInForegroundElseNotifies() {
    // Starting MainActivity makes AppForegroundTracker report the foreground. The completion then
    // sets completed and starts InstallUpdateActivity.
    val main = Robolectric.buildActivity(MainActivity::class.java).setup()
    val (id, _) = startDownload()
    completeDownload(id)
    assertTrue(prefs.getBoolean("completed", false))
    assertEquals(InstallUpdateActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

    // After the stop the started count is 0, so the next completion starts nothing and posts
    // exactly one notification, which single() requires.
    main.pause().stop()
    completeDownload(id)
    assertNull(shadowOf(app).nextStartedActivity)
    val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
    assertEquals("点击安装新版本", shadowOf(notification).contentText)
  }

  @Test
  fun otherOrUnsuccessfulDownloadChangesNothing() {
    val (id, _) = startDownload()
    // A broadcast for id + 1 and a failed status are both ignored, even though completeDownload
    // still writes the file. Neither sets completed, starts an activity or posts a notification.
    completeDownload(id, broadcastId = id + 1)
    completeDownload(id, DownloadManager.STATUS_FAILED)

    assertFalse(prefs.getBoolean("completed", false))
    assertNull(shadowOf(app).nextStartedActivity)
    assertTrue(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.isEmpty())
  }
}
