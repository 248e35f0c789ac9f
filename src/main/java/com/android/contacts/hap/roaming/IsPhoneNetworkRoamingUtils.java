/*
 * Passes a contact's phone data item to the dialpad feature's roaming parser and, when possible,
 * attaches the parsed roaming details to a contact detail entry. getPhoneNumber gives the raw and
 * normalized numbers to parseRoamingPhoneNumber along with an empty list, and returns that call's
 * string result. If the list holds numbers afterwards and an entry was given, the country map from
 * parseRoamingPhoneCountry and the list are stored together in a new RoamingPhoneGatherUtils on
 * the entry. The detail entry may be null, in which case only the string is returned.
 */
package com.android.contacts.hap.roaming;

import android.content.Context;

import com.android.contacts.detail.ContactDetailEntry;
import com.android.contacts.model.dataitem.PhoneDataItem;
import com.android.contacts.util.HwLog;
import com.hihonor.contacts.dialpadfeature.dialpad.hap.roaming.RoamingPhoneGatherUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IsPhoneNetworkRoamingUtils {
    private IsPhoneNetworkRoamingUtils() {
    }

    /**
     * get Phone Number.
     *
     * @param context       Context
     * @param detailEntry   DetailViewEntry
     * @param phoneDataItem PhoneDataItem
     * @return String
     */
    public static String getPhoneNumber(Context context,
                                        ContactDetailEntry.DetailViewEntry detailEntry,
                                        PhoneDataItem phoneDataItem) {
        // A missing data item returns null before any parsing, and the detail entry is left
        // unchanged.
        if (phoneDataItem == null) {
            HwLog.w("IsPhoneNetworkRoamingUtils", false, "getPhoneNumber phoneDataItem is null");
            return null;
        }
        List<String> contactPhoneNumberList = new ArrayList<>();
        String number = phoneDataItem.getNormalizedNumber();
        // A null or empty normalized number marks the entry as having no original roaming data,
        // but parsing still goes ahead with the raw number.
        if (detailEntry != null && (number == null || number.length() == 0)) {
            detailEntry.setNullOriginalRoamingData(true);
        }
        // The list starts empty and is passed in so the parser can add to it; its contents decide
        // below whether roaming details are attached.
        String contactCountry = com.hihonor.contacts.dialpadfeature.dialpad
                .hap.roaming.IsPhoneNetworkRoamingUtils
                .parseRoamingPhoneNumber(context, phoneDataItem.getNumber(),
                        number, contactPhoneNumberList);

        // Both conditions are needed: an empty list means nothing to gather, and without an entry
        // there is nowhere to store the result.
        if (!contactPhoneNumberList.isEmpty() && detailEntry != null) {
            HashMap<String, String> mapInfo =
                    com.hihonor.contacts.dialpadfeature.dialpad.
                            hap.roaming.IsPhoneNetworkRoamingUtils
                            .parseRoamingPhoneCountry(context, contactPhoneNumberList);

            RoamingPhoneGatherUtils roamingPhoneGatherUtils = new RoamingPhoneGatherUtils();
            roamingPhoneGatherUtils.setPhoneCountry(mapInfo);
            roamingPhoneGatherUtils.setPhoneNumber(contactPhoneNumberList);
            detailEntry.setRoamingPhoneGatherUtils(roamingPhoneGatherUtils);
        }
        return contactCountry;
    }

    private static class IsPhoneNetworkRoamingUtilsHandler {
        public static final IsPhoneNetworkRoamingUtils INSTANCE = new IsPhoneNetworkRoamingUtils();
    }
}
