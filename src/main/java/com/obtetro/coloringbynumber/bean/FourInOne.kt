package com.obtetro.coloringbynumber.bean

/** Four values carried together. */
data class FourInOne<A, B, C, D>(val first: A, val second: B, val third: C, val fourth: D)
