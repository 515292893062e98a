/*
 * Drives a small overlay panel that is attached later and fades out by itself. attach binds the
 * expand and close buttons, found by resource name, to FlatWindowManager. show either keeps a
 * visible panel at full alpha or fades a hidden one in, then queues a fade-out after 3000 ms. The
 * fade-out ends with the view set to GONE. detach drops any pending hide along with the view
 * reference.
 */
package com.dalsalor.toolkit.window_tools.floating

import android.content.Context
import android.view.View
import com.dalsalor.toolkit.window_tools.events.AnimatorCallbacks
import com.dalsalor.toolkit.window_tools.display.DisplayUtils
import com.dalsalor.toolkit.window_tools.flat_window.FlatWindowManager

/**
 *
 * 悬浮面板
 *
 */
class FloatingPanel(private val context: Context) {

    /**
     * One Runnable instance is kept so that removeCallbacks can find and drop the exact hide that
     * was posted earlier.
     */
    private val hideRunnable = Runnable { fadeOut() }

    private var panelView: View? = null

    private fun bindButtons(view: View) {
        view.findViewById<View>(DisplayUtils.getId(context, "iv_expand")).setOnClickListener(ExpandClickListener)
        view.findViewById<View>(DisplayUtils.getId(context, "iv_close")).setOnClickListener(CloseClickListener)
    }

    private fun fadeOut() {
        // Before attach, or after detach, there is no view and nothing happens.
        val view = panelView ?: return
        view.apply {
            animate()
                .alpha(0F)
                .setListener(AnimatorCallbacks {
                    // Visibility becomes GONE from the animation listener rather than at once, so
                    // the view stays visible while its alpha falls.
                    visibility = View.GONE
                })
                .start()
        }
    }

    private fun scheduleAutoHide() {
        val view = panelView ?: return
        view.run {
            // Each call first removes a pending hide, so repeated shows restart the 3 s count
            // instead of stacking several hides.
            removeCallbacks(hideRunnable)
            if (visibility == View.VISIBLE) {
                // A running fade-out is stopped without its listener, so the panel stays shown.
                animate().setListener(null).cancel()
                alpha = 1F
                postDelayed(hideRunnable, 3000L)
            } else {
                // From a hidden state the view fades to alpha 1. The first callback makes it
                // VISIBLE and the second queues the hide, so the 3 s count starts after the
                // fade-in.
                animate().apply {
                    alpha(1F)
                    setListener(AnimatorCallbacks({
                        visibility = View.VISIBLE
                    }, {
                        postDelayed(hideRunnable, 3000L)
                    }))
                }.start()
            }
        }
    }

    fun detach() {
        // A hide still queued on the old view is removed so it cannot fire after the view is
        // released.
        panelView?.removeCallbacks(hideRunnable)
        panelView = null
    }

    fun attach(view: View?) {
        panelView = view
        if (view != null) {
            bindButtons(view)
        }
    }


    fun show() {
        scheduleAutoHide()
    }


    /**
     * Stateless singletons shared by every panel; each click goes straight to the
     * FlatWindowManager instance.
     */
    private object ExpandClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            FlatWindowManager.instance.expand()
        }
    }

    private object CloseClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            FlatWindowManager.instance.exitWindowMode()
        }
    }
}
