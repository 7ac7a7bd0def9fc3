/*
 * Asks the server for the latest version of the given user type. When that version number is
 * higher than the current one, it downloads the package on a new thread and checks its MD5. If the
 * MD5 matches, it opens the system installer through a FileProvider uri. onStartCommand sends the
 * request, and the listener either starts download or stops the service. download posts its result
 * back to the main thread, which launches the installer and stops the service. Every path ends in
 * stopSelf(startId), so the service stops once its latest start has finished.
 */
package com.e.applibrary

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.support.v4.content.FileProvider
import com.e.applibrary.bean.CommonInterface
import com.e.applibrary.bean.Response
import com.e.applibrary.bean.ResponseUpdate
import com.melrono.net.Request
import com.melrono.net.SimpleListener
import java.io.File
import java.io.IOException
import java.net.URL
import java.security.MessageDigest

/**
 * 检查更新：有新版本时下载安装包，md5一致才打开安装页面
 */
class UpdateService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        // A missing extra reads as 0, so any positive server version counts as newer.
        val current = intent.getIntExtra(ARG_INT_CURRENT, 0)
        val request = Request(CommonInterface.POST_UPDATE).put("type", intent.getIntExtra(ARG_INT_TYPE, 0))
        request.setListener(object : SimpleListener<Response<ResponseUpdate>>() {
            override fun onResponseListener(r: Request?, result: Response<ResponseUpdate>?) {
                val update = result?.obj
                // A version string that is not an integer becomes 0 and never counts as newer.
                // With current 5, version "6" downloads, while "5" or "6a" stops the service.
                if (result?.code == Response.CODE_SUCCESS && update != null && (update.version.toIntOrNull() ?: 0) > current)
                    // The download does blocking network and file I/O, so it runs on its own
                    // thread.
                    Thread { download(update, startId) }.start()
                else
                    stopSelf(startId)
            }

            override fun onErrorListener(r: Request?, error: String?) {
                stopSelf(startId)
            }
        })
        request.start()
        // START_NOT_STICKY means that if the process is killed, the check is not redone until the
        // service is started again.
        return START_NOT_STICKY
    }

    private fun download(update: ResponseUpdate, startId: Int) {
        // Falls back to internal cache when there is no external cache dir. The version in the
        // name keeps files of different versions apart.
        val file = File(externalCacheDir ?: cacheDir, "update_${update.version}.apk")
        val verified = try {
            file.writeBytes(URL(update.url).readBytes())
            // Compares the lowercase hex digest of the written file with the server value,
            // ignoring case. An IOException from downloading, writing or reading yields false.
            update.md5.equals(MessageDigest.getInstance("MD5").digest(file.readBytes()).joinToString("") { "%02x".format(it) }, true)
        } catch (e: IOException) {
            false
        }
        // startActivity and stopSelf run on the main thread whatever the outcome.
        Handler(Looper.getMainLooper()).post {
            if (verified)
                // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a Service context.
                // The read grant lets the installer open the content uri, whose authority must
                // match a provider declared by the app.
                startActivity(Intent(Intent.ACTION_VIEW)
                        .setDataAndType(FileProvider.getUriForFile(this, "$packageName.fileprovider", file), "application/vnd.android.package-archive")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION))
            stopSelf(startId)
        }
    }

    companion object {
        private const val ARG_INT_TYPE = "type"
        private const val ARG_INT_CURRENT = "current"

        /**
         * @param type 用户身份类型，见CommonInterface.UPDATE_TYPE_*
         * @param current 当前版本号
         */
        fun startUpdateService(context: Context, type: Int, current: Int) {
            context.startService(Intent(context, UpdateService::class.java)
                    .putExtra(ARG_INT_TYPE, type).putExtra(ARG_INT_CURRENT, current))
        }
    }
}
