package com.obtetro.coloringbynumber.fragment

import com.obtetro.coloringbynumber.bean.BeanResourceContentsDBM

interface ResourceContentsCallback {
    /**
     * A reward-gated resource was tapped; defaultText is the location it was tapped in.
     */
    fun onResourceLoaded(resourceContentsDBM: BeanResourceContentsDBM, defaultText: String)
}
