/*
 * Maps a blend-mode name to a PorterDuff mode: null gives OVERLAY, and any unrecognized name,
 * including other letter cases, gives SCREEN.
 */
package com.obtetro.coloringbynumber.tools

import android.graphics.PorterDuff

object BlendModeMapper {
    fun parseBlendMode(name: String?): PorterDuff.Mode {
        val name = name ?: return PorterDuff.Mode.OVERLAY
        return when (name) {
            "normal" -> PorterDuff.Mode.SRC
            "multiply" -> PorterDuff.Mode.MULTIPLY
            "overlay" -> PorterDuff.Mode.OVERLAY
            else -> PorterDuff.Mode.SCREEN
        }
    }
}
