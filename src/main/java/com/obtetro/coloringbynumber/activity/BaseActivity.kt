/*
 * Base activity that runs a fixed startup sequence, loads persisted app and user data, and routes
 * purchases through PurchaseUtil with itself as the callback. onCreate calls the init hooks
 * synchronously, then starts a main-thread coroutine that loads paintlyInfo and userProperty on
 * the IO dispatcher before calling onDataLoaded. onPause writes the stored beans back on IO.
 * Messages sent to the main-looper handler go to onHandleMessage until onDestroy clears them.
 * Starting and finishing activities both use the same fade animation.
 */
package com.obtetro.coloringbynumber.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.obtetro.coloringbynumber.database.GreenDaoUtils
import com.obtetro.coloringbynumber.database.PaintlyInfo
import com.obtetro.coloringbynumber.database.UserPropertyBean
import com.obtetro.coloringbynumber.iap.PurchaseUtil
import com.painter.coloring.number.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class BaseActivity : AppCompatActivity(),
    PurchaseUtil.PurchaseCallback {

    val viewCache = mutableMapOf<Int, View>()

    /** 子 Activity 如果不需要从数据库查询，override 并返回 false */
    open fun needsDbQuery(): Boolean = true

    /**
     * Kotlin's simpleName is null for anonymous classes, so this can be null.
     */
    protected val className: String? = this::class.simpleName

    /**
     * Passing null to removeCallbacksAndMessages drops every pending callback and message, and
     * null handlers are skipped.
     */
    private fun clearPendingMessages(vararg handlers: Handler?) {
        handlers.forEach { it?.removeCallbacksAndMessages(null) }
    }

    fun startSub(type: String, location: String? = null, sku: String? = null) {
        lifecycleScope.launch {
            PurchaseUtil.startPurchase(
                type,
                sku = sku,
                location,
                this@BaseActivity
            )
        }
    }

    override fun onPurchaseItemFailed(i: Int, msg: String) =
        super.onPurchaseItemFailed(i, msg).also {
            lifecycleScope.launch(Dispatchers.Main) {
            }
        }

    override fun onPurchaseItemSucceeded(i: Int) =
        super.onPurchaseItemSucceeded(i)

    override fun finish() {
        super.finish()
        // The fade is applied after super.finish so that it replaces the default exit animation.
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out)
    }

    // 组件初始化
    abstract fun initViews()

    // Runs after initViews, once the content view is set
    open fun initView() {}

    open fun initListener() {}

    //数据的初始化
    open fun initData() {}

    //数据加载完毕的回调
    open fun onDataLoaded() {}

    @JvmField
    var paintlyInfo: PaintlyInfo? = null

    @JvmField
    var userProperty: UserPropertyBean? = null

    // 主线程 Handler 收到的消息
    abstract fun onHandleMessage(msg: Message)

    @JvmField
    val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {//handler机制,消息回调
            onHandleMessage(msg)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initViews()
        initView()
        initListener()
        // These hooks finish before the database query starts, so paintlyInfo and userProperty are
        // not loaded yet inside them.
        initData()

        //通过Dispatchers.Main标志该协程需在主线程执行
        lifecycleScope.launch(Dispatchers.Main) {
            // queryDbInfo suspends on IO and resumes here on main, so onDataLoaded sees both
            // fields set; if needsDbQuery returns false they are left untouched.
            if (needsDbQuery()) queryDbInfo()
            onDataLoaded()
        }

        PurchaseUtil.init(this, this)
    }

    override fun onDestroy() {
        // Clearing the handler before super stops queued messages from reaching onHandleMessage on
        // a destroyed activity.
        clearPendingMessages(handler)
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        lifecycleScope.launch(Dispatchers.IO) {
            GreenDaoUtils.updateAppInfoBean()
            GreenDaoUtils.updateUserPropertyBean()
            GreenDaoUtils.updateSpecialEventBean()
        }
    }

    suspend fun queryDbInfo() = withContext(Dispatchers.IO) {
        paintlyInfo = GreenDaoUtils.queryAppInfoBean()
        userProperty = GreenDaoUtils.queryUserPropertyBean()
    }

    /**
     * Only this single-argument overload gets the fade, not startActivity(Intent, Bundle).
     */
    override fun startActivity(intent: Intent) {
        super.startActivity(intent)
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out)
    }

    fun restorePurchase() {
        lifecycleScope.launch {
            PurchaseUtil.restorePurchases()
        }
    }
}
