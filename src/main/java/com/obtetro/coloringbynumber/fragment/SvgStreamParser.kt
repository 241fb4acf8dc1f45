/*
 * Parses an SVG stream into a new SvgEntity, with SvgLoader.parsing true only during the parse,
 * then closes the stream and returns the entity.
 */
package com.obtetro.coloringbynumber.fragment

import com.obtetro.coloringbynumber.tools.CommonUtils
import com.obtetro.coloringbynumber.tools.SvgLoader
import svg.SvgEntity
import java.io.InputStream

class SvgStreamParser : Function1<InputStream?, SvgEntity?> {
    override fun invoke(stream: InputStream?): SvgEntity? = SvgEntity().apply {
        SvgLoader.parsing = true
        SvgLoader.parseSvg(this, stream, true)
        SvgLoader.parsing = false
        CommonUtils.closeQuietly(stream)
    }
}
