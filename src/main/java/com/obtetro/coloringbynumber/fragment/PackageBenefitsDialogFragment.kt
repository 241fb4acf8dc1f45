/*
 * Shows a benefits dialog whose accent depends on a COLOR argument. newInstance stores the int in
 * the arguments bundle. onViewCreated reads it back to colour the description and pick the dismiss
 * button's background, then cleans up the title and makes the dismiss button close the dialog.
 */
package com.obtetro.coloringbynumber.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import base.BaseFragment
import com.calvofen.by.number.paint.ly.pixel.art.R as AppR
import com.painter.coloring.number.R

class PackageBenefitsDialogFragment : BaseFragment() {

    companion object {
        fun newInstance(
            color: Int = 0,
        ) = PackageBenefitsDialogFragment().apply {
            arguments = Bundle().apply {
                // The default 0 selects the blue text and the plain button, and any other value
                // selects the pink ones.
                putInt("COLOR", color)
            }
        }
    }


    override fun getDialogHeight() = 0.8333F

    override fun getDialogWidth() = ViewGroup.LayoutParams.WRAP_CONTENT.toFloat()

    override fun getLayoutResId() = R.layout.fragment_package_benefits

    override fun getBgResId() = R.drawable.bg_whats_new

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // get returns Any?, so the checks below are true only when the stored value is the Int 0.
        // With no arguments it also falls back to 0.
        val color = arguments?.get("COLOR") ?: 0
        view.findViewById<AppCompatTextView>(AppR.id.tvDes).setTextColor(
            Color.parseColor(
                if (color == 0) "#2EAECE" else "#F5527C"
            )
        )
        view.findViewById<AppCompatTextView>(AppR.id.tvDismiss).setBackgroundResource(
            if (color == 0) R.drawable.bg_got_it else R.drawable.bg_got_it_pink
        )

        // Strip any '>' characters from the title text
        view.findViewById<AppCompatTextView>(AppR.id.tvTitle).text.toString().let {
            if (it.isNotEmpty() && it.contains(">")) {
                view.findViewById<AppCompatTextView>(AppR.id.tvTitle).text = it.replace(">", "")
            }
        }

        view.findViewById<AppCompatTextView>(AppR.id.tvDismiss).setOnClickListener(::dismissOnClick)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun dismissOnClick(view: View) {
        dismiss()
    }
}
