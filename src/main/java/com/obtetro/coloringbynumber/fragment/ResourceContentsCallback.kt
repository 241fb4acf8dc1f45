package com.obtetro.coloringbynumber.fragment

import com.obtetro.coloringbynumber.bean.BeanResourceContentsDBM

interface ResourceContentsCallback {
    /**
     * The resource may be null, but imagePath never is.
     */
    fun onResourceLoaded(resourceContentsDBM: BeanResourceContentsDBM?, imagePath: String)
}
