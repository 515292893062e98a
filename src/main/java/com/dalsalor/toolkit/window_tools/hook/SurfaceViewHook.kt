/*
 * Uses Pine to hook SurfaceView's destroy and forceScopedDisconnect methods. Each hook sets a
 * result in beforeCall, which in Pine makes the call return that result without running the
 * original method body, so neither teardown runs. The afterCall of each hook only logs.
 */
package com.dalsalor.toolkit.window_tools.hook

import com.dalsalor.toolkit.window_tools.events.Logger
import top.canyie.pine.Pine
import top.canyie.pine.callback.MethodHook

object SurfaceViewHook {

    class DestroyHook : MethodHook() {
        override fun beforeCall(frame: Pine.CallFrame?) {
            super.beforeCall(frame)
            // Setting the result here is what skips the original destroy body.
            frame?.setResultIfNoException(1)
        }

        override fun afterCall(frame: Pine.CallFrame?) {
            super.afterCall(frame)
            Logger.log("【SurfaceViewHook hookDestroy】SurfaceView destroy")
        }
    }

    class ScopedDisconnectHook : MethodHook() {
        override fun beforeCall(frame: Pine.CallFrame?) {
            super.beforeCall(frame)
            // Same approach as DestroyHook, applied to forceScopedDisconnect.
            frame?.setResultIfNoException(1)
        }

        override fun afterCall(frame: Pine.CallFrame?) {
            super.afterCall(frame)
            Logger.log("【SurfaceViewHook hookScopedDisconnect】SurfaceView forceScopedDisconnect")
        }
    }

    /**
     * Any failure, such as the class or method not being found, is printed and leaves the method
     * unhooked.
     */
    fun hookDestroy() {
        try {
            val viewClass = Class.forName("android.view.SurfaceView")
            val destroyMethod = viewClass.getDeclaredMethod("destroy")
            Pine.hook(destroyMethod, DestroyHook())
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun hookForceScopedDisconnect() {
        try {
            val viewClass = Class.forName("android.view.SurfaceView")
            val disconnectMethod = viewClass.getDeclaredMethod("forceScopedDisconnect")
            Pine.hook(disconnectMethod, ScopedDisconnectHook())
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

}
