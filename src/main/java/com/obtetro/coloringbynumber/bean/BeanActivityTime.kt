/*
 * Holds an activity's warm-up, start, publish and finish times as Long values.
 */
package com.obtetro.coloringbynumber.bean

data class BeanActivityTime (
    //活动预热开始时间
    val activityWarmUpTime: Long,
    //活动开始时间
    val activityStartTime: Long,
    //活动发布时间
    val activityPublishTime: Long,
    //活动结束时间
    val activityFinishTime: Long
)
