/*
 * Installs two things in the running process. The first is a set of surface hooks on GLSurfaceView
 * and SurfaceView, installed once. The second is a wrapper around the Instrumentation that
 * ActivityThread holds in mInstrumentation, swapped in by reflection. The wrapper passes lifecycle
 * calls on to the original, except that on user leaving it also tries to enter window mode when
 * WindowTools.enableWindowMode is set. While FlatWindowManager reports window mode, it keeps
 * onPause and onStop from the activity so the game keeps running in the overlay. isInjected reads
 * the same field back to tell whether the wrapper is in place.
 */
package com.dalsalor.toolkit.window_tools.hook

import android.app.Activity
import android.app.Application
import android.app.Instrumentation
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import com.dalsalor.toolkit.window_tools.WindowTools
import com.dalsalor.toolkit.window_tools.events.Logger
import com.dalsalor.toolkit.window_tools.flat_window.FlatWindowManager

/**
 * 替换 ActivityThread 的 Instrumentation：用户离开游戏时进入副窗口，副窗口中游戏不再暂停
 */
object WindowInstrumentationHook {

    /**
     * Set before the hooks run, so a later inject skips them even if one of them threw.
     */
    private var surfaceHooked = false

    private fun activityThread(): FieldAccessor? {
        val threadClass = Class.forName("android.app.ActivityThread")
        // currentActivityThread is static, hence invoke with a null receiver; the wrapped result
        // may be null and callers return on that.
        return FieldAccessor.wrap(threadClass.getDeclaredMethod("currentActivityThread").invoke(null))
    }

    @JvmStatic
    fun inject(application: Application) {
        if (!surfaceHooked) {
            surfaceHooked = true
            GLSurfaceViewHook.hookDetach()
            GLSurfaceViewHook.hookAttach()
            SurfaceViewHook.hookDestroy()
            SurfaceViewHook.hookForceScopedDisconnect()
        }
        try {
            // Any reflection failure lands in the catch and is printed, and the log line after it
            // still reports the outcome through isInjected.
            val thread = activityThread() ?: return
            val base = thread.getFieldValue("mInstrumentation") as? Instrumentation ?: return
            // Wrapping only an unwrapped Instrumentation keeps repeated inject calls from stacking
            // wrappers.
            if (base !is WindowInstrumentation) {
                thread.setFieldValue("mInstrumentation", WindowInstrumentation(base))
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        Logger.log("【WindowInstrumentationHook inject】${application.packageName} injected: ${isInjected()}")
    }

    @JvmStatic
    fun isInjected(): Boolean {
        return try {
            // False when the thread or field can't be read, or when the field holds anything else.
            activityThread()?.getFieldValue("mInstrumentation") is WindowInstrumentation
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * Hands the application and activity lifecycle calls on to the original Instrumentation, but
     * enters window mode when the user leaves the game, and keeps pause and stop from the game while
     * it plays in window mode. Activity starts keep Instrumentation's own code.
     */
    private class WindowInstrumentation(private val base: Instrumentation) : Instrumentation() {

        /**
         * Read on every call, so the checks below follow window mode as it is entered and left.
         */
        private fun inWindowMode() = FlatWindowManager.instance.isInWindowMode()

        override fun callActivityOnUserLeaving(activity: Activity) {
            // The original runs first, so the activity's own user-leave handling happens before
            // window mode is tried.
            base.callActivityOnUserLeaving(activity)
            if (WindowTools.enableWindowMode) {
                EnterFloatWindowTask(activity) { shown ->
                    Logger.log("【WindowInstrumentationHook userLeaving】window mode: $shown")
                }.run()
            }
        }

        override fun callActivityOnPause(activity: Activity) {
            // In window mode the activity never receives onPause, so the game is not paused while
            // it plays in the overlay.
            if (inWindowMode()) {
                Logger.log("【WindowInstrumentationHook onPause】kept from ${activity.localClassName}")
                return
            }
            base.callActivityOnPause(activity)
        }

        override fun callActivityOnStop(activity: Activity) {
            if (inWindowMode()) {
                Logger.log("【WindowInstrumentationHook onStop】kept from ${activity.localClassName}")
                // performStop checks that onStop called through to super.
                FieldAccessor(activity).setFieldValue("mCalled", true)
                return
            }
            base.callActivityOnStop(activity)
        }

        /**
         * Forwarded so activities are still created by the original Instrumentation.
         */
        override fun newActivity(cl: ClassLoader, className: String, intent: Intent?): Activity =
            base.newActivity(cl, className, intent)

        override fun callApplicationOnCreate(app: Application) = base.callApplicationOnCreate(app)

        override fun callActivityOnCreate(activity: Activity, icicle: Bundle?) =
            base.callActivityOnCreate(activity, icicle)

        override fun callActivityOnCreate(activity: Activity, icicle: Bundle?, persistentState: PersistableBundle?) =
            base.callActivityOnCreate(activity, icicle, persistentState)

        override fun callActivityOnPostCreate(activity: Activity, savedInstanceState: Bundle?) =
            base.callActivityOnPostCreate(activity, savedInstanceState)

        override fun callActivityOnNewIntent(activity: Activity, intent: Intent?) =
            base.callActivityOnNewIntent(activity, intent)

        override fun callActivityOnStart(activity: Activity) = base.callActivityOnStart(activity)

        override fun callActivityOnRestart(activity: Activity) = base.callActivityOnRestart(activity)

        override fun callActivityOnResume(activity: Activity) = base.callActivityOnResume(activity)

        override fun callActivityOnSaveInstanceState(activity: Activity, outState: Bundle) =
            base.callActivityOnSaveInstanceState(activity, outState)

        override fun callActivityOnRestoreInstanceState(activity: Activity, savedInstanceState: Bundle) =
            base.callActivityOnRestoreInstanceState(activity, savedInstanceState)

        override fun callActivityOnDestroy(activity: Activity) = base.callActivityOnDestroy(activity)

        override fun finish(resultCode: Int, results: Bundle?) = base.finish(resultCode, results)

        /**
         * The wrapper is built here rather than set up by the framework, so context queries are
         * answered by the original.
         */
        override fun getContext(): Context = base.context

        override fun getTargetContext(): Context = base.targetContext
    }
}
