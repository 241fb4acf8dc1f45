/*
 * Supplies frames, progress and completion handling to a video encoder that records the coloring
 * of a PathProView. Each onDraw paints one frame on white, using the view's matrix, fill paint,
 * shader and line paint, all read through PathProView's static accessors. Frames pass through
 * three phases driven by counters kept on the view: every area filled until drawCount reaches
 * limit, then areas filled in groups of stepSize, then every area filled. Progress, success and
 * failure are forwarded to whichever activities the view returns.
 */
package com.obtetro.coloringbynumber.view

import android.graphics.Canvas
import com.obtetro.coloringbynumber.activity.ColoringActivity
import com.obtetro.coloringbynumber.activity.PathActivity
import com.obtetro.coloringbynumber.tools.ImageStorageUtils
import com.obtetro.coloringbynumber.tools.LogUtils
import svg.SvgPathWrapper
import java.io.File
import videoencode.EncodeListener

/**
 * limit is the drawCount at which the opening phase ends; fileName names the movie file that is
 * deleted when encoding fails.
 */
class VideoCallback(
  private val pathView: PathProView,
  private val limit: Int,
  private val fileName: String,
) : EncodeListener {
    override fun onProgress(p: Int) {
      // Forwarded only when the view returns a ColoringActivity; otherwise the call is skipped.
      PathProView.getColoringActivity(pathView)?.onVideoProgress(p)
    }

    override fun onDraw(canvas: Canvas) {
      // Without a path source the frame is left as it was handed over, not even filled with white.
      if (PathProView.getPathSource(pathView) == null) {
        return
      }
      canvas.drawColor(0xFFFFFFFF.toInt())
      if (PathProView.getDrawCount(pathView) < limit) {
        // the first frames show every colored area
        canvas.save()
        // Paths use the same matrix as the on-screen view; the preview is drawn after the restore,
        // outside that transform.
        canvas.setMatrix(PathProView.getViewMatrix(pathView))

        // Draw Available Color
        for (i in PathProView.getActiveIds(pathView).indices) {
          val id: Int = PathProView.getActiveIds(pathView).get(i)
          // Ids with no path in the map are skipped.
          if (PathProView.getPathMap(pathView)!!.get(id) != null) {
            val p: SvgPathWrapper? = PathProView.getPathMap(pathView)!!
              .get(id)
            if (p != null) {
              PathProView.drawTexturePath(
                pathView,
                p1 = p,
                p = PathProView.getFillPaint(pathView),
                canvas,
                shader = PathProView.getShader(pathView),
                stage = 2,
                scaleNow = PathProView.getScaleX(pathView,
                  PathProView.getViewMatrix(pathView)))
            }
          }
        }

        // Draw Line / 线稿
        PathProView.drawPreviewLayersOn(
          pathView,
          canvas,
          PathProView.getLinePaint(pathView),
          PathProView.getShader(pathView),
        )

        // Draw Line
        PathProView.drawLinePathsOn(pathView, canvas, PathProView.getLinePaint(pathView))
        // Counting frames here ends this phase once drawCount reaches limit.
        PathProView.setDrawCount(pathView, PathProView.getDrawCount(pathView) + 1)
        canvas.restore()
        PathProView.drawPreviewOn(pathView, canvas)
        return
      }
      // fill the colored areas step by step
      if (PathProView.getOffsetX(pathView) <= PathProView.getActiveIds(pathView).size) {
        canvas.save()
        canvas.setMatrix(PathProView.getViewMatrix(pathView))

        // Draw Available Color
        for (i in 0 until PathProView.getOffsetX(pathView)) {
          val id: Int = PathProView.getActiveIds(pathView).get(i)
          if (PathProView.getPathMap(pathView)!!.get(id) != null) {
            val p: SvgPathWrapper? = PathProView.getPathMap(pathView)!!
              .get(id)
            if (p != null) {
              PathProView.drawTexturePath(
                pathView,
                p1 = p,
                p = PathProView.getFillPaint(pathView),
                canvas,
                shader = PathProView.getShader(pathView),
                stage = 2,
                scaleNow = PathProView.getScaleX(pathView,
                  PathProView.getViewMatrix(pathView)))
            }
          }
        }

        // Draw Line / 线稿
        PathProView.drawPreviewLayersOn(
          pathView,
          canvas,
          PathProView.getLinePaint(pathView),
          PathProView.getShader(pathView),
        )

        // Draw Line
        PathProView.drawLinePathsOn(pathView, canvas, PathProView.getLinePaint(pathView))
        canvas.restore()
        PathProView.drawPreviewOn(pathView, canvas)
        PathProView.setOffsetX(pathView, PathProView.getOffsetX(pathView) + PathProView.getStepSize(pathView))
        return
      }
      // Once offsetX passes the list size, every frame shows all areas filled.
      canvas.save()
      canvas.setMatrix(PathProView.getViewMatrix(pathView))

      // Draw Available Color
      for (i in PathProView.getActiveIds(pathView).indices) {
        val id: Int = PathProView.getActiveIds(pathView).get(i)
        if (PathProView.getPathMap(pathView)!!.get(id) != null) {
          val p: SvgPathWrapper? = PathProView.getPathMap(pathView)!!
            .get(id)
          if (p != null) {
            PathProView.drawTexturePath(
              pathView,
              p1 = p,
              p = PathProView.getFillPaint(pathView),
              canvas,
              shader = PathProView.getShader(pathView),
              stage = 2,
              scaleNow = PathProView.getScaleX(pathView,
                PathProView.getViewMatrix(pathView)))
          }
        }
      }

      // Draw Line / 线稿
      PathProView.drawPreviewLayersOn(
        pathView,
        canvas,
        PathProView.getLinePaint(pathView),
        PathProView.getShader(pathView),
      )

      // Draw Line
      PathProView.drawLinePathsOn(pathView, canvas, PathProView.getLinePaint(pathView))
      canvas.restore()
      PathProView.drawPreviewOn(pathView, canvas)
    }

    override fun onError(errorMessage: String) {
      LogUtils.log(PathProView.getLogTag(), "video==onError==$errorMessage")
      // The partly written movie file is deleted so no broken video is left behind.
      val file: File = File(ImageStorageUtils.getMoviesFilesPath(pathView.context, fileName))
      if (file.exists()) {
        file.delete()
      }
      // Both activities are notified; each call is skipped when the view returns null for it.
      PathProView.getPathActivity(pathView)?.onShareFailed()
      PathProView.getColoringActivity(pathView)?.onVideoError()
    }

    override fun onSuccess() {
      LogUtils.log(PathProView.getLogTag(), "video==success")
      PathProView.getPathActivity(pathView)?.onVideoReady()
      PathProView.getColoringActivity(pathView)?.onVideoSuccess()
    }
}
