/*
 * Mutable record of a total count, a record string and an activity name.
 */
package com.obtetro.coloringbynumber.bean

data class ActWaterMaskRecordBean(
    var totalNum: Int = 0,
    var waterMaskRecord: String = "",
    var actName: String = "",
)
