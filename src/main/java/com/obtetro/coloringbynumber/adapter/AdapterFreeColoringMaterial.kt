/*
 * Binds material options in the free-coloring popup: the name, a chosen marker, a pay-type badge
 * and a thumbnail. The caller sets selectName to the chosen material's defaultText, and each row
 * compares itself against it. The badge depends on the pay type code, on subStatus in AppInfoPrefs
 * and on the template's reward status. FREE, NONE and unknown codes hide it. VIP shows a VIP
 * badge, and AD shows a play badge, each with its own conditions for hiding it.
 */
package com.obtetro.coloringbynumber.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obtetro.coloringbynumber.beanrelation.BeanResourceRelationTemplateInfo
import com.obtetro.coloringbynumber.spf.AppInfoPrefs
import com.obtetro.coloringbynumber.tools.AppLogger
import com.painter.coloring.number.R
import paytype.PayTypeCodes

class AdapterFreeColoringMaterial(private val context: Context, list: List<BeanResourceRelationTemplateInfo>? = null): BaseQuickAdapter<BeanResourceRelationTemplateInfo, BaseViewHolder>(R.layout.adapter_pop_free_coloring_material,list) {

    /**
     * Changing this does not refresh the list by itself. Rows show the new choice only when they
     * are bound again.
     */
    var selectName: String? = null

    override fun convert(helper: BaseViewHolder, item: BeanResourceRelationTemplateInfo?) {
        AppLogger.log("Adapter","selectName = $selectName")

        // A null item leaves both values null, nothing is bound, and a recycled holder keeps its
        // old content.
        val beanResourceContent = item?.beanResourceContents
        val beanTemplateInfo = item?.beanTemplateInfo
        // The chosen marker's visibility follows whether this row's defaultText equals selectName.
        // The row's title is also set to that text.
        beanResourceContent?.let { resource ->
            helper.setGone(R.id.adapter_pop_free_coloring_material_choose,(resource.defaultText == selectName))
                .setText(R.id.adapter_pop_free_coloring_material_choose_title,resource.defaultText)


            if (resource.payTypeCode == PayTypeCodes.FREE || resource.payTypeCode == PayTypeCodes.NONE) {
                helper.setGone(R.id.adapter_pop_free_coloring_material_pay_type_icon,false)
            } else if (resource.payTypeCode == PayTypeCodes.VIP) {
                // A subStatus equal to 1 hides the VIP badge; any other value shows it.
                if (AppInfoPrefs.subStatus != 1) {
                    helper.setVisible(R.id.adapter_pop_free_coloring_material_pay_type_icon, true).setImageResource(
                        R.id.adapter_pop_free_coloring_material_pay_type_icon,
                        R.mipmap.material_vip
                    )
                } else {
                    helper.setVisible(R.id.adapter_pop_free_coloring_material_pay_type_icon, false)
                }
            } else if (resource.payTypeCode == PayTypeCodes.AD) {
                // The play badge is hidden when isRewardStatus is 2 or subStatus is 1. If
                // beanTemplateInfo is null, the first test is false, so only subStatus can hide
                // the badge.
                if (beanTemplateInfo?.isRewardStatus == 2 || AppInfoPrefs.subStatus == 1) {
                    helper.setGone(R.id.adapter_pop_free_coloring_material_pay_type_icon,false)
                } else {
                    helper.setVisible(R.id.adapter_pop_free_coloring_material_pay_type_icon, true).setImageResource(R.id.adapter_pop_free_coloring_material_pay_type_icon,R.mipmap.ad_play)
                }
            } else {
                helper.setGone(R.id.adapter_pop_free_coloring_material_pay_type_icon,false)
            }

            // A null name, the literal "None", or a missing thumbnail all show the none image. So
            // an entry named "None" never loads its thumbnail.
            if (resource.defaultText == null || resource.defaultText == "None" || resource.contentSnapshot?.thumbnail == null) {
                helper.setImageResource(R.id.adapter_pop_free_coloring_material_item,R.mipmap.none)
            } else {
                Glide.with(context)
                    .load(resource.contentSnapshot?.thumbnail)
                    .into(helper.getView<ImageView>(R.id.adapter_pop_free_coloring_material_item))
            }
        }
    }
}
