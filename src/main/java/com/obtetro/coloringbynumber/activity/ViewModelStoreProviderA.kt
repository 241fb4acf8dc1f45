package com.obtetro.coloringbynumber.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

/**
 * Function0 supplier that reads the activity's viewModelStore each time it is invoked. It is
 * private to this file and keeps a reference to the activity.
 */
private class ViewModelStoreProviderA(private val activity: ComponentActivity) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
