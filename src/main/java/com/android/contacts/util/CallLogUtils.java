/*
 * Holds static helpers for call-log features. Call-log rows are updated with number-mark data on a
 * background thread, and the row ids that make up one grouped call-log entry are collected from a
 * cursor. Display text for distributed calls is built, a content provider's recording-summary
 * status is queried, and the HD, HD+, VoLTE, VoWiFi and VoNR icons in a call-log row are styled.
 * The helpers share no mutable state, and each one checks its own null inputs and returns early.
 */
package com.android.contacts.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.android.contacts.PhoneCallDetails;
import com.android.contacts.compatibility.QueryUtil;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.MagicFeatureManager;
import com.android.contacts.ims.ContactImsConfig;
import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.CursorHelperKt;
import com.hihonor.contacts.standardlib.SafetyIntentHelper;
import com.hihonor.contacts.standardlib.util.CommonConstants;
import com.hihonor.contacts.standardlib.util.ContactsThreadPool;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * CallLog更新方法
 */
public class CallLogUtils {
    /**
     * Log tag passed to every warning and info call in this class.
     */
    private static final String TAG = "CallLogUtils";

    /**
     * Only static helpers live here, so the constructor is private and no instance is ever
     * created.
     */
    private CallLogUtils() {
    }

    /**
     * 通话记录mark号码
     *
     * @param data data
     * @param context context
     */
    public static void numberMark(Intent data, Context context) {
        // All extras are read on the calling thread, before the work is queued, so the background
        // task uses only these local copies. Missing boolean extras default to false and a missing
        // count defaults to 0.
        String number = SafetyIntentHelper.getStringExtra(data, "PHONE_NUMBER");
        String summary = SafetyIntentHelper.getStringExtra(data, "MARK_SUMMERY");
        String markType = SafetyIntentHelper.getStringExtra(data, "MARK_TYPE");
        boolean isCloudMark = SafetyIntentHelper.getBooleanExtra(data, "IS_CLOUD_MARK", false);
        int markCount = SafetyIntentHelper.getIntExtra(data, "MARK_COUNT",
                0);
        boolean isExactNumber = SafetyIntentHelper.getBooleanExtra(data, "IS_EXACT_NUMBER", false);
        // The provider update runs on the shared thread pool and nothing is returned, so the
        // caller can't tell whether the update succeeded. A null context or empty number is only
        // detected later, inside updateCallLog.
        ContactsThreadPool.getInstance().execute(
                () -> {
                    ContentValues values = buildUpdateCallLogValues(markType, summary,
                            markCount, isCloudMark);
                    updateCallLog(context, number, values, isExactNumber);
                });
    }

    /**
     * Builds the four mark columns written to every matched call-log row.
     */
    private static ContentValues buildUpdateCallLogValues(String markType, String summary,
                                                          int markCount, boolean isCloudMark) {
        ContentValues values = new ContentValues();
        values.put("mark_type", markType);
        values.put("mark_content", summary);
        values.put("mark_count", markCount);
        // The cloud-mark flag is stored as the string "1" or "0", not as an integer or boolean.
        values.put("is_cloud_mark", isCloudMark ? "1" : "0");
        return values;
    }

    /**
     * Writes the given values into call-log rows whose number matches and whose type is not 6. Any
     * SQLException or other exception is logged and swallowed, so failures leave the rows
     * unchanged without notifying anyone.
     */
    private static void updateCallLog(Context context, String number,
                                      ContentValues values, boolean isExactNumber) {
        // Without this guard, an empty number would give a LIKE pattern of just "%" and update
        // rows with any number.
        if (context == null || TextUtils.isEmpty(number)) {
            HwLog.w(TAG, false, "context and number must not be null");
            return;
        }
        String[] selectionArgs;
        String selection;
        // An exact match compares the stored number with equals. Otherwise a leading "%" makes it
        // a suffix match: number "12345" becomes pattern "%12345", which also matches a stored
        // "0012345".
        if (isExactNumber) {
            selectionArgs = new String[] {number, String.valueOf(6)};
            selection = "number=? and type!=?";
        } else {
            selectionArgs = new String[] {"%" + number, String.valueOf(6)};
            selection = "number like ? and type!=?";
        }
        try {
            com.hihonor.contacts.standardlib.log.HwLog.authPrintf(TAG, "updateCallLog", "修改通话记录");
            // The calls URI comes from QueryUtil, which takes the context, not from a fixed
            // constant.
            context.getContentResolver().update(QueryUtil.getCallsContentUri(context),
                    values, selection, selectionArgs);
        } catch (SQLException e) {
            HwLog.w(TAG, false, "getContentResolver catch update exception");
        } catch (Exception e) {
            HwLog.w(TAG, false, "getContentResolver catch exception");
        }
    }

    /**
     * 获取通话记录id
     *
     * @param cursor cursor
     * @param details details
     * @return list
     */
    public static ArrayList<Long> getCallLogIds(Cursor cursor, PhoneCallDetails details) {
        // Returns the ids of the call-log rows behind one grouped entry. An empty list is returned
        // when either argument is null, and a single id is returned for a group of one.
        ArrayList<Long> callLogIds = new ArrayList<>();
        if (details == null || cursor == null) {
            HwLog.w(TAG, false, "cursor or detail is null");
            return callLogIds;
        }
        int groupSize = details.groupSize;
        // A group size of 0 or 1 skips the cursor entirely and returns details.rowId alone.
        if (groupSize <= 1) {
            callLogIds.add(details.rowId);
            return callLogIds;
        }
        // The current position is checked, and the cursor is moved only when it is not already on
        // the first row of the group.
        int originalSize = cursor.getPosition();
        if (originalSize != details.phoneCallDetailsPosition) {
            CursorHelperKt.moveToPositionSafely(cursor, details.phoneCallDetailsPosition);
        }

        // Walks groupSize consecutive rows from the group's first position. For example, with
        // position 10 and size 3, rows 10, 11 and 12 are read.
        for (int i = 0; i < groupSize; i++) {
            // 开启自定义号码匹配时，仅收集名称或号码及号码本身与详情一致的记录
            if (!CommonConstants.IS_HW_CUSTOM_NUMBER_MATCHING_ENABLED) {
                // Column 0 is read as the row id, and 0 is used when it can't be read.
                callLogIds.add(CursorHelperKt.getLongSafely(cursor, 0, 0L));
                CursorHelperKt.moveToNextSafely(cursor);
            } else {
                // Both checks must pass. One compares the detail's name and number with columns 8
                // and 1. The other compares the detail's number and country ISO with columns 1 and
                // 5, so rows in the group can be left out.
                if (CommonUtilMethods.equalByNameOrNumber(details.getName(),
                        details.number.toString(),
                        CursorHelperKt.getStringSafely(cursor, 8,
                                ""),
                        CursorHelperKt.getStringSafely(cursor,
                                1, ""))
                        && CommonUtilMethods.compareNumsHw(details.number.toString(),
                        details.countryIso, CursorHelperKt.getStringSafely(cursor,
                                1, ""),
                        CursorHelperKt.getStringSafely(cursor,
                                5, ""))) {
                    callLogIds.add(CursorHelperKt.getLongSafely(cursor, 0, 0L));
                }
                // The cursor advances whether or not the row was kept, so exactly groupSize rows
                // are visited.
                CursorHelperKt.moveToNextSafely(cursor);
            }
        }
        // Leaves the cursor on the group's first row, not on the position it had when the method
        // was called.
        CursorHelperKt.moveToPositionSafely(cursor, details.phoneCallDetailsPosition);
        return callLogIds;
    }

    /**
     * 分布式呼叫且设备备注名不为空时，外显格式为设备备注名加号码
     */
    public static String getNumberTextFromDeviceName(Context context, String numberText,
                                          PhoneCallDetails details) {
        // A null context yields an empty string rather than the numberText passed in.
        if (context == null) {
            return "";
        }
        // Both conditions are required: the call must come through the distributed-call service,
        // and the feature must be supported. Otherwise numberText is returned unchanged.
        if (isSTCall(details) && MagicFeatureManager.isSupportDistributedCall()) {
            String deviceRemarkName = details.getDeviceRemarkName();
            if (!TextUtils.isEmpty(deviceRemarkName)) {
                // The remark name is the first format argument and the number is the second. The
                // final layout is set by the string resource.
                numberText = String.format(Locale.ROOT, context.getResources()
                                .getString(R.string.stcall_call_log_device_or),
                        deviceRemarkName, numberText);
            }
        }
        return numberText;
    }

    /**
     * 检查是否是分布式呼叫
     */
    public static boolean isSTCall(PhoneCallDetails details) {
        // Null details count as not distributed, and a warning is logged.
        if (details == null) {
            HwLog.w(TAG, false, "isSTCall failed, details is null");
            return false;
        }
        // TextUtils.equals tolerates a null component name, which gives false.
        return TextUtils.equals(details.accountComponentName,
                "com.android.phone/com.android.services.telephony.distributedcall."
                        + "DistributedCallConnectionService");
    }

    /**
     * 查询通话助手的录音摘要状态
     *
     * @param context context
     * @return Bundle
     */
    public static Bundle getRecordSummaryStatus(Context context) {
        // Returns null for a null context. The caller must also handle null whenever the provider
        // call throws.
        if (context == null) {
            return null;
        }
        Bundle bundle = null;
        try {
            Uri recordAssistantUri = Uri.parse("content://com.hihonor.recordassistant.common.provider");
            // ContentResolver.call passes only the method name, with a null argument and null
            // extras. The returned Bundle is passed back unchanged.
            bundle = context.getContentResolver().call(recordAssistantUri,
                    "getRecordSummaryStatus", null, null);
        } catch (IllegalArgumentException e) {
            HwLog.i(TAG, "needShowRecordSummaryPrivacy IllegalArgumentException");
        } catch (SecurityException e) {
            HwLog.w(TAG, "needShowRecordSummaryPrivacy IllegalArgumentException");
        } catch (Exception e) {
            HwLog.w(TAG, "needShowRecordSummaryPrivacy exception");
        }
        return bundle;
    }

    /**
     * 在通话记录第二行展示HD图标
     * @param context
     *         HD对应的上下文
     * @param hdIcon
     *         HD图标存放控件
     */
    public static void setWBHdIconForSecondCallLog(Context context, HwImageView hdIcon) {
        // Both arguments must be non-null. Otherwise the icon is left untouched.
        if (context == null || hdIcon == null) {
            HwLog.w(TAG, false, "setWBHdIconForSecondCallLog params is null.");
            return;
        }
        /* 将图标设置成普通HD样式 */
        hdIcon.setImageResource(R.drawable.ic_contacts_calllog_hd);

        /* 设置图标的大小 */
        ViewGroup.LayoutParams hdLayoutParams = hdIcon.getLayoutParams();
        hdLayoutParams.height = context.getResources().
                getDimensionPixelSize(R.dimen.call_log_hd_icon_height);
        hdLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        hdIcon.setLayoutParams(hdLayoutParams);

        // The icon is made visible only here, at the end, so a view hidden by recycling shows
        // again once it is restyled.
        hdIcon.setVisibility(View.VISIBLE);
    }

    /**
     * 支持EVS通话时,在通话记录第二行展示HD+图标
     * @param context
     *         HD+对应的上下文
     * @param hdIcon
     *         HD+图标存放控件
     */
    public static void setEvsHdIconForSecondCallLog(Context context, HwImageView hdIcon) {
        if (context == null || hdIcon == null) {
            HwLog.w(TAG, false, "setEvsHdIconForSecondCallLog params is null.");
            return;
        }
        /* 将图标设置成HD+样式 */
        hdIcon.setImageResource(R.drawable.ic_contacts_calllog_hdplus);
        /* 给HD+图标添加无障碍信息 */
        hdIcon.setContentDescription(context.getString(R.string.content_description_hd_call));

        /* 设置HD+图标的大小 */
        ViewGroup.LayoutParams hdLayoutParams = hdIcon.getLayoutParams();
        hdLayoutParams.height = context.getResources().
                getDimensionPixelSize(R.dimen.call_log_hd_icon_height);
        hdLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        hdIcon.setLayoutParams(hdLayoutParams);

        hdIcon.setVisibility(View.VISIBLE);
    }

    /**
     * VoLTE,VoWIFI,HD,HD+图标展示
     *
     * @param context
     *         上下文
     * @param volteIcon
     *         VoLTE/VoWifi图标
     * @param hdIcon
     *         HD/HD+图标
     * @param volteStatus
     *         VoLTE通话状态
     * @param data
     *         通话的其他信息
     * @param isEvsCall
     *         该通话是否是evs通话
     */
    public static void setHDAndVolteIcon(Context context, HwImageView volteIcon,
                                         HwImageView hdIcon, int volteStatus,
                                         int data, boolean isEvsCall) {
        // Returns with no icon changed if any of the three arguments is null.
        if (context == null || volteIcon == null || hdIcon == null) {
            HwLog.w(TAG, false, "setHDAndVolteIcon params is null.");
            return;
        }
        /* 单独设置VoLTE/VoWiFi图标 */
        volteIcon.setImageResource(ContactImsConfig.
                getCalllogCustomVolteVowifiIconRes(context, R.drawable.ic_contacts_calllog_volte,
                        ContactImsConfig.getCalllogVolteConfig(volteStatus,
                                ((data & 1) == 1))));
        /* 给VoLTE/VoWiFi图标添加无障碍信息 */
        volteIcon.setContentDescription(context.getString(R.string.content_description_volte_call));

        /* 设置VoLTE图标的大小 */
        ViewGroup.LayoutParams volteLayoutParams = volteIcon.getLayoutParams();
        // The VoLTE icon takes its height from its own dimension, not the HD icon height.
        volteLayoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.call_log_detail_wowifi_icon_height);;
        volteLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        volteIcon.setLayoutParams(volteLayoutParams);

        volteIcon.setVisibility(View.VISIBLE);

        /* 单独设置HD/HD+图标 */
        hdIcon.setImageResource(isEvsCall ? R.drawable.ic_contacts_calllog_hdplus
                : R.drawable.ic_contacts_calllog_hd);

        /* 设置HD图标的大小 */
        ViewGroup.LayoutParams hdLayoutParams = hdIcon.getLayoutParams();
        hdLayoutParams.height = context.getResources().
                getDimensionPixelSize(R.dimen.call_log_hd_icon_height);
        hdLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        hdIcon.setLayoutParams(hdLayoutParams);


        hdIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Vowifi和HD图标展示
     *
     * @param context
     *         上下文
     * @param vowifiIcon VOWIFI图片
     * @param hdIcon hd 图标
     * @param vowifiStatus vowifi状态
     * @param isEvsCall 是否evscall
     */
    public static void setHDAndVowifiIcon(Context context, HwImageView vowifiIcon,
                                          HwImageView hdIcon, int vowifiStatus, boolean isEvsCall) {
        if (context == null || vowifiIcon == null || hdIcon == null) {
            HwLog.w(TAG, false, "setHDAndVowifiIcon params is null.");
            return;
        }
        // The VoWiFi resource is resolved from vowifiStatus alone, with the stock VoWiFi drawable
        // passed in. There is no data bit as in the VoLTE variant.
        vowifiIcon.setImageResource(ContactImsConfig.getCalllogCustomVolteVowifiIconRes(context,
                R.drawable.ic_contacts_calllog_vowifi,
                ContactImsConfig.getCalllogVowifiConfig(vowifiStatus)));
        /* 设置VOWIFI图标的大小 */
        ViewGroup.LayoutParams vowifiLayoutParams = vowifiIcon.getLayoutParams();
        // The VoWiFi icon uses its own height dimension.
        vowifiLayoutParams.height = context.getResources()
                .getDimensionPixelSize(R.dimen.call_log_vowifi_icon_height);
        vowifiLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        vowifiIcon.setLayoutParams(vowifiLayoutParams);
        vowifiIcon.setVisibility(View.VISIBLE);

        /* 单独设置HD/HD+图标 */
        hdIcon.setImageResource(isEvsCall ? R.drawable.ic_contacts_calllog_hdplus
                : R.drawable.ic_contacts_calllog_hd);
        // 设置HD图标的大小
        ViewGroup.LayoutParams hdLayoutParams = hdIcon.getLayoutParams();
        hdLayoutParams.height = context.getResources()
                .getDimensionPixelSize(R.dimen.call_log_hd_icon_height);
        hdLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        hdIcon.setLayoutParams(hdLayoutParams);
        hdIcon.setVisibility(View.VISIBLE);
    }

    /**
     * VoNR和HD图标展示
     *
     * @param context
     *         上下文
     * @param vonrIcon VONR图标
     * @param hdIcon hd 图标
     * @param vonrStatus vonr状态
     * @param isEvsCall 是否evscall
     */
    public static void setHDAndVonrIcon(Context context, HwImageView vonrIcon,
                                        HwImageView hdIcon, int vonrStatus, boolean isEvsCall) {
        if (context == null || vonrIcon == null || hdIcon == null) {
            HwLog.w(TAG, false, "setHDAndVonrIcon params is null.");
            return;
        }
        // The VoNR resource is resolved through the same custom-icon helper, using the VoNR config
        // built from vonrStatus.
        vonrIcon.setImageResource(ContactImsConfig.getCalllogCustomVolteVowifiIconRes(context,
                R.drawable.ic_contacts_calllog_vonr,
                ContactImsConfig.getCalllogVonrConfig(vonrStatus)));
        /* 设置VONR图标的大小 */
        ViewGroup.LayoutParams vonrLayoutParams = vonrIcon.getLayoutParams();
        // The VoNR icon shares the HD icon's height dimension, so the two appear the same height.
        vonrLayoutParams.height = context.getResources().
                getDimensionPixelSize(R.dimen.call_log_hd_icon_height);
        vonrLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        vonrIcon.setLayoutParams(vonrLayoutParams);
        vonrIcon.setVisibility(View.VISIBLE);

        /* 单独设置HD/HD+图标 */
        hdIcon.setImageResource(isEvsCall ? R.drawable.ic_contacts_calllog_hdplus
                : R.drawable.ic_contacts_calllog_hd);
        // 设置HD图标的大小
        ViewGroup.LayoutParams hdLayoutParams = hdIcon.getLayoutParams();
        hdLayoutParams.height = context.getResources()
                .getDimensionPixelSize(R.dimen.call_log_hd_icon_height);
        hdLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        hdIcon.setLayoutParams(hdLayoutParams);
        hdIcon.setVisibility(View.VISIBLE);
    }

    /**
     * versionGreaterThanV 是否高于安卓V版本
     *
     * @return true:  高于安卓V版本
     */
    public static boolean versionGreaterThanV() {
        // Logs the SDK level as a warning on every call.
        int currentSdk = Build.VERSION.SDK_INT;
        HwLog.w(TAG, false, "currentSdk:" + currentSdk);
        // The comparison is strict, so true only for SDK levels above 35. Level 35 itself returns
        // false.
        if (currentSdk > 35) {//Android V对应35
            return true;
        } else {
            return false;
        }
    }
}
