package com.obtetro.coloringbynumber.view

import com.google.common.reflect.TypeToken
import java.util.HashMap

/**
 * Original Color Map Serialization
 */
internal class OriginalColorMapToken : TypeToken<HashMap<Int, Int>>()
