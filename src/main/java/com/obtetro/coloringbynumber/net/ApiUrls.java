/*
 * Builds the server URLs the app's network code calls. Each URL is the value of the paintly.server
 * system property, or a default host when the property is unset, followed by a fixed path. The
 * static URL fields are computed once, when the class initializes, so the property must be set
 * before the class is first used. The getter methods read the property on every call and so follow
 * later changes. getPiczooBaseUrl does not read the property.
 */
package com.obtetro.coloringbynumber.net;

public class ApiUrls {
    /**
     * A system property that points every server URL of the app at another server, e.g.
     * "http://127.0.0.1:8099" for the backend replacement in stubs/. Unset, the app's own hosts
     * are used.
     */
    public static final String SERVER_PROPERTY = "paintly.server";

    /**
     * Like every static field below, this is built from getBaseUrl at class initialization, so
     * changing the property afterwards leaves the field unchanged.
     */
    public static final String saveUserExtInfoUrl = getBaseUrl() + "/kkruserapi/paintly/saveUserExtInfo";

    public static final String saveUnFinishProductUrl = getBaseUrl() + "/kkruserapi/paintly/saveUnFinishProduct";

    public static final String finishProductUrl = getBaseUrl() + "/kkruserapi/paintly/finishProduct";

    public static final String uploadResourceUrl = getBaseUrl() + "/kkruserapi/paintly/uploadResource";

    public static final String voteUrl = getBaseUrl() + "/kkruserapi/paintly/vote";

    public static final String hottestProductUrl = getBaseUrl() + "/kkruserapi/paintly/hottestProduct";

    public static final String newestProductUrl = getBaseUrl() + "/kkruserapi/paintly/newestProduct";

    public static final String rewordProductUrl = getBaseUrl() + "/kkruserapi/paintly/rewordProduct";

    public static final String timeCalibrationUrl = getBaseUrl() + "/kkruserapi/paintly/timeCalibration";

    public static final String uploadUserResourceUrl = getBaseUrl() + "/kkruserapi/userResource/upload";

    public static String getConfigUrl() {
        return System.getProperty(SERVER_PROPERTY, "http://config.example") + "/paintly_gp/paintlyGp_config.json";
    }

    public static String getBaseUrl() {
        return System.getProperty(SERVER_PROPERTY, "https://user-api.example");
    }

    /**
     * This host is fixed, so setting SERVER_PROPERTY does not redirect it.
     */
    public static String getPiczooBaseUrl() {
        return "http://gallery-api.example";
    }

    public static String getActivityRulesUrl() {
        return System.getProperty(SERVER_PROPERTY, "https://app.example") + "/gp/activate_3_2_0/rules.html";
    }

    public static String getActivityTimeUrl() {
        return System.getProperty(SERVER_PROPERTY, "http://config.example") + "/paintly_gp/activate_3_2_0/activity_time.json";
    }
}
