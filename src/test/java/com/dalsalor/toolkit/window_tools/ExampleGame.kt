package com.dalsalor.toolkit.window_tools

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl

/**
 * The game's part of the library's example: its Application sets the library up, its activity
 * shows the game on a SurfaceView.
 */
class ExampleGameApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        WindowTools.initInApplication(this)
    }
}

class ExampleGameActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(SurfaceView(this))
        WindowTools.initInActivity(this)
    }
}

/** The floating window, as the window manager holds it. */
fun floatingWindow(context: Context): View? =
    Shadow.extract<ShadowWindowManagerImpl>(context.getSystemService(Context.WINDOW_SERVICE)).views
        .lastOrNull { (it.layoutParams as? WindowManager.LayoutParams)?.type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY }

/** A finger event on the window; each point is one finger's (x, y). */
fun touch(view: View, action: Int, vararg points: Pair<Float, Float>) {
    val time = SystemClock.uptimeMillis()
    val properties = Array(points.size) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
    val coords = Array(points.size) { MotionEvent.PointerCoords().apply { x = points[it].first; y = points[it].second; pressure = 1F; size = 1F } }
    val event = MotionEvent.obtain(time, time, action, points.size, properties, coords, 0, 0, 1F, 1F, 0, 0, 0, 0)
    view.dispatchTouchEvent(event)
    event.recycle()
}

/** Two fingers move apart; the second lifts, then the first, or with [liftFirst] the first lifts and the second stays down. */
fun pinch(view: View, fromSpan: Float, toSpan: Float, liftFirst: Boolean = false) {
    val pointerDown = MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT)
    val pointerUp = MotionEvent.ACTION_POINTER_UP or ((if (liftFirst) 0 else 1) shl MotionEvent.ACTION_POINTER_INDEX_SHIFT)
    touch(view, MotionEvent.ACTION_DOWN, 50F to 50F)
    touch(view, pointerDown, 50F to 50F, 50F + fromSpan to 50F)
    for (step in 1..4) {
        touch(view, MotionEvent.ACTION_MOVE, 50F to 50F, 50F + fromSpan + (toSpan - fromSpan) * step / 4 to 50F)
    }
    touch(view, pointerUp, 50F to 50F, 50F + toSpan to 50F)
    if (!liftFirst) touch(view, MotionEvent.ACTION_UP, 50F to 50F)
}
