package com.dalsalor.toolkit.window_tools.metaconfig

import android.app.Application
import android.content.pm.PackageManager
import com.dalsalor.toolkit.window_tools.WindowTools

/**
 * 读取 AndroidManifest 中 meta-data 的配置
 */
class MetaConfig private constructor() {

    companion object {
        private const val ENABLE_LOG = "window_tools_enable_log"
        private const val ENABLE_WINDOW_MODE = "window_tools_enable_window_mode"

        @JvmStatic
        val instance: MetaConfig by lazy { MetaConfig() }
    }

    /**
     * Each switch is set only when the manifest has its entry, so a value set in code stays otherwise.
     */
    fun init(application: Application) {
        val metaData = try {
            application.packageManager.getApplicationInfo(application.packageName, PackageManager.GET_META_DATA).metaData
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            null
        } ?: return
        if (metaData.containsKey(ENABLE_LOG)) {
            WindowTools.enableLog = metaData.getBoolean(ENABLE_LOG)
        }
        if (metaData.containsKey(ENABLE_WINDOW_MODE)) {
            WindowTools.enableWindowMode = metaData.getBoolean(ENABLE_WINDOW_MODE)
        }
    }
}
