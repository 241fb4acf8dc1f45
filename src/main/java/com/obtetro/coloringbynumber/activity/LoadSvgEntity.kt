/*
 * Opens an SVG stream for the coloring activity and parses it into an SvgEntity. It stores the
 * opened stream in the caller's Ref, so the stream is not closed here. If any step throws, it logs
 * the message and returns null.
 */
package com.obtetro.coloringbynumber.activity

import com.obtetro.coloringbynumber.tools.AppLogger
import com.obtetro.coloringbynumber.tools.SvgLoader

import svg.SvgEntity

import java.io.File
import java.io.FileInputStream
import java.io.InputStream

import kotlin.jvm.internal.Ref

/**
 * Input is written in place and may already hold a stream. It is replaced on the template path or
 * when the fallbacks run, and otherwise kept.
 */
suspend fun loadSvgEntity(activity: ColoringActivity, input: Ref.ObjectRef<InputStream>, code: String): SvgEntity? {
    return try {
        activity.run {
            if (coloringController != null) {
                // Prefer the extracted template file, else the private file named after the picture
                if (File("${filesDir.absolutePath}/$picId/$picId.svg").exists() && (templateInfo != null )) {
                    input.element = FileInputStream("${filesDir.absolutePath}/$picId/$picId.svg")
                }
                // This is reached only with a controller present. It fills the stream from
                // picId.svg in private storage only if nothing was opened above.
                if (input.element == null)
                    input.element = openFileInput(picId + ".svg")
                Unit
            } else {
                null
            }
        } ?: run { input.element = activity.openFileInput(code + ".svg") }
        val svgEntity = SvgEntity()
        SvgLoader.parseSvg(svgEntity, input.element, true)
        svgEntity

    } catch (e: Throwable) {
        AppLogger.log("Coloring", "throw " + e.message)
        null
    }
}
