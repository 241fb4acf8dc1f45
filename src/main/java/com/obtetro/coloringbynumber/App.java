/*
 * Sets up the application process and holds app-wide shared state. The static instance, LiveData
 * holders and recentPaths list are that state. onCreate first publishes the instance and the
 * Android id tag in every process. It then returns early unless the current process name equals
 * the package name. So template sizing, the GreenDao database and the analytics SDKs start only in
 * the main process. MultiDex is installed in attachBaseContext, which runs before onCreate.
 */
package com.obtetro.coloringbynumber;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import androidx.lifecycle.MutableLiveData;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.obtetro.coloringbynumber.activitystatus.ActivityLifecycleStatus;
import com.obtetro.coloringbynumber.database.GreenDaoUtils;
import com.obtetro.coloringbynumber.tools.DeviceInfoUtils;
import com.priletec.analytics.Analytics;

import java.util.ArrayList;
import java.util.List;

import app.glide.api.TemplateSizes;

public class App extends MultiDexApplication {
    /**
     * Assigned in onCreate, so getInstance returns null if it is read before the application has
     * been created.
     */
    public static App instance;
    public static String defaultTag = "";

    private final MutableLiveData<Integer> progressLiveData = new MutableLiveData<>();
    private final MutableLiveData<Integer> scoreLiveData = new MutableLiveData<>();
    private final MutableLiveData<Integer> subscribeStatusLiveData = new MutableLiveData<>();
    public int pageMode = 1;
    private MutableLiveData<Boolean> backgroundLiveData;
    private MutableLiveData<Boolean> foregroundLiveData;
    private long startTime=0;
    public final ArrayList<String> recentPaths = new ArrayList<>();

    public static App getInstance() {
        return instance;
    }

    /**
     * Finds the name of the running process whose pid matches; returns null when the system gives
     * no process list or no entry matches.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = activityManager.getRunningAppProcesses();
        if (runningAppProcessInfoList == null) return null;
        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcessInfoList) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return null;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public long getStartTime() {
        return startTime;
    }

    public MutableLiveData<Integer> getProgressLiveData() {
        return progressLiveData;
    }

    public MutableLiveData<Integer> getScoreLiveData() {
        return scoreLiveData;
    }

    public MutableLiveData<Integer> getSubscribeStatusLiveData() {
        return subscribeStatusLiveData;
    }

    /**
     * Null until onCreate reaches its last lines, and it stays null in any process that is not the
     * main one, because those return early.
     */
    public MutableLiveData<Boolean> getForegroundLiveData(){
        return foregroundLiveData;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Set before the process check, so every process gets the tag, not only the main one.
        defaultTag = DeviceInfoUtils.INSTANCE.getAndroidId();
        String processName = getProcessName(this, Process.myPid());
        // A null processName also fails this test, so the main-only setup below is skipped when
        // the process cannot be found.
        if (!getPackageName().equalsIgnoreCase(processName)) {
            return;
        }
        // Computes the template sizes that GlidePaintly puts into Glide's default request options,
        // so it has to run before Glide is first used.
        TemplateSizes.computeLayoutSizes(this);
        // 初始化数据库
        GreenDaoUtils.init(this);
        // 初始化数数和热云, keys from the manifest
        Analytics analytics = Analytics.instance();
        analytics.initThinkingData(this, analytics.readValueFromManifestToString(this, "ta_app_id"));
        analytics.initReyun(this, analytics.readValueFromManifestToString(this, "re_yun_key"), "_default_");


        // Lifecycle tracking is registered only in the main process, after the database and
        // analytics are up.
        registerActivityLifecycleCallbacks(new ActivityLifecycleStatus());
        foregroundLiveData = new MutableLiveData<>();
        backgroundLiveData = new MutableLiveData<>();
    }
}
