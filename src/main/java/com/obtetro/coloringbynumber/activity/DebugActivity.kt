/*
 * Debug screen whose buttons act on app state. They copy or report the device tag, reset a stored
 * preview time, clear purchase records and open one fixed resource. Report results come back
 * through httpStatusLiveData, which onDataLoaded observes and turns into a toast. Purchase clears
 * are delegated to GoodsBoughtViewModel and BillingManager. The coloring shortcut loads a record
 * on a worker thread and hands it to openResource on the UI thread.
 */
package com.obtetro.coloringbynumber.activity

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.os.Message
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import billing.BillingManager
import com.calvofen.by.number.paint.ly.pixel.art.R
import com.google.android.material.appbar.MaterialToolbar
import com.obtetro.coloringbynumber.App
import com.obtetro.coloringbynumber.bean.BeanResourceContentsDBM
import com.obtetro.coloringbynumber.room.DBDataManager
import com.obtetro.coloringbynumber.spf.AppInfoPrefs
import com.obtetro.coloringbynumber.tools.LanguageUtils
import com.obtetro.coloringbynumber.tools.TimeZoneUtils
import com.obtetro.coloringbynumber.viewModel.GoodsBoughtViewModel
import com.obtetro.coloringbynumber.viewModel.UserDeviceInfoViewModel

class DebugActivity : BaseActivity() {
    private val userDeviceInfoViewModel: UserDeviceInfoViewModel by viewModels()
    private val goodsBoughtViewModel: GoodsBoughtViewModel by viewModels()
    /**
     * Lazy, so the clipboard service is looked up only on the first long press.
     */
    private val clipboardManager: ClipboardManager by lazy {
        getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    }
    override fun onDataLoaded() {

        // Only non-null messages are shown; a status whose msg is null is ignored.
        userDeviceInfoViewModel.httpStatusLiveData.observe(this, Observer { bean ->
            bean.msg?.let { msg ->
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
            }
        })
    }

    override fun initViews() {
        // The layout comes from the com.painter.coloring.number R class, while the view ids below
        // come from the other imported R class.
        setContentView(com.painter.coloring.number.R.layout.activity_debug)
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        findViewById<MaterialToolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }

        findViewById<AppCompatTextView>(R.id.tvDeviceId).apply {
            text = "DeviceId: ${App.defaultTag}"

            // Long-pressing the device id copies App.defaultTag as plain text with an empty label.
            setOnLongClickListener {
                clipboardManager.setPrimaryClip(
                    ClipData.newPlainText(
                        "",
                        App.defaultTag
                    )
                )
                Toast.makeText(this@DebugActivity, "复制成功", Toast.LENGTH_SHORT).show()
                // Returning true consumes the long press, so no normal click is delivered after
                // it.
                return@setOnLongClickListener true
            }
        }


        findViewById<AppCompatButton>(R.id.btnReport).setOnClickListener {
            userDeviceInfoViewModel.requestSaveUserDeviceInfo(
                App.defaultTag,
                LanguageUtils.getLanguage(),
                TimeZoneUtils.getTimeZoneOffset().toString(),
                Build.BRAND + " " + Build.MODEL
            )
        }

        findViewById<AppCompatButton>(R.id.btnClearAnim).setOnClickListener {
            // Zero resets the stored long-press preview time; the toast asks for an app restart to
            // see the effect.
            AppInfoPrefs.longPressPreviewTime = 0L
            Toast.makeText(this@DebugActivity, "已清除,请杀死APP后重新打开", Toast.LENGTH_SHORT).show()
        }

        findViewById<AppCompatButton>(R.id.btnRemoveAdv).setOnClickListener {
            BillingManager.clearRemoveAdvStatus()
            Toast.makeText(this@DebugActivity, "删除去广告会员完成，请等待5s杀死APP后重新打开", Toast.LENGTH_LONG).show()
        }

        findViewById<AppCompatButton>(R.id.btnClearPreview).setOnClickListener {
            // Each of these three clear buttons passes one product id string that differs from the
            // others only in its last segment.
            goodsBoughtViewModel.clearBoughtProduct("com.paint.ly.colorbynumber.showpic")
            Toast.makeText(this@DebugActivity, "已清空", Toast.LENGTH_SHORT).show()
        }


        findViewById<AppCompatButton>(R.id.btnClearHint).setOnClickListener {
            goodsBoughtViewModel.clearBoughtProduct("com.paint.ly.colorbynumber.hint")
            Toast.makeText(this@DebugActivity, "已清空", Toast.LENGTH_SHORT).show()
        }

        findViewById<AppCompatButton>(R.id.btnClearRemove).setOnClickListener {
            goodsBoughtViewModel.clearBoughtProduct("com.paint.ly.colorbynumber.remove.ads")
            Toast.makeText(this@DebugActivity, "已清空", Toast.LENGTH_SHORT).show()
        }


        // Unlike the single-product clears, this one takes no id, and the toast asks the tester to
        // refresh the screen by hand.
        findViewById<AppCompatButton>(R.id.btnClearBoughtPackage).setOnClickListener {
            goodsBoughtViewModel.clearBoughtPackage()
            Toast.makeText(this@DebugActivity, "已取消已购合集包，请主动刷新界面", Toast.LENGTH_SHORT).show()
        }


        findViewById<AppCompatButton>(R.id.btnIntoColoring).setOnClickListener {

            // A plain thread keeps the Room query off the main thread, which Room rejects by
            // default.
            Thread {
                val beanResourceContentsDBM =
                    DBDataManager.INSTANCE.getResourceContentsDao().findById("1603576549428396034")

                // If no record matches the hard-coded id, nothing opens and no message is shown.
                beanResourceContentsDBM?.let {
                    // Starting another activity is moved back to the UI thread.
                    runOnUiThread {
                        openResource(it)
                    }
                }
            }.start()

        }

    }

    private fun openResource(dbm: BeanResourceContentsDBM) {
        val id = dbm.id
        val resource = dbm.contentSnapshot?.resource

        // A null or empty resource path opens nothing.
        if (resource.isNullOrEmpty()) return
        // Resources ending in ".zip" open the texture screen. All others open the standard coloring
        // screen.
        if (resource.endsWith(".zip")) {
            // Both target screens get the record id plus two empty strings as their last two
            // arguments.
            TextureColoringActivity.startActivity(this, resource, id, "", "")
        } else {
            ColoringActivity.start(this, resource, id, "", "")
        }
    }

    override fun onHandleMessage(msg: Message) {

    }
}
