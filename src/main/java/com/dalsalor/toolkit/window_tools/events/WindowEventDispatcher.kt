/*
 * Routes events from the touch, orientation, position and size helpers to window actions, and
 * passes changes on to one outside listener. On construction it registers itself as the listener
 * of all four helpers, so they must exist before it is built. Touch gestures drive the positioner
 * and sizer: a tap shows the panel, a touch-down stops snapping, a drag moves the window and a
 * pinch zooms it. A release or an orientation change snaps the window to bounds using the sizer's
 * current size. Position and size changes reported by the helpers go to the WindowChangeListener,
 * if one is set.
 */
package com.dalsalor.toolkit.window_tools.events

import android.graphics.Point
import android.util.Size
import com.dalsalor.toolkit.window_tools.floating.FloatingPanel
import com.dalsalor.toolkit.window_tools.floating.FloatingPositioner
import com.dalsalor.toolkit.window_tools.floating.FloatingPositioner.PositionListener
import com.dalsalor.toolkit.window_tools.floating.FloatingSizer
import com.dalsalor.toolkit.window_tools.floating.FloatingSizer.SizeListener
import com.dalsalor.toolkit.window_tools.floating.OrientationHandler
import com.dalsalor.toolkit.window_tools.floating.OrientationHandler.OrientationListener
import com.dalsalor.toolkit.window_tools.floating.TouchHandler
import com.dalsalor.toolkit.window_tools.floating.TouchHandler.TouchCallback

/**
 * 窗口事件的分发
 */
class WindowEventDispatcher(
    gestureHandler: TouchHandler,
    orientationHelper: OrientationHandler,
    windowPositionHelper: FloatingPositioner,
    windowSizeHelper: FloatingSizer,
    windowControlViewHelper: FloatingPanel,
) : TouchCallback,
    OrientationListener,
    PositionListener,
    SizeListener {
    private val positionHelper: FloatingPositioner
    private val sizeHelper: FloatingSizer
    /**
     * Null until setListener is called, so changes reported before then are logged but not passed
     * on.
     */
    private var listener: WindowChangeListener? = null
    private val controlViewHelper: FloatingPanel

    interface WindowChangeListener {
        fun onSizeChanged(size: Size)
        fun onPositionChanged(position: Point)
    }

    init {
        positionHelper = windowPositionHelper
        sizeHelper = windowSizeHelper
        controlViewHelper = windowControlViewHelper

        gestureHandler.setListener(this)
        orientationHelper.setListener(this)
        positionHelper.setListener(this)
        sizeHelper.setListener(this)
    }

    override fun onTap() {
        Logger.log("【WindowEventWrapper onTap】")
        controlViewHelper.show()
    }

    override fun onTouchDown() {
        Logger.log("【WindowEventWrapper onMoveStart】")
        //触摸时停止吸附
        positionHelper.stop()
    }

    /**
     * Snapping is given the current size from the sizer, so a zoomed window is fitted with its
     * scaled dimensions.
     */
    override fun onTouchUp() {
        Logger.log("【WindowEventWrapper onMoveEnd】")
        //松手时开启吸附
        positionHelper.snapToBounds(sizeHelper.getSize())
    }

    override fun onDrag(deltaX: Float, deltaY: Float) {
        Logger.log("【WindowEventWrapper onMoving】deltaX:$deltaX deltaY:$deltaY")
        positionHelper.moveBy(deltaX, deltaY)
    }

    override fun onScale(scale: Float) {
        Logger.log("【WindowEventWrapper onScale】scale:$scale")
        sizeHelper.zoom(scale)
    }

    override fun onOrientation(orientation: Int) {
        Logger.log("【WindowEventWrapper onOrientationChange】orientation:$orientation")
        // The screen bounds differ between orientations, so the window is snapped again with its
        // current size.
        positionHelper.snapToBounds(sizeHelper.getSize())
    }

    override fun onPositionChanged(position: Point) {
        Logger.log("【WindowEventWrapper onPositionChange】position:$position")
        listener?.onPositionChanged(position)
    }

    override fun onSizeChanged(size: Size) {
        Logger.log("【WindowEventWrapper onSizeChange】size:$size")
        listener?.onSizeChanged(size)
    }

    /**
     * Only one listener is held, and a later call replaces the earlier one.
     */
    fun setListener(listener: WindowChangeListener) {
        this.listener = listener
    }
}
