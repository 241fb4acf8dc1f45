package com.obtetro.coloringbynumber.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

/**
 * Function0 supplier that returns the activity's defaultViewModelProviderFactory each time it is
 * invoked. Because the class is private, it is usable only within this file, and it holds the
 * activity it reads from.
 */
private class ViewModelFactoryProviderB(private val activity: ComponentActivity) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
