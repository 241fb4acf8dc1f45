/*
 * For each resource content that has a snapshot, a resource and a default text, starts one
 * SingleDownloadMaterialThread download into the app's internal "material" folder.
 */
package com.obtetro.coloringbynumber.net

import com.obtetro.coloringbynumber.App
import com.obtetro.coloringbynumber.bean.BeanResourceContentsDBM
import com.obtetro.coloringbynumber.tools.ImageStorageUtils

fun saveMaterialImgRequest(
    resourceContents: List<BeanResourceContentsDBM>?
) {
    resourceContents?.forEach { resourceContent ->
        val contentSnapshot = resourceContent.contentSnapshot
        // Entries missing any of the three values are skipped without notice, and a null list does
        // nothing.
        if (contentSnapshot != null && resourceContent.defaultText != null && contentSnapshot.resource != null) {
            SingleDownloadMaterialThread(
                contentSnapshot.resource!!,
                resourceContent.defaultText!!,
                ImageStorageUtils.getInternalPath(
                    App.getInstance(),
                    "material"
                )
            ).httpGetImage()
        }
    }
}
