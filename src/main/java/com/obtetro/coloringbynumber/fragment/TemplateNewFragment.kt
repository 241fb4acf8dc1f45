/*
 * Shows one category's coloring templates as a paged grid and opens the coloring screen for the
 * template the user picks. newInstance stores the category id and the svg origin in the arguments,
 * and the lazy fields read them back. initView builds the grid and the visibility tracker, and
 * redraws the grid whenever the app's foreground live data emits. initData then collects paging
 * data for the category into the adapter. A tap either opens the resource directly or goes through
 * an ad-token, reward or pay gate, and openResource picks the texture editor or the normal
 * coloring screen.
 */
package com.obtetro.coloringbynumber.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.obtetro.coloringbynumber.App
import com.obtetro.coloringbynumber.activity.ColoringActivity
import com.obtetro.coloringbynumber.activity.PayActivity
import com.obtetro.coloringbynumber.activity.TemplateActivity
import com.obtetro.coloringbynumber.activity.TextureColoringActivity
import com.obtetro.coloringbynumber.adapter.PagingAdapterTemplate
import com.obtetro.coloringbynumber.bean.BeanResourceContentsDBM
import com.obtetro.coloringbynumber.bean.BeanTemplateInfoDBM
import com.obtetro.coloringbynumber.fragment.itemUtils.ItemVisibilityTracker
import com.obtetro.coloringbynumber.fragment.templateMainFragment.TemplateMainFragment
import com.obtetro.coloringbynumber.spf.AppInfoPrefs
import com.obtetro.coloringbynumber.tools.AppLogger
import com.obtetro.coloringbynumber.tools.CommonUtils
import com.obtetro.coloringbynumber.tools.EventUtils
import com.obtetro.coloringbynumber.viewModel.ViewModelTemplateNew
import com.painter.coloring.number.R
import kotlinx.android.synthetic.main.fragment_template.*
import kotlinx.coroutines.launch
import listener.TemplateClickListener
import base.BaseFragment
import app.glide.api.TemplateSizes

class TemplateNewFragment : BaseFragment() {

    companion object {

        /**
         * The argument keys must match the ones the lazy readers use. A null svgOrigin gives the
         * location string "library_null".
         */
        fun newInstance(categoryId: String,svgOrigin:String?): TemplateNewFragment {
            val bundle = Bundle()
            bundle.putString("categoryId",categoryId)
            bundle.putString("svg_origin",svgOrigin)
            val fragment = TemplateNewFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Read once, on first access. It is null when there are no arguments, and then initData loads
     * nothing.
     */
    private val categoryIdLazy: String? by lazy {
        arguments?.getString("categoryId")
    }

    private val svgOriginLazy: String? by lazy {
        arguments?.getString("svg_origin")
    }

    private var layoutManager: GridLayoutManager? = null

    private val viewModel: ViewModelTemplateNew by viewModels()

    override fun isReloadable(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_template
    }

    /**
     * Built lazily on first use, because requireActivity() throws before the fragment is attached
     * to an activity.
     */
    private val pagingAdapter by lazy {
        PagingAdapterTemplate(
            TemplateSizes.itemHeight,
            false,
            object : TemplateClickListener {
                override fun onResourceTap(resource: BeanResourceContentsDBM) {
                    EventUtils.trackEvent(mContext, "tap_pic", "location", "library")
                    openResource(resource)
                }

                override fun onResourceRequest(resource: BeanResourceContentsDBM) {
                    // The gate applies only when subStatus is not 1 and ad removal is not set; in
                    // every other case the resource opens straight away.
                    if (AppInfoPrefs.subStatus != 1 && !AppInfoPrefs.removeAdv) {
                        // 如果可以使用广告令牌跳过
                        if ((App.getInstance().scoreLiveData.value ?: 0) > 0) {
                            // Spends one ad token, so a score of 3 becomes 2, then shows a toast
                            // and opens the resource.
                            val score = App.getInstance().scoreLiveData.value ?: 0
                            App.getInstance().scoreLiveData.value = score - 1
                            Toast.makeText(
                                requireContext(),
                                R.string.ad_skipped_with_ad_token,
                                Toast.LENGTH_SHORT
                            ).show()
                            openResource(resource)
                        } else {
                            // 显示激励广告弹窗
                            val templateMainFragment = parentFragment as TemplateMainFragment
                            templateMainFragment.currentFragment = this@TemplateNewFragment
                            templateMainFragment.showRewardForResource(resource)
                        }
                    } else {
                        openResource(resource)
                    }
                }

                override fun onResourcePayRequired(resource: BeanResourceContentsDBM) {
                    // Non-subscribers go to the pay screen with the source "pic" and an event is
                    // logged; subscribers open the resource directly.
                    if (AppInfoPrefs.subStatus != 1) {
                        PayActivity.launch(requireActivity(), "pic")
                        EventUtils.trackEvent(context, "check_subscribes", "location", "pic")
                    } else {
                        openResource(resource)
                    }
                }
            },
            requireActivity()
        )
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initView() {
        if (mContext == null) {
            return
        }
        AppLogger.log("Paging", "TemplateNewFragment initView")
        // The loading indicator stays visible until initData receives the first page data.
        data_loading.visibility = View.VISIBLE

        setupRecyclerView()

        // 订阅状态变化
        App.getInstance().foregroundLiveData.observe(viewLifecycleOwner) {
            AppLogger.log("Paging", "ViewModelSub is Subscription Template New")
            if (mContext == null) {
                return@observe
            }
            // 刷新适配器
            pagingAdapter.notifyDataSetChanged()
        }
    }

    // 设置RecyclerView
    private fun setupRecyclerView() {
        // 设置布局管理器
        val columnCount = if (CommonUtils.isTablet(mContext)) 3 else 2

        layoutManager = GridLayoutManager(mContext, columnCount)

        // 设置RecyclerView
        template_recycler.apply {
            layoutManager = this@TemplateNewFragment.layoutManager
            adapter = pagingAdapter
            setHasFixedSize(true)
            // Keeps up to 12 off-screen item views ready to reuse without rebinding.
            setItemViewCacheSize(12)
        }

        // 设置可见性跟踪器
        itemVisibilityTracker = ItemVisibilityTracker(
            template_recycler,
            object : ItemVisibilityTracker.OnItemVisibleListener {
                override fun onItemVisible(position: Int) {
                    // 处理曝光逻辑
                    val postionStr = (position + 1).toString()
                    // If there is no item at this position, pic_id is logged as an empty string
                    // and feed_status as null.
                    val templateItem = pagingAdapter.getTemplateAt(position)
                    val beanResourceContents = templateItem?.beanResourceContents
                    EventUtils.trackEvent(
                        context,
                        "show_feed",
                        "feed_pos",
                        postionStr,
                        "pic_id",
                        beanResourceContents?.contentSnapshot?.code ?: "",
                        "feed_status",
                        beanResourceContents?.payTypeCode,
                        "location",
                        "library_$svgOriginLazy"
                    )

                }
            }
        )
    }

    override fun initData() {
        // Without arguments or a context, nothing is loaded and the loading indicator stays
        // visible.
        if (arguments == null || mContext == null) {
            return
        }

        // 加载模板数据
        viewLifecycleOwner.lifecycleScope.launch {
            categoryIdLazy?.also { category ->
                viewModel.createLibraryData(category)
                    .collect { pagingData ->
                        AppLogger.log("Paging", "TemplateNewFragment initData pageData")
                        // Hidden again on every emission; it is never shown again after this.
                        data_loading.visibility = View.GONE
                        pagingAdapter.submitData(pagingData)

                    }
            }
        }
    }

    fun openResource(resource: BeanResourceContentsDBM) {
        val fileName = resource.contentSnapshot?.resource
        // A resource with no file name cannot be opened, so the tap does nothing.
        if (fileName == null) {
            return
        }
        val activity = activity
        // 设置回调
        if (activity is TemplateActivity) {
            // When the host is a TemplateActivity, the package id and this fragment are registered
            // there before a screen is launched.
            activity.setPackageIdAndCallback(resource.businessPackageId, this)
        }

        // 打开资源的逻辑
        if (fileName.endsWith(".zip")) {
            // 打开texture编辑界面
            TextureColoringActivity.startActivity(
                requireActivity(),
                fileName,
                resource.id,
                "library_$svgOriginLazy"
            )
        } else {
            ColoringActivity.start(
                requireActivity(),
                fileName,
                resource.id,
                "library_$svgOriginLazy"
            )
        }
    }

    // 绑定新的模板信息
    override fun bindTemplateInfo(beanTemplateInfo: BeanTemplateInfoDBM?) {
        // A null value is ignored, so the adapter keeps whatever template info it had before.
        if (beanTemplateInfo != null) {
            pagingAdapter.updateTemplateInfo(beanTemplateInfo)
        }
    }
}
