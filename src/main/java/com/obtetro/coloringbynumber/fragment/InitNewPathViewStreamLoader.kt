/*
 * Opens the SVG stream for the fragment's current svgCode. In texture mode it looks in a per-code
 * folder under filesDir and then directly in filesDir. Otherwise it opens the file from app
 * storage. Any exception falls back to the same-named asset.
 */
package com.obtetro.coloringbynumber.fragment

import java.io.File
import java.io.FileInputStream
import java.io.InputStream

class InitNewPathViewStreamLoader(
    private val isTextureColor: Boolean,
    private val fragment: UserWorkCompleteFragment,
) : Function1<String, InputStream?> {
    override fun invoke(it: String): InputStream? =
        try {
            when {
                // A null svgCode, or a texture file found in neither place, yields null without
                // trying assets.
                isTextureColor && fragment.svgCode != null -> when {
                    File("${fragment.templateActivity!!.filesDir}/${fragment.svgCode}/${fragment.svgCode}.svg").exists() ->
                        FileInputStream("${fragment.templateActivity!!.filesDir}/${fragment.svgCode}/${fragment.svgCode}.svg")
                    File("${fragment.templateActivity!!.filesDir}/${fragment.svgCode}.svg").exists() ->
                        FileInputStream("${fragment.templateActivity!!.filesDir}/${fragment.svgCode}.svg")
                    else -> null
                }
                fragment.svgCode != null -> fragment.templateActivity!!.openFileInput("${fragment.svgCode}.svg")
                else -> null
            }
        } catch (e: Exception) {
            try {
                fragment.templateActivity!!.assets.open("${fragment.svgCode}.svg")
            } catch (ex: Exception) {
                ex.printStackTrace()
                null
            }
        }
}
