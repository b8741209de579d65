/*
 * Animates a row of option buttons between collapsed and expanded states, with true collapsing and
 * false expanding. Views come from the injected lookup function and are resolved lazily on first
 * use, so the lookup must work by the time execute first runs. Expanding also shows the close
 * button and, while the app's hint counter is below 5, places hint arrows under the cut and lock
 * buttons for three seconds and raises the counter. Collapsing hides the close button and those
 * hint views.
 */
package com.fenneza.appcore.preview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.os.Handler
import android.view.View
import com.fenneza.appcore.R
import com.fenneza.appcore.dagger.getDaggerAppComponent
import com.wppiotrek.android.show
import com.wppiotrek.operators.actions.ParametrizedAction

class AnimateOptionButton(private val view:(id:Int)->View,val activity:Activity) : ParametrizedAction<Any?> {

    private val options = mutableListOf(R.id.btn_option_lock,R.id.btn_option_set_screen,R.id.btn_option_cut,R.id.btn_option_share,R.id.btn_option_download)
    private val optionsViews: List<View> by lazy {
        options.map { view(it) }
    }

    private val btnClose:View by lazy {
        view(R.id.btn_cancel)
    }
    private val btnSetOpen: View by lazy {
        view(R.id.settt)
    }

    override fun execute(o: Any?) {
        // The cast throws ClassCastException for null or any non-Boolean argument.
        execute(o as Boolean)
    }
    fun execute(param: Boolean) {
        val x = btnSetOpen.x
        optionsViews.forEach {


            // While isLockButtonEnabled() is false, the lock button is skipped and keeps whatever
            // state it already has.
            if(it.id == R.id.btn_option_lock && !isLockButtonEnabled())
                return@forEach
            val animator = it.animate()
            if(param) {
                // Every option slides to btnSetOpen's x, captured once before the loop, so they
                // collapse onto it.
                animator.alpha(0f)
                        .x(x)
                        .rotation(180f)
            } else {
                it.show()
                animator.alpha(1f)
                // Jumping to 180 first makes each expanding button spin a half turn back to 0.
                it.rotation = 180f
                // Clearing translationX undoes the collapse move, because x is the layout left
                // plus translationX.
                animator.translationX(0f)
                        .rotation(0f)
            }
            animator.setDuration(500)
                    .setListener(object : AnimatorListenerAdapter() {
                        // Visibility is settled only when the animation ends. A view's animator
                        // keeps one listener, so only the latest call's end action applies.
                        // INVISIBLE keeps each collapsed button's layout slot.
                        override fun onAnimationEnd(animation: Animator?) {
                            if (!param)
                                it.show()
                            else
                                it.visibility = View.INVISIBLE
                        }
                    })
                    .start()
        }
        if(param) {
            btnClose.visibility = View.GONE
            hideArrows()
        } else {
            btnClose.visibility = View.VISIBLE

            configureArrows()

        }
    }

    private fun hideArrows() {
        activity.findViewById<View>(R.id.s1)?.visibility = View.GONE
        activity.findViewById<View>(R.id.s2)?.visibility = View.GONE
        activity.findViewById<View>(R.id.imageView2)?.visibility = View.GONE
        activity.findViewById<View>(R.id.tv_hint)?.visibility = View.GONE
    }

    private fun configureArrows() {
        val hintCounter = getDaggerAppComponent().hintCounter
        val counter = hintCounter.counter
        // The hint arrows are shown only the first few times
        if(counter < 5) {
            val s1 = activity.findViewById<View>(R.id.s1)
            val s2 = activity.findViewById<View>(R.id.s2)
            val imageview2 = activity.findViewById<View>(R.id.imageView2)
            val tvHint = activity.findViewById<View>(R.id.tv_hint)

            val cutView = view(R.id.btn_option_cut)
            val lockView = view(R.id.btn_option_lock)

            // Offsets are set only while both are still 0, so only once. A cut button with left
            // 100 and right 160 gives s1 an offset of 130 px.
            if(s1.translationX == 0f) {
                if (s2.translationX == 0f) {

                    s1.translationX = (cutView.left + (cutView.right - cutView.left) / 2).toFloat()
                    s2.translationX = (lockView.left + (lockView.right - lockView.left) / 2).toFloat()
                }
            }
            s1.visibility = View.VISIBLE
            // An INVISIBLE or GONE lock button hides the s2 arrow.
            if(lockView.visibility != View.VISIBLE)
                s2.visibility = View.GONE
            else
                s2.visibility = View.VISIBLE
            imageview2.visibility = View.VISIBLE
            tvHint.visibility = View.VISIBLE

            // Handler() binds to the calling thread's looper, so this must run on a looper thread
            // such as the main thread. Each call posts its own hide.
            Handler().postDelayed({
                s1.visibility = View.GONE
                s2.visibility = View.GONE
                imageview2.visibility = View.GONE
                tvHint.visibility = View.GONE
            },3000)
            hintCounter.raiseCounter()
        }
    }
}
