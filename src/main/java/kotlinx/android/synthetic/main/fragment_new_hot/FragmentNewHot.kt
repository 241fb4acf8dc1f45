// Stand-in for the removed kotlinx.android.synthetic views of layout fragment_new_hot
package kotlinx.android.synthetic.main.fragment_new_hot

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.painter.coloring.number.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * Each property looks its view up again through requireView on every read, so reading it before
 * the fragment's view exists or after it is destroyed throws IllegalStateException.
 */
val Fragment.fragment_new_hot_smart_refresh_layout: SmartRefreshLayout get() = requireView().findViewById(R.id.fragment_new_hot_smart_refresh_layout)
val Fragment.in_action_activity_top_bottom_here: View get() = requireView().findViewById(R.id.in_action_activity_top_bottom_here)
/**
 * The id must belong to a TextView in the layout, because the result of findViewById is cast to
 * the declared type when the property is read.
 */
val Fragment.new_hot_empty_data: TextView get() = requireView().findViewById(R.id.new_hot_empty_data)
val Fragment.new_hot_recyclerView: RecyclerView get() = requireView().findViewById(R.id.new_hot_recyclerView)
