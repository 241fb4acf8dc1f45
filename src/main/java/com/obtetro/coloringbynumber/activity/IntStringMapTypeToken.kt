/*
 * Gson type token that captures HashMap<Int, String>, so deserialization yields Int keys with
 * String values.
 */
package com.obtetro.coloringbynumber.activity

import com.google.gson.reflect.TypeToken

import java.util.HashMap

internal object IntStringMapTypeToken : TypeToken<HashMap<Int, String>>()
