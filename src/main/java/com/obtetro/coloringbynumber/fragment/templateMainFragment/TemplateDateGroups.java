/*
 * Resolves the app time-zone ID and country code when constructed. Each value is read from
 * UserPrefs2; when it is empty, it falls back to the device default zone or
 * CommonUtils.getCountryCode. The fallback is then written back, so later instances read the
 * stored value instead.
 */
package com.obtetro.coloringbynumber.fragment.templateMainFragment;

import android.content.Context;
import android.text.TextUtils;

import com.obtetro.coloringbynumber.App;
import com.obtetro.coloringbynumber.database.TemplateInfo;
import com.obtetro.coloringbynumber.tools.CommonUtils;
import com.obtetro.coloringbynumber.tools.UserPrefs2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

public class TemplateDateGroups {

    /**
     * Formats dates as year-month-day using the default locale in force when the object is
     * created.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    private Context context = CommonUtils.getApplication();
    private ArrayList<String> dateHeaders = new ArrayList<>();
    private ArrayList<String> dateKeys = new ArrayList<>();
    private ArrayList<ArrayList<TemplateInfo>> groupedTemplates = new ArrayList<>();
    private String timeZoneId;
    private String countryCode;

    TemplateDateGroups() {
        timeZoneId = UserPrefs2.getAppTimeZone(App.getInstance());
        countryCode = UserPrefs2.getAppZone(App.getInstance());
        // TextUtils.isEmpty treats null and an empty string alike, so a preference that was never
        // stored also takes the fallback branch.
        if (TextUtils.isEmpty(timeZoneId)) {
            timeZoneId = TimeZone.getDefault().getID();
            UserPrefs2.setAppTimeZone(App.getInstance(), timeZoneId);
        }
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = CommonUtils.getCountryCode(App.getInstance());
            UserPrefs2.setAppZone(App.getInstance(), countryCode);
        }
    }

}
