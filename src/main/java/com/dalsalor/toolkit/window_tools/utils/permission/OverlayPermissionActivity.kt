/*
 * Asks for the draw-over permission through a short-lived activity. requestDrawOverPermission
 * stores the callback and starts this activity, which opens the system overlay-permission screen
 * for this package. When that screen returns, it passes the current Settings.canDrawOverlays
 * result to the callback and finishes.
 */
package com.dalsalor.toolkit.window_tools.utils.permission

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings

/**
 * 悬浮窗权限申请：打开系统的悬浮窗权限页面，返回时回调是否已获得权限
 */
class OverlayPermissionActivity : Activity() {

    companion object {
        private const val REQUEST_CODE = 1001

        /**
         * One pending callback: a second request before the first returns replaces it.
         */
        private var callback: ((Boolean) -> Unit)? = null

        @JvmStatic
        fun haveOverlayPermission(context: Context): Boolean {
            return Settings.canDrawOverlays(context)
        }

        @JvmStatic
        fun requestDrawOverPermission(context: Context, callback: (Boolean) -> Unit) {
            this.callback = callback
            val intent = Intent(context, OverlayPermissionActivity::class.java)
            if (context !is Activity) {
                // Starting an activity from a non-Activity context requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName"))
        startActivityForResult(intent, REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code is not used; the permission itself is checked again after the settings
        // screen closes.
        if (requestCode == REQUEST_CODE) {
            callback?.invoke(haveOverlayPermission(this))
            // Cleared so the callback, and whatever it captures, is not held after it runs.
            callback = null
            finish()
        }
    }
}
