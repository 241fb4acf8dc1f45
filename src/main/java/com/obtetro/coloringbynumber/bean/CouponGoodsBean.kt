/*
 * Describes a coupon goods entry with its quantity, price text, and drawable and color resource
 * ids.
 */
package com.obtetro.coloringbynumber.bean

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.android.billingclient.api.ProductDetails

/**
 * product defaults to null, and goodsPrice and product are var so they can be set after
 * construction.
 */
data class CouponGoodsBean(
    val goodsId: String,
    val goodsNum: Int,
    var goodsPrice: String,//价格
    @DrawableRes val bgResId: Int,
    @ColorRes val numColor: Int,
    @DrawableRes val priceBgResId: Int,
    var product: ProductDetails? = null
)
