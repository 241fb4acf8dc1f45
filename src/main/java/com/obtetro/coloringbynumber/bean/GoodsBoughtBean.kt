/*
 * Room entity recording the quantity of a bought goods item for each user.
 */
package com.obtetro.coloringbynumber.bean

import androidx.room.Entity

/**
 * Rows are keyed by goodsId, userId and goodsLinkInfo together, and goodsLinkInfo defaults to the
 * goodsId passed in.
 */
@Entity(primaryKeys = ["goodsId","userId","goodsLinkInfo"])
data class  GoodsBoughtBean(
    var goodsId: String = "",
    var goodsNum: Int = 0,
    var userId: String = "0",
    var goodsLinkInfo: String = goodsId
)
