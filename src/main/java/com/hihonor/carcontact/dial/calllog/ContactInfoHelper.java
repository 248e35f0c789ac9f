/*
 * Resolves a phone number or SIP address to a ContactInfo by querying the contacts phone-lookup
 * provider. lookupNumber is the entry point: a SIP address is tried as SIP first and then by its
 * user part, while a plain number goes through queryContactInfoForPhoneNumber, which normalizes
 * it, builds the lookup URI and reads the matching row. The lower methods return null for a failed
 * or unusable query and ContactInfo.EMPTY for an empty result. lookupNumber turns EMPTY into a
 * fresh number-only object and passes null through. The country ISO given at construction is the
 * fallback for formatting.
 */
package com.hihonor.carcontact.dial.calllog;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.hihonor.android.telephony.CallerInfoHW;
import com.hihonor.carcontact.common.LogUtils;
import com.hihonor.carcontact.dial.utils.QueryUtil;
import com.hihonor.carcontact.dial.utils.VdrivePhoneNumberUtils;
import com.hihonor.contacts.standardlib.CursorHelperKt;
import com.hihonor.contacts.standardlib.log.ExceptionMapping;
import com.hihonor.contacts.standardlib.log.HwLog;

public class ContactInfoHelper {

    private static final String TAG = "ContactInfoHelper ";
    private final String mCurrentCountryIso;
    private final Context mContext;
    /**
     * The constructor always sets this to true, so phone lookups use the caller-index row match
     * rather than taking the first row.
     */
    private final boolean mIsUseCallerInfo;

    public ContactInfoHelper(Context context, String currentCountryIso) {
        mContext = context;
        mCurrentCountryIso = currentCountryIso;
        mIsUseCallerInfo = true;
    }

    /**
     * 根据电话号码查找联系人
     */
    public ContactInfo lookupNumber(String number, String countryIso) {
        // A null result means the lookup failed or the number could not be used; the shared EMPTY
        // instance is never returned from here.
        ContactInfo contactInfo;
        if (VdrivePhoneNumberUtils.isUriNumber(number)) {
            if ((contactInfo = queryContactInfoForSipAddress(number)) == null
                    || contactInfo == ContactInfo.EMPTY) {
                // For a SIP address such as 123@host, the part before '@' (123) is retried as a
                // phone number when it passes the global-number check.
                String sipPhoneNumber = number.substring(0, number.indexOf('@'));
                if (PhoneNumberUtils.isGlobalPhoneNumber(sipPhoneNumber)) {
                    contactInfo = queryContactInfoForPhoneNumber(sipPhoneNumber, countryIso);
                }
            }
        } else {
            contactInfo = queryContactInfoForPhoneNumber(number, countryIso);
        }
        if (contactInfo == null) {
            return null;
        }
        if (contactInfo == ContactInfo.EMPTY) {
            // A new object is built instead of calling setters on EMPTY, because that would alter
            // the shared sentinel.
            contactInfo = new ContactInfo();
            contactInfo.setNumber(number);
            contactInfo.setFormattedNumber(formatPhoneNumber(number, null, countryIso));
        }
        return contactInfo;
    }

    /**
     * @param uri 查询的目标地址
     * @return ContactInfo
     */
    private ContactInfo lookupContactFromUri(Uri uri) {
        Cursor cursor = null;
        HwLog.authPrintf(TAG, "lookupContactFromUri", "读取通话记录");
        ContactInfo contactInfo = null;
        try {
            // The outcomes map to three values: null when the resolver gives no cursor or throws,
            // EMPTY when the cursor has no rows, and otherwise a ContactInfo from the first row.
            cursor = mContext.getContentResolver().query(uri, PhoneQuery.PROJECTIONS, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    contactInfo = new ContactInfo(cursor);
                } else {
                    contactInfo = ContactInfo.EMPTY;
                }
            }
        } catch (SQLException e) {
            LogUtils.e(TAG,
                    "lookupContactFromUri " + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e) {
            LogUtils.e(TAG, "lookupContactFromUri got exception");
        } finally {
            // The cursor is closed in finally so it is released on every path, including after the
            // caught exceptions.
            if (cursor != null) {
                cursor.close();
            }
        }
        return contactInfo;
    }

    /**
     * Unlike lookupContactFromUri, this never returns EMPTY: no rows, no matching caller index or
     * a failed move all leave the result null.
     */
    private ContactInfo lookupContactFromUriForPhone(Uri uri, String number) {
        ContactInfo contactInfo = null;
        Cursor cursor = null;
        HwLog.authPrintf(TAG, "lookupContactFromUriForPhone", "读取通话记录");
        try {
            cursor = mContext.getContentResolver().query(uri, PhoneQuery.PROJECTIONS, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    // CallerInfoHW chooses, among all returned rows, the one whose "number" column
                    // matches the dialed number; -1 is treated as no match.
                    int callerIndex =
                            CallerInfoHW.getInstance().getCallerIndex(cursor, number, "number");
                    if (callerIndex != -1) {
                        if (CursorHelperKt.moveToPositionSafely(cursor, callerIndex)) {
                            contactInfo = new ContactInfo(cursor);
                        }
                    }
                }
            }
        } catch (SQLException e) {
            LogUtils.e(TAG,
                    "lookupContactFromUriForPhone "
                            + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e) {
            LogUtils.e(TAG, "lookupContactFromUriForPhone got exception");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contactInfo;
    }

    /**
     * @param sipAddress 地址
     * @return ContactInfo
     */
    private ContactInfo queryContactInfoForSipAddress(String sipAddress) {
        return lookupContactFromUri(QueryUtil.getPhoneLookupUri(sipAddress, "sip", "1"));
    }

    /**
     * @param number     电话号码
     * @param countryIso 国家代码
     * @return ContactInfo
     */
    private ContactInfo queryContactInfoForPhoneNumber(String number, String countryIso) {
        String custNormalizeNumber = VdrivePhoneNumberUtils.custNormalizeNumber(number);
        ContactInfo lookupContactFromUri;
        // An empty normalized number cannot be looked up, so null is returned before any query is
        // made.
        if (TextUtils.isEmpty(custNormalizeNumber)) {
            return null;
        }
        // getPhoneLookupUri encodes the number into the path.
        Uri phoneLookupUri = QueryUtil.getPhoneLookupUri(custNormalizeNumber);
        if (mIsUseCallerInfo) {
            lookupContactFromUri = lookupContactFromUriForPhone(phoneLookupUri, number);
        } else {
            lookupContactFromUri = lookupContactFromUri(phoneLookupUri);
        }
        if (lookupContactFromUri != null && lookupContactFromUri != ContactInfo.EMPTY) {
            // The caller's original number is formatted, not the normalized one, and only for real
            // matches, so EMPTY is never touched.
            lookupContactFromUri.setFormattedNumber(formatPhoneNumber(number, null, countryIso));
        }
        return lookupContactFromUri;
    }

    private String formatPhoneNumber(String number, String normalizedNumber, String countryIso) {
        // Empty input gives "", SIP-style URI numbers come back unformatted, and an empty
        // countryIso falls back to mCurrentCountryIso from the constructor.
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        if (VdrivePhoneNumberUtils.isUriNumber(number)) {
            return number;
        }
        if (TextUtils.isEmpty(countryIso)) {
            return PhoneNumberUtils.formatNumber(number, normalizedNumber, mCurrentCountryIso);
        }
        return PhoneNumberUtils.formatNumber(number, normalizedNumber, countryIso);
    }
}
