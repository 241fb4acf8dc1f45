package com.obtetro.coloringbynumber.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.andexert.library.RippleView
import com.calvofen.by.number.paint.ly.pixel.art.R
import com.google.android.material.snackbar.Snackbar
import com.obtetro.coloringbynumber.adapter.ColorAdapter
import com.obtetro.coloringbynumber.net.FileDownloadTask
import com.obtetro.coloringbynumber.net.SvgDownloadTask
import com.obtetro.coloringbynumber.net.ZipDownloadTask
import com.obtetro.coloringbynumber.tools.CommonUtils
import com.obtetro.coloringbynumber.tools.EventUtils
import com.obtetro.coloringbynumber.tools.FirebaseConfigPrefs
import com.obtetro.coloringbynumber.tools.LogUtils
import com.obtetro.coloringbynumber.tools.setVisible
import com.obtetro.coloringbynumber.view.BaseColorListView
import com.obtetro.coloringbynumber.view.DownloadPopupWindow
import com.obtetro.coloringbynumber.view.OffsetChangeListener
import com.obtetro.coloringbynumber.view.PathProView
import com.priletec.ads.AdController
import svg.SvgEntity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import me.grantland.widget.AutofitTextView
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView
import callback.DownloadCallback

class ColoringActivity : BaseActivity(), View.OnClickListener,
    AdController.RewardVideoStateStateListener, RippleView.OnRippleCompleteListener,
    AdController.VideoAdListener, OffsetChangeListener {
    companion object {
        private const val REQUEST_CODE = 100
        private const val MSG_TOP_COMMERCIAL_GIF = 159
    }

    private var adHelper: SvgDownloadTask? = null
    private var adConfig: ZipDownloadTask? = null

    private var scaleFactor: Float = 0.0f

    private var height: Int = 0
    private var scaleX: Float = 0.0f

    private var level: Int = 0
    private var initColorId: Int = 0
    private var editHintCount: Int = 0
    private var completedCount: Int = 0

    private var colorInfoList: ArrayList<SvgEntity.ColorPaletteItem>? = null
    private var completedColorList: ArrayList<SvgEntity.ColorPaletteItem>? = null

    private var hintCountMap: HashMap<Int, Int>? = null

    private var colorAdapter: ColorAdapter? = null
    private var layoutManager: LinearLayoutManager? = null

    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    private var isAdReady = false

    private var colorPanel: DownloadPopupWindow? = null

    private var snackbar: Snackbar? = null

    private var colorCountMap: MutableMap<Int, Int> = mutableMapOf()
    private var colorIndexMap: MutableMap<Int, Int> = mutableMapOf()
    private var colorValues: ArrayList<String> = arrayListOf()


    var gifDrawable: GifDrawable? = null
    private var countdownSubscription: Disposable? = null

    private var progressBar: ProgressBar? = null
    private var countTextView: TextView? = null
    private var tipTextView: TextView? = null
    private var layoutChangeListener: View.OnLayoutChangeListener? = null
    private var popupWindow: PopupWindow? = null
    private var hasPaintModeSwitch = false

    private fun showSupportSlidingPainting() {

        // The sliding hint is shown for 3 s, and only when paint mode switching is available.
        if(hasPaintModeSwitch){
            val view = findViewById<AutofitTextView>(R.id.sliding_painting_hint)
            view.visibility = View.VISIBLE
            // Launched in lifecycleScope, so the pending hide is cancelled if the activity is
            // destroyed before 3 s pass.
            lifecycleScope.launch {
                delay(3000)
                view.visibility = View.GONE
            }
        }
    }

    private fun checkStoragePermission() {
        // While the snackbar is showing, no new permission request is started.
        if (snackbar?.isShown == true) {
            return
        }

        // Android 13 and later request only READ_MEDIA_IMAGES. Earlier versions check write access
        // but request write and read together.
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            Manifest.permission.READ_MEDIA_IMAGES
        else
            Manifest.permission.WRITE_EXTERNAL_STORAGE

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED)
                shareWork()
            else
                ActivityCompat.requestPermissions(this, arrayOf(permission), REQUEST_CODE)
        } else {
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED)
                shareWork()
            else
                ActivityCompat.requestPermissions(this, arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ), REQUEST_CODE)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun onPathSelected(colorId: Int) {
        if (colorId == -2) {
            return
        }
        // Taps are dropped while the palette list is animating, so the selection cannot change
        // mid-animation.
        if (findViewById<BaseColorListView>(R.id.svg_color_list_view).isAnimationIng()) {
            return
        }

        // Tapping the color that is already selected scrolls the canvas by 100 dp and reopens the
        // free-coloring popup. The code below then finds nothing to change.
        if (findViewById<PathProView>(R.id.path_view).getSelectPathId() == colorId) {

            colorInfoList?.firstOrNull { it.b() == colorId }?.let { colorItem ->
                findViewById<PathProView>(R.id.path_view).scrollBy(true,
                    CommonUtils.dpToPx(this, 100F).toFloat())

                // Colors with no entry in colorIndexMap count as 0.
                val currentColorCount = if (colorIndexMap.isNotEmpty() && colorIndexMap.containsKey(colorId)) {
                    colorIndexMap[colorId] ?: 0
                } else {
                    0
                }

                showFreeColoringPopupWindow(
                    colorId,
                    colorItem.a(),
                    colorItem.c(),
                    currentColorCount,
                    colorItem.d(),
                    1
                )
            }
        }

        // The path view is only redrawn when the selection actually changes.
        findViewById<PathProView>(R.id.path_view)?.let { pathView ->
            if (pathView.getSelectPathId() != colorId) {
                pathView.setSelectPathId(colorId)
                pathView.invalidate()
            }
        }

        // Returning here avoids rebinding the whole list when the adapter already shows this
        // color. notifyDataSetChanged rebinds every item, which is why the lint warning is
        // suppressed.
        if (colorAdapter?.getSelectedId() == colorId)
            return

        colorAdapter?.setSelectedId(colorId)
        colorAdapter?.setAnimateSelection(true)
        colorAdapter?.notifyDataSetChanged()
    }

    private fun loadTopGifEntrance() {
        val gifView: GifImageView? = findViewById(R.id.top_e_commerce_gifView)
        gifView ?: return

        val gifTime = FirebaseConfigPrefs.getCommerceTopInterval(this)
        if (gifTime != -1) {
            val gifUrl = FirebaseConfigPrefs.getCommerceIconUrl2(this)
            LogUtils.d("LW==getCommerceIconUrl2", gifUrl)

            // The cache file is named by the URL's last path segment, so URLs ending in the same
            // name share one file. A URL without '/' is used whole.
            val gifFileName = gifUrl.substring(gifUrl.lastIndexOf('/') + 1)
            val gifFile = File(filesDir.path + "/" + gifFileName)
            if (gifFile.exists()) {

                try {
                    gifView.visibility = View.VISIBLE
                    gifDrawable = GifDrawable(gifFile)

                    if (!gifDrawable!!.isRecycled()) {
                        gifView.background = gifDrawable
                        gifDrawable!!.start()
                    }
                    EventUtils.trackEvent(this,"ds_entrance_show","goods_url",FirebaseConfigPrefs.getCommerceHtmlUrl2(this),"entrance_id","1")

                    // gifTime is in seconds, so 10 schedules the hide message after 10000 ms. A
                    // value of -1 skips the entrance and keeps the view gone.
                    handler.sendEmptyMessageDelayed(MSG_TOP_COMMERCIAL_GIF, (gifTime * 1000).toLong())
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            } else {
                // Download failures are ignored, so the entrance stays in its current state until
                // a later call finds the file.
                FileDownloadTask(object : DownloadCallback {
                    override fun onStart() {}

                    override fun onSuccess() {
                        // The view work is posted to the main thread, whatever thread the download
                        // callback arrives on.
                        runOnUiThread {
                            try {
                                findViewById<GifImageView>(R.id.top_e_commerce_gifView).apply{
                                    visibility = View.VISIBLE
                                    gifDrawable = GifDrawable(File(filesDir.path + "/" + gifFileName))
                                    if (!gifDrawable!!.isRecycled()) {
                                        background = gifDrawable
                                        gifDrawable!!.start()
                                    }
                                }
                                EventUtils.trackEvent(this@ColoringActivity,"ds_entrance_show","goods_url",FirebaseConfigPrefs.getCommerceHtmlUrl2(this@ColoringActivity),"entrance_id","1")

                                handler.sendEmptyMessageDelayed(MSG_TOP_COMMERCIAL_GIF, (gifTime * 1000).toLong())
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }
                        }
                    }

                    override fun onFailure() {}

                }, filesDir.path, gifFileName, gifUrl).start()
            }

        } else {
            gifView.visibility = View.GONE
        }
    }

    private fun releaseResources() {
        // Both download tasks are cancelled if they exist. Null tasks are skipped.
        adHelper?.cancel()
        adConfig?.cancel()
    }

    private fun updateHintsUnlimitedView() {
        // The unlimited-hints icon is visible only while a rewarded ad is ready.
        findViewById<AppCompatImageView>(R.id.ivHintsUnLimited)?.setVisible(isAdReady)
    }

    private fun clickCommitData(type: String) {
        // Runs on the IO dispatcher, off the main thread, and is cancelled with the activity's
        // lifecycle.
        lifecycleScope.launch(Dispatchers.IO) {
            clickCommitDataTask(type)
        }
    }

    private fun startSlideInAnimation(view: View?, duration: Long) {
        view?.apply {
            // Starts one view height below its final place and slides up into it over the given
            // duration.
            val animation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f
            ).apply {
                setDuration(duration)
            }
            startAnimation(animation)
            // Made visible right after the animation starts, so a hidden view appears while
            // sliding in.
            visibility = View.VISIBLE
        }
    }

    // Hides the top commerce entrance once the configured hide time has elapsed.
    private fun startCountdown() {
        val hideTime = FirebaseConfigPrefs.getCommerceHideTime(this)
        if (hideTime != -1) {
            // Fires at once and then every second, completing on the hideTime-th tick, so the
            // entrance hides about hideTime - 1 seconds after the start. For example, 5 gives
            // ticks at 0 to 4 s, and 0 hides it at once. A value of -1 turns hiding off.
            countdownSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(hideTime.toLong())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(::hideTopCommerceEntrance)
                .subscribe()
        }
    }

    private fun initSaveDialog() {
        // The popup is built once and then reused on later calls.
        if (colorPanel == null) {
            colorPanel = DownloadPopupWindow(this, object : DownloadPopupWindow.DownloadListener {
                override fun onPicRequested() {
                    saveTemplateToAlbum()
                    EventUtils.trackEvent(this@ColoringActivity,"success_save","type","image")
                }

                override fun onVideoRequested() {
                    saveVideoToAlbum()
                }
            })
        }
    }

}
