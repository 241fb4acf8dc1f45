/*
 * Binds square grid cells for template items: each cell draws a thumbnail and a colour-layer image
 * into a MaskView through two Glide loads, then shows difficulty, new, pay-type, progress and
 * finished badges. Each of the two loads sets its own BooleanRef flag and runs one shared
 * Runnable, and updateLoadState does nothing until both flags are set; only then does it hide the
 * placeholder and pick badges from the painted state and pay code. A long press runs startPreview,
 * which allows the preview by purchase, subscription status, a free-preview counter and a list of
 * recently previewed ids, then plays the MaskView press animation and marks the item isLongTouch.
 * The touch listener undoes that mark when the finger lifts. updateTemplateInfo swaps fresh
 * template info into the first item with a matching package id and rebinds that row.
 */
package com.obtetro.coloringbynumber.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obtetro.coloringbynumber.App
import com.obtetro.coloringbynumber.bean.BeanResourceContentsDBM
import com.obtetro.coloringbynumber.bean.BeanTemplateInfoDBM
import com.obtetro.coloringbynumber.beanrelation.BeanResourceRelationTemplateInfo
import com.obtetro.coloringbynumber.spf.AppInfoPrefs
import com.obtetro.coloringbynumber.tools.CalendarUtils
import com.obtetro.coloringbynumber.tools.EventUtils
import com.obtetro.coloringbynumber.tools.SilentLogger
import com.obtetro.coloringbynumber.view.DrawLevelPopupWindow
import com.obtetro.coloringbynumber.view.MaskView
import com.painter.coloring.number.R
import java.io.File
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.signature.ObjectKey
import paytype.PayTypeCodes

/**
 * Cells are forced to itemSize by itemSize pixels, and both image loads are requested at that
 * size. showNewBadge is fixed at construction and controls whether the new icon can ever appear.
 */
class AdapterFindPageNewHot(
    private val context: Context, list: List<BeanResourceRelationTemplateInfo>?,
    private var itemSize: Int,
    private val showNewBadge: Boolean
) :
    BaseQuickAdapter<BeanResourceRelationTemplateInfo, BaseViewHolder>(
        R.layout.adapter_template_layout,
        list
    ) {

    /**
     * Created on the first tap of a difficulty icon and then reused by every cell.
     */
    private val drawLevelPopup: DrawLevelPopupWindow by lazy {
        DrawLevelPopupWindow(mContext)
    }

    /**
     * updateLoadState sits in the companion object, so it reaches the context only through the
     * adapter passed to it.
     */
    companion object {
        private fun updateLoadState(
            loadTopPic: Ref.BooleanRef,
            loadBottomPic: Ref.BooleanRef,
            helper: BaseViewHolder,
            item: BeanTemplateInfoDBM?,
            resourceContents: BeanResourceContentsDBM?,
            adapter: AdapterFindPageNewHot
        ) {
            // The placeholder is hidden only once both flags are true. Every load path sets its
            // own flag and then runs onImageSettled, so this runs twice and only the second call, after both
            // images have settled by success, failure or having no URL, gets past these checks.
            if (!loadTopPic.element) return
            if (!loadBottomPic.element) return
            run {
                helper.getView<ImageView>(R.id.adapter_template_placeholder).visibility =
                    View.GONE
                // In this holder API, setGone(id, true) makes the view visible and false sets it
                // GONE. The pay icon therefore starts visible, and each branch below either gives
                // it an image or hides it again.
                helper.setGone(R.id.adapter_template_pay_type_icon, true)


                //根据涂色进度来设置涂色状态
                val isPainted: Int? = item?.isPainted


                // isRewardStatus 2 maps to 1; every other value, including a null item, maps to 0.
                val isUnlockReward: Int =
                    if (item?.isRewardStatus == 2) {
                        1
                    } else {
                        0
                    }
                // A null isPainted, which also covers a null item, is handled the same as 0 (not
                // painted).
                when (isPainted) {
                    null, 0 -> {
                        //未下载 或者 下载 未涂色
                        helper.setGone(R.id.adapter_template_finish_progress, false)
                        helper.setGone(R.id.adapter_template_finish_icon, false)

                        val code: String? = resourceContents?.payTypeCode
                        // Free, untagged and null codes hide the icon; only the video and VIP
                        // codes set an image.
                        if (code != null && code != PayTypeCodes.FREE && code != PayTypeCodes.NO_TAG) {
                            if (code == PayTypeCodes.REWARD_VIDEO) {
                                // The video tag appears only when the item is not reward-unlocked
                                // and subStatus is not 1.
                                if (isUnlockReward == 0 && AppInfoPrefs.subStatus != 1) {
                                    helper.setImageResource(
                                        R.id.adapter_template_pay_type_icon,
                                        R.drawable.category_video
                                    )
                                } else {
                                    helper.setGone(R.id.adapter_template_pay_type_icon, false)
                                }
                            } else if (code == PayTypeCodes.VIP) {
                                helper.setImageResource(
                                    R.id.adapter_template_pay_type_icon,
                                    R.drawable.tag_vip
                                )
                            }
                        } else {
                            helper.setGone(R.id.adapter_template_pay_type_icon, false)
                        }
                    }
                    // In progress: the check icon is hidden, and the pay icon stays only for VIP.
                    1 -> {
                        //1-已下载   涂色中
                        helper.setGone(R.id.adapter_template_finish_icon, false)

                        val payTypeCode: String? = resourceContents?.payTypeCode
                        if (payTypeCode == PayTypeCodes.VIP) {
                            helper.setGone(R.id.adapter_template_pay_type_icon, true)
                                .setImageResource(
                                    R.id.adapter_template_pay_type_icon,
                                    R.drawable.tag_vip
                                )
                        } else {
                            helper.setGone(R.id.adapter_template_pay_type_icon, false)
                        }

                        helper.getView<TextView>(R.id.adapter_template_finish_progress).let {
                            with(it) {
                                visibility = View.VISIBLE
                                text =
                                    if ((item!!.paintProgress * 100).roundToInt() == 100) {
                                        adapter.mContext.getString(R.string.adapter_progress, 99)
                                    } else if ((item.paintProgress * 100).roundToInt() == 0) {
                                        adapter.mContext.getString(R.string.adapter_progress, 1)
                                    } else {
                                        adapter.mContext.getString(
                                            R.string.adapter_progress,
                                            (item.paintProgress * 100).roundToInt()
                                        )
                                    }
                            }
                        }
                    }
                    // Finished: the progress text is hidden, the check icon is shown, and the pay
                    // icon stays only for VIP.
                    2 -> {
                        //涂色完成
                        helper.setGone(R.id.adapter_template_finish_progress, false)
                        if (resourceContents?.payTypeCode == PayTypeCodes.VIP) {
                            helper.setGone(R.id.adapter_template_pay_type_icon, true)
                                .setImageResource(
                                    R.id.adapter_template_pay_type_icon,
                                    R.drawable.tag_vip
                                )
                        } else {
                            helper.setGone(R.id.adapter_template_pay_type_icon, false)

                        }
                        helper.setGone(R.id.adapter_template_finish_icon, true)
                    }
                }
            }
        }

    }

    /**
     * pos comes from the holder and is used directly as an index into getData().
     */
    private fun cancelLongTouch(pos: Int, maskView: MaskView?) {
        getData()[pos].isLongTouch = false
        //执行手指抬起动画
        maskView?.startUpPressAnimation()
    }

    /**
     * Checks run in this order, and the first one that applies decides. A collection that must be
     * bought previews only once bought. Subscription status 1 previews freely. Otherwise one unit
     * of the free counter is spent. Once that is gone, the list of recently previewed ids limits
     * further previews.
     */
    private fun startPreview(
        baseViewHolder: BaseViewHolder,
        item: BeanResourceRelationTemplateInfo?,
        pos: Int
    ) {
        val resourceContents = item?.beanResourceContents ?: return
        if (resourceContents.isCollectionPackageNeedBuy) {
            if (resourceContents.isBought) {
                val maskView = baseViewHolder.getView<MaskView>(R.id.adapter_template_mask_view)
                showPreviewMask(pos, maskView, item.beanResourceContents?.contentSnapshot?.code)
            } else {
                Toast.makeText(
                    context,
                    R.string.can_t_preview_the_purchased_collection, Toast.LENGTH_SHORT
                ).show()
                return
            }
        } else {
            // Subscribers skip both the counter and the recent-id list.
            if (AppInfoPrefs.subStatus == 1) {
                val maskView = baseViewHolder.getView<MaskView>(R.id.adapter_template_mask_view)
                showPreviewMask(pos, maskView, item.beanResourceContents?.contentSnapshot?.code)
            } else {
                //用免费的次数
                val progressNum: Int? = App.getInstance().progressLiveData.value
                // A value of 2 becomes 1 and the preview shows. A null or zero value falls through
                // to the recent-id rule.
                if (progressNum != null && progressNum > 0) {
                    //直接免费预览
                    App.getInstance().progressLiveData.value = (progressNum - 1)
                    val maskView = baseViewHolder.getView<MaskView>(R.id.adapter_template_mask_view)
                    showPreviewMask(
                        pos,
                        maskView,
                        item.beanResourceContents?.contentSnapshot?.code
                    )
                } else {
                    // With three or more ids already recorded, only an id already in recentPaths
                    // can preview again; any new id gets the limit toast instead.
                    if (App.instance.recentPaths.size >= 3) {
                        //不是以前已经预览过的就不再预览
                        var isCanView = false
                        App.instance.recentPaths.forEach {
                            if (it == resourceContents.id) {
                                isCanView = true
                                return@forEach
                            }
                        }

                        if (isCanView) {
                            val maskView =
                                baseViewHolder.getView<MaskView>(R.id.adapter_template_mask_view)
                            showPreviewMask(
                                pos,
                                maskView,
                                item.beanResourceContents?.contentSnapshot?.code
                            )
                        } else {
                            //提示 最多预览3张
                            if (AppInfoPrefs.longPressPreviewShowTips) {
                                val toast = Toast.makeText(
                                    context,
                                    R.string.maximum_preview_limit, Toast.LENGTH_SHORT
                                )
                                toast.show()

                            } else {
                                Toast.makeText(
                                    context,
                                    R.string.maximum_preview_limit, Toast.LENGTH_SHORT
                                )
                                    .show()
                            }
                            return
                        }
                    } else {
                        // With fewer than three ids recorded, a new preview is shown, and its id
                        // is recorded only if the animation reports success.
                        val maskView =
                            baseViewHolder.getView<MaskView>(R.id.adapter_template_mask_view)
                        val isShowMaskSuccess = showPreviewMask(
                            pos,
                            maskView,
                            item.beanResourceContents?.contentSnapshot?.code
                        )
                        if (isShowMaskSuccess == true) {
                            //显示成功
                            val id = resourceContents.id
                            //存入文件
                            if (!App.instance.recentPaths.contains(id)) {
                                //多次点击 也会重复考入?这里先处理一下
                                App.instance.recentPaths.add(id)
                                // Ids persist as one comma-joined string: a stored "a" plus id "b"
                                // becomes "a,b". A null or empty stored value takes the id alone.
                                val previewIds: String? = AppInfoPrefs.previewTemplateId
                                if (previewIds.isNullOrEmpty()) {
                                    AppInfoPrefs.previewTemplateId = id
                                } else {
                                    AppInfoPrefs.previewTemplateId = "$previewIds,$id"
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Logs the preview event, then marks the item so the finger-lift handler in convert knows to
     * undo it. It returns the animation result, or null when maskView is null.
     */
    private fun showPreviewMask(pos: Int, maskView: MaskView?, code: String?): Boolean? {
        EventUtils.trackCustomEvent("preview_pic", "pic_id", code)
        data[pos].isLongTouch = true
        //执行手指按下动画
        return maskView?.startLongPressAnimation()
    }

    @DrawableRes
    private fun getDrawLevelIcon(level: String): Int {
        val levelNumber = try {
            level.toInt()
        } catch (e: NumberFormatException) {
            2
        }
        return when (levelNumber) {
            1 -> R.mipmap.ic_draw_l1
            2 -> R.mipmap.ic_draw_l2
            3 -> R.mipmap.ic_draw_l3
            4 -> R.mipmap.ic_draw_l4
            else -> R.mipmap.ic_draw_l4
        }
    }

    @SuppressLint("StringFormatInvalid", "ClickableViewAccessibility")
    override fun convert(helper: BaseViewHolder, item: BeanResourceRelationTemplateInfo?) {
        //长按预览 图片
        helper.itemView.setOnLongClickListener { it ->
            val baseViewHolder = helper
            // The listener captures item from this bind but reads the position from the holder
            // when pressed. Asking the parent not to intercept stops a scrolling parent from
            // taking over the held gesture.
            val pos = baseViewHolder.absoluteAdapterPosition
            //拦截父条目的touch事件
            it.parent.requestDisallowInterceptTouchEvent(true)

            SilentLogger.logDebug("PreviewDebug", "startLongClickAnim = $pos")
            startPreview(baseViewHolder, item, pos)
            true
        }
        // It only watches ACTION_UP and returns false, so the event still passes on to the view's
        // own handling, which includes long-click detection.
        helper.itemView.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // isLongTouch is set by showPreviewMask, so the release animation plays only after
                // a preview actually started.
                if (item?.isLongTouch == true) {
                    //当前是长按状态  恢复原状
                    val absoluteAdapterPosition = helper.absoluteAdapterPosition
                    SilentLogger.logDebug("PreviewDebug", "cancelLongClickAnim = $absoluteAdapterPosition")
                    //抬起恢复原状
                    cancelLongTouch(
                        absoluteAdapterPosition,
                        helper.getView<MaskView>(R.id.adapter_template_mask_view)
                    )
                }
            }
            false
        }

        val beanTemplateInfo: BeanTemplateInfoDBM? = item?.beanTemplateInfo
        val beanResourceContents: BeanResourceContentsDBM? = item?.beanResourceContents
        // New flags are made on every bind, so callbacks from an earlier bind set their own flags
        // rather than these.
        val loadTopPic = Ref.BooleanRef()
        val loadBottomPic = Ref.BooleanRef()

        helper.getView<ConstraintLayout>(R.id.adapter_template_parent_layout).run {
            this.layoutParams.width = itemSize
            this.layoutParams.height = itemSize
        }
        // Targets from the previous bind are kept as tags on the mask view under two view-id keys.
        // Clearing them here stops their loads before the new ones begin.
        helper.getView<MaskView>(R.id.adapter_template_mask_view).let { oldView ->
            (oldView.getTag(R.id.adapter_template_mask_view) as? CustomTarget<*>)?.let { Glide.with(oldView.context).clear(it) }
            (oldView.getTag(R.id.adapter_template_placeholder) as? CustomTarget<*>)?.let { Glide.with(oldView.context).clear(it) }
        }
        // Shown on every bind; only updateLoadState hides it, once both images have settled.
        helper.getView<ImageView>(R.id.adapter_template_placeholder).visibility = View.VISIBLE
        val maskView = helper.getView<MaskView>(R.id.adapter_template_mask_view)
        maskView.clear()
        // The line draft is drawn only for unpainted items (isPainted null or 0).
        maskView.setShowLineDraft(beanTemplateInfo?.isPainted == null || beanTemplateInfo.isPainted == 0)

        val midAppCompatImageView = helper.getView<AppCompatImageView>(R.id.ivDrawLevel)
        val difficultyStarLevel = item?.beanResourceContents?.difficultyStarLevel
        // The difficulty icon is hidden for a null or empty level, which is why level!! below
        // cannot be null.
        if (difficultyStarLevel.isNullOrEmpty()) {
            midAppCompatImageView.visibility = View.GONE
        } else {
            midAppCompatImageView.visibility = View.VISIBLE
            val level = item?.beanResourceContents?.difficultyStarLevel
            midAppCompatImageView.setImageResource(getDrawLevelIcon(level!!))
            midAppCompatImageView.setOnClickListener { _ ->
                drawLevelPopup.showAtAnchor(midAppCompatImageView)
            }
        }

        // One Runnable serves both loads and both no-URL paths; whichever finishes second gets
        // past updateLoadState's checks.
        val onImageSettled = Runnable {
            updateLoadState(
                loadTopPic,
                loadBottomPic,
                helper,
                beanTemplateInfo,
                beanResourceContents,
                this@AdapterFindPageNewHot
            )
        }

        // When beanResourceContents is null, no load starts and no flag is set, so the placeholder
        // stays visible and no badges are chosen.
        if (beanResourceContents != null) {
            val activeDate = beanResourceContents.activeDate
            // The new icon shows only when the adapter was built with showNewBadge and
            // CalendarUtils places activeDate on the current day.
            val isTodayNew = showNewBadge && activeDate != null && CalendarUtils.isSameDay(activeDate)
            helper.getView<ImageView>(R.id.adapter_template_new_icon).visibility =
                if (isTodayNew) View.VISIBLE else View.GONE
            //初识化颜色缓存文件
            //缩略图
            //判断 缓存无缩略图 则用online图
            val contentSnapshot = beanResourceContents?.contentSnapshot
            val code = contentSnapshot?.code
            // The local painted file sits in the app files directory, named by the code with
            // "paint" appended and no separator.
            val filePath = mContext.filesDir.absolutePath + "/" + code + "paint"
            val file = File(filePath)

            val maskView = helper.getView<MaskView>(R.id.adapter_template_mask_view)
            // With no thumbnail, the top image counts as settled at once.
            if (beanResourceContents.contentSnapshot?.thumbnail.isNullOrEmpty()) {
                //无缩略图
                loadTopPic.element = true

                onImageSettled.run()
            } else {
                // The cache signature is the thumbnail URL when no local file exists. Otherwise it
                // is updateTime, so a newer save gets a fresh cached image. A null updateTime uses
                // the current time, so that load never hits the cache.
                val option: ObjectKey = if (!file.exists()) {
                    ObjectKey(beanResourceContents.contentSnapshot?.thumbnail ?: "")
                } else {
                    ObjectKey(beanTemplateInfo?.updateTime ?: System.currentTimeMillis())
                }
                // The local file wins over the thumbnail URL when it exists. The target is stored
                // as a tag so the next bind of this holder can clear it.
                maskView.setTag(R.id.adapter_template_mask_view, Glide.with(maskView.context)
                    .load(if (file.exists()) file.absolutePath else beanResourceContents?.contentSnapshot?.thumbnail)
                    .override(itemSize, itemSize) //node："接收"maskView大小
                    .signature(option)
                    .transform(CenterCrop(), RoundedCorners(20))
                    .into(
                        ThumbnailTarget(
                            loadTopPic,
                            onImageSettled,
                            maskView,
                            this@AdapterFindPageNewHot
                        )
                    ))
            }

            //底部颜色图
            if (beanResourceContents?.contentSnapshot?.otherResource.isNullOrEmpty()) {
                // With no colour-layer URL, the bottom image counts as settled at once.
                loadBottomPic.element = true
                onImageSettled.run()
            } else {
                // The colour layer is tagged under the placeholder id key, separate from the
                // thumbnail's key. Its drawable goes to setImageTriangle.
                maskView.setTag(R.id.adapter_template_placeholder, Glide.with(maskView.context)
                    .load(beanResourceContents!!.contentSnapshot?.otherResource)
                    .override(itemSize, itemSize) //node："接收"maskView大小
                    .transform(
                        MultiTransformation(
                            CenterCrop(),
                            RoundedCorners(20)
                        )
                    )
                    .into(
                        OtherResourceTarget(
                            maskView,
                            this@AdapterFindPageNewHot,
                            loadBottomPic,
                            onImageSettled
                        )
                    ))
            }
        }
    }

    /**
     * Replaces only the template info, keeping the resource contents, and rebinds that single row.
     */
    fun updateTemplateInfo(templateInfo: BeanTemplateInfoDBM) {
        for (index in 0 until itemCount) {
            //根据packageId找到更新的条目
            val item = getItem(index)
            // Stops at the first item whose businessPackageId equals packageId; later matches stay
            // unchanged, and with no match nothing happens.
            if (item != null && item.beanResourceContents?.businessPackageId == templateInfo.packageId) {
                getItem(index)?.beanTemplateInfo = templateInfo
                notifyItemChanged(index)
                break
            }
        }
    }

    /**
     * Glide target for the top image: a loaded drawable goes to MaskView.setImageBg at the
     * adapter's itemSize as read when the load finishes.
     */
    private class ThumbnailTarget(
        private val loadTopPic: Ref.BooleanRef,
        private val onImageSettled: Runnable,
        private val maskView: MaskView,
        private val adapter: AdapterFindPageNewHot
    ) : CustomTarget<Drawable>() {

        /**
         * All three callbacks set loadTopPic and run onImageSettled, so whichever one fires, the top image is
         * treated as settled.
         */
        override fun onLoadCleared(placeholder: Drawable?) {
            loadTopPic.element = true
            onImageSettled.run()
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            // Logs the failure under the adapter base tag before marking the top image settled, so
            // the placeholder can still be hidden.
            SilentLogger.logDebug(BaseQuickAdapter.TAG, "-----onLoadFailed")
            //如果加载失败  那么就不显示内容了
            loadTopPic.element = true
            onImageSettled.run()
        }

        override fun onResourceReady(
            resource: Drawable,
            transition: Transition<in Drawable?>?
        ) {
            maskView.setImageBg(resource, adapter.itemSize)

            loadTopPic.element = true
            onImageSettled.run()
        }
    }

    /**
     * Mirrors ThumbnailTarget for the bottom flag, passing the drawable to setImageTriangle
     * instead of setImageBg.
     */
    private class OtherResourceTarget(
        private val maskView: MaskView,
        private val adapter: AdapterFindPageNewHot,
        private val loadBottomPic: Ref.BooleanRef,
        private val onImageSettled: Runnable
    ) : CustomTarget<Drawable>() {
        /**
         * Clearing, such as when the next bind cancels this target, also counts as settled.
         */
        override fun onLoadCleared(placeholder: Drawable?) {
            loadBottomPic.element = true
            onImageSettled.run()
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)

            //如果加载失败  那么就不显示内容了
            loadBottomPic.element = true
            onImageSettled.run()
        }

        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable?>?) {
            // Uses itemSize as read when the load finishes, the same size the request was
            // overridden to.
            maskView.setImageTriangle(resource, adapter.itemSize)

            loadBottomPic.element = true
            onImageSettled.run()
        }
    }
}
