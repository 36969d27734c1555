/*
 * Downloads the new APK through the system DownloadManager, reports progress and opens the package
 * installer once the file is present. The client binds with the version in the intent, gets the
 * service through the binder, sets a callback and then calls checkAndDownload. If the APK file is
 * missing, a download is enqueued and its id is saved to preferences. A ContentObserver then
 * tracks that download. If the file already exists, the saved id's status decides whether to keep
 * watching, install or stop.
 */
package com.torletec.b.app.business.service

import android.app.DownloadManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.database.ContentObserver
import android.net.Uri
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.util.Log
import com.torletec.b.app.R
import com.torletec.b.app.business.helper.UpdateChecker
import com.torletec.b.app.business.request.ApiUrl
import com.torletec.app.common.AppContext
import com.torletec.b.app.entity.SystemAppVersion
import com.torletec.b.app.util.FileUtils
import com.torletec.b.app.util.ToastUtil
import java.io.File

/**
 * 更新版本服务
 */
class UpdateVersionService : Service() {

    /**
     * -1 means no known download. It is also the default when reading the saved id.
     */
    private var downloadId: Long = -1L
    private lateinit var downloadManager: DownloadManager
    /**
     * Set in onBind through readVersionExtra; checkAndDownload builds the file name from it.
     */
    private lateinit var versionInfo: SystemAppVersion
    /**
     * Created on each observeDownload call. It may never be created when the code installs
     * straight away, hence the isInitialized check in onDestroy.
     */
    private lateinit var downloadObserver: DownloadObserver
    private var callBack: UpdateChecker.ProgressCallback? = null

    /**
     * Observers copy this value when they are built, so a later call does not reach an observer
     * that already exists.
     */
    fun setCallBack(callBack: UpdateChecker.ProgressCallback?) {
        this.callBack = callBack
    }

    override fun onBind(intent: Intent): IBinder {
        readVersionExtra(intent)
        return UpdateVersionBinder()
    }

    override fun onCreate() {
        super.onCreate()
        // onCreate runs before onBind, so the manager is ready by the time checkAndDownload is
        // called.
        downloadManager = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
    }

    private fun readVersionExtra(intent: Intent) {
        val extras = intent.extras
        if (extras != null) {
            versionInfo = extras.getSerializable(UpdateChecker.intentKey) as SystemAppVersion
        } else {
            // Without extras the service asks to stop and shows a data-error toast.
            stopSelf()
            ToastUtil.showDataError(this)
        }
    }

    /**
     * Inner so that getService can return the enclosing service to a client in the same process.
     */
    inner class UpdateVersionBinder : Binder() {
        fun getService(): UpdateVersionService {
            return this@UpdateVersionService
        }
    }

    /**
     * 检查apk文件并触发下载
     */
    fun checkAndDownload() {
        // The version is inserted into a format string resource; a format such as "app_%s.apk"
        // with version 2.1 would give app_2.1.apk.
        val apkFileName = java.lang.String.format(resources.getString(R.string.update_file_name), versionInfo.version)
        val apk = File(FileUtils.fileDir + File.separator + apkFileName)
        if (!apk.exists()) {
            enqueueDownload(apkFileName, apk)
        } else {
            // An existing file may be partial or complete, so the saved download status decides
            // what happens next.
            queryDownloadStatus(apk)
        }
    }

    private fun enqueueDownload(apkFileName: String, apk: File) {
        val request = DownloadManager.Request(Uri.parse(ApiUrl.downloadUrl))
        // checkAndDownload looks for the file under FileUtils.fileDir, so that path and this
        // relative directory must name the same folder.
        request.setDestinationInExternalPublicDir(FileUtils.relativeFileDir, apkFileName)
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        downloadId = downloadManager.enqueue(request)
        observeDownload(apk)

        // Saving the id lets a later run, which finds the file already there, look up the download
        // status.
        val editor = AppContext.getPreferences("APK_PREFERENCES_TAG").edit()
        editor.putLong("APK_DOWNLOAD_ID", downloadId)
        editor.apply()
    }

    private fun observeDownload(apk: File) {
        // Handler() uses the calling thread's Looper, so onChange is delivered on that thread.
        downloadObserver = DownloadObserver(Handler(), this, downloadId,
                object : CompletionCallback {
                    override fun onComplete() {
                        // Unregistering first stops later change notifications from starting the
                        // install again.
                        downloadObserver.unregister()
                        installApk(apk)
                    }
                }, callBack)
        downloadObserver.register()
    }

    private fun queryDownloadStatus(apk: File) {
        downloadId = AppContext.getPreferences("APK_PREFERENCES_TAG")
                .getLong("APK_DOWNLOAD_ID", -1L)
        // With no saved id, the existing file is installed as it is.
        if (downloadId != -1L) {
            val query = DownloadManager.Query()
            query.setFilterById(downloadId)
            val cursor = downloadManager.query(query)
            // If no row matches the id, nothing happens apart from closing the cursor.
            if (cursor.moveToFirst()) {
                val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                val statusString: String
                when (status) {
                    DownloadManager.STATUS_FAILED -> {
                        statusString = "STATUS_FAILED"
                        stopSelf()
                    }
                    // Paused, pending and running downloads are watched again so progress keeps
                    // flowing to the callback.
                    DownloadManager.STATUS_PAUSED -> {
                        statusString = "STATUS_PAUSED"
                        observeDownload(apk)
                    }
                    DownloadManager.STATUS_PENDING -> {
                        statusString = "STATUS_PENDING"
                        observeDownload(apk)
                    }
                    DownloadManager.STATUS_RUNNING -> {
                        statusString = "STATUS_RUNNING"
                        observeDownload(apk)
                    }
                    DownloadManager.STATUS_SUCCESSFUL -> {
                        statusString = "STATUS_SUCCESSFUL"
                        installApk(apk)
                    }
                    else -> {
                        statusString = "STATUS_UNKNOWN"
                        stopSelf()
                    }
                }
                Log.d("download_apk_status", "queryApkStatus: $statusString")
            }
            cursor.close()
        } else {
            installApk(apk)
        }
    }

    private fun installApk(apk: File) {
        // If the file is missing, neither the callback nor the installer is triggered.
        if (apk.exists()) {
            callBack?.onComplete()
            val intent = Intent()
            // A service is not an activity, so starting one needs NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.action = Intent.ACTION_VIEW
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive")
            startActivity(intent)
        }
    }

    override fun onDestroy() {
        if (::downloadObserver.isInitialized) {
            downloadObserver.unregister()
        }
        super.onDestroy()
    }

    /**
     * An internal signal from the observer to the service, separate from the client's
     * ProgressCallback.
     */
    interface CompletionCallback {
        fun onComplete()
    }

    /**
     * 下载完成监听类
     */
    class DownloadObserver(handler: Handler,
                           private val context: Context,
                           private val downloadId: Long,
                           private val callback: CompletionCallback,
                           private val progressCallback: UpdateChecker.ProgressCallback?) : ContentObserver(handler) {

        /**
         * Every change under the downloads URI causes a fresh query for this id. For example,
         * 2,500,000 of 10,000,000 bytes gives progress 25.0. At 100 or more, the completion
         * callback fires.
         */
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            val query = DownloadManager.Query().setFilterById(downloadId)
            val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val cursor = manager.query(query)
            while (cursor.moveToNext()) {
                val currentSize = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                val totalSize = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                val progress = currentSize / totalSize.toFloat() * 100
                progressCallback?.onProgress(progress)
                Log.d("versionService", "onChange: $progress")
                if (progress >= 100) {
                    callback.onComplete()
                }
            }
            cursor.close()
        }

        fun register() {
            val resolver = context.contentResolver
            // notifyForDescendants is true so that changes to individual download rows under this
            // URI reach the observer.
            resolver.registerContentObserver(Uri.parse("content://downloads/"), true, this)
        }

        /**
         * Stops further onChange calls; the service calls this both on completion and in
         * onDestroy.
         */
        fun unregister() {
            val resolver = context.contentResolver
            resolver.unregisterContentObserver(this)
        }
    }
}
