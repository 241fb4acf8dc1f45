/*
 * Feeds a ViewPager2 from a fixed list of already created fragments, so each page position returns
 * the stored instance at that index and the page count is the list size.
 */
package com.obtetro.coloringbynumber.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class FragmentListAdapter(
    fm: FragmentActivity,
    fragmentList: MutableList<out Fragment>
) : FragmentStateAdapter(fm) {
    private val fragments: MutableList<Fragment>

    init {
        this.fragments = fragmentList as MutableList<Fragment>
    }

    /** Returns the fragment for the position.  */
    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }

    override fun getItemCount(): Int {
        return fragments.size
    }
}
