/*
 * All three methods have empty defaults, so an implementer overrides only the results it needs.
 */
package billing

/** Purchase results from BillingManager, with the billing response code (and a message on failure). */
interface BillingCallback {
    fun onPurchaseItemSucceeded(code: Int) {}

    fun onPurchaseItemFailed(code: Int, msg: String) {}

    /** A product the user has just bought (and that is granted), by its product id. */
    fun onProductBought(productId: String) {}
}
