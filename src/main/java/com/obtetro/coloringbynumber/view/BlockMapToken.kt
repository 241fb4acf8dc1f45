package com.obtetro.coloringbynumber.view

import com.google.common.reflect.TypeToken
import java.util.HashMap

/**
 * Block Map Serialization
 */
internal class BlockMapToken : TypeToken<HashMap<Int, Int>>()
