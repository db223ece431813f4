/*
 * Reacts to the system download-complete broadcast, but only for the update package whose id and
 * path UpdateDownloadModule stored in shared preferences. It confirms through DownloadManager that
 * the download succeeded and then marks the stored task completed. After that it either opens
 * InstallUpdateActivity at once or posts a notification whose tap opens it. It does nothing until
 * a download has been started and recorded.
 */
package cn.quasabex.binuotingxie.update

import android.app.DownloadManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

class DownloadCompleteReceiver : BroadcastReceiver() {
  override fun onReceive(context: Context, intent: Intent) {
    if (intent.action != DownloadManager.ACTION_DOWNLOAD_COMPLETE) return
    val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
    // A missing extra yields -1, and any id of 0 or less is treated as absent.
    if (downloadId <= 0) return

    val prefs = context.getSharedPreferences(UpdateDownloadModule.PREFS, Context.MODE_PRIVATE)
    val storedId = prefs.getLong(UpdateDownloadModule.KEY_ID, -1)
    val path = prefs.getString(UpdateDownloadModule.KEY_PATH, null)
    // A completion for any other download id, or one with no stored path, is ignored.
    if (storedId <= 0 || storedId != downloadId || path.isNullOrBlank()) return

    val dm = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    // An empty cursor, as when the download row has been removed, counts as not successful. A
    // failed download also stops here.
    val ok = dm.query(DownloadManager.Query().setFilterById(downloadId)).use { c ->
      if (!c.moveToFirst()) false
      else {
        val statusIdx = c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)
        c.getInt(statusIdx) == DownloadManager.STATUS_SUCCESSFUL
      }
    }
    if (!ok) return

    // This is written before any launch, so getStatus reports completed even if the installer
    // never opens.
    prefs.edit().putBoolean(UpdateDownloadModule.KEY_COMPLETED, true).apply()

    // If the direct launch throws, control falls through to the notification path below.
    if (AppForegroundTracker.isForeground()) {
      try {
        InstallUpdateActivity.launch(context, path)
        return
      } catch (_: Exception) {}
    }

    val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      val channel =
          NotificationChannel(
              CHANNEL_ID,
              "应用更新",
              NotificationManager.IMPORTANCE_HIGH,
          )
      nm.createNotificationChannel(channel)
    }

    val activityIntent =
        Intent(context, InstallUpdateActivity::class.java).apply {
          putExtra(InstallUpdateActivity.EXTRA_PATH, path)
          addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    // FLAG_UPDATE_CURRENT makes a repeated pending intent carry the newest path in its extras.
    // FLAG_IMMUTABLE supplies the mutability flag that newer Android versions require.
    val piFlags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    val pi =
        PendingIntent.getActivity(context, 10001, activityIntent, piFlags)

    val notification =
        NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_sys_download_done)
            .setContentTitle("笔诺听写 更新包下载完成")
            .setContentText("点击安装新版本")
            .setAutoCancel(true)
            .setContentIntent(pi)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .build()

    // Any error from posting is swallowed. The completed flag is already stored, so the installer
    // can still be opened through UpdateDownloadModule.
    try {
      NotificationManagerCompat.from(context).notify(NOTIF_ID, notification)
    } catch (_: Exception) {
    }
  }

  companion object {
    const val CHANNEL_ID = "app_update_install_v1"
    const val NOTIF_ID = 72601
  }
}
