// Stand-in for the removed kotlinx.android.synthetic views of layout fragment_template
package kotlinx.android.synthetic.main.fragment_template

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.painter.coloring.number.R

/**
 * Both lookups run findViewById again on every read and throw IllegalStateException while the
 * fragment has no view.
 */
val Fragment.data_loading: View get() = requireView().findViewById(R.id.data_loading)
val Fragment.template_recycler: RecyclerView get() = requireView().findViewById(R.id.template_recycler)
