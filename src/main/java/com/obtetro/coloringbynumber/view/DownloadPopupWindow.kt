/*
 * Shows a full-screen popup with two download choices, picture and video, each with a progress bar
 * sized from the screen width. A tap on a choice's text or bar calls the listener and then sets a
 * done flag, so further taps on that choice are ignored until it is reset. show() places the
 * window and then applies the caller's done states to both bars. Progress updates are dropped
 * while the window is hidden. A saved hint is shown on demand and hidden later by a delayed
 * main-thread message, which dismissal cancels.
 */
package com.obtetro.coloringbynumber.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import android.widget.ProgressBar
import app.glide.api.TemplateSizes
import com.obtetro.coloringbynumber.tools.CommonUtils
import com.painter.coloring.number.R

class DownloadPopupWindow(private val context: Context, private val listener: DownloadListener) :
    PopupWindow(), View.OnClickListener {

    // message 3 hides the saved hint
    private val handler = Handler(Looper.getMainLooper()) { handleMessage(it) }
    private lateinit var backgroundLayout: ConstraintLayout
    private lateinit var picTextView: AppCompatTextView
    private lateinit var videoTextView: AppCompatTextView
    private lateinit var picProgressBar: ProgressBar
    private lateinit var videoProgressBar: ProgressBar
    private var savedTextView: AppCompatTextView? = null
    /**
     * Set by a tap or by show(); while true, taps on the picture choice do nothing, and the same
     * holds for videoDone and the video choice.
     */
    private var picDone: Boolean = false
    private var videoDone: Boolean = false
    
    init {
        width=ViewGroup.LayoutParams.MATCH_PARENT
        height=ViewGroup.LayoutParams.MATCH_PARENT
        val view = LayoutInflater.from(context).inflate(R.layout.popupwindow_download, null)
        contentView = view
        backgroundLayout = view.findViewById(R.id.download_background)
        picTextView = view.findViewById(R.id.download_pic)
        videoTextView = view.findViewById(R.id.download_video)
        picProgressBar = view.findViewById(R.id.download_pic_progress_bar)
        videoProgressBar = view.findViewById(R.id.download_video_progress_bar)
        savedTextView = view.findViewById(R.id.tvSaved)
        // Both bars get a square size of half of the screen width minus 76dp; e.g. with a 1080px
        // screen and 228px from the 76dp conversion, size is (1080 - 228) / 2 = 426px.
        val size = (TemplateSizes.screenWidth - CommonUtils.dpToPx(context, 76F)) / 2
        picProgressBar.apply {
            // Reassigning layoutParams, rather than only changing the existing object, makes the
            // bar request a new layout with the new size.
            layoutParams = (layoutParams as ViewGroup.LayoutParams).apply {
                width = size
                height = size
            }
        }
        videoProgressBar.apply {
            layoutParams = (layoutParams as ViewGroup.LayoutParams).apply {
                width = size
                height = size
            }
        }
        backgroundLayout.setOnClickListener(this)
        picTextView.setOnClickListener(this)
        videoTextView.setOnClickListener(this)
        picProgressBar.setOnClickListener(this)
        videoProgressBar.setOnClickListener(this)
        // Removes any pending hide so it does not fire after the window is gone; the hint's
        // visibility is left as it was.
        setOnDismissListener {
            cancelPendingHide()
        }
    }

    private fun cancelPendingHide() {
        handler.removeMessages(3)
    }

    /**
     * Clearing the flag lets the next tap on the picture choice call the listener again.
     */
    fun resetPicProgress() {
        picDone = false
        picProgressBar.setProgress(0)
    }

    fun resetVideoProgress() {
        videoDone = false
        videoProgressBar.setProgress(0)
    }

    fun setPicProgress(progress: Int, animate: Boolean = true) {
        // Progress sent before show() or after dismissal is discarded, not stored.
        if (isShowing) {
            picProgressBar.let {
                // setProgress with an animate flag exists only from API 24; on older devices the
                // call throws, and the catch falls back to the plain setter.
                try {
                    it.setProgress(progress,animate)
                }catch (t:Throwable){
                    it.setProgress(progress)
                }
            }
        }
    }

    fun setVideoProgress(progress: Int, animate: Boolean = true) {
        if (isShowing) {
            videoProgressBar.let {
                try {
                    it.setProgress(progress,animate)
                }catch (t:Throwable){
                    it.setProgress(progress)
                }
            }
        }
    }

    /**
     * Each flag separately either pins its bar at 100 without animation and marks it done, or
     * resets the bar to 0 and clears the flag.
     */
    private fun updateProgressState(picDone: Boolean, videoDone: Boolean) {
        if (picDone) {
            this.picDone = true
            picProgressBar.let {
                try {
                    it.setProgress(100,false)
                }catch (t:Throwable){
                    it.setProgress(100)
                }
            }
        } else {
            resetPicProgress()
        }
        if (videoDone) {
            this.videoDone = true
            videoProgressBar.let {
                try {
                    it.setProgress(100,false)
                }catch (t:Throwable){
                    it.setProgress(100)
                }
            }
        } else {
            resetVideoProgress()
        }
    }

    /**
     * The window is gravity-bottom in rootView's window and fills it because width and height
     * match the parent; e.g. show(root, true, false) fills the picture bar and leaves video at 0
     * and tappable.
     */
    fun show(rootView: View, picDone: Boolean, videoDone: Boolean) {
        showAtLocation(rootView, Gravity.BOTTOM, 0, 0)
        updateProgressState(picDone, videoDone)
    }

    private fun handleMessage(msg: Message): Boolean {
        if (msg.what == 3) {
            savedTextView?.visibility = View.GONE
        }
        return msg.what == 3
    }

    /**
     * A tap on the background dismisses; a tap on a choice's text or bar goes through that
     * choice's done check.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.download_background -> {
                dismiss()
            }

            R.id.download_pic_progress_bar, R.id.download_pic -> {
                onPicDownloadRequested()
            }

            R.id.download_video_progress_bar, R.id.download_video -> {
                onVideoDownloadRequested()
            }
            else -> {

            }
        }
    }

    /**
     * The flag is set before the callback, so repeated taps call the listener once; it stays set
     * until resetPicProgress or a show() with picDone false.
     */
    private fun onPicDownloadRequested() {
        if (picDone) {
            return
        }
        picDone = true
        listener.onPicRequested()
    }

    private fun onVideoDownloadRequested() {
        if (videoDone) {
            return
        }
        videoDone = true
        listener.onVideoRequested()
    }
    
    /**
     * Each call restarts the 2-second timer, so repeated calls keep the hint up until 2 seconds
     * after the last one; the result tells the caller whether the window is showing.
     */
    fun showSavedHint() : Boolean{
        savedTextView?.visibility = View.VISIBLE
        if (handler.hasMessages(3)){
            handler.removeMessages(3)
        }
        handler.sendEmptyMessageDelayed(3, 2000)
        
        return isShowing
    }
    
    companion object {
    }
    
    /**
     * Each method is called at most once between resets of its done flag.
     */
    interface DownloadListener {
        fun onPicRequested()
        fun onVideoRequested()
    }
}
