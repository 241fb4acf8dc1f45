/*
 * Binds favorite tags into fixed-size cards whose look follows each tag's selected flag. Selected
 * tags get the select background, white text and okPicture. Unselected tags get the normal
 * background, black text and the thumb image.
 */
package com.obtetro.coloringbynumber.adapter

import android.content.Context
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obtetro.coloringbynumber.bean.BeanFavoritesLabel
import com.painter.coloring.number.R
import app.glide.api.TemplateSizes

class AdapterFavoritesLabel(private val context: Context,list: List<BeanFavoritesLabel>?) : BaseQuickAdapter<BeanFavoritesLabel, BaseViewHolder>(R.layout.adapter_favorites_label_image,list) {

    override fun convert(helper: BaseViewHolder, item: BeanFavoritesLabel?) {
        // The size is applied before the null check, so a row with a null item still keeps the
        // standard cell size.
        helper.getView<ConstraintLayout>(R.id.adapter_favorites_label_image_layout).also {
            it.layoutParams.height = TemplateSizes.itemHeight
            it.layoutParams.width = TemplateSizes.itemWidth
        }

        item?.let {
            // The background, the text color and the image source all switch on the same selected
            // flag, so a tag never mixes the two looks.
            helper.setBackgroundRes(R.id.adapter_favorites_label_name, if (it.selected) R.drawable.bg_adapter_favorites_label_name_select else R.drawable.bg_adapter_favorites_label_name_nor)
                .setTextColor(R.id.adapter_favorites_label_name,if (it.selected) ContextCompat.getColor(context,R.color.white) else ContextCompat.getColor(context,R.color.black))
                .setText(R.id.adapter_favorites_label_name,it.tagName)

            // CenterCrop runs before RoundedCorners, so the 30 px corners are cut from the cropped
            // bitmap and not from the source image.
            Glide.with(context)
                .load(if (it.selected) it.okPicture else it.thumb)
                .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(30)))
                .placeholder(R.mipmap.placeholder_activity)
                .into(helper.getView<ImageView>(R.id.adapter_favorites_label_image_item))

        }

    }
}
