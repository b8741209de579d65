/*
 * Plays the preview's auto-scroll once. It reads the wallpaper's mPos and computes a scroll start
 * that puts that point mid-screen. It gives that start to both scroll animators, then plays one of
 * them for five seconds on the horizontal scroll view.
 */
package com.fenneza.appcore.preview

import com.daimajia.androidanimations.library.YoYo

internal class AnimateRunnable(private val parent: AnimateAction) : Runnable {

    override fun run() {
        val draweeView = parent.draweeView.view
        val mPos = parent.wallpaper.value.mPos.toDouble()
        // centre the screen on the wallpaper's position, given as a percentage of the image width
        val centralX = (draweeView.width * (mPos / 100.0)).toInt() - parent.fragment.measuredWidth / 2
        parent.fragment.scrollOutRight.setStartPoint(centralX)
        parent.fragment.scrollOutLeft.setStartPoint(centralX, parent.fragment.measuredWidth, draweeView.width)
        // Positions at or past 50 use scrollOutRight, and lower positions use scrollOutLeft.
        if (mPos >= 50) {
            YoYo.with(parent.fragment.scrollOutRight).duration(5000).playOn(parent.horizontalScrollView.view)
        } else {
            YoYo.with(parent.fragment.scrollOutLeft).duration(5000).playOn(parent.horizontalScrollView.view)
        }
    }


}
