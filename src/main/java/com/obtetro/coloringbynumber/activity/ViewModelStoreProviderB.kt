package com.obtetro.coloringbynumber.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

/**
 * Function0 supplier returning the activity's viewModelStore on every call. It reads the store
 * lazily rather than at construction, and it is visible only inside this file.
 */
private class ViewModelStoreProviderB(private val activity: ComponentActivity) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
