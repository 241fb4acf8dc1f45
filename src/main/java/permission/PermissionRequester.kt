/*
 * Reports as an Observable whether a fragment holds all the given runtime permissions, and asks
 * for them when needed. Missing grants go through a headless child fragment that receives a fresh
 * PublishSubject, makes the request, and emits and then completes when the system answers.
 */
package permission

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** Asks for runtime permissions on behalf of a fragment; emits once whether all were granted. */
class PermissionRequester(private val fragment: Fragment) {

    fun request(vararg permissions: String): Observable<Boolean> {
        val context = fragment.requireContext()
        if (permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }) {
            return Observable.just(true)
        }
        val fm = fragment.childFragmentManager
        val holder = fm.findFragmentByTag(TAG) as? RequestFragment
            ?: RequestFragment().also { fm.beginTransaction().add(it, TAG).commitNow() }
        // The subject is hot, so subscribe right after request returns. A second request made
        // before the answer replaces the subject, and the first one never emits.
        return PublishSubject.create<Boolean>().also {
            holder.result = it
            @Suppress("DEPRECATION")
            holder.requestPermissions(permissions, 1)
        }
    }

    /** Headless fragment that receives the permission result. */
    class RequestFragment : Fragment() {
        var result: PublishSubject<Boolean>? = null

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            result?.run {
                // A cancelled request delivers empty results and so emits false.
                onNext(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
                onComplete()
            }
            result = null
        }
    }

    private companion object {
        const val TAG = "PermissionRequester"
    }
}
