/*
 * Handles a finished video save. It builds the movie file path from svgCode and records it as the
 * share target with the video/mp4 type. Then it either runs the share command or confirms the
 * save.
 */
package com.obtetro.coloringbynumber.fragment

import android.widget.Toast
import com.obtetro.coloringbynumber.tools.ImageStorageUtils
import com.painter.coloring.number.R
import java.io.File

class SaveVideoSuccessHandler(
    private val owner: UserWorkCompleteFragment,
    private val isShareVideo: Boolean
) : Function1<String?, Unit> {
    override fun invoke(it: String?) {
        owner.mContext
            ?.let { ctx ->
                val file = File(
                    ImageStorageUtils.getMoviesFilesPath(
                        ctx,
                        "${owner.svgCode}.mp4"
                    )
                )
                owner.updateSharePaths(
                    file.absolutePath,
                    "video/mp4"
                )
                if (isShareVideo) {
                    owner.performShareCmd(
                        UserWorkCompleteFragment.UserWorkCMD.SHARE_VIDEO
                    )
                } else {
                    // The == true check treats a missing dialog like false, so the saved toast
                    // still appears.
                    val hasSaveBgMusic =
                        owner.saveProgressDialog?.showSavedHint() == true
                    if (!hasSaveBgMusic) {
                        Toast.makeText(ctx, owner.getString(R.string.saved), 0).show()
                    }
                }
                Unit
            }
    }
}
