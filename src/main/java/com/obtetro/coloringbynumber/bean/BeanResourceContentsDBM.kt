/*
 * Defines a Room table row whose stored columns are the non-ignored properties, keyed by id. The
 * @Ignore properties are kept only in memory for display or purchase state.
 */
package com.obtetro.coloringbynumber.bean

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * The embedded snapshot's fields become columns of this same table, each prefixed with
 * "contentSnapshot_". A null snapshot is stored as nulls in all of those columns. The ignored
 * fields are never written, so a row read back always has them at their default values, such as
 * isNew and isBought false.
 */
@Entity
data class BeanResourceContentsDBM(
    @PrimaryKey
    var id: String = "",
    var creator: String? = null,
    var createTime: String? = null,
    var updater: String? = null,
    var updateTime:String? = null,
    var deleted: Int? = null,
    var businessPackageId: String? = null,
    var packageId: String? = null,
    var contentId: String? = null,
    var sequence: Int? = null,

    @Embedded(prefix = "contentSnapshot_")
    var contentSnapshot: BeanContentSnapshotDBM? = null,

    var payTypeCode: String? = null,
    var payType: String? = null,

    var defaultText: String? = null,
    var extInfo: String? = null,
    var bizType: String? = null,
    var projectId: String? = null,
    var code: String? = null,
    var resource: String? = null,
    var thumbnail: String? = null,
    var otherResource: String? = null,
    var deleteFlag: String? = null,
    var caiZhiMoShi: String? = null,
    var caiZhiMoShiDesc: String? = null,
    var status: String? = null,

    @Ignore
    var activeDate: Long? = null,
    //是否是新的
    @Ignore
    var isNew: Boolean = false,
    //难度的星星个数
    @Ignore
    var difficultyStarLevel: String? = null,
    //是否合集归属的图块 如果归属且没有购买 就需要返回true
    @Ignore
    var isCollectionPackageNeedBuy: Boolean = false,
    //是否已经购买了
    @Ignore
    var isBought: Boolean = false
)
