/*
 * Background worker that resolves a voice call request into numbers and slots and returns them as
 * JSON. It requires both contacts and call-log permissions, then reads "key_request". "contacts"
 * resolves the ids in "key_contact_id" to their best numbers, and "number" wraps the number in
 * "key_number". A non-empty result is serialized to a JSON array string and sent under "result"
 * with RESULT_OK; in every other case nothing is sent.
 */
package com.android.contacts.OneStepCall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.android.contacts.OneStepCall.OneStepCallHelper.NumberData;
import com.android.contacts.hap.util.IntentServiceWithWakeLock;
import com.android.contacts.util.HwLog;
import com.hihonor.contacts.standardlib.PermissionsUtil;
import com.hihonor.contacts.standardlib.SafetyIntentHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class for doing background work to query needed numbers asynchronously
 *
 */
public class OneStepCallService extends IntentServiceWithWakeLock {

    /**
     * No-argument constructor that fixes the worker name.
     */
    public OneStepCallService() {
        super("OneStepCallService");
    }

    public OneStepCallService(String name) {
        super(name);
    }

    @Override
    protected void doWakefulWork(Intent intent) {
        // Without both permissions the request is dropped and the receiver never hears back.
        if (!hasPermissions(getApplicationContext())) {
            HwLog.w("OneStepCallService", "No CONTACTS and CALLLOG permissions"
                    + ", cancel WakefulWork!");
            return;
        }

        // Read before the work starts, but used only once a non-empty list exists.
        ResultReceiver receiver = SafetyIntentHelper.getParcelableExtra(
                intent, "key_result_receiver", ResultReceiver.class);

        String keyRequest = SafetyIntentHelper.getStringExtra(
                intent, "key_request");
        List<NumberData> numberDataList = null;
        // Any other request value leaves the list null, so nothing is sent.
        if ("contacts".equals(keyRequest)) {
            String[] userSpeakContactIds = SafetyIntentHelper.getStringArrayExtra(
                    intent, "key_contact_id");
            OneStepCallHelper oneStepCallHelper = new OneStepCallHelper(this, userSpeakContactIds);
            numberDataList = oneStepCallHelper.getContactsNumberList(this);
        } else if ("number".equals(keyRequest)) {
            String userSpeakNumber = SafetyIntentHelper.getStringExtra(
                    intent, "key_number");
            OneStepCallHelper oneStepCallHelper = new OneStepCallHelper(this, userSpeakNumber);
            numberDataList = oneStepCallHelper.getNumberList(this);
        } else {
            HwLog.i("OneStepCallService", false, "keyRequest is neither contacts nor number.");
        }

        // An empty or missing result is logged and not reported to the caller.
        if (numberDataList == null || numberDataList.size() == 0) {
            HwLog.e("OneStepCallService", false, "numberDataList is null");
            return;
        }

        // With no receiver, the lookup still runs but its result is discarded.
        if (receiver != null) {
            Bundle result = new Bundle();
            JSONArray resultArray = produceNumberJsonArray(numberDataList);
            result.putString("result", resultArray.toString());
            receiver.send(Activity.RESULT_OK, result);
        }
    }

    private boolean hasPermissions(Context context) {
        return PermissionsUtil.hasContactsPermissions(context)
                && PermissionsUtil.hasCallLogPermissions(context);
    }

    /**
     * Maps each NumberData to an object whose keys are contactid, number, isPrimary, isRecent,
     * normalizedNumber, roamingNumber and subId, in list order.
     */
    private JSONArray produceNumberJsonArray(List<NumberData> numberDataList) {
        JSONArray numberJSONArray = new JSONArray();
        try {
            int numSize = numberDataList.size();
            for (int i = 0; i < numSize; i++) {
                NumberData numberData = numberDataList.get(i);
                JSONObject entityObject = new JSONObject();
                entityObject.put("contactid", numberData.contactId);
                entityObject.put("number", numberData.number);
                entityObject.put("isPrimary", numberData.isPrimary);
                entityObject.put("isRecent", numberData.isRecent);
                entityObject.put("normalizedNumber", numberData.normalizedNumber);
                entityObject.put("roamingNumber", numberData.roamingNumber);
                entityObject.put("subId", numberData.subId);
                numberJSONArray.put(entityObject);
            }
        } catch (JSONException jsonException) {
            HwLog.e("OneStepCallService", "Failed to create numberJSONArray due to JSONException");
        }

        return numberJSONArray;
    }
}
