/*
 * Runs the coloring screen with textured colors enabled on the path view, and handles taps on the
 * save and share buttons for the finished picture. startActivity puts the picture arguments into
 * the launching intent. initData runs the parent setup and then passes this activity, as a
 * ColoringController, to setTaskData. onClick branches on the id of rippleSave, the tapped view.
 * It saves to the album, or shares an image or video file named after picId through a ShareHelper
 * that is created on first use. onDestroy clears the adapter's shader cache before the parent
 * teardown.
 */
package com.obtetro.coloringbynumber.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.calvofen.by.number.paint.ly.pixel.art.R
import com.obtetro.coloringbynumber.appEnum.EditEvent
import com.obtetro.coloringbynumber.tools.CommonUtils
import com.obtetro.coloringbynumber.tools.EventUtils
import com.obtetro.coloringbynumber.tools.ImageStorageUtils
import com.obtetro.coloringbynumber.tools.ShareHelper
import com.obtetro.coloringbynumber.view.PathProView
import java.io.File
import me.grantland.widget.AutofitTextView
import coloring.ColoringController

class TextureColoringActivity : ColoringActivity(), ColoringController {

    companion object {
        /**
         * Callers only have to pass the path, the data id and the svg origin. The other arguments
         * default to an "enter_pic" origin and false flags.
         */
        fun startActivity(
            context: Context,
            svgPath: String,
            dataId: String,
            svgOrigin: String?,
            myOrigin: String? = "enter_pic",
            isActivityPic: Boolean = false,
            rewardAgain: Boolean = false
        ) {
            context.startActivity(
                Intent(context, TextureColoringActivity::class.java)
                    .putExtra("svg_path", svgPath)
                    .putExtra("svg_data_id", dataId)
                    .putExtra("svg_origin", svgOrigin)
                    .putExtra("is_activity_pic", isActivityPic)
                    .putExtra("my_origin", myOrigin)
                    .putExtra("reward_again", rewardAgain)
            )
            // overridePendingTransition exists only on Activity, so a context that is not an
            // Activity starts the screen with the default transition.
            if (context is Activity) {
                context.overridePendingTransition(0, 0)
            }
        }
    }

    override fun initData() {
        super.initData()
        // This runs after the parent's initData, so the parent data is set up before this activity
        // is handed on.
        setTaskData(this)
    }

    override fun enableColorTexture() {
        findViewById<PathProView>(R.id.path_view).setIsColorTexture(true)
    }

    override fun onClick() {
        isWaterMaskShown = false
        // The helper is created once and reused. Both share branches call it with !!, which relies
        // on this line running first.
        if (coloringHelper == null) coloringHelper = ShareHelper()
        // A null rippleSave, or an id that matches no branch, makes the tap do nothing.
        when (rippleSave?.id) {
            R.id.save_album_rv -> {
                // takeIf keeps the id only when the layout actually has that view, so layouts
                // without it skip the step instead of failing.
                R.id.share_save_msg.takeIf { findViewById<AutofitTextView>(it) != null }?.let {
                    findViewById<AutofitTextView>(it).visibility = View.VISIBLE
                }
                R.id.save_album_iv.takeIf { findViewById<ImageView>(it) != null }?.let {
                    findViewById<ImageView>(it).clearAnimation()
                    // Message 141 is scheduled only when the save icon exists in the layout.
                    handler.sendEmptyMessageDelayed(141, 4000)
                }
                CommonUtils.logAdEvent(this, "use_save")
                CommonUtils.logFacebookEvent(this, "use_save")
                EventUtils.trackEvent(this, "tap_save")
                // isSaving is set before the save starts, so the share branch and the activity
                // save branch do not save a second time.
                isSaving = true
                saveTemplateToAlbum()
                trackEvent(EditEvent.TAP_SAVE)
            }
            R.id.share_image_rv -> {
                R.id.share_image_iv.takeIf { findViewById<AutofitTextView>(it) != null }?.let {
                    findViewById<AutofitTextView>(it).clearAnimation()
                }
                // Sharing needs the JPEG on disk, so it saves first unless isSaving is already
                // set.
                if (!isSaving) {
                    saveTemplateToAlbum()
                }
                val file =
                    File(ImageStorageUtils.getPicturesPath(this@TextureColoringActivity, picId + ".jpg"))
                if (file.exists()) {
                    val filePath = file.absolutePath
                    coloringHelper!!.share(
                        applicationContext, getString(R.string.tell_friend_text),
                        getString(R.string.tell_friend_text),
                        filePath, "image"
                    )
                }
                trackEvent(EditEvent.ENTER_SHARING_IMAGE)
                trackEvent(EditEvent.TAP_SHARE)
            }
            R.id.share_video_rv -> {
                R.id.share_video_iv.takeIf { findViewById<AutofitTextView>(it) != null }?.let {
                    findViewById<AutofitTextView>(it).clearAnimation()
                }
                // This branch does not create the video. It shares picId.mp4 only if that file
                // already exists in the movies path.
                val file =
                    File(ImageStorageUtils.getMoviesFilesPath(this@TextureColoringActivity, picId + ".mp4"))
                if (file.exists()) {
                    val filePath = file.absolutePath
                    coloringHelper!!.share(
                        applicationContext, getString(R.string.tell_friend_text),
                        getString(R.string.tell_friend_text),
                        filePath, "video"
                    )
                }
                trackEvent(EditEvent.ENTER_SHARING_VIDEO)
                trackEvent(EditEvent.TAP_SHARE)
            }
            // This save shows its own message, hides its icon and saves once. It logs none of the
            // analytics events of the regular save.
            R.id.save_album_rv_activity -> {
                R.id.share_save_msg_activity.takeIf { findViewById<AutofitTextView>(it) != null }
                    ?.let {
                        findViewById<AutofitTextView>(it).visibility = View.VISIBLE
                    }
                R.id.save_album_iv_activity.takeIf { findViewById<ImageView>(it) != null }?.let {
                    findViewById<ImageView>(it).clearAnimation()
                    findViewById<ImageView>(it).visibility = View.GONE
                }
                if (!isSaving) {
                    saveTemplateToAlbum()
                }
            }
        }
    }

    override fun onDestroy() {
        // colorAdapter may be null, and the safe call then skips clearing the cache.
        colorAdapter?.clearShaderCache()
        super.onDestroy()
    }
}
