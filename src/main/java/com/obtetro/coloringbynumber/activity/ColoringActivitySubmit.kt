/*
 * Submits a finished coloring to the server from a ColoringActivity. It prefixes picId, removes
 * any old jpg at that path, saves the template, uploads the saved jpg, then registers the returned
 * image URL against the template's resource id. There are three failure points: isSaving false
 * after saving, no URL, or no product. Each shows the same toast and hides both the share state
 * and the loading view, so the screen is not left blocked. On success the product number is stored
 * in AppInfoPrefs and passed to showFinishFlag.
 */
package com.obtetro.coloringbynumber.activity

import android.view.View
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import com.calvofen.by.number.paint.ly.pixel.art.R
import com.obtetro.coloringbynumber.net.ServerManager
import com.obtetro.coloringbynumber.spf.AppInfoPrefs
import com.obtetro.coloringbynumber.tools.AppLogger
import com.obtetro.coloringbynumber.tools.EventUtils
import com.obtetro.coloringbynumber.tools.ImageStorageUtils
import java.io.File

suspend fun ColoringActivity.submitColoringImage() {
    // The prefix is added on every call, so a picId of 42 becomes etag_42, and a second call gives
    // etag_etag_42.
    picId = "etag_$picId"
    var file = File(ImageStorageUtils.getPicturesPath(this, "${picId}.jpg"))
    // Any file already at the prefixed path is removed before saveTemplateToAlbum runs.
    if (file.exists()){
        file.delete()
    }
    saveTemplateToAlbum(isShare = false, isLike = false)
    // isSaving being false right after saveTemplateToAlbum is treated as a failed save.
    if (!isSaving) {
        Toast.makeText(this, "Submission Failed", Toast.LENGTH_LONG).show()
        ColoringActivity.setShareVisible(this, false)
        findViewById<ConstraintLayout>(R.id.loading_view).visibility = View.GONE
        return
    }
    file = File(ImageStorageUtils.getPicturesPath(ColoringActivity@ this, "${picId}.jpg"))

    // 上传图片，返回图片地址
    val image: String? = ServerManager.uploadFile(file, "$picId.jpg")
    AppLogger.log("Net", "url = $image")
    if (image == null) {
        Toast.makeText(ColoringActivity@ this, "Submission Failed", Toast.LENGTH_LONG).show()
        ColoringActivity.setShareVisible(this, false)
        findViewById<ConstraintLayout>(R.id.loading_view).visibility = View.GONE
        return
    }

    EventUtils.trackEvent(this, "join_succeed")

    val info = templateInfo
    // Falls back to an empty id when either the template info or its resource contents is null.
    val resId = info?.beanResourceContents?.id?: ""
    val product = ServerManager.uploadResource(
        image,
        resId
    )
    if (product != null) {
        findViewById<ConstraintLayout>(R.id.loading_view).visibility = View.GONE
        AppInfoPrefs.saveCurPaintProductId = product.no
        isSaving = false
        ColoringActivity.setShareVisible(this, false)
        showFinishFlag(1000, product)
    } else {
        Toast.makeText(ColoringActivity@ this, "Submission Failed", Toast.LENGTH_LONG).show()
        ColoringActivity.setShareVisible(this, false)
        findViewById<ConstraintLayout>(R.id.loading_view).visibility = View.GONE
    }

}
