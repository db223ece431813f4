/*
 * Helpers that give the Robolectric device the state a real install has. signPackage sets the
 * signatures the package manager reports for the app and drops PackageUtil's cached copy so that
 * the next read sees them. completeDownload plays the end of a DownloadManager download so the
 * app's completion receiver runs. It needs a request already enqueued under the id with a file
 * destination.
 */
package cn.quasabex.binuotingxie

import android.app.DownloadManager
import android.content.Intent
import android.content.pm.Signature
import android.os.Looper
import cn.quasabex.binuotingxie.fusion.PackageUtil
import java.io.File
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/** Signs the app's package as a device's installed APK is; PackageUtil's cached signature is dropped. */
fun signPackage(signatures: Array<Signature>? = arrayOf(Signature("3082010a0282010100c3"))) {
  val app = RuntimeEnvironment.getApplication()
  // Passing null leaves the package without signatures, which the fusion test uses to make the
  // module's init fail.
  shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = signatures
  // Without this reset, a signature cached by an earlier call would still be returned.
  ReflectionHelpers.setStaticField(PackageUtil::class.java, "appSignature", null)
}

/**
 * Finishes download [id] as DownloadManager does: a few bytes written to its file, [status] and the
 * sizes set, then ACTION_DOWNLOAD_COMPLETE broadcast for [broadcastId] and the main looper run.
 */
fun completeDownload(id: Long, status: Int = DownloadManager.STATUS_SUCCESSFUL, broadcastId: Long = id) {
  val app = RuntimeEnvironment.getApplication()
  // The id must belong to a request already enqueued in this DownloadManager.
  val request = shadowOf(shadowOf(app.getSystemService(DownloadManager::class.java)).getRequest(id))
  // The destination must be a file URI, since its path is written to directly.
  val file = File(request.destination.path!!)
  file.parentFile!!.mkdirs()
  file.writeText("update package $id")
  request.setStatus(status)
  // The total and received sizes match the written bytes, as they do for a finished download.
  request.setTotalSize(file.length())
  request.setBytesSoFar(file.length())
  // broadcastId can differ from id so a test can announce another download.
  // otherOrUnsuccessfulDownloadChangesNothing uses this with id + 1.
  app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, broadcastId))
  // Runs the receiver and anything it posts before returning.
  shadowOf(Looper.getMainLooper()).idle()
}
