/*
 * Holds one BillingClient and one details map for the whole app. init connects and fills the map
 * per product type, and launchPurchase needs those details. The store answers through
 * onPurchasesUpdated, which grants each purchase and notifies the callback. restorePurchases and
 * clearRemoveAdvStatus query owned purchases directly. grant decides for each purchase whether to
 * flag a subscription, flag ad removal or consume it.
 */
package billing

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClient.ProductType
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.obtetro.coloringbynumber.App
import com.obtetro.coloringbynumber.iap.PurchaseUtil
import com.obtetro.coloringbynumber.spf.AppInfoPrefs
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

/**
 * Google Play Billing for the app: product details, purchases and restore. A bought or restored
 * subscription sets AppInfoPrefs.subStatus to 1, the no-ads product AppInfoPrefs.removeAdv; other
 * products are consumed. Purchase results (and new prices) go to the callback last given to init.
 */
object BillingManager : PurchasesUpdatedListener {
    /**
     * Only purchases holding this product id turn ad removal on, and only they are consumed by
     * clearRemoveAdvStatus.
     */
    private const val NO_ADS = "com.paint.ly.colorbynumber.noads"
    private var client: BillingClient? = null
    /**
     * Weak, so a finished screen is not kept alive; once it is collected, results are dropped.
     */
    private var callback: WeakReference<BillingCallback>? = null
    /**
     * Set by each launchPurchase and read by the next onPurchasesUpdated, so overlapping launches
     * share the last value.
     */
    private var acknowledge = true
    /**
     * Written from billing callbacks and read from callers' threads, hence a concurrent map.
     */
    private val details = ConcurrentHashMap<String, ProductDetails>()

    /** Connects (again) and loads the details of the subscriptions and in-app products named. */
    fun init(context: Context, callback: BillingCallback?, subs: List<String>, inApp: List<String>) {
        this.callback = WeakReference(callback)
        // Built on the first init only; later calls reuse it and just reconnect. The application
        // context keeps no activity alive.
        val c = client ?: BillingClient.newBuilder(context.applicationContext).setListener(this)
            .enablePendingPurchases().build().also { client = it }
        c.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                // On a failed setup the map stays as it was, and launchPurchase for a product it
                // lacks reports ITEM_UNAVAILABLE.
                if (result.responseCode != BillingResponseCode.OK) return
                queryDetails(c, subs, ProductType.SUBS)
                queryDetails(c, inApp, ProductType.INAPP)
            }

            override fun onBillingServiceDisconnected() {}
        })
    }

    private fun queryDetails(c: BillingClient, ids: List<String>, type: String) {
        if (ids.isEmpty()) return
        val products = ids.map { QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(type).build() }
        // The result code is ignored and whatever details arrive are merged. updatePrices runs
        // once per product type, and only when the callback is a PurchaseUtil.PurchaseCallback.
        c.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build()) { _, list ->
            list.forEach { details[it.productId] = it }
            (callback?.get() as? PurchaseUtil.PurchaseCallback)?.updatePrices()
        }
    }

    fun getProductDetails(sku: String?): ProductDetails? = if (sku.isNullOrEmpty()) null else details[sku]

    /** With acknowledge, the purchase is acknowledged (or consumed) once granted. */
    fun launchPurchase(sku: String, acknowledge: Boolean, activity: Activity?) {
        val c = client
        val product = details[sku]
        if (c == null || product == null || activity == null) {
            callback?.get()?.onPurchaseItemFailed(BillingResponseCode.ITEM_UNAVAILABLE, "no product $sku")
            return
        }
        this.acknowledge = acknowledge
        val params = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(product)
        // Subscriptions use their first offer; in-app products have no subscription offers, so no
        // token is set for them.
        product.subscriptionOfferDetails?.firstOrNull()?.let { params.setOfferToken(it.offerToken) }
        val flow = BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(params.build())).build()
        activity.runOnUiThread { c.launchBillingFlow(activity, flow) }
    }

    /** Grants what the store says is owned. */
    fun restorePurchases() {
        val c = client ?: return
        for (type in listOf(ProductType.SUBS, ProductType.INAPP)) {
            // Restored purchases are always acknowledged, and subs comes from the queried type,
            // not from the details map.
            c.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(type).build()) { result, purchases ->
                if (result.responseCode == BillingResponseCode.OK) purchases.forEach { grant(it, type == ProductType.SUBS, true) }
            }
        }
    }

    /** Takes ad removal away, consuming the no-ads purchase so it can be bought again. */
    fun clearRemoveAdvStatus() {
        // Cleared at once, even when there is no client to consume the purchase.
        AppInfoPrefs.removeAdv = false
        val c = client ?: return
        c.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(ProductType.INAPP).build()) { _, purchases ->
            purchases.filter { NO_ADS in it.products }.forEach { consume(c, it) }
        }
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        if (result.responseCode == BillingResponseCode.OK && purchases != null) {
            purchases.forEach { p ->
                grant(p, p.products.any { details[it]?.productType == ProductType.SUBS }, acknowledge)
                // Pending purchases are not reported as bought.
                if (p.purchaseState == Purchase.PurchaseState.PURCHASED) p.products.forEach { callback?.get()?.onProductBought(it) }
            }
            // Called once per update after all purchases are handled, even when they are pending.
            callback?.get()?.onPurchaseItemSucceeded(result.responseCode)
        } else {
            callback?.get()?.onPurchaseItemFailed(result.responseCode, result.debugMessage)
        }
    }

    private fun grant(purchase: Purchase, subs: Boolean, acknowledge: Boolean) {
        val c = client ?: return
        // Only completed purchases are granted; pending ones are skipped here.
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) return
        when {
            subs -> {
                AppInfoPrefs.subStatus = 1
                App.getInstance().subscribeStatusLiveData.postValue(1)
            }
            NO_ADS in purchase.products -> AppInfoPrefs.removeAdv = true
            else -> {
                // Consuming also acknowledges, so this path returns before the acknowledge step.
                if (acknowledge) consume(c, purchase)
                return
            }
        }
        // Subscriptions and no-ads stay owned and are acknowledged once; the result is not
        // checked.
        if (acknowledge && !purchase.isAcknowledged) {
            c.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()) {}
        }
    }

    private fun consume(c: BillingClient, purchase: Purchase) =
        c.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()) { _, _ -> }
}
