/*
 * Single facade over BillingManager for the app's store products. init registers the subscription
 * SKUs and the one-time SKUs. The lookup methods turn a short type name or a full SKU into a
 * product id, read BillingManager.getProductDetails, and fall back to hard-coded values when
 * details or prices are missing. Purchase and restore run BillingManager calls on Dispatchers.IO
 * from a suspend function.
 */
package com.obtetro.coloringbynumber.iap

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LifecycleObserver
import billing.BillingCallback
import billing.BillingManager
import com.obtetro.coloringbynumber.tools.SilentLogger
import java.util.Currency
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Billing 门面：查询商品价格与描述、恢复购买及发起购买。
 */
object PurchaseUtil : LifecycleObserver {

    /**
     * Adds optional hooks with empty default bodies, so an implementer overrides only the ones it
     * needs.
     */
    interface PurchaseCallback: BillingCallback {
        /** 可选：带状态码与消息的回调，默认空实现 */
        fun logMessage(status: Int, msg: String) {}

        /** 可选：整体状态回调，默认空实现 */
        fun onStatus(responseCode: Int) {}

        /** 可选：商品价格已更新 */
        fun updatePrices() {}
    }
    /**
     * Sent to BillingManager.init as the subscription list, separate from the one-time products.
     */
    private val subscriptionSkus = listOf(
        "com.paint.ly.colorbynumber.week", "com.paint.ly.colorbynumber.month", "com.paint.ly.colorbynumber.year"
    )
    private val noAdsSkus =  listOf(
        "com.paint.ly.colorbynumber.noads"
    )
    private val productSkus = arrayListOf(
        "com.paint.ly.colorbynumber.showpic.1","com.paint.ly.colorbynumber.showpic.2","com.paint.ly.colorbynumber.showpic.3","com.paint.ly.colorbynumber.showpic.4",
        "com.paint.ly.colorbynumber.hint.1","com.paint.ly.colorbynumber.hint.2","com.paint.ly.colorbynumber.hint.3","com.paint.ly.colorbynumber.hint.4",
        "com.paint.ly.colorbynumber.remove.ads.1","com.paint.ly.colorbynumber.remove.ads.2","com.paint.ly.colorbynumber.remove.ads.3","com.paint.ly.colorbynumber.remove.ads.4"
    )

    fun init(context: Context,callback: PurchaseCallback?, skuList: ArrayList<String>? =null) {
        // One-time products are noAdsSkus, then productSkus, then any extra skuList; a null
        // skuList adds nothing, and duplicates are kept.
        BillingManager.init(context, callback, subscriptionSkus, noAdsSkus + productSkus + skuList.orEmpty())
    }

    /**
     * Passes through only the four full ids listed; any other input, including short names such as
     * "week", becomes an empty string.
     */
    private fun normalizeSku(raw: String): String {
        return when (raw) {
            "com.paint.ly.colorbynumber.month",
            "com.paint.ly.colorbynumber.noads",
            "com.paint.ly.colorbynumber.week",
            "com.paint.ly.colorbynumber.year" -> raw
            else -> ""
        }
    }

    /**
     * A non-empty fallback SKU always wins; otherwise a short type name is mapped to its full id,
     * and anything else becomes an empty string.
     */
    private fun mapToSku(sku: String?, fallback: String?): String {
        if (!fallback.isNullOrEmpty()) {
            return fallback
        }
        return when (sku) {
            "week" -> "com.paint.ly.colorbynumber.week"
            "month" -> "com.paint.ly.colorbynumber.month"
            "year" -> "com.paint.ly.colorbynumber.year"
            "remove_adv" -> "com.paint.ly.colorbynumber.noads"
            else -> ""
        }
    }

    fun formatPrice(type: String, source: String? = null ): String {
        var realSource = source
        if ( realSource.isNullOrEmpty() ){
            realSource = mapToSku(type,null)
        }
        // With no details for the resolved SKU, the result is only "$", with no amount.
        val info = BillingManager.getProductDetails(realSource) ?: return "$"
        var priceAmountMicros: Long? = null
        var priceCurrencyCode: String? = null
        when (info.productType) {
            "subs" -> {
                // This branch assigns nothing, so a subscription keeps null micros and gets the
                // default price for its type.
                info.subscriptionOfferDetails?.get(0)?.pricingPhases
            }
            "inapp" -> {
                priceAmountMicros = info.oneTimePurchaseOfferDetails?.priceAmountMicros
                priceCurrencyCode= info.oneTimePurchaseOfferDetails?.priceCurrencyCode
            }
        }
      // For example, 4990000 micros / 1_000_000f gives "4.99", while 5000000 gives "5.0" because
      // of the float formatting.
      val price =  if (priceAmountMicros == null){
            getDefaultPrice(type)
        }else{
            "${priceAmountMicros!!/1_000_000f}"
        }
        // With no currency code, the month default "12.99" becomes "$12.99" in a US locale; the
        // symbol comes from Currency for the default locale.
        if (priceCurrencyCode == null) {
            priceCurrencyCode = "USD"
        }
       SilentLogger.logDebug("KKIab","金额单位 ："+Currency.getInstance(priceCurrencyCode).symbol+"   currency = "+priceCurrencyCode)
        return Currency.getInstance(priceCurrencyCode).symbol+price

    }

    /**
     * Keyed by short type names only; any unknown key returns an empty string.
     */
    fun getDefaultPrice(type: String): String {
        return when (type) {
            "week" -> "5.99"
            "month" -> "12.99"
            "year" -> "49.99"
            "remove_adv" -> "5.99"
            else -> ""
        }
    }

    /**
     * Looks up details by full SKU and returns the store's formatted string for one-time products;
     * null passes through when no details exist or for subscriptions.
     */
    fun getPrice(type: String): String? {
        val sku = normalizeSku(type)
        val info = BillingManager.getProductDetails(sku)
        var price: String? = null
        when (info?.productType) {
            "subs" -> {
                info?.subscriptionOfferDetails?.get(0)?.pricingPhases
            }
            "inapp" -> {
                price = info?.oneTimePurchaseOfferDetails?.formattedPrice
            }
        }
        // The && is evaluated before the ||, so an empty price or the literal "Free" falls back to
        // the default.
        if (price != null && price.isEmpty() || price == "Free") {
            return getDefaultPrice(type)
        }
        return price
    }

    fun getSkuDescription(type: String): String? {
        val sku = normalizeSku(type)
        return BillingManager.getProductDetails(sku)?.description
    }

    suspend fun restorePurchases() {
        withContext(Dispatchers.IO) {
            BillingManager.restorePurchases()
        }
    }

    /**
     * An explicit sku overrides type when the target product id is resolved.
     */
    suspend fun startPurchase(type: String?, sku: String?, orderId: String?,activity: Activity?) {
        withContext(Dispatchers.IO) {
            BillingManager.launchPurchase(mapToSku(type, sku), true, activity)
        }
    }
}
