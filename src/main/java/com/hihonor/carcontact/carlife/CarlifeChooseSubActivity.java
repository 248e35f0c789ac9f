/*
 * Launched with a dial Uri, this activity decides which SIM places the call. On a dual-SIM device
 * with both SIMs enabled and no default dial slot, it shows a dialog with one row per SIM. With a
 * default slot or a single enabled SIM it dials at once and finishes, and with neither SIM enabled
 * it shows a toast and finishes. A row click, a dismissal and a cancel all end in dismissDialog
 * and close. buildEntries must fill mEntries before the adapter reads it.
 */
package com.hihonor.carcontact.carlife;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Toast;

import com.hihonor.android.widget.ListView;
import com.hihonor.carcontact.R;
import com.hihonor.carcontact.carlife.activites.CarLifeBaseActivity;
import com.hihonor.carcontact.common.DisplayUtils;
import com.hihonor.carcontact.common.LogUtils;
import com.hihonor.carcontact.dial.contact.ContactsUtils;
import com.hihonor.carcontact.dial.utils.phone.SimFactoryManager;
import com.hihonor.contacts.standardlib.InstanceProxy.ChooseSubActivityProxy;
import com.hihonor.contacts.standardlib.PhoneNumberFormatter;
import com.hihonor.contacts.standardlib.SafetyIntentHelper;
import com.hihonor.contacts.standardlib.TextUtil;
import com.hihonor.contacts.standardlib.util.HelpUtils;
import com.hihonor.uikit.car.hwimageview.widget.HwImageView;
import com.hihonor.uikit.car.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;

public class CarlifeChooseSubActivity extends CarLifeBaseActivity implements ChooseSubActivityProxy {
    private static final String TAG = "CarlifeChooseSubActivity ";

    /**
     * Holds the SIM-choice dialog while it exists. dismissDialog resets it to null, so later calls
     * from the dismiss listener or onDestroy find nothing to dismiss.
     */
    public AlertDialog globalDialogReference;
    /**
     * Taken from the "CarLifeCallScene" extra in onCreate and passed to every dial call for
     * reporting; it stays -1 when the extra is absent.
     */
    private int mCallScene = -1;
    /**
     * Backing list for the dialog adapter; buildEntries appends slot 0 first, then slot 1.
     */
    private final List<SimViewEntry> mEntries = new ArrayList<>(10);
    /**
     * Reads the entry from the row's tag, which getView sets, rather than from the position. The
     * header view has no tag, so clicking it only logs and then closes.
     */
    private final AdapterView.OnItemClickListener mChooseItemListener = (parent, view, position, id) -> {
        Object entryObj = view.getTag();
        if (entryObj instanceof SimViewEntry) {
            LogUtils.i(TAG, "mChooseItemListener started.");
            SimViewEntry entry = (SimViewEntry) entryObj;
            int slot = entry.simSlot;
            Uri uri = entry.uri;
            // Entries are only built with slots 0 and 1, so dialing always happens for a real row;
            // the dialog and activity close either way.
            if (slot != -1) {
                CarlifeUtils.carlifeDialNumber(CarlifeChooseSubActivity.this, uri,
                        SimFactoryManager.getInstance().getSubscriptionIdBasedOnSlot(slot), mCallScene);
            }
        } else {
            LogUtils.e(TAG, "cannot cast object, not SimViewEntry.");
        }
        // Dismissing fires the dialog's dismiss listener as well, which calls dismissDialog and
        // close again.
        dismissDialog();
        close();
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i(TAG, "onCreate");
        DisplayUtils.setHideOverlayWindows(this);
        Intent intent = getIntent();
        // Without an intent there is no number to dial, so the activity finishes straight away.
        if (intent == null) {
            LogUtils.w(TAG, "onCreate intent is null");
            HelpUtils.finishActivitySafely(this);
            return;
        }
        String action = SafetyIntentHelper.getAction(intent);
        Uri data = SafetyIntentHelper.getData(intent);
        mCallScene = SafetyIntentHelper.getIntExtra(intent, "CarLifeCallScene", -1);
        // Both an action and a data Uri are required; a missing one ends the activity before any
        // SIM lookup.
        if (action == null || data == null) {
            LogUtils.w(TAG, "onCreate action is null");
            HelpUtils.finishActivitySafely(this);
            return;
        }
        // The scheme-specific part drops the scheme, so "tel:12345" gives "12345". It is used for
        // the dialog title and entries, while the full Uri is what gets dialed.
        String dialNumber = data.getSchemeSpecificPart();
        // The manager is initialised with the application context before any SIM state is queried
        // below.
        SimFactoryManager.getInstance().init(getApplicationContext());
        boolean isDualSim = SimFactoryManager.getInstance().isDualSim();
        boolean isFirstSIMOpen = CarlifeUtils.isFirstSimEnabled();
        boolean isSecondSIMOpen = CarlifeUtils.isSecondSimEnabled();
        int defaultCallSlot = -1;
        // The default dial slot is looked up only when both SIMs are enabled, which is the only
        // case that reads it.
        if (isFirstSIMOpen && isSecondSIMOpen) {
            defaultCallSlot = SimFactoryManager.getInstance().getDefaultDialSimSlotId();
        }
        // Dual-SIM with both SIMs enabled uses the default slot, or asks the user when there is
        // none. Every other case dials without asking, unless neither SIM is enabled.
        if (isDualSim && isFirstSIMOpen && isSecondSIMOpen) {
            LogUtils.i(TAG, "Dial multicard");
            if (defaultCallSlot == -1) {
                // On this path the activity stays open until the dialog closes, because close() is
                // called from the dialog's listeners.
                intelligentClassicCall(dialNumber, data);
            } else {
                CarlifeUtils.carlifeDialNumber(this, data,
                        SimFactoryManager.getInstance().getSubscriptionIdBasedOnSlot(defaultCallSlot), mCallScene);
                HelpUtils.finishActivitySafely(this);
            }
        } else {
            if (!isFirstSIMOpen && !isSecondSIMOpen) {
                Toast.makeText(this, getString(R.string.mobile_network_not_available), Toast.LENGTH_SHORT).show();
                HelpUtils.finishActivitySafely(this);
                // Passing zero animations makes the finish happen without a transition.
                overridePendingTransition(0, 0);
                return;
            }
            LogUtils.i(TAG, "Dial directly");
            // Slot 1 is chosen only when the first SIM is off and the second on. Otherwise slot 0
            // is used, including when both are enabled on a device not reported as dual-SIM.
            int simSlot = (!isFirstSIMOpen && isSecondSIMOpen) ? 1 : 0;
            CarlifeUtils.carlifeDialNumber(this, data,
                    SimFactoryManager.getInstance().getSubscriptionIdBasedOnSlot(simSlot), mCallScene);
            HelpUtils.finishActivitySafely(this);
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before the activity's window goes away, so it does not outlive
        // the activity.
        dismissDialog();
        super.onDestroy();
    }

    /**
     * Row model for the SIM dialog. Its setters return this so buildEntries can chain them, and
     * the adapter reads slot, title, subtitle, icon resource and id.
     */
    protected static class SimViewEntry {
        public int simSlot;
        public String finalNumber;
        public Uri uri;
        public String title;
        public String subTitle;
        public boolean recommend = false;
        /**
         * Stays -1 until setId runs; getItemId returns it as the row id.
         */
        public long id = -1;
        /**
         * Stays -1 until setResId gives the SIM icon drawable shown by getView.
         */
        public int resId = -1;
        public boolean isEncrypt = false;

        public SimViewEntry(int simSlot, String finalNumber, Uri uri, String title, String subTitle) {
            this.simSlot = simSlot;
            this.finalNumber = finalNumber;
            this.uri = uri;
            this.title = title;
            this.subTitle = subTitle;
        }

        public SimViewEntry setRecommend(boolean recommend) {
            this.recommend = recommend;
            return this;
        }

        public SimViewEntry setId(long id) {
            this.id = id;
            return this;
        }

        public long getId() {
            return this.id;
        }

        public SimViewEntry setResId(int resId) {
            this.resId = resId;
            return this;
        }
    }

    private void intelligentClassicCall(String dialNumber, Uri uri) {
        LogUtils.i(TAG, "intelligentClassicCall start");
        // Build the entries and titles for the dialog.
        buildEntries(dialNumber, uri);
        CarlifeChooseSubDialogAdapter adapter = new CarlifeChooseSubDialogAdapter();
        View view = getLayoutInflater().inflate(R.layout.carlife_choose_sub_dialog, null);
        ListView listView = (ListView) view.findViewById(R.id.carlife_choose_sub_list);
        // The empty header view shifts adapter rows down by one list position. The click listener
        // does not depend on that shift, because it reads the tag.
        listView.addHeaderView(new View(getApplicationContext()));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(mChooseItemListener);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setTitle(getString(R.string.choose_sub_dial) + " "
                + PhoneNumberFormatter.formatNumber(getApplicationContext(), dialNumber));
        // A null listener still dismisses the dialog on click, which triggers the dismiss listener
        // and so finishes the activity.
        builder.setNegativeButton(android.R.string.cancel, null);
        globalDialogReference = builder.create();
        // Both the dismiss and cancel listeners finish the activity, so any way of leaving the
        // dialog also ends the screen.
        globalDialogReference.setOnDismissListener(dialog -> {
            dismissDialog();
            close();
        });
        globalDialogReference.setOnCancelListener(dialog -> {
            dismissDialog();
            close();
        });
        // AlertDialog creates its buttons only once it is shown, so the colour and background
        // changes below must come after show().
        globalDialogReference.show();
        TextUtil.setDialogButtonColor(globalDialogReference, this);
        Button mNegativeButton = globalDialogReference.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (mNegativeButton != null) {
            mNegativeButton.setBackgroundResource(R.drawable.carlife_contacts_cancel_btn_bg);
        } else {
            LogUtils.i(TAG, "intelligentClassicCall cancel is null");
        }
    }

    /**
     * Appends two entries without clearing the list, and relies on being called once per activity
     * instance. Each row's subtitle is the literal text passed here, which getView shows in
     * sub_title.
     */
    private void buildEntries(String dialNumber, Uri uri) {
        LogUtils.i(TAG, "build dialog entries started.");
        // Must run first, because the two card-name getters below read what it sets.
        ContactsUtils.setSimcardName(this);
        String sim1Name = ContactsUtils.getSim1CardName();
        String sim2Name = ContactsUtils.getSim2CardName();
        mEntries.add(new SimViewEntry(0, dialNumber, uri, sim1Name, "subTitle")
                .setRecommend(false).setId(0).setResId(R.drawable.carlife_icsvg_sim_icon_1));
        mEntries.add(new SimViewEntry(1, dialNumber, uri, sim2Name, "subTitle")
                .setRecommend(false).setId(1).setResId(R.drawable.carlife_icsvg_sim_icon_2));
    }

    private class CarlifeChooseSubDialogAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mEntries.size();
        }

        @Override
        public Object getItem(int position) {
            // Bounds guard: with two entries, position 2 or -1 returns null rather than throwing.
            if (mEntries.size() - 1 < position || position < 0) {
                return null;
            }
            return mEntries.get(position);
        }

        @Override
        public long getItemId(int position) {
            if (mEntries.size() - 1 < position || position < 0) {
                return -1;
            }

            SimViewEntry simViewEntry = mEntries.get(position);
            if (simViewEntry != null) {
                return simViewEntry.getId();
            }

            return -1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Object object = getItem(position);
            // A position with no entry returns whatever convertView was passed, unchanged.
            if (!(object instanceof SimViewEntry)) {
                return convertView;
            }
            SimViewEntry simViewEntry = (SimViewEntry) object;
            View view;
            // A recycled row view is reused; a new one is inflated only when none is offered.
            if (convertView == null) {
                view = getLayoutInflater().inflate(R.layout.carlife_choose_sub_dialog_item, null);
            } else {
                view = convertView;
            }
            HwImageView simImageView = (HwImageView) view.findViewById(R.id.icon_sim);
            HwTextView mAutoSubTitle = (HwTextView) view.findViewById(R.id.title);
            simImageView.setImageResource(simViewEntry.resId);
            // Gives the icon a per-slot content description; any slot other than 0 or 1 gets none
            // and is logged.
            if (simViewEntry.simSlot == 0) {
                simImageView.setContentDescription(getString(R.string.str_filter_sim1));
            } else if (simViewEntry.simSlot == 1) {
                simImageView.setContentDescription(getString(R.string.str_filter_sim2));
            } else {
                LogUtils.i(TAG, "entry.simSlot is error");
            }
            mAutoSubTitle.setText(simViewEntry.title);
            HwTextView tvSubNum = (HwTextView) view.findViewById(R.id.sub_title);
            tvSubNum.setText(simViewEntry.subTitle);
            // Hides the divider under the last row, so with two entries position 1 has no divider.
            view.findViewById(R.id.bottom_divider).setVisibility(position == getCount() - 1
                    ? View.GONE : View.VISIBLE);
            // The tag is what the click listener reads to find the chosen SIM.
            view.setTag(simViewEntry);
            return view;
        }
    }

    /**
     * Dismisses the dialog once and drops the reference, so repeated calls are harmless.
     */
    private void dismissDialog() {
        if (globalDialogReference != null) {
            globalDialogReference.dismiss();
            globalDialogReference = null;
        }
    }

    /**
     * Finishes the activity through the helper and suppresses the exit animation.
     */
    private void close() {
        HelpUtils.finishActivitySafely(this);
        overridePendingTransition(0, 0);
    }
}
