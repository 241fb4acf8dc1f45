// Stand-in for the ReYun attribution SDK (attribution.ReYunSdk), which no registry serves: only the members this app calls.
package attribution;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * No network: after init, sent events are kept in memory (tests read getSentEvents() and clear
 * them with reset()); no attribution result ever comes back through the callback.
 */
public class ReYunSdk {
    public interface Callback {
        void onResult(int code, String result);
    }

    private static final List<String> events = new ArrayList<>();
    private static String appKey;
    private static String deviceId;
    private static Callback callback;

    public static void setCallback(Callback c) {
        callback = c;
    }

    public static synchronized void init(Application application, String key, String channelId) {
        appKey = key;
        if (deviceId == null) deviceId = UUID.randomUUID().toString();
    }

    public static synchronized String getDeviceId() {
        return deviceId == null ? "" : deviceId;
    }

    /** Dropped before init, as the SDK does. */
    public static synchronized void sendEvent(String eventName) {
        if (appKey != null) events.add(eventName);
    }

    public static void setEvent(String eventName, Map params) {
        sendEvent(eventName);
    }

    public static void register(String accountId) {
    }

    public static void sendRevenue(String orderId, String productId, String currency, float amount) {
    }

    public static synchronized void exit() {
        appKey = null;
    }

    public static synchronized List<String> getSentEvents() {
        return new ArrayList<>(events);
    }

    public static synchronized void reset() {
        events.clear();
    }
}
