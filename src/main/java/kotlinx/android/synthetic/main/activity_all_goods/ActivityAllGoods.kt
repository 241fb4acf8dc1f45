// Stand-in for the removed kotlinx.android.synthetic views of layout activity_all_goods
package kotlinx.android.synthetic.main.activity_all_goods

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.painter.coloring.number.R

/**
 * Each property searches the activity's current content with findViewById on every read. It finds
 * a view only after setContentView with a layout holding the id, and it is available on any
 * Activity type.
 */
val Activity.gpPremiumBought: View get() = findViewById(R.id.gpPremiumBought)
val Activity.gpPremiumUnLimitedUse: View get() = findViewById(R.id.gpPremiumUnLimitedUse)
val Activity.ivClose: ImageView get() = findViewById(R.id.ivClose)
val Activity.ivNoAdvTimes: ImageView get() = findViewById(R.id.ivNoAdvTimes)
val Activity.ivPreviewTimes: ImageView get() = findViewById(R.id.ivPreviewTimes)
val Activity.ivRemoveAdvTimesUnLimited: ImageView get() = findViewById(R.id.ivRemoveAdvTimesUnLimited)
val Activity.ivUsePropsTimes: ImageView get() = findViewById(R.id.ivUsePropsTimes)
/**
 * The declared type is a cast at read time, so a layout holding another widget under this id fails
 * with ClassCastException.
 */
val Activity.rvPreview: RecyclerView get() = findViewById(R.id.rvPreview)
val Activity.rvRemoveAdv: RecyclerView get() = findViewById(R.id.rvRemoveAdv)
val Activity.rvUseProps: RecyclerView get() = findViewById(R.id.rvUseProps)
/**
 * The activity_weekly_topic_pay package declares its own scrollView on Activity, typed as View;
 * importing both into one file makes the name ambiguous.
 */
val Activity.scrollView: NestedScrollView get() = findViewById(R.id.scrollView)
val Activity.tvGoBuyRemoveAdv: TextView get() = findViewById(R.id.tvGoBuyRemoveAdv)
val Activity.tvNoAdvTimes: TextView get() = findViewById(R.id.tvNoAdvTimes)
val Activity.tvPremiumDetails: TextView get() = findViewById(R.id.tvPremiumDetails)
val Activity.tvPreviewTimes: TextView get() = findViewById(R.id.tvPreviewTimes)
val Activity.tvUsePropsTimes: TextView get() = findViewById(R.id.tvUsePropsTimes)
val Activity.vTopBg: View get() = findViewById(R.id.vTopBg)
