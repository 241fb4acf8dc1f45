/*
 * Adds a schedule() extension for RxJava 2 Singles.
 */
package com.obtetro.coloringbynumber.tools

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Subscription work runs on the io scheduler and success or error callbacks arrive on the Android
 * main thread, so subscribers can touch views.
 */
fun <T> Single<T>.schedule() : Single<T> {
    return compose { upstream ->
        upstream.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
