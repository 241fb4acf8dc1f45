/*
 * Wraps one fragment as a no-argument function that returns it on every call.
 */
package com.obtetro.coloringbynumber.fragment

import androidx.fragment.app.Fragment

class FragmentOwnerProducer(
    private val thisViewModels: Fragment
) : Function0<Fragment> {
    override fun invoke(): Fragment = thisViewModels
}
