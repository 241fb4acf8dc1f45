package com.obtetro.coloringbynumber.bean

/**
 * Immutable, and all nine values are required and non-null, so a purchase cannot be built with any
 * field missing.
 */
data class BeanParseSku(
        val orderId: String,            //订单号
        val packageName: String,        //订单的包名
        val productId: String,          //订单的商品ID
        val purchaseTime: String,       //购买时间
        val purchaseState: Int,         //订单状态
        val purchaseToken: String,      //购买令牌
        val quantity: Int,              //购买数量
        val autoRenewing: Boolean,      //自动续订
        val acknowledged: Boolean       //是否确认
)
