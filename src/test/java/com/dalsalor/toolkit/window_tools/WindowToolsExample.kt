/*
 * Drives the library end to end on Robolectric and prints each state rather than asserting it.
 * With draw-over permission granted, it starts the example game and enters window mode. It then
 * drags, releases, pinches and taps the overlay, and uses its expand and close buttons. After each
 * step, report prints whether window mode is on and where the overlay is and how large. report
 * first idles the main looper, so posted updates land before the layout params are read.
 */
package com.dalsalor.toolkit.window_tools

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import com.dalsalor.toolkit.window_tools.display.DisplayUtils
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSettings
import java.time.Duration

/**
 * The library's example on its Android host (Robolectric), not a test:
 * `mvn -q test -Dtest=WindowToolsExample`. A game joins WindowTools, and the floating window is
 * entered, dragged, released, pinched, tapped, expanded and closed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ExampleGameApplication::class)
class WindowToolsExample {

    /**
     * Advances the main looper's clock so delayed posts run.
     */
    private fun idle(millis: Long = 500) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun report(step: String) {
        idle()
        val window = floatingWindow(game!!)
        val params = window?.layoutParams as? WindowManager.LayoutParams
        val where = if (params == null) "no window" else "window at (${params.x}, ${params.y}) size ${params.width}x${params.height}"
        println("$step: in window mode ${WindowTools.isInWindowMode()}, $where")
    }

    private var game: ExampleGameActivity? = null

    @Test
    fun run() {
        // Makes Settings.canDrawOverlays answer true in Robolectric.
        ShadowSettings.setCanDrawOverlays(true)
        val activity = Robolectric.buildActivity(ExampleGameActivity::class.java).setup().get()
        game = activity
        report("game started")
        println("enterWindowMode: ${WindowTools.enterWindowMode(activity)}")
        report("entered")
        val window = floatingWindow(activity)!!
        // The finger goes down at (100, 100) and ends at (-200, 180), a drag of (-300, 80).
        touch(window, MotionEvent.ACTION_DOWN, 100F to 100F)
        touch(window, MotionEvent.ACTION_MOVE, 60F to 140F)
        touch(window, MotionEvent.ACTION_MOVE, -200F to 180F)
        report("dragged by (-300, 80)")
        touch(window, MotionEvent.ACTION_UP, -200F to 180F)
        report("released")
        // The fingers go from 200 to 320 px apart, a span ratio of 1.6.
        pinch(window, 200F, 320F)
        report("pinched, fingers 200 to 320 px apart")
        // A short tap at (20, 20); the panel's visibility is printed after 200 ms and again 3.5 s
        // later.
        touch(window, MotionEvent.ACTION_DOWN, 20F to 20F)
        touch(window, MotionEvent.ACTION_UP, 20F to 20F)
        idle(200)
        val panel = window.findViewById<View>(DisplayUtils.getId(activity, "layout_control_container"))
        println("tapped: panel visible ${panel.visibility == View.VISIBLE}")
        idle(3500)
        println("3.5 s later: panel visible ${panel.visibility == View.VISIBLE}")
        window.findViewById<View>(DisplayUtils.getId(activity, "iv_expand")).performClick()
        report("iv_expand")
        // Entering again after expand shows that the cycle repeats.
        println("enterWindowMode: ${WindowTools.enterWindowMode(activity)}")
        report("entered again")
        // Looked up again because expand removed the earlier overlay.
        floatingWindow(activity)!!.findViewById<View>(DisplayUtils.getId(activity, "iv_close")).performClick()
        report("iv_close")
    }
}
