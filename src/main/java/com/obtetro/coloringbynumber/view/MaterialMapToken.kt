package com.obtetro.coloringbynumber.view

import com.google.common.reflect.TypeToken
import java.util.HashMap

/**
 * Material Map Serialization
 */
internal class MaterialMapToken : TypeToken<HashMap<Int, String>>()
