/*
 * Static helpers for the car contact screens. They check whether each SIM is present and enabled,
 * build tel or sip Uris, and place calls with a privileged call intent that carries a subscription
 * id on dual-SIM devices. dialContact reads a raw contact's phone number, then starts the
 * CHOOSE_SUB action with that number and the call scene, leaving SIM choice and dialing to the
 * activity that handles it.
 */
package com.hihonor.carcontact.carlife;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telecom.PhoneAccount;

import com.hihonor.android.content.IntentEx;
import com.hihonor.carcontact.common.LogUtils;
import com.hihonor.carcontact.common.StatisticalHelper;
import com.hihonor.carcontact.dial.contact.ContactsUtils;
import com.hihonor.carcontact.dial.utils.permissions.PermissionUtils;
import com.hihonor.carcontact.dial.utils.phone.SimConstants;
import com.hihonor.carcontact.dial.utils.phone.SimFactoryManager;
import com.hihonor.contacts.standardlib.CursorHelperKt;
import com.hihonor.contacts.standardlib.log.ExceptionMapping;
import com.hihonor.contacts.standardlib.log.HwLog;
import com.hihonor.contacts.standardlib.util.ActivityStartHelper;

public class CarlifeUtils {
    private static final String TAG = "CarlifeUtils ";

    /**
     * A slot counts as enabled only when a card is present and the manager reports the slot
     * enabled; slot 0 here, slot 1 below.
     */
    public static boolean isFirstSimEnabled() {
        return SimFactoryManager.getInstance().isSimCard1Present()
                && SimFactoryManager.getInstance().isSimEnabled(0);
    }

    public static boolean isSecondSimEnabled() {
        return SimFactoryManager.getInstance().isSimCard2Present()
                && SimFactoryManager.getInstance().isSimEnabled(1);
    }

    public static void carlifeDialNumber(Context context, Uri uri, int subscription, int callScene) {
        Intent intent = new Intent(IntentEx.getActionCallPrivileged(), uri);
        // NEW_TASK lets the call start from any context, not only an activity, and
        // EXCLUDE_FROM_RECENTS keeps it out of the recents list.
        intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
        // On dual-SIM devices the default dial slot overrides the subscription passed in. For
        // example, with default slot 1, slot 1's subscription id is sent even if the caller passed
        // slot 0's. Single-SIM devices get no subscription extra.
        if (SimFactoryManager.getInstance().isDualSim()) {
            int slotId = SimFactoryManager.getInstance().getDefaultDialSimSlotId();
            if (slotId != -1) {
                intent.putExtra(SimConstants.SUBSCRIPTION,
                        SimFactoryManager.getInstance().getSubscriptionIdBasedOnSlot(slotId));
            } else {
                intent.putExtra(SimConstants.SUBSCRIPTION, subscription);
            }
        }
        try {
            // Without the privileged call permission the method returns quietly: no call starts
            // and nothing is reported.
            if (!PermissionUtils.hasPermission(context, "android.permission.CALL_PRIVILEGED")) {
                LogUtils.w(TAG, "has not CALL_PHONE permission.");
                return;
            }
            ActivityStartHelper.startActivity(context, intent);
            // The call is reported only when starting the activity did not throw.
            StatisticalHelper.carLifeCallReport(callScene);
        } catch (ActivityNotFoundException e) {
            LogUtils.e(TAG, "ActivityNotFoundException in dialNumber");
        } catch (SecurityException e) {
            LogUtils.e(TAG, "SecurityException in dialNumber");
        }
    }

    /**
     * fromParts takes the number as the opaque part, so "12345" becomes a tel or sip Uri depending
     * on isSip.
     */
    public static Uri getNumberUri(String number, boolean isSip) {
        if (isSip) {
            return Uri.fromParts(PhoneAccount.SCHEME_SIP, number, null);
        } else {
            return Uri.fromParts(PhoneAccount.SCHEME_TEL, number, null);
        }
    }

    public static void dialContact(Context context, long id, boolean isSip, int callScene) {
        ContentResolver contentResolver = context.getContentResolver();
        String number = null;
        HwLog.authPrintf(TAG, "dialContact", "读取电话本数据");
        // Selects the given raw contact's phone rows, newest _id first; column 0 is data1, the
        // number.
        try (Cursor cursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{
                        "data1",
                        "is_super_primary",
                        "data13"
                },
                "raw_contact_id= ? AND mimetype_id = ?",
                new String[]{String.valueOf(id), "5"},
                "_id DESC ")) {
            if (cursor != null && cursor.getCount() > 0) {
                // A single row is read directly, with "" as the fallback; several rows are left to
                // ContactsUtils.getDialNum to choose from.
                if (cursor.getCount() == 1) {
                    cursor.moveToFirst();
                    number = CursorHelperKt.getStringSafely(cursor, 0, "");
                } else {
                    number = ContactsUtils.getDialNum(cursor);
                }
            }
        } catch (SQLException e) {
            LogUtils.e(TAG, "dialContact " + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e) {
            LogUtils.e(TAG, "dialContact got exception");
        }
        // A null number, meaning no rows or a failed query, stops here. An empty string from the
        // single-row fallback still goes on.
        if (number != null) {
            Uri uri = getNumberUri(number, isSip);
            Intent intent = new Intent("hihonor.auto.intent.action.CHOOSE_SUB", uri);
            // Uses the same extra key that CarlifeChooseSubActivity reads as its call scene.
            intent.putExtra("CarLifeCallScene", callScene);
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityStartHelper.startActivity(context, intent);
        }
    }
}
