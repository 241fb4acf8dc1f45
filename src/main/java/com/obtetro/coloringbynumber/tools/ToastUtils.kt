/*
 * Shows a toast centred on screen, with its view built from the toast_tips_view layout and the
 * message set on its toast_tips TextView, using the application context from App.
 */
package com.obtetro.coloringbynumber.tools

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.obtetro.coloringbynumber.App
import com.painter.coloring.number.R

object ToastUtils {
    fun showToast(message: String) {
        val context: Context = App.getInstance()
        try {
            val inflater: LayoutInflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Inflating with a null parent means layout params declared on the layout root are not
            // applied.
            val layout: View = inflater.inflate(
                R.layout.toast_tips_view,
                null
            )
            val toast = Toast(context)
            toast.view = layout
            val toastTips: TextView = layout.findViewById(R.id.toast_tips)
            toastTips.text = message
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
