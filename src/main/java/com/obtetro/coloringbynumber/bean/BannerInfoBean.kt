/*
 * Describes one carousel banner as a Room entity keyed by id, holding display, country targeting
 * and scheduling fields. startDate and endDate are @Ignore, so Room stores only the numeric
 * startTime and endTime columns.
 */
package com.obtetro.coloringbynumber.bean

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * 轮播图信息
 */
@Entity
data class BannerInfoBean(
    @PrimaryKey var id: String = "",
    var showVersion: String? = null,
    var deleted: Int,
    var projectId: String,
    var extensionImg: String,
    var jumpLink: String,
    var relationType: String,
    var resourceId: String,
    var includeCountry: String,
    var excludeCountry: String,
    var platform: String,
    var sequence: Int,
    var onlineStatus: Int,
    var resource: String? = null,
    var resourceCode: String? = null,
    var locationCode: String,
    @Ignore
    val startDate: String,
    @Ignore
    val endDate: String,
    var startTime: Long = 0L,
    var endTime: Long = 0L,
    var baseResource: String,
    var bannerImgAddress: String? = null,
    var bannerDetailAddress: String? = null
) {
    constructor() : this(
        "",
        "",
        0,
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        0,
        1,
        "",
        "",
        "",
        "",
        "",
        0,
        0,
        "",
        null,
        null
    )
}
