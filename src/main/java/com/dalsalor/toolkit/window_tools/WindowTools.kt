/*
 * Static entry point for overlay permission, setup and entering or leaving window mode. The
 * expected order is initInApplication at app start, which injects the instrumentation hook and
 * initialises MetaConfig, then initInActivity with the activity, then enterWindowMode. Entering is
 * refused unless supported() passes and the manager is not already in window mode. Leaving is
 * delegated to FlatWindowManager without any checks.
 */
package com.dalsalor.toolkit.window_tools

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.annotation.Keep
import com.dalsalor.toolkit.window_tools.events.Logger
import com.dalsalor.toolkit.window_tools.hook.WindowInstrumentationHook
import com.dalsalor.toolkit.window_tools.metaconfig.MetaConfig
import com.dalsalor.toolkit.window_tools.flat_window.FlatWindowManager
import com.dalsalor.toolkit.window_tools.utils.permission.OverlayPermissionActivity

@Keep
object WindowTools {
    /**
     * 启用日志
     */
    @JvmStatic
    var enableLog: Boolean = false

    /**
     * 启用副窗口
     */
    @JvmStatic
    var enableWindowMode: Boolean = false

    /**
     * 是否有权限绘制悬浮窗
     */
    @JvmStatic
    fun hasPermission(context: Context): Boolean {
        return OverlayPermissionActivity.haveOverlayPermission(context)
    }

    /**
     * 申请权限，需要配合[hasPermission]，当没有权限的时候调用
     * @param context
     * @param callback
     */
    @JvmStatic
    fun requestPermission(context: Context, callback: (Boolean) -> Unit) {
        OverlayPermissionActivity.requestDrawOverPermission(context, callback)
    }

    @JvmStatic
    fun supported(context: Context): Boolean {
        // && short-circuits, so the hook and the manager are queried only once overlay permission
        // is held; all three must hold.
        return hasPermission(context) && WindowInstrumentationHook.isInjected() && FlatWindowManager.instance.isSupported()
    }

    /**
     * 是否在副窗口中
     */
    @JvmStatic
    fun isInWindowMode(): Boolean {
        // Each call writes a log line, so callers such as enterWindowMode and exitWindowMode add
        // one entry per check.
        val ret = FlatWindowManager.instance.isInWindowMode()
        Logger.log("\u3010WindowTools isInWindowMode\u3011$ret")
        return ret
    }

    /**
     * 在application中调用
     * @param application
     */
    @JvmStatic
    fun initInApplication(application: Application) {
        WindowInstrumentationHook.inject(application)
        MetaConfig.instance.init(application)
    }

    /**
     * 在启动游戏Activity中调用
     * @param activity
     */
    @JvmStatic
    fun initInActivity(activity: Activity) {
        FlatWindowManager.instance.init(activity)
    }

    /**
     * 进入副窗口
     * @param context [Activity]
     * @return 是否开启成功
     */
    @JvmStatic
    fun enterWindowMode(context: Context): Boolean {
        // A false result means either "unsupported" or "already in window mode"; only the log
        // tells the two apart.
        if (!supported(context)) {
            Logger.log("\u3010WindowTools enterWindowMode\u3011not support")
            return false
        }
        if (isInWindowMode()) {
            Logger.log("\u3010WindowTools enterWindowMode\u3011already in window mode")
            return false
        }
        val ret = FlatWindowManager.instance.enterWindowMode()
        Logger.log("\u3010WindowTools enterWindowMode\u3011result: $ret")
        return ret
    }

    /**
     * 退出副窗口
     */
    @JvmStatic
    fun exitWindowMode(): Boolean {
        // isInWindowMode inside the template logs as well, so each exit writes two lines.
        Logger.log("\u3010WindowTools exitWindowMode\u3011isInWindowMode: ${isInWindowMode()}")
        // The exit is requested whatever the current state, and true is returned regardless of the
        // outcome.
        FlatWindowManager.instance.exitWindowMode(true)
        return true
    }
}
