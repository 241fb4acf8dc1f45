/*
 * Holds a favorites tag with its name, selection flag and two optional strings.
 */
package com.obtetro.coloringbynumber.bean

data class BeanFavoritesLabel(
    var id: String? = null,//标签id
    var tagName: String? = null,//标签名
    var selected: Boolean = false,//是否选中
    var thumb: String? = null,
    var okPicture: String? = null
)
