package com.obtetro.coloringbynumber.view

import com.google.common.reflect.TypeToken
import java.util.ArrayList
import java.util.HashMap
import swipe.SwipePoint

/**
 * Swipe Trajectory Mapping Serialization
 */
internal class SwipePathMapToken : TypeToken<HashMap<Int, ArrayList<SwipePoint>>>()
