package com.android.contacts.group;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.NumberLocationCache;

/**
 * The smart groups (by company, by location) of the contacts.
 */
public class SmartGroupUtil {
    private SmartGroupUtil() {
    }

    public static final String SMART_GROUPS_COMPANY = "smart_groups_company";
    public static final String SMART_GROUPS_LOCATION = "smart_groups_location";
    public static final String SMART_GROUPS_LAST_CONTACT_TIME = "smart_groups_last_contact_time";
    /** Extra of SmartGroupBrowserActivity: the smart group type it lists. */
    public static final String SMART_GROUP_TYPE_EXTRA = "smart_group_type";

    /** Whether the type names one of the smart groups (by company, location or last contact time). */
    public static boolean isSmratGroup(String smartGroupType) {
        return SMART_GROUPS_COMPANY.equals(smartGroupType) || SMART_GROUPS_LOCATION.equals(smartGroupType)
                || SMART_GROUPS_LAST_CONTACT_TIME.equals(smartGroupType);
    }

    /** The title of the smart group of the contacts without a company, location or contact time. */
    public static String getDefaultGroupTitle(String smartGroupType, Context context) {
        if (SMART_GROUPS_LOCATION.equals(smartGroupType)) {
            return context.getString(R.string.smart_group_unknown_location);
        }
        if (SMART_GROUPS_LAST_CONTACT_TIME.equals(smartGroupType)) {
            return context.getString(R.string.smart_group_no_contact_time);
        }
        return context.getString(R.string.smart_group_unknown_company);
    }

    /** Keeps the number's location found now when it differs from the one it had. */
    public static void updateNumberLocation(Context context, String number, String location, String oldLocation) {
        if (!TextUtils.isEmpty(number) && !TextUtils.isEmpty(location) && !location.equals(oldLocation)) {
            NumberLocationCache.putLocation(number, location);
        }
    }
}
