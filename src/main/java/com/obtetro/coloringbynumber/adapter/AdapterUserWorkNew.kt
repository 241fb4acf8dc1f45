/*
 * Binds a grid of the user's works, where each entry is either a UserWorkInfo or a
 * BeanResourceRelationTemplateInfo. Each bind sets the status badges (finish mark, challenge time,
 * progress percent, difficulty icon) and picks two image paths and a cache signature. It then
 * loads both images into the row's MaskView, one as its background layer and one as its triangle
 * layer. A long press starts a preview through startPreview. handlePreviewSelection caps previews
 * at three distinct ids, which are kept in App.instance.recentPaths and appended comma-separated
 * to AppInfoPrefs.previewTemplateId. The touch listener clears the press state on finger up.
 */
package com.obtetro.coloringbynumber.adapter

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import app.glide.api.GlideContexts
import app.glide.api.TemplateSizes
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obtetro.coloringbynumber.App
import com.obtetro.coloringbynumber.beanrelation.BeanResourceRelationTemplateInfo
import com.obtetro.coloringbynumber.database.UserWorkInfo
import com.obtetro.coloringbynumber.spf.AppInfoPrefs
import com.obtetro.coloringbynumber.tools.CommonUtils
import com.obtetro.coloringbynumber.tools.DimenUtils
import com.obtetro.coloringbynumber.tools.EventUtils
import com.obtetro.coloringbynumber.tools.SilentLogger
import com.obtetro.coloringbynumber.view.DrawLevelPopupWindow
import com.obtetro.coloringbynumber.view.MaskView
import com.painter.coloring.number.R
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import kotlin.math.roundToInt
import com.bumptech.glide.signature.EmptySignature
import com.bumptech.glide.signature.ObjectKey

/**
 * The base adapter receives the list given here as its data, and getData() in the helpers below
 * reads it by adapter position.
 */
class AdapterUserWorkNew(private var beans: MutableList<Any>? = null) :
    BaseQuickAdapter<Any, BaseViewHolder>(R.layout.adapter_user_work, beans) {

    /**
     * Branches on the runtime type of the item to fill in badges, the two image paths and the
     * Glide signature. It then wires the long-press and touch handlers and starts both layer
     * loads. Items of any other type get only the listeners, sizing and loads.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun convert(helper: BaseViewHolder, item: Any?) {
        val bean = item ?: return
        var pathPrefix = ""
        var pathOriginal = ""
        val signature: ObjectKey
        when (bean) {
            is UserWorkInfo -> {
                // A finished work shows the check mark, but a challenge work swaps it for its
                // finish time, formatted as minutes and seconds.
                if (bean.isFinished == 1) {
                    helper.setVisible(R.id.uw_finish_mark_iv, true)
                        .setGone(R.id.user_work_progress, false)
                    if ("challenge" == bean.categoryName) {
                        helper.setGone(R.id.uw_finish_mark_iv, false)
                            .setGone(R.id.user_work_tv_finish_time, true)
                            .setGone(R.id.user_work_progress, false).setText(
                                R.id.user_work_tv_finish_time,
                                CommonUtils.formatDate(bean.challengeFinishTime, "mm:ss")
                            )
                    } else {
                        helper.setGone(R.id.user_work_tv_finish_time, false)
                            .setGone(R.id.uw_finish_mark_iv, true)
                            .setGone(R.id.user_work_progress, false)
                    }
                } else {
                    helper.setGone(R.id.uw_finish_mark_iv, false)
                        .setGone(R.id.user_work_tv_finish_time, false)

                    if (bean.paintProgress > 0f) {
                        helper.setGone(R.id.user_work_progress, true)

                        // Clamps the shown percent so a work is never labelled 0 or 100 while
                        // unfinished: 0.996 rounds to 100 and shows 99, 0.004 rounds to 0 and
                        // shows 1, and 0.42 shows 42.
                        val progress = when ((bean.paintProgress * 100f).roundToInt()) {
                            100 -> 99
                            0 -> 1
                            else -> (bean.paintProgress * 100f).roundToInt()
                        }

                        helper.setText(
                            R.id.user_work_progress,
                            mContext.getString(R.string.adapter_progress, progress)
                        )
                    } else {
                        helper.setGone(R.id.user_work_progress, false)
                    }
                }

                // The painted layer lives in the app's files directory as the svg file name
                // followed by "paint". For user works, both layers load that same file.
                pathPrefix = mContext.filesDir.absolutePath + "/" + bean.svgFileName + "paint"
                pathOriginal = pathPrefix
                // Adding paintTime to the key means a new paint time misses Glide's cache and the
                // freshly painted file is read again.
                signature = ObjectKey(bean.signature + bean.paintTime)
                helper.getView<AppCompatImageView>(R.id.ivDrawLevel).visibility = View.GONE
            }
            is BeanResourceRelationTemplateInfo -> {
                val beanTemplateInfo = bean.beanTemplateInfo
                // Only isPainted == 2 counts as finished here; a missing template info is shown as
                // in progress.
                if (beanTemplateInfo == null || beanTemplateInfo.isPainted != 2) {
                    helper.setVisible(R.id.uw_finish_mark_iv, false)
                        .setGone(R.id.user_work_progress, true)

                    beanTemplateInfo?.let {
                        // Uses the same 99/1 clamping as the user-work branch.
                        val progress = when ((it.paintProgress * 100).roundToInt()) {
                            100 -> 99
                            0 -> 1
                            else -> (it.paintProgress * 100).roundToInt()
                        }
                        helper.setText(
                            R.id.user_work_progress,
                            mContext.getString(R.string.adapter_progress, progress)
                        )
                    }
                } else {
                    helper.setVisible(R.id.uw_finish_mark_iv, true)
                        .setGone(R.id.user_work_progress, false)
                }

                helper.setGone(R.id.adapter_user_work_pay_type_icon, false)
                val code = bean.beanResourceContents?.contentSnapshot?.code
                pathPrefix = mContext.filesDir.absolutePath + "/" + code + "paint"
                // The original layer path is replaced only when the snapshot carries
                // otherResource.
                bean.beanResourceContents?.contentSnapshot?.otherResource?.let {
                    pathOriginal = it
                }

                // Without an updateTime, the current time is used, which gives a new cache key on
                // every bind.
                signature = ObjectKey(beanTemplateInfo?.updateTime ?: System.currentTimeMillis())
                val ivDrawLevel = helper.getView<AppCompatImageView>(R.id.ivDrawLevel)
                if (bean.beanResourceContents?.difficultyStarLevel.isNullOrEmpty()) {
                    ivDrawLevel.visibility = View.GONE
                } else {
                    ivDrawLevel.visibility = View.VISIBLE
                    // The popup is shared by all rows through the lazy field, so each click only
                    // re-anchors it to this icon.
                    ivDrawLevel.setImageResource(difficultyToIcon(bean.beanResourceContents?.difficultyStarLevel!!))
                    ivDrawLevel.setOnClickListener {
                        mDrawLevelPopupWindow.showAtAnchor(ivDrawLevel)
                    }
                }
            }
            else -> {
                signature = ObjectKey("")
            }
        }

        // Stops the parent from intercepting the gesture while the preview runs. It passes the
        // snapshot code or typeId as the analytics id, and returning true consumes the long click.
        helper.itemView.setOnLongClickListener { view ->
            val position = helper.absoluteAdapterPosition
            view.parent.requestDisallowInterceptTouchEvent(true)
            SilentLogger.logDebug( "WSY","startLongClickAnim = $position")
            val id = when (bean) {
                is BeanResourceRelationTemplateInfo -> bean.beanResourceContents?.contentSnapshot?.code
                is UserWorkInfo -> bean.typeId
                else -> null
            }
            handlePreviewSelection(position, helper.getView(R.id.adapter_template_mask_view), id)
            true
        }
        // Returns false so the long-click detection still receives the events. It only resets when
        // the item was marked as long-touched by startPreview.
        helper.itemView.setOnTouchListener { view, event ->
            val longTouch = when (bean) {
                is BeanResourceRelationTemplateInfo -> bean.isLongTouch
                is UserWorkInfo -> bean.isLongTouch
                else -> false
            }

            if (event.action == MotionEvent.ACTION_UP && longTouch) {
                val position = helper.absoluteAdapterPosition
                SilentLogger.logDebug( "WSY","cancelLongClickAnim = $position")
                resetLongTouch(position, helper.getView(R.id.adapter_template_mask_view))
            }
            false
        }

        // Both layers are requested as itemWidth squares, while the row itself uses itemHeight for
        // its height.
        val itemWidth = TemplateSizes.itemWidth
        helper.getView<View>(R.id.user_work_ll).layoutParams.also {
            it.height = TemplateSizes.itemHeight
            it.width = itemWidth
        }

        var loadBottomPic = false
        var loadTopPic = false

        fun checkPicturesLoaded() {
            if (loadBottomPic && loadTopPic) {
            }
        }

        // The reused MaskView is reset here, before the new loads start, because it is recycled
        // from an earlier bind.
        helper.getView<MaskView>(R.id.adapter_template_mask_view).clear()
        helper.getView<MaskView>(R.id.adapter_template_mask_view).setShowLineDraft(false)

        val maskView = helper.getView<MaskView>(R.id.adapter_template_mask_view)
        // Results from loads started for an earlier bind of this holder are ignored.
        val bindToken = Any()
        // The token is stored under the view's own id as the tag key, and only onResourceReady
        // compares against it.
        maskView.setTag(R.id.adapter_template_mask_view, bindToken)
        // Loads the painted file as the background layer, keyed by the per-item signature chosen
        // above.
        GlideContexts.with(maskView.context)
            .load(pathPrefix)
            .override(itemWidth, itemWidth)
            .transform(CenterCrop(), RoundedCorners(DimenUtils.dpToPx(9f)))
            .signature(signature)
            .into(object : CustomTarget<Drawable>() {
                override fun onLoadCleared(placeholder: Drawable?) {
                    loadBottomPic = true
                    checkPicturesLoaded()
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    SilentLogger.logDebug(TAG, "-----onLoadFailed")
                    loadBottomPic = true
                    checkPicturesLoaded()
                }

                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    if (maskView.getTag(R.id.adapter_template_mask_view) !== bindToken) return
                    maskView.setImageBg(resource, itemWidth)
                    loadBottomPic = true
                    checkPicturesLoaded()
                }
            })

        // Loads the original as the triangle layer. Only user works reuse the signature; other
        // items use EmptySignature, so their cache key rests on the path alone.
        GlideContexts.with(maskView.context)
            .load(pathOriginal)
            .override(itemWidth, itemWidth)
            .transform(MultiTransformation(CenterCrop(), RoundedCorners(DimenUtils.dpToPx(9f))))
            .signature(if (bean is UserWorkInfo) signature else EmptySignature.obtain())
            .into(object : CustomTarget<Drawable>() {
                override fun onLoadCleared(placeholder: Drawable?) {
                    loadTopPic = true
                    checkPicturesLoaded()
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    loadTopPic = true
                    checkPicturesLoaded()
                }

                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    if (maskView.getTag(R.id.adapter_template_mask_view) !== bindToken) return
                    maskView.setImageTriangle(resource, itemWidth)
                    loadTopPic = true
                    checkPicturesLoaded()
                }
            })
    }

    /**
     * Created on the first difficulty-icon click and then reused by every row of this adapter.
     */
    private val mDrawLevelPopupWindow by lazy {
        DrawLevelPopupWindow(mContext)
    }

    /**
     * Clears the long-touch flag on the data item at this position, so the next finger-up is
     * ignored, then plays the release animation on the mask.
     */
    private fun resetLongTouch(position: Int, view: MaskView?) {
        if (getData()[position] is BeanResourceRelationTemplateInfo)
            (getData()[position] as BeanResourceRelationTemplateInfo).isLongTouch = false
        else if (getData()[position] is UserWorkInfo) {
            (getData()[position] as UserWorkInfo).isLongTouch = false
        }
        view?.startUpPressAnimation()
    }

    /**
     * Non-numeric text falls back to level 2, and numbers outside 1 to 3 map to the level-4 icon:
     * "3" gives l3, "abc" gives l2, "7" or "0" gives l4.
     */
    @DrawableRes
    private fun difficultyToIcon(difficulty: String): Int {
        return when (difficulty.toIntOrNull() ?: 2) {
            1 -> R.mipmap.ic_draw_l1
            2 -> R.mipmap.ic_draw_l2
            3 -> R.mipmap.ic_draw_l3
            else -> R.mipmap.ic_draw_l4
        }
    }

    /**
     * Once three ids are recorded, only items already in the list can be previewed again, and
     * others get the limit toast. Below three, a successful preview adds the item's id, either the
     * resource contents id or the work id as text, to both stores. Each id is recorded only once.
     */
    private fun handlePreviewSelection(position: Int, view: MaskView?, path: String?) {
        if (App.instance.recentPaths.size >= 3) {
            // A template whose contents id is null stops here through the elvis return.
            val id = when (val item = getData()[position]) {
                is BeanResourceRelationTemplateInfo -> item.beanResourceContents?.id
                is UserWorkInfo -> item.id.toString()
                else -> ""
            } ?: return

            if (id.isEmpty()) {
                return
            }

            var selected = false
            for (previewId in App.instance.recentPaths) {
                if (previewId == id) {
                    startPreview(position, view, path)
                    selected = true
                    break
                }
            }

            if (!selected) {
                Toast.makeText(mContext, R.string.maximum_preview_limit, Toast.LENGTH_SHORT).show()
            }
        } else {
            // startPreview returns null when there is no view, and the == true check treats that
            // the same as a failed animation.
            val success = startPreview(position, view, path)
            if (success == true) {
                when (val item = getData()[position]) {
                    is BeanResourceRelationTemplateInfo -> {
                        item.beanResourceContents?.let {
                            val templateCode = it.id
                            if (templateCode != null && !App.instance.recentPaths.contains(templateCode)) {
                                App.instance.recentPaths.add(templateCode)
                                // Appends with a comma separator, so a stored "a,b" becomes
                                // "a,b,c" after previewing "c".
                                AppInfoPrefs.previewTemplateId = if (AppInfoPrefs.previewTemplateId.isNullOrEmpty()) {
                                    templateCode
                                } else {
                                    AppInfoPrefs.previewTemplateId + "," + templateCode
                                }
                            }
                        }
                    }
                    is UserWorkInfo -> {
                        val id = item.id?.toString()
                        if (!App.instance.recentPaths.contains(id)) {
                            App.instance.recentPaths.add(id)
                            AppInfoPrefs.previewTemplateId =  if (AppInfoPrefs.previewTemplateId.isNullOrEmpty()) {
                                id
                            } else {
                                AppInfoPrefs.previewTemplateId + "," + id
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reports the preview event and marks the item as long-touched so the touch listener will
     * reset it on finger up. It returns the mask's long-press animation result, or null when there
     * is no view.
     */
    private fun startPreview(position: Int, view: MaskView?, path: String?): Boolean? {
        EventUtils.trackCustomEvent("preview_pic", "pic_id", path)
        if (getData()[position] is BeanResourceRelationTemplateInfo) {
            (getData()[position] as BeanResourceRelationTemplateInfo).isLongTouch = true
        } else if (getData()[position] is UserWorkInfo) {
            (getData()[position] as UserWorkInfo).isLongTouch = true
        }
        return view?.startLongPressAnimation()
    }
}
