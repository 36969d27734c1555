/*
 * Fetches the latest version descriptor, parses the XML reply and, for an accepted upgrade type,
 * shows an upgrade dialog anchored to the given view. When the user confirms, UpdateVersionService
 * is bound with the version as an intent extra. Once the service is connected, the connection
 * passes it the ProgressCallback from onConfirm and then starts the download check. Control runs
 * from requestVersion to promptUpdate, then the dialog, then bindUpdateService, then
 * onServiceConnected.
 */
package com.torletec.b.app.business.helper

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.util.Log
import android.view.View
import com.android.volley.Response
import com.android.volley.VolleyError
import com.torletec.b.app.business.popup.UpgradeDialog
import com.torletec.b.app.business.request.ApiRequest
import com.torletec.b.app.business.service.UpdateVersionService
import com.torletec.b.app.entity.SystemAppVersion
import com.torletec.b.app.util.ToastUtil
import com.torletec.b.app.util.XmlUtils

/**
 * 更新检查器
 */
class UpdateChecker(private val context: Context, private val view: View) {

    companion object {
        private const val INVALID_ID = -1
        /**
         * Both this and typeNormal lead to the dialog in promptUpdate; any other upgrade type
         * shows nothing.
         */
        const val typeNone = 0
        const val typeNormal = 1
        /**
         * UpdateVersionService reads the version back with this same key in readVersionExtra.
         */
        const val intentKey = "intent_apk"
    }

    /**
     * 更新监听器
     */
    interface UpdateListener {
        /**
         * The ProgressCallback given here is the one the service will report download progress and
         * completion to.
         */
        fun onConfirm(callBack: ProgressCallback)
    }

    /**
     * 进度回调
     */
    interface ProgressCallback {
        /**
         * Receives a percentage computed as downloaded bytes over total bytes times 100.
         */
        fun onProgress(progress: Float)
        /**
         * Called only when the APK file exists, just before the installer is launched.
         */
        fun onComplete()
    }

    /**
     * 请求版本信息
     */
    fun requestVersion() {
        ApiRequest.checkVersion(object : Response.Listener<String> {
            override fun onResponse(response: String) {
                Log.d("response", response)
                // The parse result may be null; promptUpdate then shows nothing.
                val systemAppVersion = XmlUtils.parseXml(response, SystemAppVersion::class.java)
                promptUpdate(systemAppVersion)
            }
        }, object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError) {
                // On a network failure the flow ends with only a toast.
                ToastUtil.showNetworkError(context)
            }
        })
    }

    private fun promptUpdate(version: SystemAppVersion?) {
        // A null or unsuccessful reply ends the flow silently.
        if (version != null && version.isSuccess) {
            if (version.upgradeType == typeNone || version.upgradeType == typeNormal) {
                val dialog = UpgradeDialog(context, version, object : UpdateListener {
                    override fun onConfirm(callBack: ProgressCallback) {
                        bindUpdateService(version, callBack)
                    }
                })
                dialog.showAt(view)
            }
        }
    }

    private fun bindUpdateService(version: SystemAppVersion, callBack: ProgressCallback) {
        val intent = Intent(context, UpdateVersionService::class.java)
        intent.putExtra(intentKey, version)
        val connect = UpdateServiceConnection(callBack)
        // BIND_AUTO_CREATE creates the service if needed, and onBind reads the version extra from
        // this intent.
        context.bindService(intent, connect, Context.BIND_AUTO_CREATE)
    }

    /**
     * 更新服务连接
     */
    private class UpdateServiceConnection(
        private val callBack: ProgressCallback
    ) : ServiceConnection {
        override fun onServiceDisconnected(componentName: ComponentName) {
        }

        /**
         * setCallBack must run before checkAndDownload so progress and completion reach the
         * caller. The cast relies on the binder being this process's UpdateVersionBinder.
         */
        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder?) {
            val binder = iBinder as UpdateVersionService.UpdateVersionBinder
            val service = binder.getService()
            service.setCallBack(callBack)
            service.checkAndDownload()
        }
    }
}
