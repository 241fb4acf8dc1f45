// Stand-in for the removed kotlinx.android.synthetic views of layout activity_new_hot_second_level_page
package kotlinx.android.synthetic.main.activity_new_hot_second_level_page

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.painter.coloring.number.R

/**
 * Extension properties on any Activity; every read calls findViewById again rather than caching
 * the view, and finds it only in a screen showing this layout's ids.
 */
val Activity.activity_new_hot_second_level_page_back_icon: ImageView get() = findViewById(R.id.activity_new_hot_second_level_page_back_icon)
val Activity.activity_new_hot_second_level_page_tab: TabLayout get() = findViewById(R.id.activity_new_hot_second_level_page_tab)
val Activity.activity_new_hot_second_level_page_update_info: ImageView get() = findViewById(R.id.activity_new_hot_second_level_page_update_info)
val Activity.activity_new_hot_second_level_page_update_time: TextView get() = findViewById(R.id.activity_new_hot_second_level_page_update_time)
/**
 * Typed ViewPager2, a different class from the older ViewPager, so a layout using the latter under
 * this id fails the cast on read.
 */
val Activity.activity_new_hot_second_level_page_view_pager: ViewPager2 get() = findViewById(R.id.activity_new_hot_second_level_page_view_pager)
