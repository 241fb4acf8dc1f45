// Stand-in for Google Play Billing (com.android.billingclient.api), which no registry serves: only the members this app calls.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

/**
 * No store and nothing paid: every product asked for is listed (without prices), a purchase flow
 * ends USER_CANCELED and no purchases are found, unless a test has called
 * BillingClient.addTestPurchase for the product. Answers come on the main looper.
 */
class BillingClient private constructor(private val listener: PurchasesUpdatedListener) {
    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
        const val ITEM_UNAVAILABLE = 4
        const val ITEM_NOT_OWNED = 8
    }

    object ProductType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null
        fun setListener(l: PurchasesUpdatedListener) = apply { listener = l }
        /**
         * Does nothing here; in Play Billing it turns on support for pending purchases.
         */
        fun enablePendingPurchases() = this
        /**
         * build() fails with a NullPointerException when setListener was never called, where Play
         * Billing throws IllegalArgumentException.
         */
        fun build() = BillingClient(listener!!)
    }

    private val main = Handler(Looper.getMainLooper())
    private val ok = BillingResult(BillingResponseCode.OK)

    fun startConnection(l: BillingClientStateListener) {
        // Setup always ends OK and onBillingServiceDisconnected is never called, while Play
        // Billing connects to the Play Store service and can fail or drop.
        main.post { l.onBillingSetupFinished(ok) }
    }

    fun queryProductDetailsAsync(params: QueryProductDetailsParams, l: ProductDetailsResponseListener) {
        // Any product id comes back, even one that does not exist; Play Billing returns only
        // products set up in the Play Console.
        main.post { l.onProductDetailsResponse(ok, params.productList.map { ProductDetails(it.productId, it.productType) }) }
    }

    /**
     * No purchase screen opens and the activity is unused; the result comes from the test
     * purchases alone.
     */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        val id = params.productDetailsParamsList[0].productDetails.productId
        main.post {
            if (testPurchases.containsKey(id)) listener.onPurchasesUpdated(ok, listOf(Purchase(id)))
            else listener.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED, "not bought"), null)
        }
        return ok
    }

    fun queryPurchasesAsync(params: QueryPurchasesParams, l: PurchasesResponseListener) {
        main.post { l.onQueryPurchasesResponse(ok, testPurchases.filterValues { it == params.productType }.keys.map { Purchase(it) }) }
    }

    fun acknowledgePurchase(params: AcknowledgePurchaseParams, l: AcknowledgePurchaseResponseListener) {
        main.post { l.onAcknowledgePurchaseResponse(ok) }
    }

    fun consumeAsync(params: ConsumeParams, l: ConsumeResponseListener) {
        main.post {
            val owned = testPurchases.remove(params.purchaseToken.removePrefix("token-")) != null
            l.onConsumeResponse(if (owned) ok else BillingResult(BillingResponseCode.ITEM_NOT_OWNED), params.purchaseToken)
        }
    }

    companion object {
        private val testPurchases = mutableMapOf<String, String>()

        @JvmStatic
        fun newBuilder(context: Context) = Builder()

        /** Test hook: the product counts as bought (type INAPP or SUBS) until clearTestPurchases. */
        @JvmStatic
        fun addTestPurchase(productId: String, productType: String) {
            testPurchases[productId] = productType
        }

        @JvmStatic
        fun clearTestPurchases() = testPurchases.clear()
    }
}

class BillingResult(val responseCode: Int, val debugMessage: String = "")

class ProductDetails internal constructor(val productId: String, val productType: String) {
    val description = ""
    val oneTimePurchaseOfferDetails: OneTimePurchaseOfferDetails? = null
    val subscriptionOfferDetails: List<SubscriptionOfferDetails>? =
        if (productType == BillingClient.ProductType.SUBS) listOf(SubscriptionOfferDetails("offer-$productId")) else null

    class OneTimePurchaseOfferDetails(val formattedPrice: String, val priceAmountMicros: Long, val priceCurrencyCode: String)

    class SubscriptionOfferDetails(val offerToken: String) {
        val pricingPhases = PricingPhases()
    }

    class PricingPhases
}

class Purchase internal constructor(productId: String) {
    val products = listOf(productId)
    val purchaseToken = "token-$productId"
    val purchaseState = PurchaseState.PURCHASED
    /**
     * Fixed values: the state is always PURCHASED and isAcknowledged stays false even after
     * acknowledgePurchase answered OK, where a real Purchase reflects the store's record.
     */
    val isAcknowledged = false

    object PurchaseState {
        const val PURCHASED = 1
        const val PENDING = 2
    }
}

class QueryProductDetailsParams private constructor(val productList: List<Product>) {
    class Product private constructor(val productId: String, val productType: String) {
        class Builder {
            private var id = ""
            private var type = ""
            fun setProductId(v: String) = apply { id = v }
            fun setProductType(v: String) = apply { type = v }
            fun build() = Product(id, type)
        }

        companion object {
            @JvmStatic
            fun newBuilder() = Builder()
        }
    }

    class Builder {
        private var list = emptyList<Product>()
        fun setProductList(v: List<Product>) = apply { list = v }
        fun build() = QueryProductDetailsParams(list)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class BillingFlowParams private constructor(val productDetailsParamsList: List<ProductDetailsParams>) {
    class ProductDetailsParams private constructor(val productDetails: ProductDetails, val offerToken: String?) {
        class Builder {
            private var details: ProductDetails? = null
            private var token: String? = null
            fun setProductDetails(v: ProductDetails) = apply { details = v }
            fun setOfferToken(v: String) = apply { token = v }
            fun build() = ProductDetailsParams(details!!, token)
        }

        companion object {
            @JvmStatic
            fun newBuilder() = Builder()
        }
    }

    class Builder {
        private var list = emptyList<ProductDetailsParams>()
        fun setProductDetailsParamsList(v: List<ProductDetailsParams>) = apply { list = v }
        fun build() = BillingFlowParams(list)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class QueryPurchasesParams private constructor(val productType: String) {
    class Builder {
        private var type = ""
        fun setProductType(v: String) = apply { type = v }
        fun build() = QueryPurchasesParams(type)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class AcknowledgePurchaseParams private constructor(val purchaseToken: String) {
    class Builder {
        private var token = ""
        fun setPurchaseToken(v: String) = apply { token = v }
        fun build() = AcknowledgePurchaseParams(token)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class ConsumeParams private constructor(val purchaseToken: String) {
    class Builder {
        private var token = ""
        fun setPurchaseToken(v: String) = apply { token = v }
        fun build() = ConsumeParams(token)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(result: BillingResult)
    fun onBillingServiceDisconnected()
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?)
}

fun interface ProductDetailsResponseListener {
    fun onProductDetailsResponse(result: BillingResult, productDetailsList: List<ProductDetails>)
}

fun interface PurchasesResponseListener {
    fun onQueryPurchasesResponse(result: BillingResult, purchases: List<Purchase>)
}

fun interface AcknowledgePurchaseResponseListener {
    fun onAcknowledgePurchaseResponse(result: BillingResult)
}

fun interface ConsumeResponseListener {
    fun onConsumeResponse(result: BillingResult, purchaseToken: String)
}
