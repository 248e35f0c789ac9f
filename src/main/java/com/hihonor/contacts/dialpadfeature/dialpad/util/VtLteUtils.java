/*
 * Static helpers for video calling: they decide whether a video-call entry view should look
 * enabled, start a two-way video call on a chosen SIM slot, and show a SIM chooser dialog for
 * video calls. Every capability check goes through isVtLTEOn, which both the enable logic and the
 * chooser use. The chooser builds entries for slots 0 and 1 and renders them through a private
 * adapter that dims slots without video. On a tap it checks capability again before calling
 * startVideoCall and dismissing the dialog.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.telecom.VideoProfile;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.hihonor.android.widget.ListView;
import com.hihonor.contacts.dialpadfeature.R;
import com.hihonor.contacts.standardlib.PhoneNumberFormatter;
import com.hihonor.contacts.standardlib.TextUtil;
import com.hihonor.simstate.SimFactoryManager;
import com.hihonor.simstate.SimStateManager;
import com.hihonor.simstate.SimStateUtils;
import com.hihonor.simstate.VtLteManager;
import com.hihonor.simstate.hwsdk.MSimSmsManagerF;
import com.hihonor.simstate.miscs.HwImsManagerF;
import com.hihonor.simstate.util.CallUtil;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;

public class VtLteUtils {

    /**
     * Read once when the class loads; it selects the per-SIM branch in updateVideoCallViewStatus.
     */
    public static final boolean IS_DUAL_IMS_DEVICE = HwImsManagerF.isDualImsAvailable();

    public static boolean isVtLTEOn(Context context, int subId) {
        return VtLteManager.isVtLteOn(context, subId);
    }

    /**
     * Starts a video call with no contact attached; -1 is the marker that makes the intent leave
     * out the contact extra.
     */
    public static void startVideoCall(String phoneNumber, Context context, int slotId) {
        startVideoCall(-1, phoneNumber, context, slotId);
    }

    public static void startVideoCall(long contactId, String phoneNumber, Context context, int slotId) {
        if (context == null) {
            return;
        }
        // The intent is built from the provider with the caller's context; a null context returns
        // before anything is built.
        Intent callIntent = getVideoCallIntentProvider(contactId, phoneNumber, slotId).getIntent(context);
        if (callIntent != null) {
            HwLog.i("VtLteUtils", "Make VT call with slotId: " + slotId);
            CallUtil.makeCall(context, callIntent);
        } else {
            HwLog.i("VtLteUtils", "startVideoCall intent is null");
        }
    }

    /**
     * Builds a call intent for the number and adds the contact id as a string only when it is not
     * -1. It asks for a two-way video state and tags the intent with the SIM slot.
     * FLAG_ACTIVITY_NEW_TASK lets the intent start from a context that is not an activity.
     */
    private static IntentProvider getVideoCallIntentProvider(long contactId, String phoneNumber, int slotId) {
        return new IntentProvider() {
            @Override
            public Intent getIntent(Context context) {
                Intent intent = CallUtil.getCallIntent(context, phoneNumber, null);
                if (contactId != -1) {
                    intent.putExtra("contact_id_extra", String.valueOf(contactId));
                }
                intent.putExtra("android.telecom.extra.START_CALL_WITH_VIDEO_STATE",
                        VideoProfile.STATE_BIDIRECTIONAL);
                MSimSmsManagerF.setSimIdToIntent(intent, slotId);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                return intent;
            }
        };
    }

    /**
     * Passes false flags; because lastCall is false, the dual-IMS path queries both slots itself.
     */
    public static void updateVideoCallViewStatus(View videoViewParent) {
        updateVideoCallViewStatus(videoViewParent, false, false, false);
    }

    /**
     * Colours the video-call label and sets the parent's enabled state from whether video calling
     * is available. On dual-IMS devices, when lastCall is true, the two isVolte flags passed in
     * replace fresh per-slot queries.
     */
    public static void updateVideoCallViewStatus(View videoViewParent, boolean isVolte1Open, boolean isVolte2Open,
            boolean lastCall) {
        // Under this feature flag the view is left exactly as it is.
        if (MagicFeatureManager.isVtlteAtt()) {
            return;
        }

        // Absent or hidden views are not updated, so their enabled state and colour stay as last
        // set.
        if (videoViewParent == null || videoViewParent.getVisibility() != View.VISIBLE) {
            return;
        }

        Context context = videoViewParent.getContext();
        if (context == null) {
            return;
        }
        SimStateManager sim = SimStateManager.getInstance(context);
        boolean isVlteOpen = false;

        if (sim.isDualSim()) {
            // In this mode only the default SIM card is checked; the value from getDefaultSimcard
            // is passed as the id to isVtLTEOn.
            if (sim.isExtremeSimplicityMode()) {
                int defSlot = sim.getDefaultSimcard();
                isVlteOpen = isVtLTEOn(context, defSlot);
            } else if (IS_DUAL_IMS_DEVICE) {
                boolean isSim1On = sim.isSimEnabled(0);
                boolean isSim2On = sim.isSimEnabled(1);

                if (!lastCall) {
                    isVolte1Open = isVtLTEOn(videoViewParent.getContext(), 0);
                    isVolte2Open = isVtLTEOn(videoViewParent.getContext(), 1);
                }
                // Video counts as available if any enabled SIM has it on. Example: SIM1 enabled
                // with video off and SIM2 enabled with video on skip the first two branches and
                // give true from the third. If neither enabled SIM has video, the flag stays
                // false.
                if (isSim1On && isVolte1Open && isSim2On && isVolte2Open) {
                    isVlteOpen = true;
                } else if (isSim1On && isVolte1Open) {
                    isVlteOpen = isVolte1Open;
                } else if (isSim2On && isVolte2Open) {
                    isVlteOpen = isVolte2Open;
                } else {
                    HwLog.d("VtLteUtils", false, "updateVideoCallViewStatus: do nothing");
                }
            } else {
                // On dual SIM without dual IMS, only the user's default subscription decides.
                int subId = SimFactoryManager.getUserDefaultSubscription();
                isVlteOpen = VtLteUtils.isVtLTEOn(context, subId);
            }
        } else {
            // On single-SIM devices, the user's default subscription decides as well.
            int subId = SimFactoryManager.getUserDefaultSubscription();
            isVlteOpen = VtLteUtils.isVtLTEOn(context, subId);
        }

        // The label may be missing from the layout; the enabled state is still applied.
        HwTextView textView = videoViewParent.findViewById(R.id.video_call_text);
        int secondaryTextColor;
        if (isVlteOpen) {
            secondaryTextColor = R.color.attr_text_color_secondary;
        } else {
            secondaryTextColor = R.color.text_color_primary_disable_only;
        }
        if (textView != null) {
            textView.setTextColor(context.getResources().getColor(secondaryTextColor, context.getTheme()));
        }
        videoViewParent.setEnabled(isVlteOpen);
    }

    /**
     * Returns null and shows nothing for a null context or an empty number; otherwise returns the
     * dialog after it has been shown.
     */
    public static AlertDialog popVtCallSimChooser(final Context context, String number, final IVtDialogCallBack callBack) {
        if (context == null || TextUtils.isEmpty(number)) {
            return null;
        }

        final ArrayList<VtSimViewEntry> callEntries = getVtSimEntries(context, number);
        VtChooseSubDialogAdapter adapter = new VtChooseSubDialogAdapter(callEntries, context);
        View chooseSubView = LayoutInflater.from(context).inflate(R.layout.choose_sub_dialog, null);
        ListView list = chooseSubView.findViewById(R.id.choose_sub_list);
        // The dialog is created before the item listener is set, because the listener dismisses
        // it.
        final AlertDialog dialog = new AlertDialog.Builder(context).setView(chooseSubView).setTitle(context.getResources()
                .getString(R.string.contacts_call_number, PhoneNumberFormatter.formatNumber(context, number)))
                .setCancelable(true).setNegativeButton(android.R.string.cancel, null).create();
        list.setFastScrollEnabled(true);
        list.setAdapter(adapter);
        // Each row carries its VtSimViewEntry as the view tag, set in getView. Capability is
        // checked again at tap time, so tapping a slot without video only logs and leaves the
        // dialog open.
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (view == null) {
                return;
            }
            Context curContext = view.getContext();
            Object item = view.getTag();
            if (item instanceof VtSimViewEntry) {
                VtSimViewEntry entry = (VtSimViewEntry) item;
                if (isVtLTEOn(curContext, entry.simSlot)) {
                    startVideoCall(entry.finalNumber, curContext, entry.simSlot);
                    // Digits are marked for clearing only after a call has been started.
                    if (callBack != null) {
                        callBack.setClearDigitsOnStop(true);
                    }
                    dialog.dismiss();
                } else {
                    HwLog.w("VtLteUtils", false, "can't start video call when volte is off or sim disabled");
                }
            }
        });
        dialog.show();
        // Button colours are set after show, since an AlertDialog creates its buttons only when it
        // is shown.
        TextUtil.setDialogButtonColor(dialog, context);
        return dialog;
    }

    /**
     * Returns exactly two entries, slot 0 then slot 1, both carrying the same number and the
     * current card names.
     */
    private static ArrayList<VtSimViewEntry> getVtSimEntries(Context context, String number) {
        ArrayList<VtSimViewEntry> callEntries = new ArrayList<VtSimViewEntry>();
        SimStateUtils.setSimcardName(context);
        String sim1 = SimStateUtils.getSim1CardName(context);
        String sim2 = SimStateUtils.getSim2CardName(context);
        VtSimViewEntry simVtCall1 = new VtSimViewEntry(0, number, sim1, R.drawable.sim_icon_1);
        VtSimViewEntry simVtCall2 = new VtSimViewEntry(1, number, sim2, R.drawable.sim_icon_2);
        callEntries.add(simVtCall1);
        callEntries.add(simVtCall2);
        return callEntries;
    }

    public static AlertDialog popLteStatusHintDialog(Context context) {
        return popLteStatusHintDialog(context, null);
    }

    public static AlertDialog popLteStatusHintDialog(Context context, final VideoCallAlertDialogFragment fragment) {
        return null;
    }

    /**
     * List adapter over the SIM entries; a null list gives zero rows.
     */
    private static class VtChooseSubDialogAdapter extends BaseAdapter {
        private ArrayList<VtSimViewEntry> mVtSimViewEntries = null;
        private Context mContext;

        private VtChooseSubDialogAdapter(ArrayList<VtSimViewEntry> entry, Context context) {
            mVtSimViewEntries = entry;
            mContext = context;
        }

        public int getCount() {
            if (mVtSimViewEntries == null) {
                return 0;
            }
            return mVtSimViewEntries.size();
        }

        public VtSimViewEntry getItem(int position) {
            // Out-of-range positions give null; with two entries, position 2 or -1 returns null.
            if (mVtSimViewEntries == null || mVtSimViewEntries.size() - 1 < position || position < 0) {
                return null;
            }
            return mVtSimViewEntries.get(position);
        }

        public long getItemId(int position) {
            if (mVtSimViewEntries == null || mVtSimViewEntries.size() - 1 < position || position < 0) {
                return -1;
            } else {
                return position;
            }
        }

        /**
         * When there is no entry or no context, the recycled view is returned unchanged, and it
         * may be null.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            VtSimViewEntry entry = getItem(position);
            if (mContext == null || entry == null) {
                return convertView;
            }
            View itemView = convertView;
            if (itemView == null) {
                itemView = LayoutInflater.from(mContext).inflate(R.layout.choose_sub_dialog_item, null);
            }

            HwImageView icon = itemView.findViewById(R.id.icon_sim);
            icon.setImageResource(entry.resId);

            HwTextView title = itemView.findViewById(R.id.title);
            View bottomDivider = itemView.findViewById(R.id.bottom_divider);
            LinearLayout loContainer = itemView.findViewById(R.id.operator_container);

            title.setText(entry.title);
            // The divider is hidden only under the last row; with two rows, row 1 has none.
            bottomDivider.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
            loContainer.setMinimumHeight(mContext.getResources()
                    .getDimensionPixelOffset(R.dimen.list_item_single_line_height));
            boolean isOn = VtLteUtils.isVtLTEOn(mContext, entry.simSlot);
            // Slots without video are drawn at 20% opacity and disabled; the tag lets the click
            // listener find the entry.
            itemView.setAlpha(isOn ? 1.0f : 0.2f);
            itemView.setEnabled(isOn);
            itemView.setTag(entry);

            return itemView;
        }
    }

    /**
     * Row data: the SIM slot used for both the capability check and the call, the number to dial,
     * the card name shown, and the SIM icon drawable.
     */
    private static class VtSimViewEntry {
        private int simSlot;
        private String finalNumber;
        private String title;
        private int resId;

        private VtSimViewEntry(int simSlot, String finalNumber, String title, int resId) {
            this.simSlot = simSlot;
            this.finalNumber = finalNumber;
            this.title = title;
            this.resId = resId;
        }
    }

    /**
     * Tells the dialog's owner to clear the typed digits once a video call has been launched from
     * the chooser.
     */
    public interface IVtDialogCallBack {
        void setClearDigitsOnStop(boolean clearDigits);
    }
}
