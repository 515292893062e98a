/*
 * Writes debug messages to Logcat, tagged WindowLog, only while WindowTools.enableLog is set.
 */
package com.dalsalor.toolkit.window_tools.events

import android.util.Log
import com.dalsalor.toolkit.window_tools.WindowTools

object Logger {

    fun log(message: String) {
        if (WindowTools.enableLog) {
            Log.d("WindowLog", message)
        }
    }

}
