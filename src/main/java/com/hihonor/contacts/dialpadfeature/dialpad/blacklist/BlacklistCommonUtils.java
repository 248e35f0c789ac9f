/*
 * Static helpers that wrap HarassInterceptManager to check, add and remove phone numbers in the
 * block list and white list. Each call puts the number in a Bundle under a fixed key, and each
 * method reads the manager's int result its own way. Adding a block entry first removes the number
 * from the white list, and shows a toast if that removal returns nonzero. When the intercept
 * service is unavailable, the add and remove paths record an exception instead of calling the
 * manager.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.blacklist;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.hihonor.contacts.dialpadfeature.R;
import com.hihonor.contacts.dialpadfeature.dialpad.statistical.DialPadUsageReport;
import com.android.contacts.hap.CommonUtilMethods;
import com.hihonor.contacts.dialpadfeature.dialpad.util.ExceptionCapture;
import com.hihonor.contacts.dialpadfeature.dialpad.util.HwLog;
import com.hihonor.contacts.standardlib.external.HarassInterceptManager;

public class BlacklistCommonUtils {

    private static final String TAG = "BlacklistCommonUtils";
    private static Uri sParsePhoneNumberUri = Uri
            .parse("content://com.android.contacts.app/parse_fixed_phone_number");

    private static Uri sHotlineUri = Uri.parse("content://com.android.contacts.app/yellow_page_data");

    public static boolean checkHarassInterceptAvailable() {
        return HarassInterceptManager.checkHarassInterceptAvailable();
    }

    /***
     * check the number
     */
    public static boolean checkPhoneNumberFromBlockItem(String singleNumber) {
        HwLog.d(TAG, "contact: checkPhoneNumberFromBlockItem ## single number");
        boolean isInList = false;
        // A null number returns false without querying the manager.
        if (singleNumber == null) {
            HwLog.i(TAG, "check number cost: List is null or size is 0");
            return false;
        }
        Bundle bundle = new Bundle();
        // The number is passed through CommonUtilMethods.trimNumberForMatching before the lookup,
        // so the bundle holds the matched form rather than the raw input.
        singleNumber = CommonUtilMethods.trimNumberForMatching(singleNumber);
        bundle.putString("CHECK_PHONENUMBER", singleNumber);
        int result = HarassInterceptManager.checkPhoneNumberFromBlockItem(bundle, 0);
        // Only result code 3 counts as listed. Any other code, error codes included, yields false.
        if (result == 3) {
            isInList = true;
        }

        return isInList;
    }

    /**
     * set phone Number BlockList
     */
    public static void handleNumberBlockList(Context context,String number, String name, int itemType, boolean removeAll) {
        // A null context returns before any bundle is built, so the lists are left unchanged.
        if (context == null) {
            return;
        }
        // This stays 0 when the service is unavailable, so the logged value is then 0.
        int itemBlocked = 0;
        Bundle bundle = new Bundle();
        // itemType 0 adds to the block list and 1 removes from it. Any other value falls to
        // default and does nothing.
        switch (itemType) {
            // add to black list
            case 0:
                bundle.putString("BLOCK_PHONENUMBER", number);
                bundle.putString("BLOCK_CONTACTNAME", name);
                if (checkHarassInterceptAvailable()) {
                    // a number in the white list is removed from it before being blocked
                    if (isInWhiteList(number)) {
                        int result = removePhoneNumberFromWhiteList(number);
                        if(result != 0){
                            Toast.makeText(context, R.string.contacts_remove_from_white_list_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                    itemBlocked = HarassInterceptManager.addPhoneNumberBlockItem(bundle, 0, 0);
                    // Usage is reported with the ID from the integer resource, and only after the
                    // block item has been added.
                    int addBlacklistId = context.getResources().getInteger(R.integer.ID_LONG_ADD_BLACKLIST);
                    DialPadUsageReport.report(addBlacklistId, context);
                    ExceptionCapture.reportScene(95);
                } else {
                    ExceptionCapture.captureBlacklistException("BlacklistCommonUtils->handleNumberBlockList ADD_TO_BLACKLIST service is null!", null);
                }
                HwLog.d(TAG, false, "addPhoneNumberBlockItem -> [Add to BlackList] itemBlocked: %{public}d.", itemBlocked);
                break;

            // remove from black list
            case 1:
                // Removal puts only the number in the bundle; the contact name is not needed.
                bundle.putString("BLOCK_PHONENUMBER", number);
                if (checkHarassInterceptAvailable()) {
                    itemBlocked = HarassInterceptManager.removePhoneNumberBlockItem(bundle, 0, 0);
                } else {
                    if (HwLog.IS_HWDBG_ON) {
                        HwLog.d(TAG, "service is null!!!");
                    }
                    ExceptionCapture.captureBlacklistException("BlacklistCommonUtils->handleNumberBlockList REMOVE_FROM_BLACKLIST service is null!", null);
                }
                HwLog.d(TAG, "setPhoneNumberBlockList -> [Remove from BlackList] itemBlocked: " + itemBlocked);
                break;

            default:
                break;
        }
    }

    public static boolean isInWhiteList(String phoneNumber) {
        Bundle bundle = new Bundle();
        bundle.putString("CHECK_PHONENUMBER", phoneNumber);
        // Here a result of 0 means listed, unlike the block-list check, where only 3 means listed.
        int result = HarassInterceptManager.checkPhoneNumberFromWhiteItem(bundle, 0);
        HwLog.d(TAG, "isInWhiteList result" + result);
        return result == 0;
    }

    /***
     * remove white list when already in list
     */
    public static int removePhoneNumberFromWhiteList(String singleNumber) {

        // The manager's raw code is returned; handleNumberBlockList treats any nonzero value as
        // failure.
        Bundle bundle = new Bundle();
        bundle.putString("BLOCK_PHONENUMBER", singleNumber);
        int itemBlocked = HarassInterceptManager.removePhoneNumberFromWhiteItem(bundle, 0, 0);
        return itemBlocked;

    }
}
