/*
 * Adapts two optional lambdas, each a no-op by default, to Animator.AnimatorListener: doOnStart
 * runs on start, doOnEnd on end or cancel, and repeats are ignored.
 */
package com.dalsalor.toolkit.window_tools.events

import android.animation.Animator

class AnimatorCallbacks(private val doOnStart : ()->Unit = {}, private val doOnEnd :()->Unit = {}) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator?) {}
    override fun onAnimationEnd(animation: Animator?) {
        doOnEnd()
    }

    override fun onAnimationCancel(animation: Animator?) {
        doOnEnd()
    }

    override fun onAnimationStart(animation: Animator?) {
        doOnStart()
    }

}
