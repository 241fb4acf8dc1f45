/*
 * Routes PathProView's callbacks to whichever activity its context is. Each activity is found by a
 * safe cast, so an activity of neither type is simply skipped. Painting and touches go to the
 * screens' progress, vibration and idle timer. A saved progress is written to the view's
 * TemplateInfo and stored through GreenDaoUtils, then the relation bean is handed to a
 * ColoringActivity.
 */
package com.obtetro.coloringbynumber.view

import com.obtetro.coloringbynumber.activity.ColoringActivity
import com.obtetro.coloringbynumber.activity.PathActivity
import com.obtetro.coloringbynumber.database.GreenDaoUtils
import com.obtetro.coloringbynumber.database.TemplateInfo
import com.obtetro.coloringbynumber.tools.ImageStorageUtils
import videoencode.EncodeListener

/**
 * PathProView's side of the two colouring screens (PathActivity and its variants, ColoringActivity),
 * which the view finds by name once this file is in the build.
 */
object PathProViewHosts : PathProView.Host {

    override fun onPathPainted(view: PathProView, colorId: Int) {
        PathProView.getPathActivity(view)?.onPathPainted(colorId)
        PathProView.getColoringActivity(view)?.let {
            it.vibrateDevice()
            it.updateColorProgress(colorId)
        }
    }

    override fun onTouched(view: PathProView) {
        PathProView.getPathActivity(view)?.resetIdleTimer()
    }

    override fun onProgressSaved(view: PathProView) {
        (view.imgInfo as? TemplateInfo)?.let {
            it.paintProgress = view.savedProgress
            // 2 marks a finished picture and 1 a picture in progress: saved progress 1.0 gives 2,
            // and 0.4 gives 1.
            it.isPainted = if (view.savedProgress >= 1f) 2 else 1
            GreenDaoUtils.updateTemplateInfo(it)
        }
        // Without a relation bean the method ends after the database update.
        val bean = view.relationInfo?.beanTemplateInfo ?: return
        PathProView.getColoringActivity(view)?.insertTemplate(bean)
    }

    override fun encodeListener(view: PathProView, limit: Int, fileName: String): EncodeListener =
        VideoCallback(view, limit, fileName)

    override fun filePath(view: PathProView, fileName: String): String =
        ImageStorageUtils.getMoviesFilesPath(view.context, fileName)
}

fun PathProView.Companion.getColoringActivity(view: PathProView): ColoringActivity? = view.context as? ColoringActivity

fun PathProView.Companion.getPathActivity(view: PathProView): PathActivity? = view.context as? PathActivity
