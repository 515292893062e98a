/*
 * Runnable that switches the given activity into window mode through WindowTools.enterWindowMode
 * and passes the Boolean it returns to onEnter.
 */
package com.dalsalor.toolkit.window_tools.hook

import android.app.Activity
import com.dalsalor.toolkit.window_tools.WindowTools
import com.dalsalor.toolkit.window_tools.events.Logger

class EnterFloatWindowTask(
    val activity: Activity,
    private val onEnter: (showFloatWindow: Boolean) -> Unit
) : Runnable {

    override fun run() {
        Logger.log("【EnterFloatWindowTask run】enterWindowMode")
        val showFloatWindow = WindowTools.enterWindowMode(activity)
        onEnter.invoke(showFloatWindow)
    }
}
