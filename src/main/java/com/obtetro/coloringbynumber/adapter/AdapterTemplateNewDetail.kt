/*
 * Binds template cards for a list. Each card is sized from columnWidth and, optionally, the
 * snapshot's aspect ratio, and shows a difficulty badge. Two Glide loads feed a background and an
 * overlay into a MaskView; the pay-type, progress and finished indicators appear only after both
 * loads have settled. A long press plays a preview animation, subject to purchase, subscription, a
 * counter in App.instance.progressLiveData and a list of at most three recently previewed ids.
 * Releasing the finger reverses the animation, and the item's isLongTouch flag connects the two
 * listeners. updateTemplateInfo pushes a new template record into every row of the same package
 * and rebinds those rows.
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
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obtetro.coloringbynumber.App
import com.obtetro.coloringbynumber.bean.BeanTemplateInfoDBM
import com.obtetro.coloringbynumber.beanrelation.BeanResourceRelationTemplateInfo
import com.obtetro.coloringbynumber.spf.AppInfoPrefs
import com.obtetro.coloringbynumber.tools.AppLogger
import com.obtetro.coloringbynumber.tools.EventUtils
import com.obtetro.coloringbynumber.tools.SilentLogger
import com.obtetro.coloringbynumber.view.DrawLevelPopupWindow
import com.obtetro.coloringbynumber.view.MaskView
import com.painter.coloring.number.R
import app.glide.api.GlideContexts
import app.glide.api.TemplateSizes
import kotlin.math.roundToInt
import com.bumptech.glide.signature.ObjectKey
import paytype.PayTypeCodes
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.request.transition.Transition
import java.io.File
import kotlin.math.min

/**
 * Toasts use activity; columnWidth is the card width in pixels; keepAspectRatio makes the height
 * follow the snapshot ratio, otherwise cards are square; showNewIcon gates the new badge.
 */
class AdapterTemplateNewDetail(
    private val activity: Context,
    list: MutableList<BeanResourceRelationTemplateInfo>? = null,
    private var columnWidth: Int = TemplateSizes.itemWidth,
    private var showBadge: Boolean = false,
    private val showNewIcon: Boolean = false,
    private val keepAspectRatio: Boolean = false
) : BaseQuickAdapter<BeanResourceRelationTemplateInfo, BaseViewHolder>(R.layout.adapter_template_layout, list) {

    /**
     * Built lazily on the first difficulty tap, then shared by every row.
     */
    private val drawLevelPopup: DrawLevelPopupWindow by lazy { DrawLevelPopupWindow(mContext) }

    @SuppressLint("ClickableViewAccessibility")
    override fun convert(helper: BaseViewHolder, item: BeanResourceRelationTemplateInfo?) {
        // Stopping the parent from intercepting keeps the list from taking over the gesture
        // mid-preview, so ACTION_UP still reaches this view; returning true consumes the long
        // click.
        helper.itemView.setOnLongClickListener {
            // The position is read when the event fires rather than at bind time, so it reflects
            // where the row is now.
            val position = helper.absoluteAdapterPosition
            it.parent.requestDisallowInterceptTouchEvent(true)
            SilentLogger.logDebug("WSY", "startLongClickAnim = $position")
            onPreviewRequested(helper, item, position)
            true
        }
        // Returns false so click and long-click detection still receive the events. On ACTION_UP
        // the animation is reversed only if recordPreview set isLongTouch.
        helper.itemView.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                if (item?.isLongTouch == true) {
                    val position = helper.absoluteAdapterPosition
                    SilentLogger.logDebug("WSY", "cancelLongClickAnim = $position")
                    cancelLongTouch(position, helper.getView(R.id.adapter_template_mask_view))
                }
            }
            false
        }
        val beanTemplateInfo = item?.beanTemplateInfo
        val beanResourceContents = item?.beanResourceContents
        // The ratio is width over height of the snapshot, and it is 1 when any part is missing.
        // For example, 600x800 gives 0.75; with columnWidth 300 and keepAspectRatio, clHeight =
        // (300 / 0.75).toInt() = 400.
        val ratio = if (item == null || item.beanResourceContents == null || item.beanResourceContents?.contentSnapshot == null) {
            1F
        } else {
            val width = item.beanResourceContents?.contentSnapshot?.resourceWidth ?: 0F
            val height = item.beanResourceContents?.contentSnapshot?.resourceHeight ?: 0F
            val minSize = min(width, height)
            // A zero height would divide by zero, and a zero width would give ratio 0 and an
            // unbounded height, so either falls back to a square card.
            if (minSize > 0) {
                width / height
            } else {
                1F
            }
        }

        // Each flag is set by one of the two Glide targets, whether it loaded, failed or was
        // cleared. They belong to this bind only, captured by the closures below.
        var hasLoadBottomPic = false
        var hasLoadTopPic = false
        val clWidth = columnWidth
        val clHeight = if (keepAspectRatio) {
            (clWidth / ratio).toInt()
        } else {
            clWidth
        }
        SilentLogger.logDebug("AdapterTemplateNewDetail", "clWidth = $clWidth  clHeight = $clHeight")
        val parentLayout = helper.getView<ConstraintLayout>(R.id.adapter_template_parent_layout)
        parentLayout.layoutParams.width = clWidth
        parentLayout.layoutParams.height = clHeight

        val ivDrawLevel = helper.getView<AppCompatImageView>(R.id.ivDrawLevel)
        val level = item?.beanResourceContents?.difficultyStarLevel
        // difficultyStarLevel is a string; null or empty hides the badge.
        if (!level.isNullOrEmpty()) {
            ivDrawLevel.visibility = View.VISIBLE
            ivDrawLevel.setImageResource(difficultyIcon(level))
            ivDrawLevel.setOnClickListener {
                drawLevelPopup.showAtAnchor(ivDrawLevel)
            }
        } else {
            ivDrawLevel.visibility = View.GONE
        }

        val maskView = helper.getView<MaskView>(R.id.adapter_template_mask_view)
        // Views are recycled, so the previous card's images are dropped before new ones arrive.
        maskView.clear()
        // Loads started by an earlier bind of this view are cancelled, and any callback they
        // still deliver is ignored.
        val loadTargets = mutableListOf<CustomTarget<Drawable>>()
        // The target list is kept in the mask view's tag, keyed by the mask view's own id.
        val previousTargets = maskView.getTag(R.id.adapter_template_mask_view) as? List<*>
        // The tag is replaced before the old targets are cleared. Their onLoadCleared then runs an
        // old Runnable that sees a foreign tag and stops.
        maskView.setTag(R.id.adapter_template_mask_view, loadTargets)
        previousTargets?.forEach { (it as? CustomTarget<*>)?.let { t -> Glide.with(maskView.context).clear(t) } }
        // The line draft shows when there is no template record or it is unpainted.
        maskView.setShowLineDraft(beanTemplateInfo == null || beanTemplateInfo.isPainted == 0)
        // Called by each target and directly for a missing image. Only the call that finds both
        // flags set, within the current bind, updates the status views.
        val run = Runnable {
            if (maskView.getTag(R.id.adapter_template_mask_view) !== loadTargets) return@Runnable
            if (!hasLoadBottomPic) return@Runnable
            if (!hasLoadTopPic) return@Runnable
            helper.getView<ImageView>(R.id.adapter_template_placeholder).visibility = View.GONE
            // In this adapter library, setGone(id, true) makes the view visible and setGone(id,
            // false) hides it. The pay icon starts visible here, and the branches below hide it or
            // set its image.
            helper.setGone(R.id.adapter_template_pay_type_icon, true)

            val isPainted = beanTemplateInfo?.isPainted
            // A video-tagged template shows its tag only when it is not a reward template (status
            // 2) and subStatus is not 1.
            val isRewardTemplate = (beanTemplateInfo != null && beanTemplateInfo.isRewardStatus == 2)
            // A missing or zero isPainted hides both the progress text and the finish icon and
            // picks a pay tag. A value of 1 shows progress, and 2 shows the finish icon.
            if (isPainted == null || isPainted == 0) {
                helper.setGone(R.id.adapter_template_finish_progress, false)
                helper.setGone(R.id.adapter_template_finish_icon, false)
                val payTypeCode = beanResourceContents?.payTypeCode
                // FREE, NO_TAG or a missing code hide the tag; VIDEO and VIP set its image.
                if (payTypeCode == null || payTypeCode == PayTypeCodes.FREE || payTypeCode == PayTypeCodes.NO_TAG) {
                    helper.setGone(R.id.adapter_template_pay_type_icon, false)
                } else if (payTypeCode == PayTypeCodes.VIDEO) {
                    if (!isRewardTemplate && AppInfoPrefs.subStatus != 1) {
                        helper.setImageResource(R.id.adapter_template_pay_type_icon, R.drawable.category_video)
                    } else {
                        helper.setGone(R.id.adapter_template_pay_type_icon, false)
                    }
                } else if (payTypeCode == PayTypeCodes.VIP) {
                    helper.setImageResource(R.id.adapter_template_pay_type_icon, R.drawable.tag_vip)
                }
            } else if (isPainted == 1) {
                helper.setGone(R.id.adapter_template_finish_icon, false)
                val payTypeCode = beanResourceContents?.payTypeCode
                // Once painting has started, only the VIP tag stays; every other pay code hides
                // the icon.
                if (payTypeCode == PayTypeCodes.VIP) {
                    helper.setGone(R.id.adapter_template_pay_type_icon, true)
                        .setImageResource(R.id.adapter_template_pay_type_icon, R.drawable.tag_vip)
                } else {
                    helper.setGone(R.id.adapter_template_pay_type_icon, false)
                }
                val textView = helper.getView<TextView>(R.id.adapter_template_finish_progress)
                textView.visibility = View.VISIBLE
                // The percentage is kept within 1..99 for an in-progress card. For example, 0.996
                // rounds to 100 and shows 99, 0.004 rounds to 0 and shows 1, and 0.456 shows 46.
                textView.text =
                    if ((beanTemplateInfo!!.paintProgress * 100f).roundToInt() == 100) {
                        mContext.getString(R.string.adapter_progress, 99)
                    } else if ((beanTemplateInfo.paintProgress * 100f).roundToInt() == 0) {
                        mContext.getString(R.string.adapter_progress, 1)
                    } else {
                        mContext.getString(R.string.adapter_progress, (beanTemplateInfo.paintProgress * 100f).roundToInt())
                    }
            } else if (isPainted == 2) {
                helper.setGone(R.id.adapter_template_finish_progress, false)
                val payTypeCode = beanResourceContents?.payTypeCode
                if (payTypeCode == PayTypeCodes.VIP) {
                    helper.setGone(R.id.adapter_template_pay_type_icon, true)
                        .setImageResource(R.id.adapter_template_pay_type_icon, R.drawable.tag_vip)
                } else {
                    helper.setGone(R.id.adapter_template_pay_type_icon, false)
                }
                // A finished card shows the finish icon and no progress text.
                helper.setGone(R.id.adapter_template_finish_icon, true)
            }
        }
        // Without resource contents no load starts and run is never called during this bind.
        if (beanResourceContents != null) {
            val showNew = showNewIcon && beanResourceContents.isNew
            val ivNewIcon = helper.getView<ImageView>(R.id.adapter_template_new_icon)
            ivNewIcon.visibility = if (showNew) View.VISIBLE else View.GONE
            val drawableTwoUrl = beanResourceContents.contentSnapshot?.code
            // The locally saved painting is looked up as filesDir + "/" + code + "paint".
            val path = mContext.filesDir.absolutePath + "/" + drawableTwoUrl + "paint"
            val file = File(path)
            // The background loads only when a thumbnail exists, and the local painting is
            // preferred over it when the file is present.
            if (!beanResourceContents.contentSnapshot?.thumbnail.isNullOrEmpty()) {
                // For the local file, updateTime is the cache key, so a newer save under the same
                // path is not served from cache; without updateTime, the current time means the
                // cache is never reused. For the remote image, the thumbnail URL is the key.
                val key = if (file.exists()) {
                    ObjectKey(beanTemplateInfo?.updateTime ?: System.currentTimeMillis())
                } else {
                    ObjectKey(beanResourceContents.contentSnapshot?.thumbnail ?: "")
                }
                // Decoded at exactly the card size, centre-cropped with 20 px rounded corners. The
                // target is recorded so the next bind of this view can cancel it.
                loadTargets += GlideContexts.withContext(maskView.context)
                    .load(if (file.exists()) file.absolutePath else beanResourceContents.contentSnapshot?.thumbnail)
                    .override(clWidth, clHeight)
                    .transform(CenterCrop(), RoundedCorners(20))
                    .signature(key)
                    .into(object : CustomTarget<Drawable>() {
                        // Counting a clear as settled keeps run from waiting on a load that will
                        // never finish; a stale run then exits on its tag check.
                        override fun onLoadCleared(errorDrawable: Drawable?) {
                            hasLoadBottomPic = true
                            run.run()
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            SilentLogger.logDebug(TAG, "-----onLoadFailed")
                            hasLoadBottomPic = true
                            run.run()
                        }

                        override fun onResourceReady(
                            resource: Drawable,
                            transition: Transition<in Drawable>?
                        ) {
                            // A result for a previous bind is dropped without touching its flags.
                            if (maskView.getTag(R.id.adapter_template_mask_view) !== loadTargets) return
                            maskView.setImageBg(resource, clWidth, clHeight)
                            hasLoadBottomPic = true
                            run.run()
                        }
                    })
            } else {
                // With no thumbnail the background counts as settled, so run can proceed once the
                // overlay arrives.
                hasLoadBottomPic = true
                run.run()
            }
            // The overlay comes from otherResource and has no explicit signature, so Glide keys it
            // by the model itself.
            if (!beanResourceContents.contentSnapshot?.otherResource.isNullOrEmpty()) {
                loadTargets += GlideContexts.withContext(maskView.context)
                    .load(beanResourceContents.contentSnapshot?.otherResource)
                    .override(clWidth, clHeight)
                    .transform(MultiTransformation(CenterCrop(), RoundedCorners(20)))
                    .into(object : CustomTarget<Drawable>() {
                        override fun onLoadCleared(errorDrawable: Drawable?) {
                            hasLoadTopPic = true
                            run.run()
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            hasLoadTopPic = true
                            run.run()
                        }

                        override fun onResourceReady(
                            resource: Drawable,
                            transition: Transition<in Drawable>?
                        ) {
                            if (maskView.getTag(R.id.adapter_template_mask_view) !== loadTargets) return
                            maskView.setImageTriangle(resource, clWidth, clHeight)
                            hasLoadTopPic = true
                            run.run()
                        }
                    })
            } else {
                // With no overlay it counts as settled, mirroring the background case.
                hasLoadTopPic = true
                run.run()
            }
        }
    }

    @DrawableRes
    private fun difficultyIcon(level: String): Int {
        // A non-numeric level falls back to 2. Any integer other than 1, 2 or 3, such as 0 or 7,
        // gets the level-4 icon.
        val levelInt = try {
            level.toInt()
        } catch (e: NumberFormatException) {
            2
        }
        return when (levelInt) {
            1 -> R.mipmap.ic_draw_l1
            2 -> R.mipmap.ic_draw_l2
            3 -> R.mipmap.ic_draw_l3
            else -> R.mipmap.ic_draw_l4
        }
    }

    /**
     * The checks run in a fixed order. Paid collections depend only on purchase, and subscribers
     * (subStatus 1) always preview. Otherwise one unit of the progressLiveData counter is spent;
     * failing that, a free slot among three recent ids is used; an id already in that list may
     * preview again.
     */
    private fun onPreviewRequested(helper: BaseViewHolder, item: BeanResourceRelationTemplateInfo?, position: Int) {
        if (item == null) return
        val beanResourceContents = item.beanResourceContents ?: return

        val isNeedBuy = beanResourceContents.isCollectionPackageNeedBuy
        val picCode = beanResourceContents.contentSnapshot?.code
        val targetView = helper.getView<MaskView>(R.id.adapter_template_mask_view)

        if (isNeedBuy) {
            if (beanResourceContents.isBought) {
                recordPreview(position, targetView, picCode)
            } else {
                Toast.makeText(activity, R.string.can_t_preview_the_purchased_collection, Toast.LENGTH_SHORT).show()
            }
            return
        }

        if (AppInfoPrefs.subStatus == 1) {
            recordPreview(position, targetView, picCode)
            return
        }

        // Each preview paid from this counter takes one unit, for example 2 becomes 1. A value of
        // zero or null falls through to the recent-id slots.
        val progress = App.instance.progressLiveData.value
        if (progress != null && progress > 0) {
            App.instance.progressLiveData.value = progress - 1
            recordPreview(position, targetView, picCode)
            return
        }

        val path = App.instance.recentPaths
        // The id is stored only when the animation actually started and the id is new. For
        // example, [5, 9] plus 12 becomes [5, 9, 12] and the saved preference "5,9" becomes
        // "5,9,12".
        if (path.size < 3) {
            if (recordPreview(position, targetView, picCode) == true &&
                !path.contains(beanResourceContents.id)
            ) {
                path.add(beanResourceContents.id)
                val previous = AppInfoPrefs.previewTemplateId
                AppInfoPrefs.previewTemplateId = if (previous.isNullOrEmpty()) {
                    "${beanResourceContents.id}"
                } else {
                    "$previous,${beanResourceContents.id}"
                }
            }
            return
        }

        // Once three ids are held, only those ids can be previewed.
        val hasPreviewed = path.any { it == beanResourceContents.id }
        if (hasPreviewed) {
            recordPreview(position, targetView, picCode)
            return
        }

        val message = if (AppInfoPrefs.longPressPreviewShowTips) {
            R.string.maximum_preview_limit
        } else {
            R.string.maximum_preview_limit
        }
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Logs the preview event and marks the item so the touch-up reverses the animation. It returns
     * the animation's start result, or null with no target. The flag is set even if the animation
     * does not start.
     */
    private fun recordPreview(position: Int, target: MaskView?, picCode: String?): Boolean? {
        EventUtils.trackCustomEvent("preview_pic", "pic_id", picCode)
        data[position].isLongTouch = true
        return target?.startLongPressAnimation()
    }

    /**
     * Clears the flag before reversing, so a second ACTION_UP does nothing.
     */
    private fun cancelLongTouch(position: Int, target: MaskView?) {
        data[position].isLongTouch = false
        target?.startUpPressAnimation()
    }

    /**
     * 刷新数据
     */
    fun updateTemplateInfo(templateInfo: BeanTemplateInfoDBM) {
        // Rows match when their businessPackageId equals templateInfo.packageId. Every match
        // receives the same record object and is rebound, which re-runs convert and its image
        // loads.
        for (i in 0 until itemCount) {
            AppLogger.log("Adapter", "Start i = $i")
            val item = getItem(i)
            if (item != null) {
                if (item.beanResourceContents?.businessPackageId == templateInfo.packageId) {
                    AppLogger.log("Adapter", "Update")
                    getItem(i)?.beanTemplateInfo = templateInfo
                    notifyItemChanged(i)
                }
            }
        }
    }
}
