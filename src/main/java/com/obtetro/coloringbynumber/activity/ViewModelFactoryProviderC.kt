package com.obtetro.coloringbynumber.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

/**
 * Function0 supplier returning the activity's defaultViewModelProviderFactory on every invoke. It
 * is declared internal, so unlike its private counterparts any code in the same module can
 * construct it.
 */
internal class ViewModelFactoryProviderC(private val activity: ComponentActivity) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
