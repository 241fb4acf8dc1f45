/*
 * Callbacks for when a tracked position starts showing and when it stops, with the shown time in
 * milliseconds.
 */
package com.obtetro.coloringbynumber.fragment.itemUtils;

public interface ItemTrackCallback {
    void onViewStarted(int position);

    void onViewEnded(int position, long duration);
}
