package com.dalsalor.toolkit.window_tools.display

import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.text.TextUtils
import android.view.WindowManager

object DisplayUtils {
    /**
     * 获取屏幕宽度
     */
    @Suppress("DEPRECATION")
    fun getScreenWidth(context: Context, includeNavigationBar: Boolean = true): Int {
        return if (includeNavigationBar) {
            // A navigation bar adds to the width only where it stands at the side, that is where
            // the real display is wider than the usable one. A bottom bar adds nothing.
            val display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
            val realSize = Point().also { display.getRealSize(it) }
            val size = Point().also { display.getSize(it) }
            context.resources.displayMetrics.widthPixels + realSize.x - size.x
        } else {
            context.resources.displayMetrics.widthPixels
        }
    }

    /**
     * 获取屏幕高度
     */
    fun getScreenHeight(context: Context, includeNavigationBar: Boolean = true): Int {
        return if (includeNavigationBar) {
            context.resources.displayMetrics.heightPixels + getNavigationBarHeight(context)
        } else {
            context.resources.displayMetrics.heightPixels
        }
    }

    private fun getNavigationBarHeight(context: Context): Int {
        // Returns 0 when no bar is detected at the bottom, so getScreenHeight falls back to the raw
        // metrics.
        if (!hasNavigationBar(context)) {
            return 0
        }
        val resourceId = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return context.resources.getDimensionPixelSize(resourceId)
    }

    @Suppress("SameParameterValue")
    fun getIdentifier(context: Context, type: String, name: String): Int {
        // Returns 0 when either argument is empty or the lookup throws. Lookup is limited to this
        // app's package.
        return if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(type)) {
            try {
                context.resources.getIdentifier(name, type, context.packageName)
            } catch (ie: Exception) {
                ie.printStackTrace()
                0
            }
        } else {
            0
        }
    }

    fun getId(context: Context, name: String): Int {
        return getIdentifier(context, "id", name)
    }

    fun dpToPx(dp: Int): Int {
        // Uses system density, not the context's. Adding 0.5 rounds to nearest: 10dp at density 2.75
        // gives 27.5 + 0.5, so 28.
        return (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    }

    fun getLayoutId(context: Context, name: String): Int {
        return getIdentifier(context, "layout", name)
    }

    @Suppress("DEPRECATION")
    private fun hasNavigationBar(context: Context): Boolean {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay

        val realSize = Point()
        val size = Point()

        display.getSize(size)
        display.getRealSize(realSize)

        // A bar at the bottom, the only place where its height adds to the screen height, is
        // assumed where the real display is taller than the usable one. A bar at the side is not.
        return realSize.y != size.y
    }
}
