// Stand-in for the ThinkingData analytics SDK (cn.thinkingdata.android), which no registry serves: only the members this app calls.
package cn.thinkingdata.android;

import android.content.Context;
import android.os.SystemClock;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Records events and user properties in memory instead of sending them (no network). Tests read
 * them through getTrackedEvents() / getUserProperties() and clear them with reset().
 */
public class ThinkingAnalyticsSDK {
    public enum AutoTrackEventType { APP_INSTALL, APP_START, APP_END, APP_CRASH }

    public static final class TrackedEvent {
        public final String eventName;
        public final JSONObject properties;

        TrackedEvent(String eventName, JSONObject properties) {
            this.eventName = eventName;
            this.properties = properties;
        }
    }

    private static final Map<String, ThinkingAnalyticsSDK> instances = new HashMap<>();
    private static final List<TrackedEvent> events = new ArrayList<>();
    /**
     * Static, so one set of user properties serves every instance whatever its appId, unlike the
     * ThinkingData SDK, where each instance's user operations go to its own project.
     */
    private static final JSONObject userProperties = new JSONObject();
    private static boolean trackLog;

    private final JSONObject superProperties = new JSONObject();
    private final Map<String, Long> timedEvents = new HashMap<>();
    private final List<AutoTrackEventType> autoTrackTypes = new ArrayList<>();
    private String distinctId = UUID.randomUUID().toString();
    private String accountId;

    public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String serverUrl) {
        // context and serverUrl are ignored here, while the ThinkingData SDK uses serverUrl as the
        // address it reports to.
        ThinkingAnalyticsSDK sdk = instances.get(appId);
        if (sdk == null) instances.put(appId, sdk = new ThinkingAnalyticsSDK());
        return sdk;
    }

    public static synchronized List<TrackedEvent> getTrackedEvents() {
        return Collections.unmodifiableList(new ArrayList<>(events));
    }

    public static synchronized JSONObject getUserProperties() {
        return copy(userProperties);
    }

    public static synchronized void reset() {
        instances.clear();
        events.clear();
        clear(userProperties);
    }

    private static void clear(JSONObject object) {
        for (String key : copyKeys(object)) object.remove(key);
    }

    private static List<String> copyKeys(JSONObject object) {
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = object.keys(); it.hasNext(); ) keys.add(it.next());
        return keys;
    }

    public static void enableTrackLog(boolean enable) {
        trackLog = enable;
    }

    private static JSONObject copy(JSONObject source) {
        try {
            return new JSONObject(source.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void enableAutoTrack(List<AutoTrackEventType> types) {
        // Only stored: no install, start, end or crash events are ever recorded, unlike the
        // ThinkingData SDK, which then tracks the enabled types by itself.
        autoTrackTypes.clear();
        autoTrackTypes.addAll(types);
    }

    public List<AutoTrackEventType> getAutoTrackTypes() {
        return autoTrackTypes;
    }

    public String getDistinctId() {
        return distinctId;
    }

    public void identify(String identity) {
        distinctId = identity;
    }

    public void login(String accountId) {
        this.accountId = accountId;
    }

    public void logout() {
        accountId = null;
    }

    public String getAccountId() {
        return accountId;
    }

    public void track(String eventName) {
        track(eventName, null);
    }

    /** Records the event with the super properties, then its own, plus #duration after timeEvent(). */
    public void track(String eventName, JSONObject properties) {
        JSONObject all = copy(superProperties);
        try {
            if (properties != null) {
                for (Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    all.put(key, properties.get(key));
                }
            }
            Long start = timedEvents.remove(eventName);
            if (start != null) all.put("#duration", (SystemClock.elapsedRealtime() - start) / 1000.0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        synchronized (ThinkingAnalyticsSDK.class) {
            // The recorded event holds neither distinctId nor accountId, which the ThinkingData
            // SDK attaches to every event it sends.
            events.add(new TrackedEvent(eventName, all));
        }
        if (trackLog) android.util.Log.d("ThinkingAnalyticsSDK", eventName + " " + all);
    }

    public void timeEvent(String eventName) {
        timedEvents.put(eventName, SystemClock.elapsedRealtime());
    }

    public void setSuperProperties(JSONObject properties) {
        try {
            for (Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
                String key = keys.next();
                superProperties.put(key, properties.get(key));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void unsetSuperProperty(String key) {
        superProperties.remove(key);
    }

    /** Adds each numeric value to the user property of that name (absent counts as 0). */
    public void user_add(JSONObject properties) {
        updateUser(properties, 1);
    }

    /** Sets each user property that has no value yet. */
    public void user_setOnce(JSONObject properties) {
        updateUser(properties, 2);
    }

    public void user_set(JSONObject properties) {
        updateUser(properties, 0);
    }

    public void user_delete() {
        synchronized (ThinkingAnalyticsSDK.class) {
            clear(userProperties);
        }
    }

    private static synchronized void updateUser(JSONObject properties, int mode) {
        try {
            for (Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = properties.get(key);
                if (mode == 1) {
                    Number old = (Number) userProperties.opt(key), add = (Number) value;
                    boolean integral = !(old instanceof Double || old instanceof Float || add instanceof Double || add instanceof Float);
                    userProperties.put(key, integral ? (Object) ((old == null ? 0L : old.longValue()) + add.longValue())
                            : (Object) ((old == null ? 0 : old.doubleValue()) + add.doubleValue()));
                } else if (mode == 0 || !userProperties.has(key)) {
                    userProperties.put(key, value);
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
