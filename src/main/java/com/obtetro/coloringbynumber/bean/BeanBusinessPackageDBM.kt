/*
 * Describes a business package as a Room table row keyed by a non-null string id that defaults to
 * empty. The nested snapshot is flattened into the same row, with its columns prefixed by
 * snapshot_. The resourceContents list is marked @Ignore, so Room neither stores nor loads it. The
 * save, complete, click, isNew and isForYou fields are non-null and start at 0, while every other
 * field is nullable.
 */
package com.obtetro.coloringbynumber.bean

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * 业务包
 */

@Entity
data class BeanBusinessPackageDBM(
    @PrimaryKey var id: String = "",
    var creator: String? = null,
    var createTime: String? = null,
    var updater: String? = null,
    var updateTime: String? = null,
    var deleted: Int? = null,
    var projectId: String? = null,
    var packageId: String? = null,
    var defaultText: String? = null,
    var activeDate: String? = null,
    var includeCountry: String? = null,
    var excludeCountry: String? = null,
    var sequence: Int? = null,
    var status: String? = null,
    var categoryIds: String? = null,
    var categoryNames: String? = null,
    var statusDesc: String? = null,
    @Ignore var resourceContents: MutableList<BeanResourceContentsDBM>? = null,
    @Embedded(prefix = "snapshot_") var packageSnapshot: BeanPackageSnapshotDBM? = null,

    var payType: String? = null,
    var platform: String? = null,
    var payTypeName: String? = null,
    var payTypeCode: String? = null,

    var contentType    : String?      = null,
    var timeMode       : String?      = null,
    var showVersion    : String?      = null,
    var bizType        : String?      = null,

    var code           : String?      = null,

    var resource       : String?      = null,

    var thumbnail      : String?      = null,

    var otherResource : String? = null,

    var versionFlag : String? = null,

    var save      : Int = 0,
    var complete  : Int = 0,
    var click     : Int = 0,

    var isNew     : Int = 0,
    var isForYou  : Int = 0,

    var difficultyStarLevel : String? = null


) {

    // Explicit setters besides the property ones (setNew / setForYou), defaulting to 0
    fun setIsNew(isNew: Int = 0) {
        // A call with no argument resets the flag to 0, the same value a freshly built instance
        // has.
        this.isNew = isNew
    }

    fun setIsForYou(isForYou: Int = 0) {
        // This has the same behaviour as setIsNew, with no range check, so any Int is stored as
        // given.
        this.isForYou = isForYou
    }
}
