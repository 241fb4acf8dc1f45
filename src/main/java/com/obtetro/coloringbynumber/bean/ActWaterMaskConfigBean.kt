package com.obtetro.coloringbynumber.bean

/**
 * 最大次数 baseMaxTimes
 * 发放次数 hideTimes
 * 提示概率 hideShowProbability
 */
class ActWaterMaskConfigBean(
    val actName: String = "万圣节",
    val baseMaxTimes: Int = 10,
    val hideTimes: Int = 6,
    val hideShowProbability: Float = 0.8f,
    val data: MutableList<ActWaterMaskInfoBean>
)
