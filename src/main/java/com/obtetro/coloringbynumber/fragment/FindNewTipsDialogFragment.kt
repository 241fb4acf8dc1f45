/*
 * Shows a tips dialog on top of BaseFragment: the overridden getters supply its size, layout and
 * background, and onViewCreated makes the start button close the dialog.
 */
package com.obtetro.coloringbynumber.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import base.BaseFragment
import com.calvofen.by.number.paint.ly.pixel.art.R as AppR
import com.painter.coloring.number.R

class FindNewTipsDialogFragment : BaseFragment() {

    companion object {
        fun newInstance() = FindNewTipsDialogFragment()
    }


    override fun getDialogHeight() = 0.8333F

    /**
     * WRAP_CONTENT is -2, so this returns -2f, not a pixel width.
     */
    override fun getDialogWidth() = ViewGroup.LayoutParams.WRAP_CONTENT.toFloat()

    override fun getLayoutResId() = R.layout.fragment_find_new_tips

    override fun getBgResId() = R.drawable.bg_whats_new

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The method reference matches the click listener, so the tapped view is passed in and
        // ignored.
        view.findViewById<AppCompatTextView>(AppR.id.tvStartNow).setOnClickListener(::dismissOnClick)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun dismissOnClick(view: View) {
        dismiss()
    }
}
