/*
 * Shows a two-column grid of products in one of two modes chosen by a bundle flag: newest products
 * with paged load-more, or hot products loaded once. initData sets up the recycler view, then
 * observes the matching LiveData on the hosting ActivityWinAwards view model and asks it to fetch.
 * Each emission passes through markVotedProducts before reaching the adapter. The refreshRequested
 * flag is set by load-more and cleared after every newest emission, and it decides whether an
 * emission is appended as a page or replaces the list. Vote taps go to the activity, which later
 * calls updateVote.
 */
package com.obtetro.coloringbynumber.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.obtetro.coloringbynumber.activity.ActivityWinAwards
import com.obtetro.coloringbynumber.adapter.AdapterNewHot
import com.obtetro.coloringbynumber.bean.BeanProduct
import com.obtetro.coloringbynumber.tools.AppLogger
import com.obtetro.coloringbynumber.tools.EventUtils
import com.obtetro.coloringbynumber.tools.ToastUtils
import com.obtetro.coloringbynumber.viewModel.ViewModelActivityInAction
import com.painter.coloring.number.R
import com.scwang.smart.refresh.layout.api.RefreshLayout
import kotlinx.android.synthetic.main.fragment_new_hot.*

class NewHotPageFragment : BaseFragment() {
    companion object {
        /**
         * Stores the mode flag in arguments so it survives fragment recreation; isNew reads it
         * back with the same key and default.
         */
        fun newInstance(showNewProduct: Boolean = true): NewHotPageFragment {
            val bundle = Bundle()
            bundle.putBoolean("ShowNewProduct", showNewProduct)

            return NewHotPageFragment().apply {
                arguments = bundle
            }
        }
    }

    // Nullable because arguments may be absent; callers treat null as hot mode via ?: false or ==
    // true.
    private val isNew by lazy { arguments?.getBoolean("ShowNewProduct", true) }

    private var refreshRequested = false

    // Null when mContext is unset at first access, in which case every adapter?. call below does
    // nothing.
    private val adapter: AdapterNewHot? by lazy {
        if (mContext != null) AdapterNewHot(mContext, listOf(), isNew ?: false) else null
    }

    // Resolves only when hosted by ActivityWinAwards; otherwise null, and no data is requested or
    // observed.
    private val viewModelAction: ViewModelActivityInAction? by lazy {
        if (mContext != null && mContext is ActivityWinAwards) (mContext as ActivityWinAwards).viewModel else null
    }

    private fun observeNewProducts() {
        fragment_new_hot_smart_refresh_layout
            .setEnableLoadMore(true)
        fragment_new_hot_smart_refresh_layout
            .setEnableRefresh(false)
        fragment_new_hot_smart_refresh_layout
            ?.setOnLoadMoreListener {
                reCreateLyRequest(it)
            }

        new_hot_empty_data
            .text = getText(R.string.empty_data_new)

        // An emission arriving while refreshRequested is true is treated as a page to append; any
        // other emission replaces the list.
        viewModelAction?.newestProduct?.observe(this, Observer {
            // 刷新结束重置状态
            if (refreshRequested) {
                fragment_new_hot_smart_refresh_layout.finishLoadMore()
            }

            if (it != null) {
                if (refreshRequested) {
                    // 刷新或者加载更多

                    if (it.list.size > 0) {
                        viewModelAction?.markVotedProducts(it.list)?.let { list -> adapter?.addData(list) }
                    }

                    // A page of fewer than 30 items marks the end: 12 items are appended, then
                    // no-more-data is shown. Exactly 30 keeps load-more enabled.
                    if (it.list.size < 30) {
                        // 数据加载完毕，剩下的不够了
                        fragment_new_hot_smart_refresh_layout
                            ?.finishLoadMoreWithNoMoreData()
                    }

                } else {
                    // ui 切换，展示数据

                    if (it.list.isNotEmpty()) {
                        // Clears any earlier no-more-data state so paging can resume after a
                        // replacing emission; an empty list leaves the empty-data view from
                        // initView visible.
                        fragment_new_hot_smart_refresh_layout
                            .setNoMoreData(false)
                        new_hot_empty_data
                            .visibility = View.GONE
                        new_hot_recyclerView
                            .visibility = View.VISIBLE

                        adapter?.setNewData(viewModelAction?.markVotedProducts(it.list))
                    }
                }
            }

            // Reset after every emission, null ones included, so the next unrequested emission
            // replaces rather than appends.
            refreshRequested = false
        })

        // The initial request passes true, while load-more requests in reCreateLyRequest pass
        // false.
        viewModelAction?.refreshNewestProduct(true)
    }

    private fun reCreateLyRequest(refreshLayout: RefreshLayout) {
        // Set before the request so the resulting emission is recognised as a load-more page.
        refreshRequested = true

        viewModelAction?.refreshNewestProduct(false)
    }

    private fun observeHotProducts() {
        fragment_new_hot_smart_refresh_layout
            .setEnableLoadMore(false)
        fragment_new_hot_smart_refresh_layout
            .setEnableRefresh(false)

        new_hot_empty_data
            .text = getText(R.string.empty_data_hot)

        viewModelAction?.hotProducts?.observe(this, Observer {
            AppLogger.log("Win", "Fragment Hot liveData ${it.size}")

            // An empty hot list leaves the empty-data text shown, and any earlier list stays in
            // the adapter.
            if (it.isNotEmpty()) {

                new_hot_empty_data
                    .visibility = View.GONE
                new_hot_recyclerView
                    .visibility = View.VISIBLE

                adapter?.setNewData(viewModelAction?.markVotedProducts(it))
            }
        })

        viewModelAction?.queryOrRefreshHotData()
    }

    private fun setupRecyclerView() {
        // GridLayoutManager extends LinearLayoutManager, so the vertical orientation applies to
        // the two-span grid.
        val linearLayoutManager: LinearLayoutManager = GridLayoutManager(requireContext(), 2)
        linearLayoutManager.orientation = RecyclerView.VERTICAL

        new_hot_recyclerView
            ?.layoutManager = linearLayoutManager
        new_hot_recyclerView
            ?.adapter = adapter
        adapter?.setOnItemChildClickListener { adapter, view, i ->
            onVoteClicked(adapter, view, i)
        }
    }

    private fun onVoteClicked(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        // Only the vote button is handled; other child clicks are ignored.
        if (view.id == R.id.new_hot_work_vote_button) {

            val contextFragment = activity ?: return
            val product = adapter.data[i] as BeanProduct

            // An already-voted product only shows a toast; otherwise a tap_vote event is tracked
            // and voting is handed to the activity with the product's number.
            if (!product.isVote) {

                EventUtils.trackEvent(context, "tap_vote", "location", "feed")

                if (contextFragment is ActivityWinAwards) {
                    contextFragment.startUserVote(product.no)
                }
            } else {
                ToastUtils.showToast("Only one vote for the same work per day")
            }
        }
    }

    // Passes the product number to the adapter so that product is marked as voted.
    fun updateVote(no: String) {
        adapter?.successVote(no)
    }

    // The recycler view must be set up before observing, since the observers push data into the
    // adapter.
    override fun initData() {
        setupRecyclerView()

        if (isNew == true) {
            observeNewProducts()
        } else {
            observeHotProducts()
        }
    }

    // Returns early when there is no context; otherwise the list starts hidden and the empty-data
    // text shown until a non-empty list arrives.
    override fun initView() {
        if (mContext == null) {
            return
        }

        if (mContext is ActivityWinAwards) {
            val viewModel = (mContext as ActivityWinAwards).viewModel
        }

        new_hot_recyclerView
            .visibility = View.GONE
        new_hot_empty_data
            .visibility = View.VISIBLE
        in_action_activity_top_bottom_here
            .visibility = View.GONE
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_new_hot
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
