/*
 * Fills in the call-type and duration text, the number label and the call-type icons of a call log
 * detail history row, with each step gated by a feature switch from HwCustContactFeatureUtils.
 * setCalltypeIconForSecondCallLog reads the low bits of the call's mHdType and passes the work to
 * a private helper or a CallLogUtils method; each helper loads the drawable, sizes the view's
 * layout params and makes the view visible. setVowifiIconForSecondCallLog reuses the VoWiFi helper
 * for a single view. The instance field isAttCallProtect decides whether the number view gets the
 * ATT call protection flag or has its compound drawables cleared.
 */
package com.android.contacts.calllog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.android.contacts.PhoneCallDetails;
import com.android.contacts.ims.ContactImsConfig;
import com.android.contacts.util.CallLogUtils;
import com.android.contacts.util.HwCustContactFeatureUtils;
import com.android.contacts.util.HwLog;
import com.hihonor.contacts.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class HwCustCallLogDetailHistoryAdapterImpl extends HwCustCallLogDetailHistoryAdapter {
    /**
     * Selects whether setAttCallProtectionCallNumber adds the protection flag drawable or clears
     * the number view's compound drawables.
     */
    private boolean isAttCallProtect;

    /**
     * When the duration display feature is off, both views become INVISIBLE rather than GONE, so
     * they keep their space in the row, and their text is emptied. A null view is skipped. When
     * the feature is on, nothing is touched.
     */
    @Override
    public void hideCallTypeAndDurationView(HwTextView callTypeAndDurationView, HwTextView photoText) {
        if (!HwCustContactFeatureUtils.isIncludeCallDurationDisplay()) {
            if (callTypeAndDurationView != null) {
                callTypeAndDurationView.setVisibility(View.INVISIBLE);
                callTypeAndDurationView.setText("");
            }
            if (photoText != null) {
                photoText.setVisibility(View.INVISIBLE);
                photoText.setText("");
            }
        }
    }

    /**
     * Does nothing unless the ATT call protection feature is supported and callNumber is non-null.
     * A null context also leaves the view unchanged in the flagged branch.
     */
    @Override
    public void setAttCallProtectionCallNumber(HwTextView callNumber, CharSequence numberText) {
        if (HwCustContactFeatureUtils.isATTCallProtectionSupport() && callNumber != null) {
            if (this.isAttCallProtect) {
                Context context = callNumber.getContext();
                if (context != null) {
                    // An empty or null numberText keeps the view's current text, but the flag is
                    // still added below.
                    if (!TextUtils.isEmpty(numberText)) {
                        callNumber.setText(numberText);
                    }
                    int numberWidth = context.getResources().getDimensionPixelSize(R.dimen.call_log_first_line_name_view_width);
                    Drawable drawable = context.getResources().getDrawable(R.drawable.ic_att_call_protection_flag_indicator);
                    // Narrows the number view by the flag's intrinsic width so that the text and
                    // the flag together fit the first-line width. For example, a 300 px width and
                    // a 40 px flag give 260 px.
                    callNumber.setWidth(numberWidth - drawable.getIntrinsicWidth());
                    callNumber.setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(R.dimen.att_call_protect_flag_margin));
                    callNumber.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                }
            } else {
                // Removes any flag drawable that an earlier bind may have set on the same view.
                callNumber.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }
    }

    /**
     * All four arguments must be non-null and the per-subscription switch must be on; otherwise
     * both icons are left as they are. Codes 1 to 6 show one icon in callTypeIcon and hide
     * calltypeIcon2. Codes 7 to 12 hand both views to CallLogUtils, with 7 to 9 passing false and
     * 10 to 12 passing true as the last argument. Any other code hides both views.
     */
    @Override
    public void setCalltypeIconForSecondCallLog(Context ctx, HwImageView callTypeIcon, HwImageView calltypeIcon2, PhoneCallDetails details) {
        if (ctx != null && details != null && callTypeIcon != null && calltypeIcon2 != null && HwCustContactFeatureUtils.isShowCalltypeIconForSecondCallLog(ctx, details.subscriptionID)) {
            // The low four bits of mHdType select the call type icon(s) to show.
            int calltype = details.mHdType & 15;
            // For example, mHdType 0x12 masks to 2 and takes the VoLTE branch, while 0x10 masks to
            // 0 and falls to default.
            switch (calltype) {
                case 1:
                    setHdIconForSecondCallLog(ctx, callTypeIcon, details);
                    calltypeIcon2.setVisibility(View.GONE);
                    return;
                case 2:
                    setVolteIconForSecondCallLog(ctx, callTypeIcon, details);
                    calltypeIcon2.setVisibility(View.GONE);
                    return;
                case 3:
                    setVowifiIconForCallLogDetail(ctx, callTypeIcon, details.subscriptionID);
                    calltypeIcon2.setVisibility(View.GONE);
                    return;
                case 4:
                    CallLogUtils.setWBHdIconForSecondCallLog(ctx, callTypeIcon);
                    calltypeIcon2.setVisibility(View.GONE);
                    return;
                case 5:
                    CallLogUtils.setEvsHdIconForSecondCallLog(ctx, callTypeIcon);
                    calltypeIcon2.setVisibility(View.GONE);
                    return;
                case 6:
                    setVoNRIconForSecondCallLog(ctx, callTypeIcon, details.subscriptionID);
                    calltypeIcon2.setVisibility(View.GONE);
                    return;
                case 7:
                    CallLogUtils.setHDAndVolteIcon(ctx, callTypeIcon, calltypeIcon2, details.subscriptionID, (int) details.callsTypeFeatures, false);
                    return;
                case 8:
                    CallLogUtils.setHDAndVowifiIcon(ctx, callTypeIcon, calltypeIcon2, details.subscriptionID, false);
                    return;
                case 9:
                    CallLogUtils.setHDAndVonrIcon(ctx, callTypeIcon, calltypeIcon2, details.subscriptionID, false);
                    return;
                case 10:
                    CallLogUtils.setHDAndVolteIcon(ctx, callTypeIcon, calltypeIcon2, details.subscriptionID, (int) details.callsTypeFeatures, true);
                    return;
                case 11:
                    CallLogUtils.setHDAndVowifiIcon(ctx, callTypeIcon, calltypeIcon2, details.subscriptionID, true);
                    return;
                case 12:
                    CallLogUtils.setHDAndVonrIcon(ctx, callTypeIcon, calltypeIcon2, details.subscriptionID, true);
                    return;
                default:
                    callTypeIcon.setVisibility(View.GONE);
                    calltypeIcon2.setVisibility(View.GONE);
                    return;
            }
        }
    }

    /**
     * Uses fixed HD width and height from dimension resources and sets a content description
     * before showing the view.
     */
    private void setHdIconForSecondCallLog(Context ctx, HwImageView callTypeSecondIcon, PhoneCallDetails details) {
        callTypeSecondIcon.setImageResource(R.drawable.ic_contacts_calllog_hd);
        callTypeSecondIcon.setContentDescription(ctx.getString(R.string.content_description_hd_call));
        ViewGroup.LayoutParams imageViewLp = callTypeSecondIcon.getLayoutParams();
        imageViewLp.width = ctx.getResources().getDimensionPixelSize(R.dimen.call_log_hd_icon_width);
        imageViewLp.height = ctx.getResources().getDimensionPixelSize(R.dimen.call_log_hd_icon_height);
        // The params are passed back to the view so that it takes the new size; changing the
        // fields alone does not request a layout.
        callTypeSecondIcon.setLayoutParams(imageViewLp);
        callTypeSecondIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Picks the VoLTE drawable through ContactImsConfig, which may swap in a per-subscription
     * custom resource. Bit 0 of callsTypeFeatures is passed to the config lookup as a boolean.
     */
    private void setVolteIconForSecondCallLog(Context ctx, HwImageView callTypeSecondIcon, PhoneCallDetails details) {
        callTypeSecondIcon.setImageResource(ContactImsConfig.getCalllogCustomVolteVowifiIconRes(ctx, R.drawable.ic_contacts_calllog_volte, ContactImsConfig.getCalllogVolteConfig(details.subscriptionID, (details.callsTypeFeatures & 1L) == 1L)));
        int iconWidth = ctx.getResources().getDimensionPixelSize(R.dimen.call_log_detail_wowifi_icon_height);
        ViewGroup.LayoutParams imageViewLp = callTypeSecondIcon.getLayoutParams();
        imageViewLp.height = iconWidth;
        // Scales the width to keep the drawable's aspect ratio at the fixed height. For example, a
        // 60x20 drawable at height 30 gives width 90. The image must already be set so that
        // getDrawable returns it.
        imageViewLp.width = (callTypeSecondIcon.getDrawable().getMinimumWidth() * iconWidth) / callTypeSecondIcon.getDrawable().getMinimumHeight();
        callTypeSecondIcon.setLayoutParams(imageViewLp);
        callTypeSecondIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Acts only when all arguments are non-null and the VoWiFi switch for the subscription is on.
     * It then shows the VoWiFi icon when the low four bits of mHdType equal 3 and hides the view
     * otherwise.
     */
    @Override
    public void setVowifiIconForSecondCallLog(Context ctx, HwImageView callTypeSecondIcon, PhoneCallDetails details) {
        if (ctx != null && callTypeSecondIcon != null && details != null && HwCustContactFeatureUtils.isShowVoWifiForSecondCallLog(ctx, details.subscriptionID)) {
            if ((details.mHdType & 15) != 3) {
                callTypeSecondIcon.setVisibility(View.GONE);
            } else {
                setVowifiIconForCallLogDetail(ctx, callTypeSecondIcon, details.subscriptionID);
            }
        }
    }

    /**
     * Starts from the default VoWiFi icon size and lets getVolteVoWifiResDimens replace it when a
     * config string is present.
     */
    private void setVowifiIconForCallLogDetail(Context ctx, HwImageView callTypeSecondIcon, int subscriptionID) {
        String imsConfig = ContactImsConfig.getCalllogVowifiConfig(subscriptionID);
        callTypeSecondIcon.setImageResource(ContactImsConfig.getCalllogCustomVolteVowifiIconRes(ctx, R.drawable.ic_contacts_calllog_vowifi, imsConfig));
        ViewGroup.LayoutParams imageViewLp = callTypeSecondIcon.getLayoutParams();
        imageViewLp.width = ctx.getResources().getDimensionPixelSize(R.dimen.call_log_vowifi_icon_width);
        imageViewLp.height = ctx.getResources().getDimensionPixelSize(R.dimen.call_log_vowifi_icon_height);
        int[] widthHeight = getVolteVoWifiResDimens(ctx, new int[]{imageViewLp.width, imageViewLp.height}, callTypeSecondIcon, imsConfig);
        imageViewLp.width = widthHeight[0];
        imageViewLp.height = widthHeight[1];
        callTypeSecondIcon.setLayoutParams(imageViewLp);
        callTypeSecondIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Sizes the VoNR icon with the HD icon dimensions.
     */
    private void setVoNRIconForSecondCallLog(Context ctx, HwImageView callTypeSecondIcon, int subscriptionID) {
        callTypeSecondIcon.setImageResource(ContactImsConfig.getCalllogCustomVolteVowifiIconRes(ctx, R.drawable.ic_contacts_calllog_vonr, ContactImsConfig.getCalllogVonrConfig(subscriptionID)));
        ViewGroup.LayoutParams imageViewLp = callTypeSecondIcon.getLayoutParams();
        imageViewLp.height = ctx.getResources().getDimensionPixelSize(R.dimen.call_log_hd_icon_height);
        imageViewLp.width = ctx.getResources().getDimensionPixelSize(R.dimen.call_log_hd_icon_width);
        callTypeSecondIcon.setLayoutParams(imageViewLp);
        callTypeSecondIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Changes the passed array in place and returns it. With an empty config, the defaults are
     * kept. With a config and a square drawable, both entries become the detail VoWiFi size. A
     * non-square drawable keeps the defaults.
     */
    private int[] getVolteVoWifiResDimens(Context ctx, int[] widthHeight, HwImageView callTypeSecondIcon, String imsConfig) {
        if (TextUtils.isEmpty(imsConfig) || callTypeSecondIcon == null) {
            return widthHeight;
        }
        // For example, a 24x24 drawable switches to the detail size, while a 48x24 drawable keeps
        // the default width and height.
        if (callTypeSecondIcon.getDrawable().getMinimumHeight() == callTypeSecondIcon.getDrawable().getMinimumWidth()) {
            widthHeight[0] = ctx.getResources().getDimensionPixelSize(R.dimen.call_log_detail_wowifi_icon_width);
            widthHeight[1] = ctx.getResources().getDimensionPixelSize(R.dimen.call_log_detail_wowifi_icon_height);
        }
        HwLog.i("HwCustCallLogDetailHistoryAdapterImpl", "Get ims icon dimens for widthHeight:" + widthHeight[0] + "," + widthHeight[1]);
        return widthHeight;
    }
}
