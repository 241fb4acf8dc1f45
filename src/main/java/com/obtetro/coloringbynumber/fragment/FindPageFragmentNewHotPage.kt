/*
 * Shows up to four "new" or "hot" templates in a two-column grid, picked by a boolean argument.
 * initData watches the matching view-model LiveData and starts the matching query, and each
 * non-empty result goes to the adapter. A click passes through handleItemClick, which checks
 * package purchase and pay type. It then opens the template through the host TemplateActivity,
 * launches PayActivity, or hands off to the listener. ItemVisibilityTracker logs a "show_feed"
 * event for each visible item, and onPageSelected turns that tracking on and off.
 */
package com.obtetro.coloringbynumber.fragment

import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obtetro.coloringbynumber.App
import com.obtetro.coloringbynumber.activity.PayActivity
import com.obtetro.coloringbynumber.activity.TemplateActivity
import com.obtetro.coloringbynumber.adapter.AdapterFindPageNewHot
import com.obtetro.coloringbynumber.bean.BeanResourceContentsDBM
import com.obtetro.coloringbynumber.bean.BeanTemplateInfoDBM
import com.obtetro.coloringbynumber.beanrelation.BeanResourceRelationTemplateInfo
import com.obtetro.coloringbynumber.fragment.itemUtils.ItemVisibilityTracker
import com.obtetro.coloringbynumber.spf.AppInfoPrefs
import com.obtetro.coloringbynumber.tools.AppLogger
import com.obtetro.coloringbynumber.tools.EventUtils
import com.obtetro.coloringbynumber.viewModel.ViewModelNewHotPage
import com.painter.coloring.number.R
import app.glide.api.TemplateSizes
import base.BaseFragment
import paytype.PayTypeCodes

class FindPageFragmentNewHotPage : BaseFragment() {
    companion object {
        /**
         * Puts the flag in the fragment's arguments, so it is still there when Android recreates
         * the fragment.
         */
        fun newInstance(showNewProduct: Boolean): FindPageFragmentNewHotPage {
            val args = Bundle().apply {
                putBoolean(BUNDLE_KEY_SHOW_NEW, showNewProduct)
            }
            return FindPageFragmentNewHotPage().apply {
                arguments = args
            }
        }

        private const val BUNDLE_KEY_SHOW_NEW = "ShowNewProduct"
    }

    /**
     * Null when the fragment has no arguments, and true when the key is missing. Callers test "==
     * true", so null takes the hot branch in initData.
     */
    private val showNew by lazy {
        arguments?.getBoolean(BUNDLE_KEY_SHOW_NEW, true)
    }

    private val viewModel: ViewModelNewHotPage by viewModels()

    /**
     * Lazy caches its first result, so if mContext is null on first access the adapter stays
     * null for this fragment.
     */
    private val adapter: AdapterFindPageNewHot? by lazy {
        if (mContext == null) {
            null
        } else {
            AdapterFindPageNewHot(
                requireActivity(),
                listOf(),
                TemplateSizes.itemWidth - 10,
                showNew ?: false
            )
        }
    }

    /**
     * Gets reward-type clicks that could not be paid for with an ad token.
     */
    private var listener: ResourceContentsCallback? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_find_page_new_hot
    }

    private fun setupRecyclerView() {
        val gridLayoutManager = GridLayoutManager(requireContext(), 2)
        gridLayoutManager.orientation = RecyclerView.VERTICAL
        view?.findViewById<RecyclerView>(com.calvofen.by.number.paint.ly.pixel.art.R.id.find_page_new_hot_recyclerView)?.layoutManager =
            gridLayoutManager
        view?.findViewById<RecyclerView>(com.calvofen.by.number.paint.ly.pixel.art.R.id.find_page_new_hot_recyclerView)?.adapter =
            adapter

        // The location label "new" or "hot" chosen here goes into both the open call and the
        // click's events.
        adapter?.setOnItemClickListener { baseQuickAdapter, _, pos ->
            val resources = baseQuickAdapter.data[pos] as BeanResourceRelationTemplateInfo
            handleItemClick(resources, if (showNew == true) "new" else "hot")
        }
        itemVisibilityTracker = ItemVisibilityTracker(
            requireView().findViewById(com.calvofen.by.number.paint.ly.pixel.art.R.id.find_page_new_hot_recyclerView),
            object : ItemVisibilityTracker.OnItemVisibleListener {
                override fun onItemVisible(pos: Int) {
                    // Positions are reported 1-based, so pos 0 is logged as "1".
                    val realPos = "${pos + 1}"
                    // Returns before indexing when the adapter has no data yet.
                    if (adapter?.data?.isEmpty() == true) {
                        return
                    }
                    val resources = adapter?.data?.get(pos) as BeanResourceRelationTemplateInfo
                    val beanResourceContents = resources.beanResourceContents
                    EventUtils.witeEventEx(
                        context,
                        "show_feed",
                        "feed_pos", realPos,
                        "pic_id", beanResourceContents?.contentSnapshot?.code ?: "",
                        "feed_status", beanResourceContents?.payTypeCode,
                        "location",
                        if (showNew == true) "new" else "hot"
                    )
                }
            })
    }

    private fun handleItemClick(
        resources: BeanResourceRelationTemplateInfo,
        location: String,
    ) {
        // If beanResourceContents is null, the click does nothing.
        resources.beanResourceContents?.run {
            val templateInfo = resources.beanTemplateInfo
            // For a collection package, only isBought matters and payTypeCode is never checked. If
            // it is not bought, the click is ignored.
            if (isCollectionPackageNeedBuy) {
                if (!isBought) {
                    return
                }
                openTemplate(this, location)
                return
            }
            when (payTypeCode) {
                // Free and ad-supported templates open with no gate.
                PayTypeCodes.PAY_TYPE_FREE, PayTypeCodes.PAY_TYPE_ADV -> {
                    openTemplate(this, location)
                }

                PayTypeCodes.PAY_TYPE_REWARD -> {
                    // The reward gate applies only when subStatus is not 1, ads are not removed
                    // and the template's isRewardStatus is not 2. Otherwise the template opens
                    // directly.
                    if (AppInfoPrefs.subStatus != 1 && !AppInfoPrefs.removeAdv &&
                        templateInfo?.isRewardStatus != 2
                    ) {
                        // Spend one ad token to skip the rewarded ad, otherwise hand over to the listener
                        val adToken = App.getInstance().scoreLiveData.value
                        // Example: a score of 3 becomes 2, a toast is shown and the template opens
                        // below. A score of 0 or null sends the item to the listener and returns
                        // without opening.
                        if (adToken != null && adToken > 0) {
                            App.getInstance().scoreLiveData.value = adToken - 1
                            Toast.makeText(
                                requireContext(),
                                R.string.ad_skipped_with_ad_token,
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            listener?.onResourceLoaded(this, location)
                            return
                        }
                    }
                    openTemplate(this, location)
                }

                // VIP items open the payment screen with the "pic" source and log that check. The
                // template itself is not opened.
                PayTypeCodes.PAY_TYPE_VIP -> {
                    PayActivity.launch(mContext, "pic")
                    EventUtils.witeEventEx(context, "check_subscribes", "location", "pic")
                }

                else -> {
                    // Any other pay code opens directly.
                    openTemplate(this, location)
                }
            }
        }
    }

    /**
     * Does nothing unless the host activity is a TemplateActivity, which does the actual opening.
     */
    private fun openTemplate(beanResourceContentsDBM: BeanResourceContentsDBM, location: String) {
        if (mContext == null) {
            return
        }
        activity.run {
            if (this is TemplateActivity) {
                openResourceContent(beanResourceContentsDBM, location)
            }
        }
    }

    override fun initData() {
        // The observers use the activity as their lifecycle owner, so they stay registered for as
        // long as the activity lives, not only while this view exists.
        if (showNew == true) {
            viewModel.getNewPackageLiveData().observe(requireActivity()) { list ->
                AppLogger.log("FragmentNewHot", "newData list size = ${list.size}")
                if (list.isNotEmpty()) {
                    // Only the first four items are shown. For example, a list of 10 becomes
                    // subList(0, 4). An empty list leaves the adapter's current data unchanged.
                    if (list.size > 4) {
                        adapter?.setNewData(list.subList(0, 4))
                    } else {
                        adapter?.setNewData(list)
                    }
                }
            }
            // The query runs after the observer is registered, so its result reaches the observer.
            viewModel.queryPreviousTopicList()
        } else {
            viewModel.getHotTopicLiveData().observe(requireActivity()) { list ->
                AppLogger.log("FragmentNewHot", "hotData list size = ${list.size}")
                if (list.isNotEmpty()) {
                    if (list.size > 4) {
                        adapter?.setNewData(list.subList(0, 4))
                    } else {
                        adapter?.setNewData(list)
                    }
                }
            }
            // The hot branch has the same shape, using the hot LiveData and query.
            viewModel.queryHotTopicList()
        }
    }

    override fun initView() {
        setupRecyclerView()
    }

    /**
     * Passes the change to the adapter, if there is one.
     */
    fun updateTemplateInfo(templateInfoDBM: BeanTemplateInfoDBM) {
        adapter?.updateTemplateInfo(templateInfoDBM)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Runs the same query as initData again, but only while the fragment is attached and its
     * parent manager is still alive.
     */
    fun reloadData() {
        kotlin.runCatching {
            // parentFragmentManager throws IllegalStateException when the fragment has no manager.
            if (!isDetached && !parentFragmentManager.isDestroyed) {
                if (showNew == true) {
                    viewModel.queryPreviousTopicList()
                } else {
                    viewModel.queryHotTopicList()
                }
            }
        }.onFailure {
            // Every IllegalStateException is swallowed here, because the message check has an
            // empty body. Any other failure is rethrown.
            if (it is IllegalStateException) {
                if (it.message?.contains("not associated with a fragment manager.") == true) {
                    // 忽略该异常
                }
            } else {
                throw it
            }
        }
    }

    fun setListener(listener: ResourceContentsCallback?) {
        this.listener = listener
    }

    /**
     * Page 0 belongs to the "new" instance and page 1 to the "hot" instance. Tracking changes only
     * when the selected page matches this instance. If showNew is null, neither test passes.
     */
    fun onPageSelected(position: Int, isVisible: Boolean) {
        if (position == 0 && showNew == true) {
            itemVisibilityTracker?.setEnabled(isVisible)
        }
        if (position == 1 && showNew == false) {
            itemVisibilityTracker?.setEnabled(isVisible)
        }
    }
}
