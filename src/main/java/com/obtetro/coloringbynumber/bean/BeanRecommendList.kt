/*
 * Holds one recommendation record in a mutable data class, with identifiers, audit creator and
 * times, pay type, country and platform filters, status, category and resource strings.
 */
package com.obtetro.coloringbynumber.bean

/**
 * Every parameter has a default (empty string, 0 or null), so an instance can be built with no
 * arguments; equals, hashCode and copy cover all thirty fields.
 */
data class BeanRecommendList(
    var id: String = "",
    var creator: String? = null,
    var createTime: Long = 0,
    var updater: String? = null,
    var updateTime: Long = 0,
    var deleted: Int? = null,
    var projectId: String = "",
    var packageId: String = "",
    var defaultText: String = "",
    var payType: String = "",
    var activeDate: String = "",
    var includeCountry: String? = null,
    var excludeCountry: String? = null,
    var platform: String = "",
    var sequence: Int? = null,
    var status: String? = null,
    var showVersion: String? = null,
    var categoryIds: String? = null,
    var categoryNames: String? = null,
    var statusDesc: String = "",
    var payTypeName: String? = null,
    var payTypeCode: String? = null,
    var resourceContents: String? = null,
    var bizType: String? = null,
    var code: String? = null,
    var resource: String? = null,
    var thumbnail: String? = null,
    var otherResource: String? = null,
    var versionFlag: String? = null,
    var packageSnapshot: String? = null
)
