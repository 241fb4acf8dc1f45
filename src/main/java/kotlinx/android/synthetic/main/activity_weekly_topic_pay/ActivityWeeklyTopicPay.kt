// Stand-in for the removed kotlinx.android.synthetic views of layout activity_weekly_topic_pay
package kotlinx.android.synthetic.main.activity_weekly_topic_pay

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.painter.coloring.number.R

/**
 * Each property calls findViewById on every read against the activity's current content, finding
 * nothing before setContentView or in a screen without these ids. The root, toolbar and package
 * containers are typed as plain View, so callers must cast for anything more specific.
 */
val Activity.clBusinessPackage: View get() = findViewById(R.id.clBusinessPackage)
val Activity.clRoot: View get() = findViewById(R.id.clRoot)
val Activity.clToolbar: View get() = findViewById(R.id.clToolbar)
val Activity.ivBack: ImageView get() = findViewById(R.id.ivBack)
val Activity.ivBack2: ImageView get() = findViewById(R.id.ivBack2)
val Activity.ivDiscountIcon: ImageView get() = findViewById(R.id.ivDiscountIcon)
val Activity.ivTopCover: ImageView get() = findViewById(R.id.ivTopCover)
val Activity.rvTopic: RecyclerView get() = findViewById(R.id.rvTopic)
/**
 * Typed as plain View, whereas the activity_all_goods package's scrollView is a NestedScrollView;
 * a file importing both cannot use the bare name.
 */
val Activity.scrollView: View get() = findViewById(R.id.scrollView)
val Activity.tvBenefits: TextView get() = findViewById(R.id.tvBenefits)
val Activity.tvBuy: TextView get() = findViewById(R.id.tvBuy)
val Activity.tvOriginPrice: TextView get() = findViewById(R.id.tvOriginPrice)
val Activity.tvPrice: TextView get() = findViewById(R.id.tvPrice)
val Activity.tvPriceDivider: TextView get() = findViewById(R.id.tvPriceDivider)
val Activity.tvTitle: TextView get() = findViewById(R.id.tvTitle)
val Activity.tvTopicName: TextView get() = findViewById(R.id.tvTopicName)
val Activity.tvWeeklyTopicDate: TextView get() = findViewById(R.id.tvWeeklyTopicDate)
