/*
 * Turns an APK path received in EXTRA_PATH into a content URI through a FileProvider, hands it to
 * the system package installer, and then closes itself. It is started by launch or from the
 * completion notification, and both pass the path the same way.
 */
package cn.quasabex.binuotingxie.update

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.app.Activity
import android.widget.Toast

import androidx.core.content.FileProvider

import java.io.File

class InstallUpdateActivity : Activity() {
  companion object {
    const val EXTRA_PATH = "apk_path"
    fun launch(ctx: Context, filePath: String) {
      val i = Intent(ctx, InstallUpdateActivity::class.java)
      i.putExtra(EXTRA_PATH, filePath)
      // NEW_TASK is needed because callers pass non-activity contexts, such as the receiver's
      // context or the React application context.
      i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      ctx.startActivity(i)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val filePath = intent?.getStringExtra(EXTRA_PATH)
    if (filePath.isNullOrBlank()) {
      toast("安装包路径缺失")
      finish()
      return
    }

    try {
      val file = File(filePath)
      // The finally block still runs on this return, so the activity finishes on every path after
      // the blank-path check.
      if (!file.exists() || file.length() <= 0) {
        toast("安装包不存在或未下载完成")
        return
      }

      // getUriForFile throws if no provider with this authority covers the file, and that error
      // lands in the catch below as a toast.
      val authority = applicationContext.packageName + ".updatefileprovider"
      val uri = FileProvider.getUriForFile(this, authority, file)

      val i = Intent(Intent.ACTION_VIEW)
      i.setDataAndType(uri, "application/vnd.android.package-archive")
      i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      // The read grant lets the installer open the content URI without file access of its own.
      i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
      startActivity(i)
    } catch (e: Exception) {
      toast("无法打开安装器：${e.message ?: "未知错误"}")
    } finally {
      finish()
    }
  }

  private fun toast(text: String) {
    try {
      Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
    } catch (_: Exception) {}
  }
}
