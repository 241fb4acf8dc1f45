/*
 * Drives an endlessly scrolling strip of slide images. It reports Int.MAX_VALUE items and maps
 * each adapter position back onto the real list with a modulo, so the list appears to repeat. Each
 * bound cell is sized from TemplateSizes and shows a Lottie loader. It then loads the slide image
 * through Glide into a custom target, which hides the loader once the drawable arrives.
 */
package com.obtetro.coloringbynumber.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.glide.api.TemplateSizes
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.painter.coloring.number.R
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import slideshow.BeanSlideImage

class AdapterStartPageDetail(
    private val context: Context, private val slideImageList: MutableList<BeanSlideImage>
) : BaseQuickAdapter<BeanSlideImage, BaseViewHolder>(R.layout.adaper_start_page_image, slideImageList) {
    /**
     * Runs for every bind of a recycled holder, so the loader is made visible again before any
     * earlier request is cleared and a new one started.
     */
    override fun convert(helper: BaseViewHolder, item: BeanSlideImage?) {
        val parent = helper.getView<ConstraintLayout>(R.id.adapter_start_page_parent)
        parent.layoutParams.also {
            it.width = TemplateSizes.colorRowSize
            it.height = TemplateSizes.colorRowHeight
        }
        val loadingAnim = helper.getView<LottieAnimationView>(R.id.adapter_start_page_image_item_loading_animation)
        loadingAnim.visibility = View.VISIBLE
        val image = helper.getView<ImageView>(R.id.adapter_start_page_image_item)
        (image.tag as? CustomTarget<*>)?.let { Glide.with(image.context).clear(it) }
        // The target returned by into is kept in the image's tag, so the next bind of this holder
        // can clear it before starting its own load and an old result cannot reach a reused row.
        image.tag = Glide.with(image.context).load(item?.image)
            .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(30)))
            .into(object : CustomTarget<Drawable>() {
                // This callback is the only place the loader is stopped and hidden, so it stays up
                // until a drawable is delivered.
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    loadingAnim.cancelAnimation()
                    loadingAnim.visibility = View.GONE
                    image.setImageDrawable(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
    }

    /**
     * Wraps the huge position onto the data: with 5 slides, position 12 gives 12 % 5 = 2.
     */
    override fun getItem(position: Int): BeanSlideImage {
        val listSize = getData().size
        return getData()[position % listSize]
    }

    /**
     * Uses the header count plus data size as the period, with 1 as the floor when both are zero.
     * With no headers and 5 items, position 7 asks the base class for the type of position 2.
     */
    override fun getItemViewType(position: Int): Int {
        val realCount = headerLayoutCount + data.size
        val listSize = if (realCount <= 0) 1 else realCount
        return super.getItemViewType(position % listSize)
    }

    /**
     * The fixed maximum count is what makes the strip scroll without end; getItem and
     * getItemViewType fold it back.
     */
    override fun getItemCount(): Int {
        return Int.MAX_VALUE
    }
}
