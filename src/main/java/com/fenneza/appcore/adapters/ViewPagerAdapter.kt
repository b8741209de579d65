/*
 * Serves a fixed list of page fragments by position. The resume-only-current behaviour is what
 * lets each page reload in onResume when it comes into view.
 */
package com.fenneza.appcore.adapters

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/** The main screen's pages; only the current page is resumed, so each page refreshes when it is shown. */
class ViewPagerAdapter(context: Context, manager: FragmentManager, private val fragments: List<Fragment>) :
    FragmentPagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int) = fragments[position]

    override fun getCount() = fragments.size
}
