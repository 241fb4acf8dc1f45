/*
 * Feeds a paged RecyclerView of coloring templates. PagingDataAdapter diffs pages by
 * businessPackageId, and onBindViewHolder hands each non-null item to TemplateViewHolder.bind.
 * bind sizes the cell, picks the lock, progress or finished badge, records a click route and
 * starts two Glide loads into the MaskView. A long press runs requestPreview, which checks
 * purchase, subscription, a shared preview counter and the recent-preview list before startPreview
 * flags the item isLongTouch and plays the mask animation; the ACTION_UP that follows calls
 * clearLongTouch. onViewRecycled clears the holder's Glide targets, and updateTemplateInfo patches
 * one item's template info in place and rebinds it.
 */
package com.obtetro.coloringbynumber.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.signature.ObjectKey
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

import app.glide.api.TemplateSizes
import listener.TemplateClickListener
import paytype.PayTypeCodes

import java.io.File
import kotlin.math.roundToInt

/**
 * itemSize sets both width and height of every cell. With vipEnabled true, VIP items route to
 * onNormalClick instead of onVipClick. mContext serves Glide, toasts, the popup and the files
 * directory.
 */
class PagingAdapterTemplate(
        val itemSize: Int = TemplateSizes.itemHeight,
        val vipEnabled: Boolean = false,
        val clickListener: TemplateClickListener,
        val mContext: Context
) : PagingDataAdapter<BeanResourceRelationTemplateInfo, PagingAdapterTemplate.TemplateViewHolder>(DIFF_CALLBACK) {

    /**
     * Created on the first tap of a difficulty icon and then shared by every holder of this
     * adapter.
     */
    private val drawLevelPopupWindow by lazy {
        DrawLevelPopupWindow(mContext)
    }

    companion object {
        /**
         * Items are the same when their businessPackageId values are equal, which also holds when
         * both are null; contents are compared with the bean's equals.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<BeanResourceRelationTemplateInfo>() {
            override fun areItemsTheSame(oldItem: BeanResourceRelationTemplateInfo, newItem: BeanResourceRelationTemplateInfo): Boolean {
                return oldItem.beanResourceContents?.businessPackageId == newItem.beanResourceContents?.businessPackageId
            }

            override fun areContentsTheSame(oldItem: BeanResourceRelationTemplateInfo, newItem: BeanResourceRelationTemplateInfo): Boolean {
                return oldItem == newItem
            }
        }
    }

    inner class TemplateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Kept on the holder so onViewRecycled can clear this holder's loads.
         */
        var imageTarget: CustomTarget<Drawable>? = null
        var thumbnailTarget: CustomTarget<Drawable>? = null

        /**
         * Set by the logo load below, while thumbLoaded is set by the otherResource load; the
         * preview runnable needs both.
         */
        private var imageLoaded = false

        private var thumbLoaded = false
        /**
         * Read by the click listener at tap time; bind resets it to 0 first so a reused holder
         * does not keep a lock from its previous item.
         */
        private var clickAction: Int = 0

        val maskView: MaskView = itemView.findViewById(R.id.adapter_template_mask_view)
        private val parentLayout = itemView.findViewById<ConstraintLayout>(R.id.adapter_template_parent_layout)
        private val payTypeIcon = itemView.findViewById<ImageView>(R.id.adapter_template_pay_type_icon)
        private val finishIcon = itemView.findViewById<ImageView>(R.id.adapter_template_finish_icon)
        private val placeholderIcon = itemView.findViewById<ImageView>(R.id.adapter_template_placeholder)
        private val progressText = itemView.findViewById<TextView>(R.id.adapter_template_finish_progress)
        private val positionText = itemView.findViewById<TextView>(R.id.adapter_template_position)
        private val ivDrawLevel = itemView.findViewById<AppCompatImageView>(R.id.ivDrawLevel)

        @SuppressLint("ClickableViewAccessibility")
        fun bind(resource: BeanResourceRelationTemplateInfo, position: Int) {
            // Reset before anything else because holders are reused and all three fields keep
            // values from the previous item.
            clickAction = 0
            imageLoaded = false
            thumbLoaded = false

            // The existing params object is changed in place rather than replaced, giving a square
            // of itemSize.
            val params = parentLayout.layoutParams
            params.width = itemSize
            params.height = itemSize

            // Shown until both loads report done; the preview runnable hides it.
            placeholderIcon.visibility = View.VISIBLE

            val templateStatus = resource.beanTemplateInfo?.isPainted
            // A reward status of 2 unlocks a video item in the draft branch below.
            val isRewarded = resource.beanTemplateInfo?.isRewardStatus == 2
            val stars = resource.beanResourceContents?.difficultyStarLevel
            // A null or empty difficulty hides the icon; any other text goes through
            // mapDifficultyToIcon.
            if (!stars.isNullOrEmpty()) {
                ivDrawLevel.visibility = View.VISIBLE
                ivDrawLevel.setImageResource(mapDifficultyToIcon(stars))

                ivDrawLevel.setOnClickListener {
                    drawLevelPopupWindow.showAtAnchor(ivDrawLevel)
                }
            } else {
                ivDrawLevel.visibility = View.GONE
            }

            // isPainted null or 0 is a draft, 1 is in progress and 2 is finished; any other value
            // leaves the badges as the previous bind set them.
            when (templateStatus) {
                null, 0 -> {
                    // draft
                    progressText.visibility = View.GONE
                    finishIcon.visibility = View.GONE
                    // FREE and NONE items show no pay badge and keep clickAction 0.
                    if (resource.beanResourceContents?.payTypeCode == PayTypeCodes.FREE || resource.beanResourceContents?.payTypeCode == PayTypeCodes.NONE) {
                        payTypeIcon.visibility = View.GONE
                    } else{
                        if (resource.beanResourceContents?.payTypeCode == PayTypeCodes.VIDEO){
                            if (isRewarded || AppInfoPrefs.subStatus == 1) {
                                payTypeIcon.visibility = View.GONE
                            } else {
                                // The routes are 0 for a normal click, 1 for a video click and 2
                                // for a VIP click. A video item stays locked unless it has been
                                // rewarded (isRewardStatus == 2) or subStatus == 1.
                                clickAction = 1
                                payTypeIcon.visibility = View.VISIBLE
                                payTypeIcon.setImageResource(R.drawable.category_video)
                            }
                        } else if (resource.beanResourceContents?.payTypeCode == PayTypeCodes.VIP) {
                            // With vipEnabled the VIP tag still shows, but the tap goes to
                            // onNormalClick.
                            if (!vipEnabled) {
                                clickAction = 2
                            }
                            payTypeIcon.visibility = View.VISIBLE
                            payTypeIcon.setImageResource(R.drawable.tag_vip)
                        }
                    }
                }
                1 -> {
                    // save
                    progressText.visibility = View.VISIBLE
                    finishIcon.visibility = View.GONE
                    payTypeIcon.visibility = View.GONE
                    resource.beanTemplateInfo?.apply {
                        // The fraction becomes a percent kept away from both ends: 0.996 rounds to
                        // 100 and shows 99, 0.004 rounds to 0 and shows 1, and 0.456 shows 46.
                        val roundToInt = (paintProgress * 100f).roundToInt()
                        if (roundToInt == 100) {
                            val context=progressText.context
                            progressText.text = context.getString(R.string.adapter_progress, 99)
                        } else if (roundToInt == 0) {
                            val context=progressText.context
                            progressText.text = context.getString(R.string.adapter_progress, 1)
                        } else {
                            val context=progressText.context
                            progressText.text = context.getString(R.string.adapter_progress, roundToInt)
                        }
                        clickAction = 0
                    }
                }
                2 -> {
                    // finish
                    progressText.visibility = View.GONE
                    finishIcon.visibility = View.VISIBLE
                    payTypeIcon.visibility = View.GONE
                    clickAction = 0
                }
            }


            // clickAction is read when tapped, so the route follows this holder's latest bind;
            // items without beanResourceContents ignore taps.
            itemView.setOnClickListener {
                resource.beanResourceContents?.let {
                    when (clickAction) {
                        0 -> {
                            clickListener.onNormalClick(it)
                        }
                        1 -> {
                            clickListener.onVideoClick(it)
                        }
                        2 -> {
                            clickListener.onVipClick(it)
                        }
                    }
                }
            }
            // Stops the parent from intercepting later moves so the finger stays on the preview;
            // returning true consumes the long press so no click follows it.
            itemView.setOnLongClickListener {
                itemView.parent.requestDisallowInterceptTouchEvent(true)
                requestPreview(itemView, position)
                true
            }
            // Returns false so click and long-click detection still see every event; on ACTION_UP
            // it only ends a preview that startPreview flagged.
            itemView.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_UP) {
                    if (resource.isLongTouch) {
                        SilentLogger.logDebug("WSY", "setOnItemLongClickListener MotionEvent.ACTION_UP = $position")
                        clearLongTouch(position, itemView)
                    }
                }
                false
            }


            // A saved painting in filesDir, named by the content code plus paint, replaces the
            // thumbnail URL as the logo source.
            val thumb = resource.beanResourceContents?.contentSnapshot?.thumbnail
            var logoUrl: String? = thumb
            val otherResource = resource.beanResourceContents?.contentSnapshot?.otherResource
            val jpegName = resource.beanResourceContents?.contentSnapshot?.code
            val jpgFile = File("${mContext.filesDir.absolutePath}/${jpegName}paint")
            if (jpgFile.exists()) {
                logoUrl = jpgFile.absolutePath
            }
            // The cache key is the thumbnail URL for remote images and the template's updateTime
            // for the saved file, so a repainted file reloads once updateTime changes. Without
            // updateTime, the current time forces a fresh load.
            val signature: ObjectKey = if (!jpgFile.exists()) {
                val o = resource.beanResourceContents?.contentSnapshot?.thumbnail.orEmpty()
                ObjectKey(o)
            } else {
                val o = resource.beanTemplateInfo?.updateTime ?: System.currentTimeMillis()
                ObjectKey(o)
            }

            // Cleared before the new loads so the previous item's drawings do not show; the line
            // draft is drawn only for drafts.
            maskView.clear()
            maskView.setShowLineDraft(templateStatus == null || templateStatus == 0)

            // Swap the placeholder for the mask view once both images are done loading
            val preview = Runnable {
                // Failed and cleared loads also count as done, so the placeholder is removed even
                // when an image is missing.
                if (imageLoaded && thumbLoaded) {
                    placeholderIcon.visibility = View.GONE
                    maskView.visibility = View.VISIBLE
                }
            }

            // Both loads request an itemWidth square with center crop and 20 px rounded corners,
            // while the mask background is sized with itemSize.
            imageTarget = Glide.with(mContext).load(otherResource)
                    .override(TemplateSizes.itemWidth, TemplateSizes.itemWidth)
                    .transform(com.bumptech.glide.load.resource.bitmap.CenterCrop(), com.bumptech.glide.load.resource.bitmap.RoundedCorners(20))
                    .into(object : CustomTarget<Drawable>() {
                        override fun onResourceReady(drawable: Drawable, transition: Transition<in Drawable>?) {
                            this@TemplateViewHolder.maskView.setImageBg(drawable, itemSize)
                            thumbLoaded = true
                            preview.run()
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                            thumbLoaded = true
                            preview.run()
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            thumbLoaded = true
                            preview.run()
                        }
                    })

            // Loads the saved painting or the thumbnail as the triangle layer; the signature keeps
            // a stale cached painting from being reused.
            thumbnailTarget = Glide.with(mContext).load(logoUrl)
                    .override(TemplateSizes.itemWidth, TemplateSizes.itemWidth)
                    .transform(com.bumptech.glide.load.resource.bitmap.CenterCrop(), com.bumptech.glide.load.resource.bitmap.RoundedCorners(20))
                    .signature(signature)
                    .into(object : CustomTarget<Drawable>() {
                        override fun onLoadCleared(placeholder: Drawable?) {
                            imageLoaded = true
                            preview.run()
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            imageLoaded = true
                            preview.run()
                        }

                        override fun onResourceReady(drawable: Drawable, transition: Transition<in Drawable>?) {
                            this@TemplateViewHolder.maskView.setImageTriangle(drawable)
                            imageLoaded = true
                            preview.run()
                        }
                    })

        }

    }

    @DrawableRes
    private fun mapDifficultyToIcon(star: String?): Int {
        // A null or non-numeric level falls back to 2. Levels 1 to 4 pick their own icon, and
        // anything else, such as 0 or 5, uses the level 4 icon.
        return when (star?.toIntOrNull() ?: 2) {
            1 -> R.mipmap.ic_draw_l1
            2 -> R.mipmap.ic_draw_l2
            3 -> R.mipmap.ic_draw_l3
            4 -> R.mipmap.ic_draw_l4
            else -> R.mipmap.ic_draw_l4
        }
    }

    /**
     * Ends a preview: clears isLongTouch on the item at position and plays the release animation
     * on this cell's mask.
     */
    private fun clearLongTouch(position: Int, itemView: View) {
        getTemplateAt(position)?.isLongTouch = false
        val maskView = itemView.findViewById<MaskView>(R.id.adapter_template_mask_view)
        maskView?.startUpPressAnimation()
    }

    /**
     * Checks run in order. A collection that needs buying previews only when bought, and stops
     * there. Subscribers with subStatus 1 always preview. Others spend one shared credit from
     * progressLiveData. With no credits and three or more recent ids, only an id already in
     * recentPaths may preview again. Otherwise the preview runs and its id is recorded.
     */
    private fun requestPreview(itemView: View, position: Int) {
        getTemplateAt(position)?.apply {
            beanResourceContents?.let { bean ->
                if (bean.isCollectionPackageNeedBuy) {
                    if (bean.isBought) {
                        // show preview
                        startPreview(position, itemView, bean.contentSnapshot?.code)
                    } else {
                        Toast.makeText(mContext, R.string.can_t_preview_the_purchased_collection, Toast.LENGTH_SHORT).show()
                    }
                    return
                }
                if (AppInfoPrefs.subStatus == 1) {
                    startPreview(position, itemView, bean.contentSnapshot?.code)
                } else {
                    // progressLiveData is read and written with value, which must happen on the
                    // main thread, where long clicks are delivered.
                    val previewTimes = App.instance.progressLiveData.value
                    when {
                        previewTimes != null && previewTimes > 0 -> {
                            App.instance.progressLiveData.value = previewTimes - 1
                            startPreview(position, itemView, bean.contentSnapshot?.code)
                        }
                        App.instance.recentPaths.size >= 3 -> {
                            for (i in App.instance.recentPaths) {
                                if (i == bean.id) {
                                    startPreview(position, itemView, bean.contentSnapshot?.code)
                                    return
                                }
                            }
                            if (AppInfoPrefs.longPressPreviewShowTips) {
                                Toast.makeText(mContext, R.string.maximum_preview_limit, Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(mContext, R.string.maximum_preview_limit, Toast.LENGTH_SHORT).show()
                            }
                        }
                        else -> {
                            // Only a preview whose animation returns true is recorded. The id
                            // joins recentPaths once and is appended to the comma-separated
                            // previewTemplateId pref; a stored 12 plus id 34 gives 12,34.
                            if (startPreview(position, itemView, bean.contentSnapshot?.code) == true) {
                                val id = bean.id
                                if (!App.instance.recentPaths.contains(id)) {
                                    App.instance.recentPaths.add(id)
                                    val previewIds = AppInfoPrefs.previewTemplateId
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
    }

    /**
     * Tracks the event and flags the item before animating; returns null when the cell has no
     * MaskView, which requestPreview treats like false.
     */
    private fun startPreview(position: Int, itemView: View, code: String?): Boolean? {
        EventUtils.trackCustomEvent("preview_pic", "pic_id", code)
        getTemplateAt(position)?.isLongTouch = true
        return itemView.findViewById<MaskView>(R.id.adapter_template_mask_view)?.startLongPressAnimation()
    }


    /**
     * getItem returns null for unloaded placeholders, and Paging also treats the call as access to
     * that position.
     */
    fun getTemplateAt(position: Int): BeanResourceRelationTemplateInfo? {
        return getItem(position)
    }

    override fun onBindViewHolder(holder: TemplateViewHolder, position: Int) {
        AppLogger.log("PagingAdapter", "Adapter onBindViewHolder position = $position")
        AppLogger.log("PagingAdapter", "Adapter onBindViewHolder holder = ${holder.hashCode()}")

        // A null placeholder is not bound, so the holder keeps whatever it last showed.
        val bean = getItem(position)
        // Note that item may be null.
        bean?.let {
            AppLogger.log("PagingAdapter", "Adapter onBindViewHolder position2 = $position")
            holder.bind(bean, position)
        }
    }

    /**
     * Each position gets its own view type, so a holder is only reused for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateViewHolder {
        // Inflated without attaching to the parent; RecyclerView attaches the view itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_template_layout, parent, false)
        if (view.parent != null) {
            (view.parent as ViewGroup).removeAllViews()
        }
        return TemplateViewHolder(view)
    }

    override fun onViewDetachedFromWindow(holder: TemplateViewHolder) {
        super.onViewDetachedFromWindow(holder)
        AppLogger.log("PagingAdapter", "onViewDetachedFromWindow holder = ${holder.hashCode()}")
    }

    override fun onViewRecycled(holder: TemplateViewHolder) {
        super.onViewRecycled(holder)
        AppLogger.log("PagingAdapter", "onViewRecycled holder = ${holder.hashCode()}")
        // The Glide clear is skipped once the activity is destroyed or finishing, since Glide.with
        // rejects a destroyed activity.
        if (this.mContext is Activity) {
            if ((this.mContext as Activity).isDestroyed ||
                    (this.mContext as Activity).isFinishing) {
                return
            }
        }
        Glide.with(this.mContext).clear(holder.imageTarget)
        Glide.with(this.mContext).clear(holder.thumbnailTarget)
    }

    /**
     * Linear scan over loaded positions that skips null placeholders. Only the first item whose
     * businessPackageId matches packageId gets the new info and a notifyItemChanged.
     */
    fun updateTemplateInfo(templateInfo: BeanTemplateInfoDBM) {
        for (i in 0 until itemCount) {
            AppLogger.log("PagingAdapter", "Start i = $i")
            val item = getItem(i)
            if (item != null && item.beanResourceContents?.businessPackageId == templateInfo.packageId) {
                AppLogger.log("PagingAdapter", "Update")
                getItem(i)?.beanTemplateInfo = templateInfo
                notifyItemChanged(i)
                break
            }
        }
    }
}
