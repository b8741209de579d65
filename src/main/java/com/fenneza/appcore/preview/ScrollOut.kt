/*
 * Two animators for the preview's automatic pan, each tweening scrollX from one edge to a start
 * point. setStartPoint must be called before prepare, since prepare reads the fields once.
 */
package com.fenneza.appcore.preview

import android.animation.ObjectAnimator
import android.view.View
import com.daimajia.androidanimations.library.BaseViewAnimator

/** Pans the scroll view from its left edge rightwards to the start point. */
class ScrollOutRight : BaseViewAnimator() {
    private var startPoint = 0

    fun setStartPoint(x: Int) {
        startPoint = x
    }

    override fun prepare(target: View) {
        animatorAgent.playTogether(ObjectAnimator.ofInt(target, "scrollX", 0, startPoint))
    }
}

/** Pans the scroll view from its right edge leftwards to the start point. */
class ScrollOutLeft : BaseViewAnimator() {
    private var startPoint = 0
    private var rightEdge = 0

    fun setStartPoint(x: Int, screenWidth: Int, imageWidth: Int) {
        startPoint = x
        // This is the largest scrollX. A 2160-wide image on a 1080-wide screen gives 1080, so the
        // pan runs from 1080 to the start point.
        rightEdge = imageWidth - screenWidth
    }

    override fun prepare(target: View) {
        animatorAgent.playTogether(ObjectAnimator.ofInt(target, "scrollX", rightEdge, startPoint))
    }
}
