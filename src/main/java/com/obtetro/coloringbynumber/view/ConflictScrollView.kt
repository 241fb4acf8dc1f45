/*
 * A NestedScrollView that claims a drag only when the finger has moved further vertically than
 * horizontally, so mostly horizontal drags stay with its children. ACTION_DOWN records the start
 * point, ACTION_MOVE decides from the distance to that point, and every other action resets the
 * point and defers to the superclass.
 */
package com.obtetro.coloringbynumber.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView
import kotlin.math.abs

class ConflictScrollView  @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr)  {


    private var startX = 0f
    private var startY = 0f


    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val currentX = ev?.x
        val currentY = ev?.y

        when(ev?.action) {

            // 触摸操作开始
            MotionEvent.ACTION_DOWN -> {

                startX = ev.x
                startY = ev.y

            }

            // 触摸移动操作
            MotionEvent.ACTION_MOVE -> {

                // 移动距离
                val disX = currentX?.minus(startX)
                val disY = currentY?.minus(startY)

                // 判断事件是否处理，true处理，false不处理
                return abs(disX ?: 0f) < abs(disY ?: 0f)

            }

        }


        // ACTION_DOWN also reaches this point because its branch does not return, so the start
        // point is set again with the same coordinates before super sees the event.
        startY = currentY ?: 0f
        startX = currentX ?: 0f

        return super.onInterceptTouchEvent(ev)

    }


}
