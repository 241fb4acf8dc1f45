// Moves to src/test/java/com/obtetro/coloringbynumber/adapter/ once PagingAdapterTemplate is in the build (after the glide merge).
package com.obtetro.coloringbynumber.adapter

import android.view.ContextThemeWrapper
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obtetro.coloringbynumber.bean.BeanBusinessPackageDBM
import com.obtetro.coloringbynumber.bean.BeanExtensionCategoryDBM
import com.obtetro.coloringbynumber.bean.BeanResourceContentsDBM
import com.obtetro.coloringbynumber.paging.Repository
import com.obtetro.coloringbynumber.room.DBDataManager
import com.painter.coloring.number.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import listener.TemplateClickListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/**
 * Fills the data database with 50 active packages in one category. It checks that the paging
 * adapter first shows 40 items, then holds all 50 once the grid has been scrolled to its end.
 */
@RunWith(RobolectricTestRunner::class)
class PagingAdapterTemplateTest {
    @Test
    fun scrollingToTheEndLoadsTheNextPageOfTheCategory() {
        val db = DBDataManager.INSTANCE
        runBlocking(Dispatchers.IO) {
            val ids = (0 until 50).map { "p$it" }
            db.getBusinessPackageDao().saveBusinessPackages(ids.map { BeanBusinessPackageDBM(it, deleted = 0, status = "1") })
            db.getResourceContentDao().insertAll(ids.map { BeanResourceContentsDBM("r_$it", businessPackageId = it) })
            // Sequence falls from 50 to 1 as the package index rises, so p0 has the highest
            // sequence; the assertions expect r_p0 first and r_p49 last, which is the order by
            // descending sequence.
            db.getExtensionCategoryDao().insertList(ids.mapIndexed { i, p -> BeanExtensionCategoryDBM("e$i", categoryId = "c", packageId = p, sequence = 50 - i) })
        }
        val ctx = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val adapter = PagingAdapterTemplate(100, false, object : TemplateClickListener {
            override fun onResourceTap(resource: BeanResourceContentsDBM) {}
            override fun onResourceRequest(resource: BeanResourceContentsDBM) {}
            override fun onResourcePayRequired(resource: BeanResourceContentsDBM) {}
        }, ctx)
        val list = RecyclerView(ctx).apply { layoutManager = GridLayoutManager(ctx, 2); this.adapter = adapter }
        runBlocking { adapter.submitData(Repository.getLibraryViewData("c", emptyMap()).first()) }
        // 40 is the size of the first page that the repository's flow yields for this category,
        // ten short of the 50 stored.
        assertEquals(40, adapter.itemCount)
        assertEquals("r_p0", adapter.getTemplateAt(0)!!.beanResourceContents!!.id)

        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 400, 800)
        // Scrolling 2000 pixels in a grid 800 pixels high with two columns reaches the last loaded
        // items, and that makes the adapter ask for the next page.
        list.scrollBy(0, 2000)
        val deadline = System.currentTimeMillis() + 5000
        // The next page is loaded asynchronously, so the loop keeps pumping the main looper until
        // all 50 items arrive or five seconds pass; after a timeout the assertion below fails.
        while (adapter.itemCount < 50 && System.currentTimeMillis() < deadline) ShadowLooper.idleMainLooper()
        assertEquals(50, adapter.itemCount)
        assertEquals("r_p49", adapter.getTemplateAt(49)!!.beanResourceContents!!.id)
    }
}
