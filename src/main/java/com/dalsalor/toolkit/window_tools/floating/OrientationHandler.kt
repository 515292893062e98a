/*
 * Groups raw device-angle readings into portrait, landscape or unknown, and tells its listener
 * only when the group changes. The listener receives the raw degrees, not the group. Readings
 * arrive through OrientationEventListener, which delivers nothing until the caller enables it.
 */
package com.dalsalor.toolkit.window_tools.floating

import android.content.Context
import android.view.OrientationEventListener

/**
 *
 * 判断屏幕方向
 *
 */
class OrientationHandler(context: Context) : OrientationEventListener(context) {

    private var orientation: Orientation? = null

    private var listener: OrientationListener? = null

    private fun toOrientation(orientation: Int): Orientation {
        if (orientation == ORIENTATION_UNKNOWN) {
            return Orientation.UNKNOWN
        }
        // Angles within 45 degrees of 0/360 or of 180 count as portrait. For example, 316 and 135
        // are portrait, while 45 and 300 are landscape.
        return if (orientation > 360 - 45 || orientation < 45 || 180 - 45 <= orientation && 180 + 45 >= orientation) {
            Orientation.PORTRAIT
        } else {
            Orientation.LANDSCAPE
        }
    }

    fun setListener(listener: OrientationListener) {
        this.listener = listener
    }

    override fun onOrientationChanged(orientation: Int) {
        val current = toOrientation(orientation)
        // The stored value starts as null, so the first reading is always passed on.
        if (current == this.orientation) {
            return
        }
        this.orientation = current
        listener?.onOrientation(orientation)
    }


    private enum class Orientation {
        PORTRAIT,
        LANDSCAPE,
        UNKNOWN
    }


    interface OrientationListener {
        fun onOrientation(orientation: Int)
    }
}
