/*
 * Opens the SVG stream for a saved user work. It looks up the template by the work's svgFileName,
 * copies that name into the fragment's svgCode, and then opens the file. Assets are the fallback
 * after an exception.
 */
package com.obtetro.coloringbynumber.fragment

import com.obtetro.coloringbynumber.database.GreenDaoUtils
import com.obtetro.coloringbynumber.database.UserWorkInfo
import java.io.File
import java.io.FileInputStream
import java.io.InputStream

class InitPathViewStreamLoader(
    private val userWork: UserWorkInfo,
    private val fragment: UserWorkCompleteFragment,
    private val isTextureColor: Boolean
) : Function1<String?, InputStream?> {
    override fun invoke(name: String?): InputStream? {
        val templateInfo = GreenDaoUtils.queryTemplateByName(userWork.svgFileName)
        // This is set before any path is built, because every path below reads svgCode, and so
        // does SaveVideoSuccessHandler's video file name.
        fragment.svgCode = userWork.svgFileName
        try {
            when {
                // Example: with svgFileName "a", texture mode tries filesDir/a/a.svg and then
                // filesDir/a.svg.
                isTextureColor && templateInfo != null -> when {
                    File("${fragment.templateActivity!!.filesDir}/${fragment.svgCode}/${fragment.svgCode}.svg").exists() ->
                        FileInputStream("${fragment.templateActivity!!.filesDir}/${fragment.svgCode}/${fragment.svgCode}.svg")
                    File("${fragment.templateActivity!!.filesDir}/${fragment.svgCode}.svg").exists() ->
                        FileInputStream("${fragment.templateActivity!!.filesDir}/${fragment.svgCode}.svg")
                    else -> null
                }
                templateInfo != null -> fragment.templateActivity!!.openFileInput("${fragment.svgCode}.svg")
                else -> null
            }?.let { return it }
        } catch (e: Exception) {
            try {
                fragment.templateActivity!!.assets.open("${fragment.svgCode}.svg")
                    ?.let { return it }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        return null
    }
}
