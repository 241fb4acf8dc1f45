/*
 * Subscriptions given to addDisposable are disposed when the ViewModel is cleared; clear, unlike
 * dispose, leaves the container usable.
 */
package base

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * A ViewModel whose Rx subscriptions end with it.
 */
open class BaseViewModel : ViewModel() {
    protected val tag: String = javaClass.simpleName

    private val disposables = CompositeDisposable()

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}
