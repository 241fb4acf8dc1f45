/*
 * Binds free-coloring palette swatches. The check mark is shown only for the selected entry, and
 * the swatch background is the entry's color. A color of -1 clears the background instead.
 */
package com.obtetro.coloringbynumber.adapter

import android.content.Context
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.imageview.ShapeableImageView
import com.obtetro.coloringbynumber.bean.BeanFreeColoringColor
import com.painter.coloring.number.R

class AdapterFreeColoringColor(private val context: Context, list: List<BeanFreeColoringColor>? = null): BaseQuickAdapter<BeanFreeColoringColor, BaseViewHolder>(R.layout.adapter_pop_free_coloring_color,list) {
    override fun convert(helper: BaseViewHolder, item: BeanFreeColoringColor?) {
        // When the item is null, neither step runs, and a recycled holder keeps its previous mark
        // and color.
        item?.let {
            helper.getView<ShapeableImageView>(R.id.adapter_pop_free_coloring_color_choose).visibility = if (it.selected) View.VISIBLE else View.GONE
        }
        helper.getView<ShapeableImageView>(R.id.adapter_pop_free_coloring_color_item).apply {
            item?.let {
                // -1 means no color to paint
                if (it.color != -1) {
                    setBackgroundColor(it.color)
                } else {
                    // Clearing the background stops a recycled holder from still showing the
                    // previous entry's color.
                    background = null
                }
            }
        }
    }
}
