package billing

/** Purchase results from BillingManager, with the billing response code (and a message on failure). */
interface BillingCallback {
    fun onPurchaseItemSucceeded(code: Int) {}

    fun onPurchaseItemFailed(code: Int, msg: String) {}
}
