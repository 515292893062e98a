/*
 * Uses Pine to hook GLSurfaceView's onDetachedFromWindow and onAttachedToWindow so the view's GL
 * thread is kept across a detach. Before detach, DetachHook saves mGLThread and sets it to null,
 * so the original method sees no GL thread; after detach it puts the saved thread back and sets
 * mDetached to false. AttachHook also sets mDetached to false once the original onAttachedToWindow
 * has run.
 */
package com.dalsalor.toolkit.window_tools.hook

import com.dalsalor.toolkit.window_tools.events.Logger
import top.canyie.pine.Pine
import top.canyie.pine.callback.MethodHook

object GLSurfaceViewHook {

    class DetachHook : MethodHook(){
        /**
         * Set in beforeCall and read in afterCall; one instance is created per hookDetach call and
         * serves every view's detach.
         */
        private var glThread: Any? = null
        override fun beforeCall(frame: Pine.CallFrame?) {
            super.beforeCall(frame)
            FieldAccessor.wrap(frame?.thisObject)?.let { accessor ->
                glThread = accessor.getFieldValue("mGLThread")
                Logger.log("【GLSurfaceViewHook hookDetach】GLSurfaceView onDetachedFromWindow beforeCall: $glThread")
                accessor.setFieldValue("mGLThread", null)
            }
        }

        override fun afterCall(frame: Pine.CallFrame?) {
            super.afterCall(frame)
            Logger.log("【GLSurfaceViewHook hookDetach】GLSurfaceView onDetachedFromWindow afterCall: $glThread")
            glThread?.let { thread ->
                FieldAccessor.wrap(frame?.thisObject)?.let { accessor ->
                    accessor.setFieldValue("mGLThread", thread)
                    accessor.setFieldValue("mDetached", false)
                }
            }
        }
    }

    class AttachHook : MethodHook(){
        override fun beforeCall(frame: Pine.CallFrame?) {
            super.beforeCall(frame)
        }

        override fun afterCall(frame: Pine.CallFrame?) {
            super.afterCall(frame)
            // Runs after the original method, so the flag stays false whatever onAttachedToWindow
            // set.
            FieldAccessor.wrap(frame?.thisObject)?.setFieldValue("mDetached", false)
            Logger.log("【WindowGameView hookAttach】GLSurfaceView onAttachedToWindow")
        }
    }

    /**
     * Any failure, such as the class or method not being found, is printed and leaves the method
     * unhooked.
     */
    fun hookDetach() {
        try {
            val viewClass = Class.forName("android.opengl.GLSurfaceView")
            val detachMethod = viewClass.getDeclaredMethod("onDetachedFromWindow")
            Pine.hook(detachMethod, DetachHook())
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun hookAttach() {
        try {
            val viewClass = Class.forName("android.opengl.GLSurfaceView")
            val attachMethod = viewClass.getDeclaredMethod("onAttachedToWindow")

            Pine.hook(attachMethod, AttachHook())
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

}
