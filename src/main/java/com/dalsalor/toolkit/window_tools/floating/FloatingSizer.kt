/*
 * Derives the floating window size from one stored width. That width is clamped on every read to
 * limits that are fractions of the screen's short side, and the limits differ between landscape
 * (aspect ratio above 1) and portrait. Height is width divided by the aspect ratio.
 * measureGameView takes the ratio from the game view, zoom scales the width and notifies the
 * SizeListener, and reset returns to a square ratio and the portrait starting width.
 */
package com.dalsalor.toolkit.window_tools.floating

import android.content.Context
import android.util.Size
import com.dalsalor.toolkit.window_tools.display.DisplayUtils
import com.dalsalor.toolkit.window_tools.widget.WindowGameView
import kotlin.math.max
import kotlin.math.min

class FloatingSizer(private val context: Context) {
    /**
     * Computed on first use and then cached, so later screen changes are not seen.
     */
    private val shortSideLazy by lazy { min(DisplayUtils.getScreenWidth(context), DisplayUtils.getScreenHeight(context)) }
    private var aspectRatio = 1F
    /**
     * This initialiser runs after aspectRatio is set to 1, so isLandscape is false and the
     * portrait factor 0.328 is used.
     */
    private var currentSize: Int = initialSize()

    private var listener: SizeListener? = null

    private fun clampSize(): Int {
        // The stored value may lie outside the limits; clamping happens on read. For a short side
        // of 1080 in portrait, the limits are 239 to 540 and the starting width is 354.
        return max(min(currentSize, maxSizeLimit()), minSizeLimit())
    }

    private fun initialSize(): Int {
        return if (isLandscape()) {
            (shortSide() * 0.75F).toInt()
        } else {
            (shortSide() * 0.328F).toInt()
        }
    }

    private fun computeHeight(): Int {
        // With a 16:9 ratio of about 1.78 and a width of 1044 (the landscape maximum for a short
        // side of 1080), the height is 587.
        return (computeWidth() / aspectRatio).toInt()
    }

    private fun computeWidth(): Int {
        return clampSize()
    }

    private fun maxSizeLimit(): Int {
        return if (isLandscape()) {
            (shortSide() * 0.967F).toInt()
        } else {
            (shortSide() * 0.5F).toInt()
        }
    }

    private fun minSizeLimit(): Int {
        return if (isLandscape()) {
            (shortSide() * 0.483F).toInt()
        } else {
            (shortSide() * 0.222F).toInt()
        }
    }

    private fun shortSide() = shortSideLazy

    private fun isLandscape() = aspectRatio > 1F

    fun getSize() = Size(computeWidth(), computeHeight())

    fun measureGameView(gameView: WindowGameView): Size {
        val size = gameView.getSize()
        aspectRatio = size.width.toFloat() / size.height
        // currentSize is not changed here. A portrait width of 354 read under a landscape ratio is
        // clamped up to the minimum, 521 for a short side of 1080.
        return Size(computeWidth(), computeHeight())
    }

    fun zoom(scale: Float) {
        // The clamped width is scaled, so pinching past a limit does not pile up. At a width of
        // 540 with scale 1.2, the value 648 is stored but is read back as 540.
        currentSize = (computeWidth() * scale).toInt()
        listener?.onSizeChanged(Size(computeWidth(), computeHeight()))
    }

    fun setListener(listener: SizeListener) {
        this.listener = listener
    }

    fun reset() {
        aspectRatio = 1F
        currentSize = initialSize()
    }

    interface SizeListener {
        fun onSizeChanged(size: Size)
    }
}
