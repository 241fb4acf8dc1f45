/*
 * Shows templates in two tabs, New and Hot, each a NewHotSecondLevelPageFragment inside a
 * ViewPager2 linked to a TabLayout. The fragments call openResource to start a coloring screen,
 * which also records the template's package id. A Room LiveData observer sends updated templates
 * from the most recently opened package to both fragments. Leaving through the back icon or the
 * back key returns the visited package ids as the activity result. initListener uses views from
 * the layout that initViews sets, so initViews must run first.
 */
package com.obtetro.coloringbynumber.activity

import android.content.Context
import android.content.Intent
import android.os.Message
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.painter.coloring.number.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.obtetro.coloringbynumber.adapter.FragmentListAdapter
import com.obtetro.coloringbynumber.bean.BeanResourceContentsDBM
import com.obtetro.coloringbynumber.bean.BeanTemplateInfoDBM
import com.obtetro.coloringbynumber.fragment.NewHotSecondLevelPageFragment
import com.obtetro.coloringbynumber.room.DBUserManager
import com.obtetro.coloringbynumber.tools.AppLogger
import com.obtetro.coloringbynumber.tools.CommonUtils

import kotlinx.android.synthetic.main.activity_new_hot_second_level_page.*
import kotlinx.coroutines.launch

import app.glide.api.TemplateSizes

import java.text.DateFormat

class ActivityNewHotSecondLevelPage : AbsProductConActivity(), View.OnClickListener {

    private var popupWindow: PopupWindow? = null
    private val fragments: MutableList<NewHotSecondLevelPageFragment> = arrayListOf()
    /**
     * Package ids in the order first opened, with no duplicates; returned as the result when the
     * screen closes.
     */
    private val visitedPackageIds = mutableListOf<String>()
    /**
     * Package of the last opened template; while it is null, the observer in initData ignores
     * every emission.
     */
    private var currentPackageId: String? = null

    /**
     * Index of the tab to open (0 New, 1 Hot), read from the intent on first use; defaults to 0
     * when the extra is absent.
     */
    val location by lazy {
        intent.getIntExtra("location", 0)
    }

    /**
     * Opening packages A, B, then A again leaves the list as [A, B] and the current id as A.
     */
    private fun rememberPackageId(packageId: String) {
        currentPackageId = packageId
        if (!visitedPackageIds.contains(packageId)) {
            visitedPackageIds.add(packageId)
        }
    }

    /**
     * The list is sent as its toString form, so the receiver gets a string such as "[A, B]", or
     * "[]" if nothing was opened.
     */
    private fun finishWithBackList() {
        val i = Intent()
        i.putExtra("new_hot_back_list",visitedPackageIds.toString())
        setResult(RESULT_OK, i)
        finish()
    }

    companion object {

        fun start(context: Context, location: Int) {
            val intent = Intent(context, ActivityNewHotSecondLevelPage::class.java).putExtra("location", location)
            context.startActivity(intent)
        }
    }


    /**
     * The first fragment uses newInstance's default argument and the second passes false, in the
     * same order as the tab titles. Both are kept in fragments so updateFragments can reach them.
     */
    private fun initViewPager() {
        fragments.add(NewHotSecondLevelPageFragment.newInstance())
        fragments.add(NewHotSecondLevelPageFragment.newInstance(false))

        val fragmentListAdapter = FragmentListAdapter(this, fragments)

        activity_new_hot_second_level_page_view_pager.offscreenPageLimit = 2
        activity_new_hot_second_level_page_view_pager.adapter = fragmentListAdapter

        // attach runs before setCurrentItem, so the tab strip follows the jump to location, which
        // is made without animation.
        TabLayoutMediator(activity_new_hot_second_level_page_tab, activity_new_hot_second_level_page_view_pager) { tab, position ->
            setTabTitle(tab, position)
        }.attach()

        activity_new_hot_second_level_page_view_pager.setCurrentItem(location, false)
    }

    /**
     * Positions other than 0 and 1 leave the tab without text.
     */
    private fun setTabTitle(tab: TabLayout.Tab, position: Int) {
        when (position) {
            0 -> {
                tab.text = getString(R.string.discover_tabLayout_new)
            }

            1 -> {
                tab.text = getString(R.string.discover_tabLayout_hot)
            }
        }
    }

    override fun initViews() {
        setContentView(R.layout.activity_new_hot_second_level_page)
    }

    override fun initListener() {
        activity_new_hot_second_level_page_back_icon.setOnClickListener(this)
        activity_new_hot_second_level_page_update_info.setOnClickListener(this)
        initViewPager()
    }

    /**
     * The label shows the current date in the default locale, not a time read from any data.
     */
    override fun initData() {
        val format: DateFormat = DateFormat.getDateInstance()
        activity_new_hot_second_level_page_update_time.text = getString(R.string.update_time, format.format(System.currentTimeMillis()))

        lifecycleScope.launch {

            // Pass template updates of the last opened package on to the fragments
            DBUserManager.getInstance().beanTemplateInfoDao.observeByUser("0").observe(this@ActivityNewHotSecondLevelPage) { it ->
                val packageId = currentPackageId
                packageId?.let { id ->
                    it?.forEach {
                        if (it.packageId == id) {
                            AppLogger.log("Activity", "ActivityNewHotSecondLevelPage packageId = $id template = $it")
                            updateFragments(it)
                        }
                    }
                }

            }
        }
    }


    override fun onHandleMessage(msg: Message) {

    }

    /**
     * Every fragment gets the template, including the one not on screen.
     */
    private fun updateFragments(template: BeanTemplateInfoDBM) {

        if (fragments.isNotEmpty()) {
            fragments.forEach {
                it.onTemplateUpdated(template)
            }
        }
    }

    override fun onClick(v: View?) {
        val viewId = v?.id
        when (viewId) {
            R.id.activity_new_hot_second_level_page_back_icon -> {
                finishWithBackList()
            }

            // The tip text depends on the selected tab. Any other position shows no popup.
            R.id.activity_new_hot_second_level_page_update_info -> {
                if (activity_new_hot_second_level_page_tab.selectedTabPosition == 0) {
                    val content = getString(R.string.discover_second_new_tip)
                    showTipPopup(content)
                } else if (activity_new_hot_second_level_page_tab.selectedTabPosition == 1) {
                    val content = getString(R.string.discover_second_hot_tip)
                    showTipPopup(content)
                }
            }
        }
    }

    /**
     * A new popup is built on each call and replaces the stored reference. Tapping outside it
     * closes it.
     */
    private fun showTipPopup(str: String) {
        val contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_edit_color_tip, null)
        contentView.setBackgroundResource(R.mipmap.tip_tab)
        val view = contentView.findViewById<TextView>(R.id.pop_edit_color_tip)
        view.text = str
        view.setPadding(CommonUtils.dpToPx(this@ActivityNewHotSecondLevelPage, 29f), CommonUtils.dpToPx(this@ActivityNewHotSecondLevelPage, 19f), CommonUtils.dpToPx(this@ActivityNewHotSecondLevelPage, 28f), CommonUtils.dpToPx(this@ActivityNewHotSecondLevelPage, 13f))
        popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            isOutsideTouchable = true
        }

        // Measuring with unspecified specs gives the content's natural width, which is used for
        // the horizontal position.
        contentView.measure(0, 0)
        val popWindowWidth: Int = contentView.measuredWidth
        val pointSize = IntArray(2)
        activity_new_hot_second_level_page_update_info.getLocationInWindow(pointSize)
        val dw = TemplateSizes.screenWidth
        // This puts the popup's right edge one tenth of its width past the anchor's centre. For
        // example, with anchor x 900, anchor width 60 and popup width 400, x = 900 + 30 - 400 + 40
        // = 570, so the right edge is at 970. y is 5dp below the anchor's bottom edge. dw is only
        // logged.
        val x = pointSize[0] + activity_new_hot_second_level_page_update_info.width / 2.0f - popWindowWidth + popWindowWidth / 10.0f
        val y = pointSize[1] + activity_new_hot_second_level_page_update_info.height + CommonUtils.dpToPx(this@ActivityNewHotSecondLevelPage, 5f)

        AppLogger.log("ActivityPage", "popWindowWidth = $popWindowWidth  pointSize x=${pointSize[0]}  y=${pointSize[1]} x == $x  dw = $dw  textViewWidth = ${view.measuredWidth}")

        popupWindow?.showAtLocation(activity_new_hot_second_level_page_update_info, Gravity.NO_GRAVITY, x.toInt(), y) //基于父窗口显示位置

    }

    /**
     * Does nothing if the snapshot or its resource is null. Resources ending in ".zip" open
     * TextureColoringActivity and all others open ColoringActivity, both with the resource's id as
     * the file name. Either way, the package id is recorded before launch so later template
     * updates reach the fragments.
     */
    fun openResource(resource: BeanResourceContentsDBM, categoryKey: String?) {
        val beanContentSnapshotDBM = resource.contentSnapshot
        if (beanContentSnapshotDBM != null) {
            val resourceId = beanContentSnapshotDBM.resource
            if (resourceId != null) {
                val fileName = resource.id
                if (resourceId.endsWith(".zip")) {
                    resource.businessPackageId?.let { rememberPackageId(it) }
                    TextureColoringActivity.startActivity(
                        this@ActivityNewHotSecondLevelPage,
                        resourceId,
                        fileName,
                        categoryKey
                    )
                } else {
                    resource.businessPackageId?.let { rememberPackageId(it) }
                    ColoringActivity.start(this@ActivityNewHotSecondLevelPage, resourceId, fileName, categoryKey)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only the most recently created popup is referenced, so only that one is dismissed here.
        popupWindow?.dismiss()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is handled here so that the visited-package list is set as the result. Other keys
        // get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithBackList()
            return true
        }

        return super.onKeyDown(keyCode, event)
    }
}
