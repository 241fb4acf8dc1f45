/*
 * Binds template cells and runs a long-press mask preview. convert sizes each cell as a square of
 * TemplateSizes.itemWidth, shows a difficulty icon, resets the MaskView and attaches the
 * listeners. A long press goes to handlePreviewClick, which checks purchase state, subscription
 * status, the remaining preview count in App.progressLiveData and the previewed ids in
 * App.recentPaths before calling startMaskReveal. startMaskReveal sets the item's isLongTouch
 * flag. On finger-up, the touch listener checks that flag and calls resetLongTouch to clear it and
 * play the release animation.
 */
package com.obtetro.coloringbynumber.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obtetro.coloringbynumber.App
import com.obtetro.coloringbynumber.beanrelation.BeanResourceRelationTemplateInfo
import com.obtetro.coloringbynumber.spf.AppInfoPrefs
import com.obtetro.coloringbynumber.tools.SilentLogger
import com.obtetro.coloringbynumber.view.MaskView
import com.painter.coloring.number.R
import app.glide.api.TemplateSizes
import kotlin.math.min

/**
 * Each item is bound in convert, and a long press on an item starts its mask preview.
 */
class TemplateAdapter protected constructor() :
    BaseQuickAdapter<BeanResourceRelationTemplateInfo, BaseViewHolder>(R.layout.adapter_template_layout) {

    /**
     * Filled lazily from the first long-pressed item's view and used only as the context for the
     * toasts.
     */
    private var context: Context? = null
    private var itemWidth = TemplateSizes.itemWidth
    private var scaled = false

    @SuppressLint("ClickableViewAccessibility")
    override fun convert(helper: BaseViewHolder, item: BeanResourceRelationTemplateInfo?) {
        // The position is read when the press happens, not when the item is bound, so it still
        // matches the item after the list shifts.
        helper.itemView.setOnLongClickListener {
            val position = helper.absoluteAdapterPosition
            // Keeps the list from taking over the rest of this gesture while the preview plays, so
            // the finger-up still reaches this item's touch listener.
            it.parent.requestDisallowInterceptTouchEvent(true)
            handlePreviewClick(helper, item, position)
            true
        }
        helper.itemView.setOnTouchListener { _, event ->
            // 手指抬起时结束长按预览
            if (event.action == MotionEvent.ACTION_UP) {
                // The check uses the flag that startMaskReveal set, so the release animation runs
                // only after a preview actually started.
                if (item?.isLongTouch == true) {
                    resetLongTouch(
                        helper.absoluteAdapterPosition,
                        helper.getView(R.id.adapter_template_mask_view)
                    )
                }
            }
            // 返回 false 让长按事件继续传递给 setOnLongClickListener
            false
        }
        // Sizing, the icon and the mask reset happen only when the item has resource contents.
        item?.beanResourceContents?.let {
            val clWidth = itemWidth
            // Both branches give a height equal to the width, for example 300 / 1f gives 300, so
            // the cell is square.
            val clHeight =
                if (scaled) {
                    (clWidth / (1f)).toInt()
                } else {
                    clWidth
                }
            // A missing snapshot counts as 0 for both dimensions.
            val resourceWidth: Float = it.contentSnapshot?.resourceWidth ?: 0f
            val resourceHeight: Float = it.contentSnapshot?.resourceHeight ?: 0f
            val max = min(resourceWidth, resourceHeight)

            SilentLogger.logDebug("TemplateAdapter", "clWidth = $clWidth  clHeight = $clHeight")
            val clParent = helper.getView<ConstraintLayout>(R.id.adapter_template_parent_layout)
            clParent.layoutParams.width = clWidth
            clParent.layoutParams.height = clHeight
            val ivDrawLevel = helper.getView<AppCompatImageView>(R.id.ivDrawLevel)
            // The icon shows only for a non-empty level string. Otherwise it is removed from
            // layout with GONE.
            if (!it.difficultyStarLevel.isNullOrEmpty()) {
                ivDrawLevel.visibility = View.VISIBLE
                ivDrawLevel.setImageResource(getLevelIconRes(it.difficultyStarLevel!!))
            } else {
                ivDrawLevel.visibility = View.GONE
            }

            val beanTemplateInfo = item.beanTemplateInfo
            val maskView = helper.getView<MaskView>(R.id.adapter_template_mask_view)
            // The view holder is recycled, so the previous item's mask state is cleared first. The
            // line draft shows when there is no template info or isPainted is 0.
            maskView.clear()
            maskView.setShowLineDraft(beanTemplateInfo == null || beanTemplateInfo.isPainted == 0)
        }
    }

    @DrawableRes
    private fun getLevelIconRes(level: String): Int {
        val levelInt = try {
            level.toInt()
        } catch (_: NumberFormatException) {
            // A level that is not a number falls back to 2, so "abc" shows ic_draw_l2.
            2
        }
        return when (levelInt) {
            1 -> R.mipmap.ic_draw_l1
            2 -> R.mipmap.ic_draw_l2
            // Any other number, such as 0, 5 or -1, maps to the level 4 icon.
            3 -> R.mipmap.ic_draw_l3
            else -> R.mipmap.ic_draw_l4
        }
    }

    private fun resetLongTouch(position: Int, view: MaskView?) {
        // The position must be a valid index into data.
        data[position].isLongTouch = false
        view?.startUpPressAnimation()
    }

    private fun handlePreviewClick(
        helper: BaseViewHolder,
        item: BeanResourceRelationTemplateInfo?,
        position: Int
    ) {
        val bean = item?.beanResourceContents ?: return
        if (context == null) context = helper.itemView.context

        // For a paid collection, only a bought one previews. An unbought one shows a toast and
        // uses no preview count.
        if (bean.isCollectionPackageNeedBuy) {
            if (bean.isBought) {
                startMaskReveal(position, helper.getView(R.id.adapter_template_mask_view))
            } else {
                Toast.makeText(
                    context,
                    R.string.can_t_preview_the_purchased_collection,
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            // 免费图案
            // 用户是否已经是超级会员
            val subStatus2 = AppInfoPrefs.subStatus
            // A subStatus of 1 previews any free template without using a count or recording its
            // id.
            if (subStatus2 == 1) {
                // 超级会员开放所有免费图案
                startMaskReveal(position, helper.getView(R.id.adapter_template_mask_view))
            } else {
                // 查看是否有剩余的预览次数
                val remainingTimes = App.getInstance().progressLiveData.value
                // A positive count is reduced by one before the animation. For example, 2 becomes
                // 1, even if startMaskReveal returns null. The early return also skips the
                // recentPaths bookkeeping.
                if (remainingTimes != null && remainingTimes > 0) {
                    // 有剩余的预览次数，消耗次数
                    App.getInstance().progressLiveData.value = remainingTimes - 1
                    startMaskReveal(position, helper.getView(R.id.adapter_template_mask_view))
                    return
                }

                // 非超级用户，查看已预览数量
                when {
                    // With three or more recorded ids, only templates already in recentPaths can
                    // still be previewed.
                    App.instance.recentPaths.size >= 3 -> {
                        // 已预览数量 >= 3
                        // 已预览的id中是否有与点击的id相同的
                        var inRecentPaths = false
                        for (v in App.instance.recentPaths) {
                            if (v == bean.id) {
                                inRecentPaths = true
                                break
                            }
                        }
                        if (inRecentPaths) {
                            // 已预览的id中有与点击的id相同的，就展示该图案的预览效果
                            startMaskReveal(position, helper.getView(R.id.adapter_template_mask_view))
                        } else {
                            // 已预览的id中没有与点击的id相同的、提醒用户只可以有三个免费图案。
                            val showTips = AppInfoPrefs.longPressPreviewShowTips
                            if (showTips) {
                                Toast.makeText(
                                    context,
                                    R.string.maximum_preview_limit,
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                Toast.makeText(
                                    context,
                                    R.string.maximum_preview_limit,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }

                    else -> {
                        // 已预览数量 < 3
                        val playSuccess =
                            startMaskReveal(position, helper.getView(R.id.adapter_template_mask_view))
                        // The result is null when there is no mask view, so only an explicit true
                        // records the id.
                        if (playSuccess == true) {
                            // 动画播放成功, 更新已预览图案id
                            val id = bean.id
                            // Duplicate ids are skipped. New ids go into memory and are appended
                            // to the comma-separated prefs string, so "a" followed by "b" is
                            // stored as "a,b".
                            if (!App.instance.recentPaths.contains(id)) {
                                App.instance.recentPaths.add(id)

                                val string = AppInfoPrefs.previewTemplateId
                                if (string.isNullOrEmpty()) {
                                    AppInfoPrefs.previewTemplateId = id
                                } else {
                                    AppInfoPrefs.previewTemplateId = "$string,$id"
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun startMaskReveal(position: Int, maskView: MaskView?): Boolean? {
        // The flag is set even when maskView is null. It lets the finger-up handler know a preview
        // began.
        data[position].isLongTouch = true
        return maskView?.startLongPressAnimation()
    }

    companion object
}
