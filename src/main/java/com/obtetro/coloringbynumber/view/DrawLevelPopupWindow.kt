/*
 * Shows a transparent tip popup below an anchor view and dismisses it 3 seconds after each show.
 * The tip width is estimated once from the measured tip string plus 26dp. showAtAnchor compares
 * that estimate with the anchor's screen x to choose whether the indicator sits near the left or
 * right edge of the bubble and how far the window shifts left. A main-looper message drives the
 * auto-dismiss, and the dismiss listener removes it.
 */
package com.obtetro.coloringbynumber.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextPaint
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.constraintlayout.widget.ConstraintLayout
import com.obtetro.coloringbynumber.tools.DimenUtils
import com.obtetro.coloringbynumber.tools.SilentLogger
import com.painter.coloring.number.R

class DrawLevelPopupWindow(private val context: Context) : PopupWindow(context) {

    /**
     * Used only to measure the tip text at 15sp for the width estimate.
     */
    private val textPaint =  TextPaint().apply {
        textSize = DimenUtils.spToPx(15F).toFloat()
    }

    // message 4 dismisses the window
    private val handler = Handler(Looper.getMainLooper()) { handleMessage(it) }
    companion object {
    }

    private var indicatorView: View? = null
    private var textWidth = 0

    init {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        isOutsideTouchable = true
        // With clipping off, the negative x offsets below may place the window partly outside the
        // screen bounds.
        isClippingEnabled = false

        contentView = LayoutInflater.from(context).inflate(R.layout.popup_window_draw_level_tips, null).also {
            indicatorView = it.findViewById(R.id.vIndicator)
        }
        width = WindowManager.LayoutParams.WRAP_CONTENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
        // E.g. a 300px string plus 26dp as 78px gives textWidth 378.
        textWidth = (textPaint.measureText(context.getString(R.string.more_petals_more_difficult)) + DimenUtils.dpToFloat(26f)).toInt()


        setOnDismissListener {
            cancelPendingDismiss()
        }
    }

    /**
     * Buffer reused by getLocationOnScreen on each show.
     */
    private val anchorLocation = IntArray(2)

    private val tenDp = DimenUtils.dpToPx(10f)
    private val fortyDp = DimenUtils.dpToPx(40f)

    private fun cancelPendingDismiss() {
        if (handler.hasMessages(4)) {
            handler.removeMessages(4)
        }
    }

    /**
     * Returns true only for message 4; other messages are left unhandled.
     */
    private fun handleMessage(msg: Message): Boolean {
        if (msg.what == 4) {
            this@DrawLevelPopupWindow.dismiss()
        }
        return msg.what == 4
    }

    fun showAtAnchor(anchor: View) {
        // Dismissing first lets a repeat call reposition the window; the dismiss listener also
        // clears message 4, which is posted again just below.
        if (isShowing) {
            dismiss()
        }
        if (handler.hasMessages(4)) {
            handler.removeMessages(4)
        }
        handler.sendEmptyMessageDelayed(4, 3000)
        anchor.getLocationOnScreen(anchorLocation)
        val screenX = anchorLocation[0]
        SilentLogger.logDebug("DrawLevelPopupWindow", "screen x = $screenX")
        // An anchor nearer the left edge than textWidth gets the left layout; e.g. screenX 200
        // with textWidth 378 puts the indicator 19.5dp from the bubble's left and shifts the
        // window only 10dp left.
        if (screenX < textWidth) {
            indicatorView?.let {
                (it.layoutParams as ConstraintLayout.LayoutParams).apply {
                    leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                    rightToRight = ConstraintLayout.LayoutParams.UNSET
                    setMargins(DimenUtils.dpToPx(19.5F), 0, 0, 0)
                }.let { params ->
                    it.layoutParams = params
                }
            }

            showAsDropDown(anchor, -tenDp, DimenUtils.dpToPx(-5f), Gravity.START)
        } else {
            indicatorView?.let {
                (it.layoutParams as ConstraintLayout.LayoutParams).apply {
                    leftToLeft = ConstraintLayout.LayoutParams.UNSET
                    rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                    setMargins(0, 0, DimenUtils.dpToPx(25F), 0)
                }.let { params ->
                    it.layoutParams = params
                }
            }

            // Otherwise the window shifts left by textWidth minus 40dp, with the indicator 25dp
            // from the right; e.g. textWidth 378 and 40dp as 120px gives an x offset of -258.
            showAsDropDown(anchor, -(textWidth - fortyDp), DimenUtils.dpToPx(-5f), Gravity.START)
        }
    }
}
