/*
 * Turns touch events on one view into callbacks for pinch scaling, dragging, taps and touch down
 * or up. Each event goes to the ScaleGestureDetector first. While a pinch is in progress, nothing
 * else is processed, so no drag or tap is reported. Otherwise the GestureDetector reports taps and
 * long presses, and moves become deltas in raw screen coordinates, which do not shift as the view
 * moves under the finger. reset clears the pinch flag and the stored point.
 */
package com.dalsalor.toolkit.window_tools.floating

import android.annotation.SuppressLint
import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View

/**
 *
 * 触摸监听，主要监听三部分事件
 * 1、扩大缩小
 * 2、移动
 * 3、点击
 *
 */
@SuppressLint("ClickableViewAccessibility")
class TouchHandler(context: Context) : View.OnTouchListener, ScaleGestureDetector.OnScaleGestureListener,
    GestureDetector.OnGestureListener {
    private val scaleDetector = ScaleGestureDetector(context, this)
    private val gestureDetector = GestureDetector(context, this)
    private var lastRawX: Float = 0F
    private var lastRawY: Float = 0F
    /**
     * Set between onScaleBegin and onScaleEnd; onTouch uses it to skip drag and tap handling
     * during a pinch.
     */
    private var scaling: Boolean = false

    private var listener: TouchCallback? = null

    fun reset() {
        scaling = false
        lastRawX = 0F
        lastRawY = 0F
    }

    fun setListener(listener: TouchCallback) {
        this.listener = listener
    }

    // 以下内容对应触摸事件的放大缩小
    override fun onScale(detector: ScaleGestureDetector?): Boolean {
        if (detector == null) {
            return false
        }
        // ScaleGestureDetector gives the ratio to the previous scale event, not to the start of
        // the pinch, so the listener applies it step by step.
        val factor = detector.scaleFactor
        listener?.onScale(factor)
        return true
    }

    override fun onScaleBegin(detector: ScaleGestureDetector?): Boolean {
        scaling = true
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector?) {
        scaling = false
    }

    // 以下内容对应点击事件
    override fun onDown(e: MotionEvent?): Boolean {
        return true
    }

    override fun onShowPress(e: MotionEvent?) {

    }

    override fun onSingleTapUp(e: MotionEvent?): Boolean {
        listener?.onTap()
        return false
    }

    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent?,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        return false
    }

    override fun onLongPress(e: MotionEvent?) {
        // A long press is reported as a tap too. After a long press GestureDetector does not send
        // onSingleTapUp, so one press gives one tap.
        listener?.onTap()
    }

    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent?,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        return false
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // The scale detector sees every event, even during a drag, so it can notice a second
        // finger going down.
        val isScale = scaleDetector.onTouchEvent(event)
        if (scaling) {
            return isScale
        }
        gestureDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastRawX = event.rawX
                lastRawY = event.rawY
                listener?.onTouchDown()
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // The first finger still down leads the next move, so the stored point becomes
                // its own. Moves during a pinch are skipped, so that point would be stale.
                val index = if (event.actionIndex == 0) 1 else 0
                // rawX - x is the view's screen offset, which is the same for every pointer. With
                // the view at screen x 200 and pointer 1 at local x 50, the stored x becomes 250.
                lastRawX = event.getX(index) + event.rawX - event.x
                lastRawY = event.getY(index) + event.rawY - event.y
            }
            MotionEvent.ACTION_UP -> {
                listener?.onTouchUp()
            }
            MotionEvent.ACTION_MOVE -> {
                // This is the delta since the last stored point. For example, a last x of 400 and
                // a new x of 412 give onDrag(12, ...).
                val x: Float = event.rawX - lastRawX
                val y: Float = event.rawY - lastRawY
                listener?.onDrag(x, y)
                lastRawX = event.rawX
                lastRawY = event.rawY
            }
        }
        // Every event is consumed so the view keeps getting the full gesture stream, including the
        // move and up events.
        return true
    }

    interface TouchCallback {
        fun onTap()
        fun onDrag(x: Float, y: Float)
        fun onScale(factor: Float)
        fun onTouchDown()
        fun onTouchUp()
    }
}
