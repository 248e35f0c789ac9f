/*
 * Picks the icon and the accessibility description for a call log entry's call type and applies
 * them to a given HwImageView. Both public methods read the video bit of the feature flags to
 * choose between voice and video variants, and both log and return early when the view is null.
 * Only the icon path passes its missed and rejected drawables through an optional customization
 * object, which the class creates once and shares across all calls. The two methods are
 * independent and can be called in either order.
 */
package com.android.contacts.calllog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.provider.CallLog;

import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.MagicFeatureManager;
import com.android.contacts.hwsdk.HwCustUtilsF;
import com.android.contacts.util.HwLog;
import com.hihonor.contacts.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

public class CallTypeIconHelper {

    /** Vendor call type for missed calls that were rejected. */
    private static final int MISSED_REJECTED_TYPE = 304;

    /**
     * Stays null when the product customization feature is off; missed and rejected icons then
     * keep the drawable chosen in setCallTypeDrawable.
     */
    private static HwCustCallTypeIconsView sCust;

    static {
        // Runs once when the class loads, so the feature check is not repeated on later calls.
        if (MagicFeatureManager.isProductCustFeatureEnable()) {
            sCust =
                    (HwCustCallTypeIconsView) HwCustUtilsF.createObj(HwCustCallTypeIconsView.class);
        }
    }

    /**
     * Set call type drawable, using the video variant when the video feature bit is set.
     *
     * @param imageView call type image view
     * @param callType call type
     * @param callTypeFeatures call type features
     */
    public static void setCallTypeDrawable(
            HwImageView imageView, int callType, long callTypeFeatures) {
        // A null view ends the call after logging, so callers get no exception and nothing is
        // drawn.
        if (imageView == null) {
            HwLog.e("CallTypeIconHelper", "setCallTypeDrawable, image view is null");
            return;
        }
        // the video bit of the call type features selects the video icons.
        boolean isVideoCallType = (callTypeFeatures & CallLog.Calls.FEATURES_VIDEO) == 1;
        // Types that isAnsweredExternallyType accepts are remapped to INCOMING_TYPE first, so they
        // get the incoming icon and its video variant.
        if (CommonUtilMethods.isAnsweredExternallyType(callType)) {
            callType = CallLog.Calls.INCOMING_TYPE;
        }
        Context context = imageView.getContext();
        Drawable drawable = null;
        // Each branch loads the voice drawable and then swaps in the video one when the bit is
        // set; for example OUTGOING_TYPE with features 0 keeps ic_call_out_second_line, while
        // features 1 or 3 give ic_video_call_out_second_line.
        switch (callType) {
            case CallLog.Calls.INCOMING_TYPE:
            case CallLog.Calls.ANSWERED_EXTERNALLY_TYPE:
                drawable =
                        context.getDrawable(R.drawable.ic_call_incoming_normal_second_line);
                if (isVideoCallType) {
                    drawable =
                            context.getDrawable(
                                    R.drawable.ic_video_call_incoming_normal_second_line);
                }
                break;
            case CallLog.Calls.OUTGOING_TYPE:
                drawable = context.getDrawable(R.drawable.ic_call_out_second_line);
                if (isVideoCallType) {
                    drawable =
                            context.getDrawable(R.drawable.ic_video_call_out_second_line);
                }
                break;
            case CallLog.Calls.MISSED_TYPE:
                drawable =
                        context.getDrawable(R.drawable.ic_call_incoming_missed_second_line);
                if (isVideoCallType) {
                    drawable =
                            context.getDrawable(
                                    R.drawable.ic_video_call_incoming_missed_second_line);
                }
                // The hook receives the drawable already chosen, the raw feature flags and the
                // call type, and its return value is what gets set on the view, so it can replace
                // either the voice or the video choice.
                if (sCust != null) {
                    drawable =
                            sCust.getCustomizeVideoCallTypeIcon(
                                    drawable, callTypeFeatures, callType);
                }
                break;

            case CallLog.Calls.REJECTED_TYPE:
            // The vendor rejected-missed type shares the reject icons and the hook with
            // REJECTED_TYPE.
            case MISSED_REJECTED_TYPE:
                drawable =
                        context.getDrawable(R.drawable.ic_call_incoming_reject);
                if (isVideoCallType) {
                    drawable =
                            context.getDrawable(
                                    R.drawable.ic_video_call_incoming_reject_second_line);
                }
                if (sCust != null) {
                    drawable =
                            sCust.getCustomizeVideoCallTypeIcon(
                                    drawable, callTypeFeatures, callType);
                }
                break;
            // Voicemail ignores the video bit and does not go through the customization hook.
            case CallLog.Calls.VOICEMAIL_TYPE:
                drawable =
                        context.getDrawable(R.drawable.contact_icon_voicemail_second_line);
                break;
            // Unknown types return before setImageDrawable, so the view keeps whatever drawable it
            // already had.
            default:
                HwLog.e("CallTypeIconHelper", "setCallTypeDrawable,wrong call type");
                return;
        }

        imageView.setImageDrawable(drawable);
    }

    /**
     * Set call type content description, including the video call variants.
     */
    public static void setContentDescription(
            HwImageView imageView,
            int callType,
            long callTypeFeatures,
            boolean isUnread) {
        if (imageView == null) {
            HwLog.e("CallTypeIconHelper", "setContentDescription, image view is null");
            return;
        }
        Context context = imageView.getContext();
        // the video bit of the call type features selects the video descriptions.
        boolean isVideoCallType = (callTypeFeatures & CallLog.Calls.FEATURES_VIDEO) == 1;
        String description = null;
        // Answered-externally types are handled before the switch with their own answered strings,
        // whereas setCallTypeDrawable shows them with the incoming icon.
        if (CommonUtilMethods.isAnsweredExternallyType(callType)) {
            description =
                    isVideoCallType
                            ? context.getString(R.string.content_description_answered_video_call)
                            : context.getString(R.string.content_description_answered_call);
            imageView.setContentDescription(description);
            return;
        }
        // Every case picks the video string when the video bit is set, except voicemail, which
        // uses isUnread instead; for example VOICEMAIL_TYPE with isUnread true gives the unread
        // voicemail text whatever the features are.
        switch (callType) {
            case CallLog.Calls.INCOMING_TYPE:
                description =
                        isVideoCallType
                                ? context.getString(
                                        R.string.content_description_incoming_video_call)
                                : context.getString(R.string.content_description_incoming_call);
                break;
            case CallLog.Calls.OUTGOING_TYPE:
                description =
                        isVideoCallType
                                ? context.getString(
                                        R.string.content_description_outgoing_video_call)
                                : context.getString(R.string.content_description_outgoing_call);
                break;
            case CallLog.Calls.MISSED_TYPE:
                description =
                        isVideoCallType
                                ? context.getString(R.string.content_description_missed_video_call)
                                : context.getString(R.string.content_description_missed_call);
                break;
            case CallLog.Calls.REJECTED_TYPE:
                description =
                        isVideoCallType
                                ? context.getString(R.string.content_description_rejected_video_call)
                                : context.getString(R.string.content_description_rejected_call);
                break;
            case CallLog.Calls.VOICEMAIL_TYPE:
                description =
                        isUnread
                                ? context.getString(R.string.content_description_unread_voicemail)
                                : context.getString(R.string.content_description_voicemail);
                break;
            // The vendor rejected-missed type is announced as a rejected call, matching the reject
            // icon it is drawn with.
            case MISSED_REJECTED_TYPE:
                description =
                        isVideoCallType
                                ? context.getString(R.string.content_description_rejected_video_call)
                                : context.getString(R.string.content_description_rejected_call);
                break;
            // This case runs only for values the answered-externally check above did not accept,
            // and it describes them as incoming calls.
            case CallLog.Calls.ANSWERED_EXTERNALLY_TYPE:
                description =
                        isVideoCallType
                                ? context.getString(
                                        R.string.content_description_incoming_video_call)
                                : context.getString(R.string.content_description_incoming_call);
                break;
            default:
                // Unknown types are described as incoming calls.
                description = context.getString(R.string.content_description_incoming_call);
                break;
        }
        // The default branch also reaches this line, so unlike the icon method, every non-null
        // view gets a description.
        imageView.setContentDescription(description);
    }
}
