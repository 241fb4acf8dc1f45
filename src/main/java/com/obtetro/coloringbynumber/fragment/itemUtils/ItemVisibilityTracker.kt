/*
 * Watches a RecyclerView as it scrolls and reports each item position that has become at least
 * half visible on screen since the previous scan. Scroll events and manual calls all go through
 * checkVisibility. That method collects the qualifying positions of the attached children into
 * pendingItems, reports those missing from visibleItems, and then makes pendingItems the new
 * baseline. The enabled flag gates every scan, and the updating flag stops a scan from starting
 * while another is running.
 */
package com.obtetro.coloringbynumber.fragment.itemUtils

import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView
import app.glide.api.TemplateSizes
import kotlin.math.abs

/**
 * 基于 RecyclerView 的滚动监听，判断页面上可见的 item，并在其新出现时触发回调。
 */
class ItemVisibilityTracker(
    private val mRecyclerView: RecyclerView,
    private val listener: OnItemVisibleListener?,
    enabled: Boolean = false
) {
    /**
     * Positions that passed the visibility test in the previous scan; a position is reported only
     * when it is absent from this list.
     */
    private val visibleItems = ArrayList<Int>()
    /**
     * Scratch list filled during one scan and cleared at its end, so it is empty between scans.
     */
    private val pendingItems = ArrayList<Int>()
    private val visibleRect = Rect()
    private var enabled = false
    /**
     * Set for the whole scan, so a scroll event or a nested call raised from a listener callback
     * returns at once instead of changing pendingItems while it is being iterated.
     */
    private var updating = false
    /**
     * Last state from onScrollStateChanged; onScrolled reads it to tell fast settling from
     * dragging.
     */
    private var scrollState = 0

    fun interface OnItemVisibleListener {
        /** item 相比上一次扫描新变为可见时调用 */
        fun onItemVisible(position: Int)
    }

    init {
        // The enabled property is already false here, so passing true flips it and scans
        // immediately, before the scroll listener exists.
        setEnabled(enabled)
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                scrollState = newState
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (updating) {
                    return
                }
                // 惯性滚动较快时，仅在列表仍可滚动时才扫描
                if (scrollState == RecyclerView.SCROLL_STATE_SETTLING && abs(dy) > 15) {
                    // For example, dy = 40 while settling scans only if the list can still move in
                    // either direction; once it can't, this event is skipped.
                    if (mRecyclerView.canScrollVertically(1) || mRecyclerView.canScrollVertically(
                            -1
                        )
                    ) {
                        checkVisibility()
                    }
                    return
                }
                // Dragging, idle, or settling with |dy| ≤ 15 scans on every scroll event.
                checkVisibility()
            }
        })
    }

    /** 手动触发一次可见性扫描 */
    fun checkVisibility() {
        if (updating) {
            return
        }
        if (!enabled) {
            return
        }
        updating = true
        val count = mRecyclerView.childCount
        if (count > 0) {
            for (i in 0 until count) {
                val child = mRecyclerView.getChildAt(i) ?: continue
                // NO_POSITION (-1) is returned for views not yet laid out or being removed, and
                // the check below skips those.
                val position = mRecyclerView.getChildLayoutPosition(child)
                if (position >= 0 && !pendingItems.contains(position)) {
                    child.getGlobalVisibleRect(visibleRect)
                    // A 300 px tall child needs more than 150 px visible on screen, a positive
                    // bottom and right edge, and a bottom above TemplateSizes.screenHeight.
                    if (visibleRect.bottom - visibleRect.top > child.height / 2 && visibleRect.bottom > 0 && visibleRect.right > 0 && visibleRect.bottom < TemplateSizes.screenHeight) {
                        pendingItems.add(position)
                    }
                }
            }
        }
        // 只对上一次扫描中不可见的 item 触发回调
        for (position in pendingItems) {
            if (!visibleItems.contains(position)) {
                listener?.onItemVisible(position)
            }
        }
        // The new baseline drops items that scrolled away, so an item that leaves and comes back
        // is reported again.
        visibleItems.clear()
        visibleItems.addAll(pendingItems)
        pendingItems.clear()
        updating = false
    }

    /** 启用或停用检测；启用时清空上次结果并立即扫描 */
    fun setEnabled(enable: Boolean) {
        // Clearing only on the off-to-on transition means every currently visible item is reported
        // again after re-enabling.
        if (enabled != enable) {
            enabled = enable
            if (enabled) {
                visibleItems.clear()
            }
        }
        if (enable) {
            checkVisibility()
        }
    }
}
