/*
 * Handles a failed video save: while the fragment still has a context, it resets the video
 * progress and shows a short save-failed toast.
 */
package com.obtetro.coloringbynumber.fragment

import android.widget.Toast
import com.painter.coloring.number.R

class SaveVideoErrorHandler(
    private val owner: UserWorkCompleteFragment
) : Function1<String?, Unit> {
    override fun invoke(it: String?) {
        owner.mContext
            ?.let { ctx ->
                owner.saveProgressDialog?.resetVideoProgress()
                Toast.makeText(ctx, owner.getString(R.string.save_failed), 0).show()
            }
    }
}
