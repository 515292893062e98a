/*
 * Robolectric tests drive an example game activity through WindowTools: asking for the overlay
 * permission, moving the game view between the activity and a floating window, dragging, snapping
 * and pinching that window, its control panel, meta-data switches with logging, and the surface
 * hooks. Window mode and the two switches are shared singleton state, so tearDown resets them
 * after each test. The layout checks read the floating window's WindowManager.LayoutParams through
 * params.
 */
package com.dalsalor.toolkit.window_tools

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.opengl.GLSurfaceView
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import com.dalsalor.toolkit.window_tools.display.DisplayUtils
import com.dalsalor.toolkit.window_tools.events.Logger
import com.dalsalor.toolkit.window_tools.flat_window.FlatWindowManager
import com.dalsalor.toolkit.window_tools.hook.FieldAccessor
import com.dalsalor.toolkit.window_tools.hook.GLSurfaceViewHook
import com.dalsalor.toolkit.window_tools.hook.SurfaceViewHook
import com.dalsalor.toolkit.window_tools.hook.WindowInstrumentationHook
import com.dalsalor.toolkit.window_tools.metaconfig.MetaConfig
import com.dalsalor.toolkit.window_tools.utils.permission.OverlayPermissionActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSettings
import top.canyie.pine.Pine
import java.lang.ref.WeakReference
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = ExampleGameApplication::class)
class WindowToolsTest {

    /**
     * Advances the main looper's clock so that delayed tasks posted by the window code, such as
     * the snap animation and the panel's fade, run within the test.
     */
    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Overlay permission is granted before setup(), which runs create, start and resume, so the
     * activity comes up with window mode allowed.
     */
    private fun startGame(): ActivityController<ExampleGameActivity> {
        ShadowSettings.setCanDrawOverlays(true)
        return Robolectric.buildActivity(ExampleGameActivity::class.java).setup()
    }

    /**
     * The !! throws when no floating window exists, so callers must already be in window mode.
     */
    private fun params(activity: Activity) = floatingWindow(activity)!!.layoutParams as WindowManager.LayoutParams

    /**
     * Exiting runs even when no test entered window mode, and the switches go back to false so
     * later tests start from the same state.
     */
    @After
    fun tearDown() {
        FlatWindowManager.instance.exitWindowMode()
        WindowTools.enableWindowMode = false
        WindowTools.enableLog = false
    }

    @Test
    fun permissionIsAskedOfTheSystemAndReported() {
        val app = RuntimeEnvironment.getApplication()
        assertFalse(WindowTools.hasPermission(app))
        var granted: Boolean? = null
        // The callback only stores what it is given, so granted stays null until the permission
        // activity reports a result.
        WindowTools.requestPermission(app) { granted = it }
        val request = shadowOf(app).nextStartedActivity
        assertEquals(OverlayPermissionActivity::class.java.name, request.component!!.className)
        // The request is started from the application context, so it needs NEW_TASK.
        assertTrue(request.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)

        // The permission activity is launched with the very intent that was requested, and it
        // opens the system overlay settings for this package for a result.
        val activity = Robolectric.buildActivity(OverlayPermissionActivity::class.java, request).setup().get()
        val settings = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.intent.action)
        assertEquals("package:${app.packageName}", settings.intent.dataString)
        // The permission is granted before the result is delivered, as the settings screen would
        // do, so the callback gets true and the activity finishes.
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null)
        assertEquals(true, granted)
        assertTrue(activity.isFinishing)
        assertTrue(WindowTools.hasPermission(app))
    }

    @Test
    fun setUpInApplicationAndActivityMakesWindowModeSupported() {
        val app = RuntimeEnvironment.getApplication()
        // The hook is already in place from the application's setup, before any activity starts.
        assertTrue(WindowInstrumentationHook.isInjected())
        val game = startGame()
        assertTrue(WindowTools.supported(game.get()))
        ShadowSettings.setCanDrawOverlays(false)
        // Without the permission, even a live game does not make window mode supported.
        assertFalse(WindowTools.supported(app))
        assertFalse("enter without the permission", WindowTools.enterWindowMode(game.get()))
        ShadowSettings.setCanDrawOverlays(true)
        // Once the game activity is destroyed, the application alone no longer counts as
        // supported.
        game.pause().stop().destroy()
        assertFalse(WindowTools.supported(app))
    }

    @Test
    fun enterAndExitMoveTheGameViewBetweenActivityAndWindow() {
        val activity = startGame().get()
        // The game view is the first child of the activity's content frame.
        val content = activity.findViewById<android.view.ViewGroup>(android.R.id.content)
        val game = content.getChildAt(0) as SurfaceView

        assertTrue(WindowTools.enterWindowMode(activity))
        assertTrue(WindowTools.isInWindowMode())
        assertEquals(0, content.childCount)
        // Entering takes the view out of the content frame and into the floating window's
        // hierarchy, so both share one root view.
        assertSame(floatingWindow(activity)!!.rootView, game.rootView)
        assertFalse("a second enter is refused", WindowTools.enterWindowMode(activity))

        assertTrue(WindowTools.exitWindowMode())
        assertFalse(WindowTools.isInWindowMode())
        assertNull(floatingWindow(activity))
        assertSame(game, content.getChildAt(0))
        // Exiting brings the activity back to the front by starting it with only REORDER_TO_FRONT.
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, shadowOf(activity).nextStartedActivity.flags)
    }

    @Test
    fun leavingTheGameEntersWindowModeAndKeepsThePauseFromIt() {
        WindowTools.enableWindowMode = true
        val game = startGame()
        // With the switch on, leaving the game enters window mode. The activity still reports
        // resumed after pause, so the game keeps running in the window.
        game.userLeaving().pause()
        assertTrue(WindowTools.isInWindowMode())
        assertTrue(game.get().isResumed)
        game.stop()

        WindowTools.exitWindowMode()
        WindowTools.enableWindowMode = false
        // With the switch off, the same leave-and-pause sequence pauses the activity as usual.
        game.resume().userLeaving().pause()
        assertFalse(WindowTools.isInWindowMode())
        assertFalse(game.get().isResumed)
    }

    @Test
    fun touchesMoveSnapAndSizeTheWindow() {
        val display = (RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        // A real height 48 pixels above the display height gives the screen a bottom navigation
        // bar.
        shadowOf(display).setRealHeight(display.height + 48) // a bottom navigation bar
        val activity = startGame().get()
        WindowTools.enterWindowMode(activity)
        val window = floatingWindow(activity)!!
        val start = params(activity).let { Pair(it.x, it.y) }
        touch(window, MotionEvent.ACTION_DOWN, 100F to 100F)
        touch(window, MotionEvent.ACTION_MOVE, 130F to 150F)
        // The drag moves the window by the finger's offset: (100,100) to (130,150) adds 30 to x
        // and 50 to y.
        assertEquals(Pair(start.first + 30, start.second + 50), params(activity).let { Pair(it.x, it.y) })

        // Dragging far past the left edge, then lifting and waiting 500 ms, leaves x at the 6 dp
        // margin.
        touch(window, MotionEvent.ACTION_MOVE, -900F to 150F)
        touch(window, MotionEvent.ACTION_UP, -900F to 150F)
        idle(500)
        assertEquals("snapped back to the margin", DisplayUtils.dpToPx(6), params(activity).x)

        val width = params(activity).width
        pinch(window, 200F, 320F)
        assertTrue(params(activity).width > width)
        // A wider spread is capped: for a portrait game the width stops at half the short side,
        // for example 540 on a 1080-pixel-wide screen.
        pinch(window, 100F, 600F)
        val shortSide = activity.resources.displayMetrics.widthPixels
        assertEquals("portrait game: at most half the short side", (shortSide * 0.5F).toInt(), params(activity).width)

        // After the first finger lifts, the remaining finger becomes the drag anchor at its
        // current position, so the next move adds only its own 10-pixel step instead of jumping.
        pinch(window, 100F, 200F, liftFirst = true)
        val x = params(activity).x
        touch(window, MotionEvent.ACTION_MOVE, 260F to 50F)
        assertEquals("the finger left down drags on from where it is", x + 10, params(activity).x)
    }

    @Test
    @Config(qualifiers = "land")
    fun aSideNavigationBarAddsToTheWidthAlone() {
        val app = RuntimeEnvironment.getApplication()
        val display = (app.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        // In landscape, a 48-pixel side navigation bar widens the real display. getScreenWidth
        // counts it, while getScreenHeight stays at the metrics height.
        shadowOf(display).setRealWidth(display.width + 48)
        assertEquals(app.resources.displayMetrics.widthPixels + 48, DisplayUtils.getScreenWidth(app))
        assertEquals(app.resources.displayMetrics.heightPixels, DisplayUtils.getScreenHeight(app))
    }

    @Test
    fun panelShowsOnTapFadesAndItsButtonsExpandOrClose() {
        val activity = startGame().get()
        WindowTools.enterWindowMode(activity)
        val window = floatingWindow(activity)!!
        val panel = window.findViewById<View>(DisplayUtils.getId(activity, "layout_control_container"))
        // A down and up at one point counts as a tap, which shows the panel after 200 ms. About
        // 3.5 s later it is hidden as GONE.
        touch(window, MotionEvent.ACTION_DOWN, 20F to 20F)
        touch(window, MotionEvent.ACTION_UP, 20F to 20F)
        idle(200)
        assertEquals(View.VISIBLE, panel.visibility)
        idle(3500)
        assertEquals(View.GONE, panel.visibility)

        // Expand leaves window mode and starts the game activity again.
        window.findViewById<View>(DisplayUtils.getId(activity, "iv_expand")).performClick()
        assertFalse(WindowTools.isInWindowMode())
        assertNotNull(shadowOf(activity).nextStartedActivity)

        WindowTools.enterWindowMode(activity)
        // Close also leaves window mode, but starts no activity.
        floatingWindow(activity)!!.findViewById<View>(DisplayUtils.getId(activity, "iv_close")).performClick()
        assertFalse(WindowTools.isInWindowMode())
        assertNull("close leaves the game in the back", shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun metaDataSetsTheSwitchesAndEnableLogDecidesLogging() {
        val app = RuntimeEnvironment.getApplication()
        // The meta-data goes into the package info before MetaConfig.init reads it, so the two
        // switches come from it.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData = Bundle().apply {
            putBoolean("window_tools_enable_log", true)
            putBoolean("window_tools_enable_window_mode", true)
        }
        MetaConfig.instance.init(app)
        assertTrue(WindowTools.enableLog)
        assertTrue(WindowTools.enableWindowMode)

        Logger.log("on")
        WindowTools.enableLog = false
        Logger.log("off")
        // Only the message logged while enableLog was true appears under the WindowLog tag.
        assertEquals(listOf("on"), ShadowLog.getLogsForTag("WindowLog").map { it.msg })
    }

    @Test
    fun surfaceHooksKeepTheGlThreadAndSkipDestroy() {
        val view = GLSurfaceView(RuntimeEnvironment.getApplication())
        val threadClass = Class.forName("android.opengl.GLSurfaceView\$GLThread")
        // GLThread is a hidden nested class, so it is built by reflection around a weak reference
        // to the view.
        val thread = threadClass.getDeclaredConstructor(WeakReference::class.java).apply { isAccessible = true }
            .newInstance(WeakReference(view))
        val accessor = FieldAccessor(view)
        accessor.setFieldValue("mGLThread", thread)
        val detach = GLSurfaceView::class.java.getDeclaredMethod("onDetachedFromWindow").apply { isAccessible = true }

        val hook = GLSurfaceViewHook.DetachHook()
        val frame = Pine.CallFrame(view)
        // Before the detach, the hook clears mGLThread, so onDetachedFromWindow finds no thread to
        // stop.
        hook.beforeCall(frame)
        assertNull(accessor.getFieldValue("mGLThread"))
        detach.invoke(view)
        assertEquals(true, accessor.getFieldValue("mDetached"))
        // After the call, the hook puts the same thread back and resets mDetached to false, so the
        // view can keep rendering in its new window.
        hook.afterCall(frame)
        assertSame(thread, accessor.getFieldValue("mGLThread"))
        assertEquals(false, accessor.getFieldValue("mDetached"))
        accessor.setFieldValue("mGLThread", null) // never started, so the host's reset would wait on it

        val destroy = Pine.CallFrame(SurfaceView(RuntimeEnvironment.getApplication()))
        // The destroy hook sets a result of 1 before the call, which for a Pine hook means the
        // hooked method is skipped.
        SurfaceViewHook.DestroyHook().beforeCall(destroy)
        assertEquals(1, destroy.result)
    }
}
