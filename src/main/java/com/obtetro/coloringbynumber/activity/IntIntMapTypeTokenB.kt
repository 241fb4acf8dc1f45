/*
 * Gson type token for HashMap<Int, Int>, declared private, so only code in this file can reference
 * it.
 */
package com.obtetro.coloringbynumber.activity

import com.google.gson.reflect.TypeToken

import java.util.HashMap

private object IntIntMapTypeTokenB : TypeToken<HashMap<Int, Int>>()
