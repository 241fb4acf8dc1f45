/*
 * Binds two coupon items into a real RecyclerView, then checks one row's texts and its child-click
 * callback. The adapter gets its data and listener first. The list is then measured and laid out
 * at 1080 by 1920 so that view holders exist; without layout, findViewHolderForAdapterPosition
 * would return null.
 */
package com.obtetro.coloringbynumber.adapter

import android.view.ContextThemeWrapper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obtetro.coloringbynumber.bean.CouponGoodsBean
import com.painter.coloring.number.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CouponAdapterTest {
    @Test
    fun bindsCouponsAndReportsPriceTaps() {
        val ctx = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val adapter = CouponAdapter()
        // Each bean takes a count and a price string built from it; for 10 the row is expected to
        // show +10 and $10.99, which is position 1.
        adapter.setNewData(listOf(3, 10).map {
            CouponGoodsBean("g$it", it, "$$it.99", R.drawable.bg_whats_new, R.color.colorBuyBusinessPackage, R.drawable.bg_got_it)
        })
        var tapped: Pair<Int, Int>? = null
        // Records both the tapped child's id and the position, so the test can tell a tap on the
        // price view from a tap elsewhere in the row.
        adapter.setOnItemChildClickListener { _, view, position -> tapped = view.id to position }
        val list = RecyclerView(ctx).apply { layoutManager = LinearLayoutManager(ctx); this.adapter = adapter }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)

        val second = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("+10", second.findViewById<TextView>(R.id.tvCouponTimes).text.toString())
        assertEquals("$10.99", second.findViewById<TextView>(R.id.tvCouponPrice).text.toString())
        second.findViewById<View>(R.id.tvCouponPrice).performClick()
        assertEquals(R.id.tvCouponPrice to 1, tapped)
    }
}
