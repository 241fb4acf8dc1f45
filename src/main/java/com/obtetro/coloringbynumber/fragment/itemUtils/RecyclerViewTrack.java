/*
 * Times how long item positions stay shown across lifecycle pauses and reports each start and end
 * through an ItemTrackCallback. As a LifecycleObserver it reacts to ON_PAUSE, ON_RESUME and
 * ON_DESTROY: pause closes every running timer and reports its duration, resume restarts a timer
 * for every position still in the map, and destroy unregisters the observer.
 */
package com.obtetro.coloringbynumber.fragment.itemUtils;

import android.util.SparseLongArray;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

public class RecyclerViewTrack implements LifecycleObserver {

    /**
     * 位置对应的开始统计时间
     */
    private SparseLongArray viewStartTimes = new SparseLongArray();

    /**
     * Optional; when null, timing still runs but nothing is reported.
     */
    private ItemTrackCallback listener;


    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void dispatchPause() {
        // Positive entries are running timers; other entries are dropped, and index and count step
        // back because delete shifts later entries down.
        for (int index = 0, count = viewStartTimes.size(); index < count; index++) {
            int key = viewStartTimes.keyAt(index);
            long startTime = viewStartTimes.valueAt(index);

            if (startTime > 0) {
                recordViewDuration(key, startTime, System.currentTimeMillis());
            } else {
                viewStartTimes.delete(key);
                index--;
                count--;
            }
        }

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void dispatchResume() {
        int count = viewStartTimes.size();
        long nowTime = System.currentTimeMillis();
        for (int i = 0; i < count; i++) {
            int key = viewStartTimes.keyAt(i);
            // Every kept key restarts at the same moment, including positions marked -1 at pause.
            recordViewStart(key, nowTime);
        }
    }

    /**
     * 记录view的展示起始时间
     * @param position view位置标识
     * @param startTime view的展示起始时间 , 单位毫秒
     */
    private void recordViewStart(int position, long startTime) {
        viewStartTimes.put(position, startTime);
        if (listener!=null){
            listener.onViewStarted(position);
        }
    }

    /**
     * 记录view的展示时长信息
     * @param position view位置标识
     * @param startTime view的展示起始时间 , 单位毫秒
     * @param endTime view的展示终止时间 , 单位毫秒
     */
    private void recordViewDuration(int position, long startTime, long endTime) {
        // A timer started at 1000 and paused at 4000 gives 3000 ms; a zero duration leaves the
        // entry running and reports nothing.
        long duration = endTime - startTime;
        if (duration == 0) {
            return;
        }

        // -1 marks the timer as finished until resume gives it a fresh start time.
        viewStartTimes.put(position, -1);
        if (listener != null) {
            listener.onViewEnded(position, duration);
        }
    }

    //在destroy上解绑这个监听
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy(LifecycleOwner owner) {
        owner.getLifecycle().removeObserver(this);
    }
}
