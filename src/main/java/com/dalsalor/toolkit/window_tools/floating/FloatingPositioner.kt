/*
 * Keeps the floating window's top-left position in one mutable Point and reports each change to a
 * PositionListener. placeAt puts the window at the right edge, vertically centred. moveBy applies
 * drag deltas immediately. snapToBounds animates the window back inside the screen, keeping a 6 dp
 * margin, over 300 ms with deceleration. At most one animator is kept, and stop and reset cancel
 * it.
 */
package com.dalsalor.toolkit.window_tools.floating

import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Point
import android.util.Size
import android.view.animation.DecelerateInterpolator
import com.dalsalor.toolkit.window_tools.display.DisplayUtils

/**
 *
 * 悬浮动作处理类，主要有以下事件
 * 1、停止
 * 2、移动
 * 3、边界收敛
 * 4、开始
 *
 */
class FloatingPositioner(private val context: Context) {

    private var animator: ValueAnimator? = null

    /**
     * placeAt returns this same object and moveBy passes it to the listener, so a caller holding
     * it sees later moves.
     */
    private val position = Point(0, 0)

    private val interpolator = DecelerateInterpolator()

    private var listener: PositionListener? = null

    companion object {
        /**
         * These are taken from DisplayUtils.dpToPx(6) once, when the companion is initialised.
         */
        private val marginX = DisplayUtils.dpToPx(6)
        private val marginY = DisplayUtils.dpToPx(6)
    }

    /**
     * 初始化悬浮位置
     */
    private fun computeInitialPosition(size: Size): Point {
        // With a screen of 1080x2340, a window of 300x200 and an 18 px margin, this gives x = 1080
        // - 300 - 18 = 762 and y = (2340 - 200) * 0.5 = 1070.
        val x = DisplayUtils.getScreenWidth(context, false) - size.width - marginX
        val y = ((DisplayUtils.getScreenHeight(context) - size.height) * 0.5).toInt()
        return Point(x, y)
    }


    private class PointEvaluator : TypeEvaluator<Point> {
        override fun evaluate(fraction: Float, startValue: Point, endValue: Point): Point {
            // Linear interpolation in floats, truncated by toInt. From 100 to 20 at fraction 0.5,
            // for example, this gives 60.
            val x = startValue.x + (endValue.x - startValue.x) * fraction
            val y = startValue.y + (endValue.y - startValue.y) * fraction
            return Point(x.toInt(), y.toInt())
        }
    }

    /**
     * 取消当前动画
     */
    private fun cancelAnimation() {
        animator?.cancel()
        animator = null
    }

    /**
     * 退回边界
     */
    private fun animateToBounds(size: Size) {
        val width = DisplayUtils.getScreenWidth(context.applicationContext, false)
        val height = DisplayUtils.getScreenHeight(context.applicationContext, false)
        val startX = position.x
        val startY = position.y
        // 当前宽度 + 悬浮窗宽度 > 屏幕宽度 - 页面边距，被迫在边上
        val targetX = when {
            // With width 1080, window width 300 and margin 18, the largest x is 762: 900 becomes
            // 762 and -40 becomes 18. If the window is wider than the screen minus both margins,
            // the first branch is checked first and can return less than the margin.
            startX > (width - size.width) - marginX -> width - size.width - marginX
            startX < marginX -> marginX
            else -> startX
        }
        val targetY = when {
            startY > (height - size.height) - marginY -> height - size.height - marginY
            startY < marginY -> marginY
            else -> startY
        }
        val startPoint = Point(startX, startY)
        val targetPoint = Point(targetX, targetY)
        // Point compares x and y. A window already in bounds starts no animation, and any running
        // animator is left untouched.
        if (startPoint == targetPoint) {
            return
        }

        // An earlier snap still running is cancelled, so only one animator writes the position.
        cancelAnimation()
        animator = ValueAnimator.ofObject(PointEvaluator(), startPoint, targetPoint).apply {
            duration = 300L
            interpolator = this@FloatingPositioner.interpolator
            addUpdateListener {
                val value = it.animatedValue as Point
                // The stored position follows every frame, so a later moveBy or snap starts from
                // where the animation is now. The listener gets a new Point per frame.
                position.set(value.x, value.y)
                this@FloatingPositioner.listener?.onPositionChanged(value)
            }
            start()
        }
    }

    fun stop() {
        cancelAnimation()
    }

    fun moveBy(dx: Float, dy: Float) {
        // Each sum is truncated: 10 + 0.6 gives 10 and 10 - 0.6 gives 9, so repeated positive
        // sub-pixel deltas do not move the window while negative ones move it by 1.
        position.set((position.x + dx).toInt(), (position.y + dy).toInt())
        this.listener?.onPositionChanged(position)
    }

    fun snapToBounds(size: Size) {
        animateToBounds(size)
    }

    fun setListener(listener: PositionListener) {
        this.listener = listener
    }

    fun reset() {
        position.set(0, 0)
        // The listener is kept; only the position and any running snap are cleared.
        cancelAnimation()
    }

    fun placeAt(size: Size): Point {
        val point = computeInitialPosition(size)
        position.set(point.x, point.y)
        return position
    }


    interface PositionListener {
        fun onPositionChanged(point: Point)
    }
}
