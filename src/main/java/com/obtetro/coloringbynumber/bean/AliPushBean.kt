/*
 * Carries one push notification's two identifiers and its optional payload fields; the companion
 * constants list the string codes that type may hold.
 */
package com.obtetro.coloringbynumber.bean

data class AliPushBean(
    val _ALIYUN_NOTIFICATION_ID_: String,
    val _ALIYUN_NOTIFICATION_MSG_ID_: String,
    val type: String?,
    val newHotTabType: String?,
    val defaultText: String?,
    val worksId:String?,
    val thumbnail:String?
) {
    companion object {
        /**
         * Codes are strings, not numbers, so they compare directly with the String type field.
         */
        const val PUSH_TYPE_NEW_HOT = "1"
        const val PUSH_TYPE_EVERY_WEEK_TOPIC = "2"
        const val PUSH_TYPE_NO_CHANGE_TOPIC = "3"
        const val PUSH_TYPE_MINE_PAGE = "4"
        const val PUSH_TYPE_NO_COMPLETE_WORKS = "5"
        const val PUSH_TYPE_HOME_PAGE = "6"

    }
}
