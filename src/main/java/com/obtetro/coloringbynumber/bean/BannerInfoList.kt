/*
 * Wraps a mutable list of banners under the extensionBanner key.
 */
package com.obtetro.coloringbynumber.bean

data class BannerInfoList(
    val extensionBanner: MutableList<BannerInfoBean>
)
