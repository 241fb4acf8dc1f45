/*
 * Drives the Library tab of TemplateActivity under Robolectric against TestBackend. Each test
 * syncs languages, business packages, categories and extension categories into Room, starts the
 * activity, taps the tab and reads the category pages of TemplateMainFragment. Helpers map tab
 * titles to child TemplateNewFragment pages, and adapter positions to business package ids, so
 * assertions can name templates by package. Taps that open screens are read back as the next
 * started activity, while locked templates show a popup whose video button grants a reward.
 * Databases and cached singletons are reset before and after each test, so one test's data does
 * not reach the next.
 */
package com.obtetro.coloringbynumber.fragment

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.telephony.TelephonyManager
import android.text.Spanned
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.obtetro.coloringbynumber.App
import com.obtetro.coloringbynumber.TestBackend
import com.obtetro.coloringbynumber.TestBackend.eventually
import com.obtetro.coloringbynumber.activity.TemplateActivity
import com.obtetro.coloringbynumber.adapter.AdapterTemplateDetail
import com.obtetro.coloringbynumber.adapter.PagingAdapterTemplate
import com.obtetro.coloringbynumber.bean.BeanBusinessPackageDBM
import com.obtetro.coloringbynumber.bean.BeanExtensionCategoryDBM
import com.obtetro.coloringbynumber.bean.BeanResourceContentsDBM
import com.obtetro.coloringbynumber.database.GreenDaoUtils
import com.obtetro.coloringbynumber.database.TemplateInfo
import com.obtetro.coloringbynumber.event.SpecialEventManager
import com.obtetro.coloringbynumber.fragment.templateMainFragment.TemplateMainFragment
import com.obtetro.coloringbynumber.net.ServerManager
import com.obtetro.coloringbynumber.room.DBDataManager
import com.obtetro.coloringbynumber.room.DBUserManager
import com.obtetro.coloringbynumber.spf.AppInfoPrefs
import com.obtetro.coloringbynumber.tools.LanguageUtils
import com.obtetro.coloringbynumber.tools.UserPrefs2
import com.obtetro.coloringbynumber.view.GdprPopup
import com.painter.coloring.number.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import paytype.PayTypeCodes

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp")
class LibraryTabTest {
    private val app = App.getInstance()
    /**
     * Category id the test files its extra packages under; its page is titled Animals, or Tiere in
     * German.
     */
    private val animals = "1600000000000000101"

    @Before @After
    fun clearDatabases() = runBlocking(Dispatchers.IO) {
        Thread.sleep(300)
        DBDataManager.INSTANCE.clearAllTables()
        DBUserManager.getInstance().clearAllTables()
        // The field lives on the LanguageUtils object instance, hence that receiver. Clearing it
        // stops a language cached by one test, such as German under the de qualifier, from
        // reaching the next.
        LanguageUtils::class.java.getDeclaredField("currentLanguage").apply { isAccessible = true }.set(LanguageUtils, null)
        // the reward videos watched here fed the revenue counters cached in memory: the next app loads its own
        SpecialEventManager::class.java.getDeclaredField("initialized").apply { isAccessible = true }.set(null, false)
        // This is a static field, hence the null receiver, as with initialized above.
        GreenDaoUtils::class.java.getDeclaredField("sSpecialEventBean").apply { isAccessible = true }.set(null, null)
    }

    /** The catalogue an earlier session's sync stored, the app started and the Library tab tapped. */
    private fun library(): TemplateMainFragment {
        TestBackend.start()
        // an earlier test's unawaited sync may have stored its timestamps here after its rows were cleared: sync in full
        AppInfoPrefs.apply { timeStampLanguageList = 0; timeStampBusinessList = 0; timeStampCategoryList = 0; timeStampExtensionCategoryList = 0 }
        // The syncs are awaited one after another, so every catalogue row is stored before the
        // activity reads it.
        runBlocking { ServerManager.languageByNet(); ServerManager.businessPackageListByNet(); ServerManager.categoryListByNet(); ServerManager.extensionCategoryListByNet() }
        val a = Robolectric.buildActivity(TemplateActivity::class.java).setup().get()
        // Tab 1 of the main tabs is the Library tab.
        a.findViewById<TabLayout>(R.id.main_tabs).getTabAt(1)!!.view.performClick()
        // single() fails unless exactly one TemplateMainFragment is attached.
        val f = a.supportFragmentManager.fragments.filterIsInstance<TemplateMainFragment>().single()
        // The category tabs are read only once at least one of them exists.
        eventually { check(tabs(f).isNotEmpty()) }
        return f
    }

    private fun tabLayout(f: TemplateMainFragment) = f.requireView().findViewById<TabLayout>(R.id.template_tab_layout)
    /**
     * Returns the tab titles in tab order, as shown after translation.
     */
    private fun tabs(f: TemplateMainFragment) = tabLayout(f).let { t -> (0 until t.tabCount).map { t.getTabAt(it)!!.text.toString() } }

    /** Taps the tab titled title; returns its page's grid. */
    private fun page(f: TemplateMainFragment, title: String): RecyclerView {
        // indexOf gives -1 for an unknown title, so getTabAt returns null and !! fails the test
        // here.
        tabLayout(f).getTabAt(tabs(f).indexOf(title))!!.view.performClick()
        // Assumes the child TemplateNewFragments are held in the same order as the tabs, so the
        // tab index picks the matching page.
        val p = f.childFragmentManager.fragments.filterIsInstance<TemplateNewFragment>()[tabs(f).indexOf(title)]
        return p.requireView().findViewById(R.id.template_recycler)
    }

    /**
     * For each adapter position, returns the business package id of the loaded template, or null
     * where no template is loaded.
     */
    private fun packages(list: RecyclerView) = (list.adapter as PagingAdapterTemplate).let { a -> (0 until a.itemCount).map { a.getTemplateAt(it)?.beanResourceContents?.businessPackageId } }

    @Test
    @Config(qualifiers = "de-w360dp-h780dp")
    fun tabsAreTheTranslatedCategoriesAndScrollingLoadsTheNextPage() {
        runBlocking(Dispatchers.IO) { // a bigger Animals category than the backend serves
            val ids = (0 until 45).map { "more$it" }
            DBDataManager.INSTANCE.getBusinessPackageDao().saveBusinessPackages(ids.map { BeanBusinessPackageDBM(it, deleted = 0, status = "1") })
            DBDataManager.INSTANCE.getResourceContentDao().insertAll(ids.map { BeanResourceContentsDBM("r_$it", businessPackageId = it) })
            // sequence runs from 0 for more0 down to -44 for more44. This puts more0 first and
            // more44 last among them, after the two Animals packages the backend serves.
            DBDataManager.INSTANCE.getExtensionCategoryDao().insertList(ids.mapIndexed { i, p -> BeanExtensionCategoryDBM("e_$p", categoryId = animals, packageId = p, sequence = -i) })
        }
        val f = library()
        // Flowers and Animals have German texts; Birds has none and keeps its default title.
        assertEquals(listOf("Blumen", "Tiere", "Birds"), tabs(f))
        val list = page(f, "Tiere")
        // Animals holds 2 served plus 45 inserted, 47 templates in all; the first page holds 40 of
        // them.
        eventually { assertEquals(40, list.adapter!!.itemCount) }
        assertEquals(listOf("1600000000000000201", "1600000000000000202", "more0"), packages(list).take(3))
        // Scrolling far past the end makes the paging adapter load the other 7, bringing the count
        // to 47.
        list.scrollBy(0, 10_000)
        eventually { assertEquals(47, list.adapter!!.itemCount) }
        assertEquals("more44", packages(list).last())
    }

    /**
     * nextStartedActivity removes the intent it returns, so each call sees only launches made
     * since the previous call; null means nothing was started.
     */
    private fun started(f: TemplateMainFragment) = shadowOf(f.requireActivity()).nextStartedActivity?.component?.className?.substringAfterLast(".")

    /** Taps the cell of package id on list; returns the screen it started. */
    private fun tap(f: TemplateMainFragment, list: RecyclerView, id: String): String? {
        onMain { list.findViewHolderForAdapterPosition(packages(list).indexOf(id))!!.itemView.performClick() }
        return started(f)
    }

    /** Retries block on the main thread, idling its looper, until it passes (views are touched only there). */
    private fun <T> onMain(block: () -> T): T {
        // Makes up to 100 tries 50 ms apart, swallowing failures such as a null view holder before
        // layout. The final call's exception fails the test. return it leaves onMain because
        // repeat and onSuccess are inline.
        repeat(100) { shadowOf(Looper.getMainLooper()).idle(); runCatching(block).onSuccess { return it }; Thread.sleep(50) }
        return block()
    }

    @Test
    fun freeOpensColoringZipOpensTextureRewardOpensAfterTheVideoVipOpensPay() {
        val f = library()
        val (cat, fox, rose, garden) = listOf("1600000000000000201", "1600000000000000202", "1600000000000000203", "1570389597484601346")
        assertEquals("ColoringActivity", tap(f, page(f, "Animals"), cat))
        assertEquals("TextureColoringActivity", tap(f, page(f, "Flowers"), garden))
        assertEquals("PayActivity", tap(f, page(f, "Flowers"), rose))
        // The fox template starts nothing and shows a popup instead; its video button, tapped
        // next, leads to the editor.
        assertEquals(null, tap(f, page(f, "Animals"), fox))
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.id_video_layout).performClick()
        eventually { assertEquals("ColoringActivity", started(f)) }
        // The latest row of user "0" for resource 1600000000000000603 must carry reward status 2
        // after the video.
        assertEquals(2, runBlocking(Dispatchers.IO) { DBUserManager.getInstance().beanTemplateInfoDao.findLatestByUserAndResourceId("0", "1600000000000000603")?.isRewardStatus })
    }

    @Test
    fun categoryWithoutTemplatesShowsAnEmptyGridWithoutTheSpinner() {
        val f = library()
        val list = page(f, "Birds")
        // The loading view is found through the grid's parent; GONE means loading ended even
        // though nothing is listed.
        eventually { assertEquals(View.GONE, (list.parent as View).findViewById<View>(R.id.data_loading).visibility) }
        assertEquals(0, list.adapter!!.itemCount)
    }

    /** Nothing in the app creates a TemplateListFragment: it is hosted as its code implies, a page of TemplateMainFragment. */
    @Test
    fun oldListShowsGreenDaoTemplatesNewestFirstAndOpensPathScreens() {
        // Builds a greenDAO template with the given name and activeTime day, and sale type 0
        // unless one is given.
        fun t(n: String, day: String, sale: Int = 0) = TemplateInfo().apply { name = n; category = "old"; activeTime = "2025-01-$day"; saleType = sale }
        // activeTime days 02, 01 and 03 make f01 the newest, then a01, then t01; only f01 is sale
        // type B.
        GreenDaoUtils.insertTemplate(listOf(t("a01", "02"), t("t01", "01"), t("f01", "03", PayTypeCodes.SALE_TYPE_B)))
        val f = library()
        val old = TemplateListFragment().apply { arguments = bundleOf("category" to "old") }
        // commitNow adds the page synchronously, so its view exists on the next line.
        f.childFragmentManager.beginTransaction().add(R.id.rl_fg_main_root, old).commitNow()
        val list = old.requireView().findViewById<RecyclerView>(R.id.template_recycler)
        eventually { assertEquals(listOf("f01", "a01", "t01"), (list.adapter as AdapterTemplateDetail).data.map { it.name }) }
        // Returns the intent started by tapping position i, or null when the tap started nothing.
        fun tap(i: Int): Intent? { onMain { list.findViewHolderForAdapterPosition(i)!!.itemView.performClick() }; return shadowOf(f.requireActivity()).nextStartedActivity }
        assertEquals("a01", tap(1)!!.getStringExtra("svg_path"))
        assertEquals("TexturePathActivity", tap(2)!!.component!!.className.substringAfterLast("."))
        // f01, the sale type B template, starts nothing and shows a popup. Its video button then
        // launches with enter_with_reward true and sets isSubscriptionUsed to 1.
        assertEquals(null, tap(0))
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.id_video_layout).performClick()
        eventually { assertTrue(shadowOf(f.requireActivity()).nextStartedActivity!!.getBooleanExtra("enter_with_reward", false)) }
        assertEquals(1, GreenDaoUtils.queryTemplateByName("f01").isSubscriptionUsed)
    }

    @Test
    fun euUserSeesGdprOnceAndItsLinksOpen() {
        // With the SIM country set to de, the first launch shows the GdprPopup.
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setSimCountryIso("de")
        val f = library()
        val popup = shadowOf(app).latestPopupWindow as GdprPopup
        assertTrue(popup.isShowing)
        val text = popup.contentView.findViewById<TextView>(R.id.textView3)
        // Collects every URLSpan in the notice text; two are expected, terms first and then the
        // privacy policy.
        val links = (text.text as Spanned).let { it.getSpans(0, it.length, URLSpan::class.java) }
        assertEquals(listOf("https://legal.example/common/Terms.html", "https://legal.example/common/privacypolicy.html"), links.map { it.url })
        // Clicking a span starts an activity whose data is that span's URL, and each check
        // consumes the intent it reads.
        links.forEach { it.onClick(text); assertEquals(Uri.parse(it.url), shadowOf(f.requireActivity()).nextStartedActivity.data) }
        popup.contentView.findViewById<View>(R.id.grant).performClick()
        assertFalse(popup.isShowing)
        // Granting stores that the notice was shown, so the second launch below must not open a
        // new GdprPopup.
        assertTrue(UserPrefs2.isShowGdpr(app))
        library()
        // Passes when the latest popup is still the first one, or is not a GdprPopup.
        assertFalse(shadowOf(app).latestPopupWindow.let { it !== popup && it is GdprPopup })
    }
}
