/*
 * Drives the in-app update download from React Native under the name UpdateDownload. It enqueues
 * an APK with the system DownloadManager, tracks a single current task in one SharedPreferences
 * file, reports progress, clears the task, and opens the installer. The companion keys are shared
 * with DownloadCompleteReceiver, which sets the completed flag. openInstaller sets the
 * installed-at time. Each new start overwrites the stored id, path and version fields, so only the
 * latest download is tracked. Numbers cross the bridge as doubles.
 */
package cn.quasabex.binuotingxie.update

import android.app.DownloadManager
import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.os.Environment

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

import java.io.File

class UpdateDownloadModule(private val ctx: ReactApplicationContext) :
  ReactContextBaseJavaModule(ctx) {

  override fun getName(): String = "UpdateDownload"

  companion object {
    /**
     * Renaming this file or any key below orphans stored state and breaks the receiver's lookup of
     * the task.
     */
    const val PREFS = "update_download_prefs_v1"
    const val KEY_ID = "download_id"
    const val KEY_PATH = "file_path"
    const val KEY_URL = "url"
    const val KEY_STARTED_AT = "started_at"
    const val KEY_INSTALLED_AT = "installed_at"
    const val KEY_COMPLETED = "completed"
    const val KEY_VERSION_NAME = "version_name"
    const val KEY_VERSION_CODE = "version_code"
  }

  /**
   * Every method reads task state through this one preferences file.
   */
  private fun prefs(): SharedPreferences = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

  /**
   * Resolves with downloadId and filePath once the request is queued. A blank url rejects with
   * E_EMPTY_URL before anything is queued or stored.
   */
  @ReactMethod
  fun startDownload(url: String, versionName: String?, promise: Promise) {
    try {
      val safeUrl = url.trim()
      if (safeUrl.isEmpty()) {
        promise.reject("E_EMPTY_URL", "empty url")
        return
      }

      val dm = ctx.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
      val request = DownloadManager.Request(Uri.parse(safeUrl))
      request.setAllowedOverMetered(true)
      request.setAllowedOverRoaming(true)
      request.setNotificationVisibility(
        DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
      )
      request.setMimeType("application/vnd.android.package-archive")

      // Characters other than letters, digits, dot, underscore and hyphen become underscores, so
      // "1.2.0 beta" gives quasabex-1.2.0_beta.apk. With no version name, the current epoch
      // milliseconds name the file.
      val safeVer = (versionName ?: System.currentTimeMillis().toString())
        .replace(Regex("[^a-zA-Z0-9._-]"), "_")
      val fileName = "quasabex-${safeVer}.apk"

      // external files dir: app-specific, visible to the system installer via FileProvider path.
      request.setDestinationInExternalFilesDir(ctx, Environment.DIRECTORY_DOWNLOADS, fileName)

      request.setTitle("笔诺听写 ${versionName ?: ""}安装包".trim())
      request.setDescription("更新下载中，完成后点击安装")

      // A file left by an earlier attempt would make DownloadManager save under a suffixed name.
      val file = File(ctx.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName)
      // Deleting before enqueue also discards a finished package of the same version, so
      // restarting always downloads again.
      file.delete()
      val downloadId = dm.enqueue(request)

      // The version code is stored as 0 here. completed is reset to false so a previous task's
      // flag cannot carry over, while installed_at keeps its old value.
      prefs()
        .edit()
        .putLong(KEY_ID, downloadId)
        .putString(KEY_PATH, file.absolutePath)
        .putString(KEY_URL, safeUrl)
        .putString(KEY_VERSION_NAME, versionName)
        .putLong(KEY_VERSION_CODE, 0L)
        .putLong(KEY_STARTED_AT, System.currentTimeMillis())
        .putBoolean(KEY_COMPLETED, false)
        .apply()

      val result = Arguments.createMap()
      // The bridge map holds numbers as doubles, and a long id stays exact up to 2^53.
      result.putDouble("downloadId", downloadId.toDouble())
      result.putString("filePath", file.absolutePath)
      promise.resolve(result)
    } catch (e: Exception) {
      promise.reject("E_START_FAILED", e.message, e)
    }
  }

  // Same as startDownload, but also stores the given version code.
  @ReactMethod
  fun startDownloadV2(url: String, versionName: String?, versionCode: Double?, promise: Promise) {
    try {
      val safeUrl = url.trim()
      if (safeUrl.isEmpty()) {
        promise.reject("E_EMPTY_URL", "empty url")
        return
      }

      val dm = ctx.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
      val request = DownloadManager.Request(Uri.parse(safeUrl))
      request.setAllowedOverMetered(true)
      request.setAllowedOverRoaming(true)
      request.setNotificationVisibility(
        DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
      )
      request.setMimeType("application/vnd.android.package-archive")

      val safeVer = (versionName ?: System.currentTimeMillis().toString())
        .replace(Regex("[^a-zA-Z0-9._-]"), "_")
      val fileName = "quasabex-${safeVer}.apk"

      request.setDestinationInExternalFilesDir(ctx, Environment.DIRECTORY_DOWNLOADS, fileName)
      request.setTitle("笔诺听写 ${versionName ?: ""}安装包".trim())
      request.setDescription("更新下载中，完成后点击安装")

      val file = File(ctx.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName)
      file.delete()
      val downloadId = dm.enqueue(request)

      // JavaScript numbers arrive as Double, and toLong truncates, so 12.0 stores 12 and a missing
      // code stores 0.
      val vc = (versionCode ?: 0.0).toLong()

      prefs()
        .edit()
        .putLong(KEY_ID, downloadId)
        .putString(KEY_PATH, file.absolutePath)
        .putString(KEY_URL, safeUrl)
        .putString(KEY_VERSION_NAME, versionName)
        .putLong(KEY_VERSION_CODE, vc)
        .putLong(KEY_STARTED_AT, System.currentTimeMillis())
        .putBoolean(KEY_COMPLETED, false)
        .apply()

      val result = Arguments.createMap()
      result.putDouble("downloadId", downloadId.toDouble())
      result.putString("filePath", file.absolutePath)
      promise.resolve(result)
    } catch (e: Exception) {
      promise.reject("E_START_FAILED", e.message, e)
    }
  }

  /**
   * Resolves one of three shapes. The first is hasTask false with only the stored fields. The
   * second is hasTask true with status unknown when DownloadManager has no row for the id. The
   * third is the full record with byte counts and the mapped status.
   */
  @ReactMethod
  fun getStatus(promise: Promise) {
    try {
      val downloadId = prefs().getLong(KEY_ID, -1L)
      val path = prefs().getString(KEY_PATH, null)
      val installedAt = prefs().getLong(KEY_INSTALLED_AT, 0L)
      val completedFlag = prefs().getBoolean(KEY_COMPLETED, false)
      val storedVersionName = prefs().getString(KEY_VERSION_NAME, null)
      val storedVersionCode = prefs().getLong(KEY_VERSION_CODE, 0L)

      if (downloadId <= 0 || path.isNullOrBlank()) {
        val result = Arguments.createMap()
        result.putBoolean("hasTask", false)
        result.putDouble("installedAt", installedAt.toDouble())
        result.putBoolean("completed", completedFlag)
        result.putString("versionName", storedVersionName)
        result.putDouble("versionCode", storedVersionCode.toDouble())
        promise.resolve(result)
        return
      }

      val dm = ctx.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
      val q = DownloadManager.Query().setFilterById(downloadId)
      dm.query(q).use { cursor ->
        if (!cursor.moveToFirst()) {
          val result = Arguments.createMap()
          result.putBoolean("hasTask", true)
          result.putString("status", "unknown")
          result.putDouble("downloadId", downloadId.toDouble())
          result.putString("filePath", path)
          promise.resolve(result)
          return
        }

        val statusIdx = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)
        val status = cursor.getInt(statusIdx)
        val totalIdx = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)
        val soFarIdx = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)
        // DownloadManager reports -1 while the total size is unknown, and clamping turns that into
        // 0, so a running download may report bytesTotal 0.
        val total = cursor.getLong(totalIdx).coerceAtLeast(0L)
        val soFar = cursor.getLong(soFarIdx).coerceAtLeast(0L)

        // Any status code outside these five maps to unknown.
        val statusText =
          when (status) {
            DownloadManager.STATUS_SUCCESSFUL -> "successful"
            DownloadManager.STATUS_RUNNING -> "running"
            DownloadManager.STATUS_PENDING -> "pending"
            DownloadManager.STATUS_PAUSED -> "paused"
            DownloadManager.STATUS_FAILED -> "failed"
            else -> "unknown"
          }

        val result = Arguments.createMap()
        result.putBoolean("hasTask", true)
        result.putDouble("downloadId", downloadId.toDouble())
        result.putString("filePath", path)
        result.putDouble("bytesTotal", total.toDouble())
        result.putDouble("bytesSoFar", soFar.toDouble())
        result.putDouble("installedAt", installedAt.toDouble())
        result.putBoolean("completed", completedFlag)
        result.putString("versionName", storedVersionName)
        result.putDouble("versionCode", storedVersionCode.toDouble())
        result.putString("status", statusText)
        promise.resolve(result)
      }
    } catch (e: Exception) {
      promise.reject("E_STATUS_FAILED", e.message, e)
    }
  }

  /**
   * Each cleanup step swallows its own error, so the preferences are always cleared and the
   * promise resolves true unless reading the preferences fails.
   */
  @ReactMethod
  fun clearTask(promise: Promise) {
    try {
      val downloadId = prefs().getLong(KEY_ID, -1L)
      val path = prefs().getString(KEY_PATH, null)
      if (downloadId > 0) {
        try {
          val dm = ctx.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
          dm.remove(downloadId)
        } catch (_: Exception) {}
      }
      if (!path.isNullOrBlank()) {
        try {
          val f = File(path)
          if (f.exists()) {
            f.delete()
          }
        } catch (_: Exception) {}
      }
      // clear removes every key, including installed_at, so a later getStatus reports no task,
      // completed false and installedAt 0.
      prefs().edit().clear().apply()
      promise.resolve(true)
    } catch (e: Exception) {
      promise.reject("E_CLEAR_FAILED", e.message, e)
    }
  }

  /**
   * Checks only that the stored file exists and is non-empty. It looks at neither the completed
   * flag nor the DownloadManager status.
   */
  @ReactMethod
  fun openInstaller(promise: Promise) {
    try {
      val path = prefs().getString(KEY_PATH, null)
      if (path.isNullOrBlank()) {
        promise.reject("E_NO_FILE", "no downloaded file")
        return
      }
      val file = File(path)
      if (!file.exists() || file.length() <= 0) {
        promise.reject("E_FILE_MISSING", "file not found")
        return
      }

      InstallUpdateActivity.launch(ctx, path)
      // This records when the installer was opened, not whether installation succeeded, and it is
      // written only if the launch did not throw.
      prefs().edit().putLong(KEY_INSTALLED_AT, System.currentTimeMillis()).apply()
      promise.resolve(true)
    } catch (e: Exception) {
      promise.reject("E_OPEN_INSTALLER", e.message, e)
    }
  }
}
