/*
 * Gives Gson the generic type of a click-count map.
 */
package com.obtetro.coloringbynumber.net

import com.google.gson.reflect.TypeToken
import com.obtetro.coloringbynumber.bean.BeanClickCount

/**
 * Subclassing keeps the type arguments despite erasure.
 */
internal class ClickCountMapTypeToken : TypeToken<HashMap<String, BeanClickCount>>()
