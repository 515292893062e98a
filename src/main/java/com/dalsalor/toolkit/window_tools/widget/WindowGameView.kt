package com.dalsalor.toolkit.window_tools.widget

import android.content.Context
import android.util.Size
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

/**
 * 悬浮窗中承载游戏 View 的容器
 *
 * The size is taken from the game view as it was in the activity, before it moves here, so the
 * window keeps the game's aspect ratio. Touches are kept from the game and go to the window, which
 * moves and sizes itself with them.
 */
class WindowGameView(context: Context, gameView: View) : FrameLayout(context) {

    private val size = Size(
        gameView.width.takeIf { it > 0 } ?: resources.displayMetrics.widthPixels,
        gameView.height.takeIf { it > 0 } ?: resources.displayMetrics.heightPixels
    )

    init {
        addView(gameView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun getSize(): Size = size

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean = true
}
