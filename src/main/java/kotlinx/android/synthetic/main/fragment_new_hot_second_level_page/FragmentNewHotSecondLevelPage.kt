// Stand-in for the removed kotlinx.android.synthetic views of layout fragment_new_hot_second_level_page
package kotlinx.android.synthetic.main.fragment_new_hot_second_level_page

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.painter.coloring.number.R

/**
 * The view is resolved anew on each read, so this throws IllegalStateException while the fragment
 * has no view, and fails if the layout lacks the id.
 */
val Fragment.fragment_new_hot_second_level_page_recyclerView: RecyclerView get() = requireView().findViewById(R.id.fragment_new_hot_second_level_page_recyclerView)
