package com.obtetro.coloringbynumber.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import com.obtetro.coloringbynumber.TestBackend
import com.obtetro.coloringbynumber.TestBackend.eventually
import com.obtetro.coloringbynumber.room.DBDataManager
import com.obtetro.coloringbynumber.room.DBUserManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ColoringActivityTest {

    @After
    fun clearDatabases() = runBlocking(Dispatchers.IO) {
        DBDataManager.INSTANCE.clearAllTables()
        DBUserManager.getInstance().clearAllTables()
    }

    @Test
    fun startedForASyncedPictureTheScreenOpensAndLoadsItsPalette() {
        TestBackend.start()
        val id = "1600000000000000601"
        // the first resume syncs the content from the server into Room
        val host = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        var resource: String? = null
        eventually { resource = DBDataManager.INSTANCE.getResourceContentDao().getResourceById(id)!!.contentSnapshot!!.resource }
        ColoringActivity.start2(host, resource!!, id, "test")
        val intent = shadowOf(host).nextStartedActivity
        val controller = Robolectric.buildActivity(ColoringActivity::class.java, intent).setup()
        assertEquals(Lifecycle.State.RESUMED, controller.get().lifecycle.currentState)
        eventually { assertEquals("a01", controller.get().picId) }
        // the svg is downloaded, parsed and its unpainted colours fill the palette
        eventually { assertTrue(controller.get().colorAdapter!!.items.isNotEmpty()) }
    }
}
