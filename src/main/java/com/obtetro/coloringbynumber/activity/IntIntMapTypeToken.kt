/*
 * Gson type token that captures HashMap<Int, Int>, so generic deserialization keeps both key and
 * value types.
 */
package com.obtetro.coloringbynumber.activity

import com.google.gson.reflect.TypeToken

import java.util.HashMap

internal object IntIntMapTypeToken : TypeToken<HashMap<Int, Int>>()
