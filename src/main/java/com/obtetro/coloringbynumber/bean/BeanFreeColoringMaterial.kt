package com.obtetro.coloringbynumber.bean

import android.graphics.PorterDuff

/**
 * 自由填色材质实体
 */
data class BeanFreeColoringMaterial(

    /**
     * 材料图片的url
     */
    var url: String? = null,

    /**
     * materialID
     */
    var id: Int = 0,

    /**
     * 材料名字
     */
    var name: String? = null,

    /**
     * 是否是会员专用
     */
    var vip: Boolean = false,

    /**
     * 当前材料是否被选中
     */
    var selected: Boolean = false,

    /**
     * 蒙板模式
     */
    var mode: PorterDuff.Mode = PorterDuff.Mode.SCREEN
)
