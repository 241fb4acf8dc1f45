/*
 * Shows the user's works on two pager pages under a tab strip and writes each page's item count
 * into its tab title. Both pages are created once with this fragment and handed to the pager
 * adapter. Each page reports its count through the two update methods, which store it in counts
 * and then rewrite both titles. Back handling asks the in-progress page first, and asks the
 * finished page only when the first had nothing to close.
 */
package com.obtetro.coloringbynumber.fragment

import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import base.BaseFragment
import com.google.android.material.tabs.TabLayout
import com.obtetro.coloringbynumber.adapter.AdapterViewPager
import com.painter.coloring.number.R

/** The Me tab: works in progress and finished works, each on its own page. */
class UserLibraryFragment : BaseFragment() {

    private val userWorkFragment = UserWorkFragment.newInstance()
    private val completeFragment = UserWorkCompleteFragment.create()
    /**
     * Index 0 holds the in-progress count and index 1 the finished count. Both start at 0, so the
     * titles read zero until a page reports.
     */
    private val counts = intArrayOf(0, 0)

    override fun getLayoutResId() = R.layout.fragment_user_library

    override fun initViews() {
        val pager = rootView.findViewById<ViewPager>(R.id.uw_view_pager)
        pager.adapter = AdapterViewPager(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,
            listOf(userWorkFragment, completeFragment))
        rootView.findViewById<TabLayout>(R.id.uw_tabs).setupWithViewPager(pager)
        // This runs after setupWithViewPager because that call builds the tabs from the adapter.
        // Any earlier, getTabAt would return null and the titles would be skipped.
        showCounts()
    }

    /** Page 0 (works in progress) reports its count here. */
    fun updateUnfinishedCount(count: Int) {
        counts[0] = count
        showCounts()
    }

    /** Page 1 (finished works) reports its count here. */
    fun updateFinishedCount(count: Int) {
        counts[1] = count
        showCounts()
    }

    private fun showCounts() {
        // rootView can still be null when a page reports early. The count is then only stored, and
        // it is shown the next time the titles are written.
        val tabs = rootView?.findViewById<TabLayout>(R.id.uw_tabs) ?: return
        tabs.getTabAt(0)?.text = getString(R.string.user_work_in_progress, counts[0])
        tabs.getTabAt(1)?.text = getString(R.string.user_work_finished, counts[1])
    }

    /** Back closes a popup of either page first; true if one was open. */
    fun dismissPopups(): Boolean =
        userWorkFragment.dismissPopupsIfShowing() || completeFragment.handleBackPressed()
}
