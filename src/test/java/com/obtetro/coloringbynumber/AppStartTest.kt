/*
 * Checks that the application Robolectric builds from the manifest is the App singleton, and that
 * its three stores keep what is written to them. The stores are the GreenDao tables behind
 * GreenDaoUtils and the two Room databases reached through DBUserManager and DBDataManager. The
 * first test writes an app-info row and a user work, then reads them back. The second runs every
 * DAO call on Dispatchers.IO inside runBlocking, so Room work stays off the main thread.
 */
package com.obtetro.coloringbynumber

import com.obtetro.coloringbynumber.bean.BeanCategoryDBM
import com.obtetro.coloringbynumber.bean.BeanTemplateInfoDBM
import com.obtetro.coloringbynumber.database.GreenDaoUtils
import com.obtetro.coloringbynumber.database.PaintlyInfo
import com.obtetro.coloringbynumber.database.UserWorkInfo
import com.obtetro.coloringbynumber.room.DBDataManager
import com.obtetro.coloringbynumber.room.DBUserManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun appStartsFromTheManifestWithItsGreenDaoDatabase() {
        // assertSame proves that App.getInstance() holds the very object Robolectric created, not
        // a second App.
        assertSame(RuntimeEnvironment.getApplication(), App.getInstance())
        GreenDaoUtils.insertPaintLyInfoBean(PaintlyInfo().apply { editHintCount = 7 })
        // Reading back 7 shows that queryAppInfoBean returns the row just inserted.
        assertEquals(7, GreenDaoUtils.queryAppInfoBean().editHintCount)

        GreenDaoUtils.insertUserWorkInfo(UserWorkInfo().apply { svgFileName = "flower"; paintProgress = 0.5f; isFinished = 0 })
        val work = GreenDaoUtils.queryUserWorkByName("flower")
        assertEquals(0.5f, work.paintProgress, 0f)
        // With the one work just saved as unfinished (isFinished = 0), the query with these
        // arguments must yield exactly that name and nothing else.
        assertEquals(listOf("flower"), GreenDaoUtils.queryUserWork(0, 10, 0).map { it.svgFileName })
    }

    @Test
    fun bothRoomDatabasesKeepWhatIsSaved() = runBlocking(Dispatchers.IO) {
        val dao = DBUserManager.getInstance().beanTemplateInfoDao
        dao.insertTemplate(BeanTemplateInfoDBM("0", "r1", "p1", isPainted = 1, paintProgress = 0.25f))
        // findLatestByUserAndResourceId returns a nullable row. The !! turns a missing row into a
        // NullPointerException rather than an assertion message.
        assertEquals(0.25f, dao.findLatestByUserAndResourceId("0", "r1")!!.paintProgress, 0f)
        assertTrue("r1" in dao.queryByUserAndPainted("0", 1)!!.map { it.packageResourceId })

        DBDataManager.INSTANCE.clearAllTables() // an activity resumed by an earlier test syncs the server's catalogue into it
        val categories = DBDataManager.INSTANCE.getCategoryDao()
        categories.insertList(listOf(BeanCategoryDBM(id = "c1", type = "LIBARARYCATEGORY", defaultText = "Animals")))
        assertEquals("Animals", categories.findCategory("c1")!!.defaultText)
        // The category inserted through the category DAO must also come back through the
        // resource-contents DAO under its type key, so both DAOs read the same database. Each
        // entry's category is unwrapped with !!.
        assertTrue("c1" in DBDataManager.INSTANCE.getResourceContentsDao().queryByKey("LIBARARYCATEGORY")!!.map { it.category!!.id })
    }
}
