/*
 * Putting the product id into a handler message moves it off the billing callback and into the
 * screen's own message handling.
 */
package com.obtetro.coloringbynumber.activity

import androidx.activity.viewModels
import com.obtetro.coloringbynumber.viewModel.GoodsBoughtViewModel

/**
 * Base of the screens that sell collection packages: a product bought here comes to
 * onHandleMessage as message 49 with its product id in obj; goodsViewModel records bought packages.
 */
abstract class AbsProductConActivity : BaseActivity() {

    /**
     * Created lazily on first use and kept across configuration changes.
     */
    val goodsViewModel by viewModels<GoodsBoughtViewModel>()

    override fun onProductBought(productId: String) {
        handler.obtainMessage(49, productId).sendToTarget()
    }
}
