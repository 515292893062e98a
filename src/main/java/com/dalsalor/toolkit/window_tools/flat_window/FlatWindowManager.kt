/*
 * Moves the game view, the first child of the activity's content, out of the activity into an
 * overlay window and later puts it back, so the game keeps running in a small window. init must
 * run first. It creates the touch, orientation, positioning, sizing and panel helpers and
 * registers a listener that copies each size or position change into the one shared layoutParams
 * and reapplies them to the window. enterWindowMode wraps the game, sizes and places the overlay,
 * adds it and sends the task to the back. exitWindowMode undoes those steps and resets the
 * helpers, and windowView being non-null is what marks window mode.
 */
package com.dalsalor.toolkit.window_tools.flat_window

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.graphics.Point
import android.util.Size
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.dalsalor.toolkit.window_tools.display.DisplayUtils
import com.dalsalor.toolkit.window_tools.events.Logger
import com.dalsalor.toolkit.window_tools.events.WindowEventDispatcher
import com.dalsalor.toolkit.window_tools.floating.FloatingPanel
import com.dalsalor.toolkit.window_tools.floating.FloatingPositioner
import com.dalsalor.toolkit.window_tools.floating.FloatingSizer
import com.dalsalor.toolkit.window_tools.floating.OrientationHandler
import com.dalsalor.toolkit.window_tools.floating.TouchHandler
import com.dalsalor.toolkit.window_tools.widget.WindowGameView

/**
 * 副窗口管理：把游戏的 View 移到悬浮窗中，游戏在小窗口里继续运行
 */
class FlatWindowManager private constructor() {

    /**
     * One lazily created instance, so the activity, window and params below are shared by every
     * caller.
     */
    companion object {
        @JvmStatic
        val instance: FlatWindowManager by lazy { FlatWindowManager() }
    }

    /**
     * Null until init; isSupported, enterWindowMode and exitWindowMode return early on null, so
     * the lateinit helpers below are never read before init sets them.
     */
    private var activity: Activity? = null
    private lateinit var touchHandler: TouchHandler
    private lateinit var orientationHandler: OrientationHandler
    private lateinit var positioner: FloatingPositioner
    private lateinit var sizer: FloatingSizer
    private lateinit var panel: FloatingPanel

    /**
     * One LayoutParams object for the window's whole life: enterWindowMode sets every field it
     * uses, and the listener changes only size or position.
     */
    private val layoutParams = WindowManager.LayoutParams()
    /**
     * Non-null exactly while the overlay is added and holds the game.
     */
    private var windowView: View? = null
    private var gameView: View? = null
    /**
     * The game's params from the activity, kept so it returns with its original layout.
     */
    private var gameParams: ViewGroup.LayoutParams? = null

    private fun windowManager(context: Context) = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    private fun content(activity: Activity) = activity.findViewById<ViewGroup>(android.R.id.content)

    fun init(activity: Activity) {
        this.activity = activity
        val context = activity.applicationContext
        touchHandler = TouchHandler(context)
        orientationHandler = OrientationHandler(context)
        positioner = FloatingPositioner(context)
        sizer = FloatingSizer(context)
        panel = FloatingPanel(context)
        // The dispatcher registers itself with the helpers, which hold it from then on.
        WindowEventDispatcher(touchHandler, orientationHandler, positioner, sizer, panel).setListener(object : WindowEventDispatcher.WindowChangeListener {
            override fun onSizeChanged(size: Size) {
                layoutParams.width = size.width
                layoutParams.height = size.height
                updateWindow(context)
            }

            override fun onPositionChanged(position: Point) {
                layoutParams.x = position.x
                layoutParams.y = position.y
                updateWindow(context)
            }
        })
    }

    private fun updateWindow(context: Context) {
        // Changes that arrive while no overlay is shown only update layoutParams, and
        // enterWindowMode overwrites those fields anyway.
        val view = windowView ?: return
        windowManager(context).updateViewLayout(view, layoutParams)
    }

    fun isSupported(): Boolean {
        val activity = activity ?: return false
        return !activity.isFinishing && !activity.isDestroyed
    }

    fun isInWindowMode(): Boolean = windowView != null

    fun enterWindowMode(): Boolean {
        val activity = activity ?: return false
        val context = activity.applicationContext
        val content = content(activity)
        // With no child in content nothing is changed and false is returned.
        val game = content.getChildAt(0) ?: return false
        val window = LayoutInflater.from(context).inflate(DisplayUtils.getLayoutId(context, "a_sdk_toolkit_float_window"), null)
        val container = window.findViewById<ViewGroup>(DisplayUtils.getId(context, "layout_game_container"))

        // Saved before the move, because adding the game to WindowGameView gives it new
        // MATCH_PARENT params.
        gameParams = game.layoutParams
        content.removeView(game)
        // WindowGameView reads the game's last laid-out width and height here, so it must be built
        // from the game as it was in the activity.
        val windowGameView = WindowGameView(context, game)
        container.addView(windowGameView)

        val size = sizer.measureGameView(windowGameView)
        // The measured size is passed on so the position can depend on it.
        val position = positioner.placeAt(size)
        layoutParams.apply {
            // Without the draw-over permission the system refuses this window type, and addView
            // throws into the catch below.
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            // NOT_FOCUSABLE lets key input go to what lies behind the overlay; LAYOUT_NO_LIMITS
            // lets x and y push the window partly off screen.
            flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            format = PixelFormat.TRANSLUCENT
            // With START or TOP gravity, x and y are pixel offsets from the top-left corner.
            gravity = Gravity.START or Gravity.TOP
            width = size.width
            height = size.height
            x = position.x
            y = position.y
        }
        try {
            windowManager(context).addView(window, layoutParams)
        } catch (e: Exception) {
            Logger.log("【FlatWindowManager enterWindowMode】addView failed: $e")
            // On failure the game goes back to index 0 with its saved params, and windowView stays
            // null, so the activity looks as before.
            windowGameView.removeView(game)
            content.addView(game, 0, gameParams)
            return false
        }
        // Set only after addView succeeds, so window mode is never reported for a window that
        // failed to show.
        windowView = window
        gameView = game
        window.setOnTouchListener(touchHandler)
        orientationHandler.enable()
        panel.attach(window.findViewById(DisplayUtils.getId(context, "layout_control_container")))
        // The game keeps running in the overlay while its task goes behind other apps.
        activity.moveTaskToBack(true)
        return true
    }

    /**
     * @param bringToFront whether the game's activity comes back to the front
     */
    fun exitWindowMode(bringToFront: Boolean = false) {
        val activity = activity ?: return
        val window = windowView ?: return
        val game = gameView ?: return
        // Cleared before removal, so a second call stops at the checks above.
        windowView = null
        gameView = null
        windowManager(activity.applicationContext).removeView(window)
        (game.parent as? ViewGroup)?.removeView(game)
        // Index 0 and the saved params restore the game's place and layout in content.
        content(activity).addView(game, 0, gameParams)

        orientationHandler.disable()
        panel.detach()
        touchHandler.reset()
        positioner.reset()
        sizer.reset()
        if (bringToFront) {
            // REORDER_TO_FRONT brings the existing instance of this activity class forward instead
            // of creating a new one.
            activity.startActivity(Intent(activity, activity.javaClass).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
        }
    }

    fun expand() {
        // Expanding means leaving window mode and bringing the game's activity back to the front.
        exitWindowMode(true)
    }
}
