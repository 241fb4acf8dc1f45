package com.obtetro.coloringbynumber.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

/**
 * Function0 supplier that hands back the activity's viewModelStore each time it is invoked. It
 * holds only the activity, and the private modifier confines it to this file.
 */
private class ViewModelStoreProviderC(private val activity: ComponentActivity) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
