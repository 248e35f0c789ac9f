/*
 * Shows a confirmation dialog for removing the card data of one app widget, identified by the
 * appWidgetId extra. Confirming deletes that widget's card data through CardWidgetManager and then
 * writes a fresh mark record for it. Both buttons end by finishing the activity, and so does
 * dismissing the dialog. A "no prompt" checkbox, when ticked at confirmation, stores 1 under the
 * secure setting show_delete_contract_tips.
 */
package com.android.contacts.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.contacts.cardwidget.CardWidgetBO;
import com.android.contacts.cardwidget.CardWidgetManager;
import com.android.contacts.util.HwLog;
import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.util.HelpUtils;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;

public class DeleteContractDialogActivity extends BaseActivity {
    private static final String TAG = "DeleteContractDialogActivity";
    /**
     * -1 when the launching intent lacks the appWidgetId extra.
     */
    private int widgetId;
    private AlertDialog mDialog;
    /**
     * Kept as a field so it can be handed to the dialog builder; `this` inside the lambda is the
     * activity.
     */
    private final OnDialogButtonClickListener listener = (boolean isPositive) -> {
        HwLog.i(TAG, false, "click: " + isPositive);
        if (!isPositive) {
            HelpUtils.finishActivitySafely(this);
            return;
        }
        // Wraps the single id in an array because the deletion call takes a list. The loop then
        // writes one mark record per id, here exactly one, using cardIndex -1 and the same type 2
        // passed to the deletion.
        int[] appWidgetIdList = {widgetId};
        CardWidgetManager.getInstance(DeleteContractDialogActivity.this).deleteCardDataByAppWidgetIds(appWidgetIdList, 2);

        for (int currentWidgetId : appWidgetIdList) {
            HwLog.i(TAG, false, "updateAppWidget appWidgetId: " + currentWidgetId);
            CardWidgetBO widgetBO = new CardWidgetBO();
            widgetBO.setAppWidgetId(currentWidgetId);
            widgetBO.setCardIndex(-1);
            widgetBO.setCardType(2);
            widgetBO.setCardInfoType(0);
            CardWidgetManager.getInstance(DeleteContractDialogActivity.this).insertCardMarkInfoAndQueryContact(widgetBO);
        }
        HelpUtils.finishActivitySafely(this);
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HwLog.i(TAG, false, "onCreate");
        Intent intent = getIntent();
        if (intent == null) {
            HelpUtils.finishActivitySafely(this);
            return;
        }
        widgetId = intent.getIntExtra("appWidgetId", -1);
        showSimpleModeTipsDialog(this, listener);
    }

    private void showSimpleModeTipsDialog(Context context, OnDialogButtonClickListener listener) {
        if (context == null) {
            HwLog.e(TAG, "Show simple mode tips dialog: Context is null.");
            return;
        }
        int style = context.getResources().getIdentifier("androidhnext:style/Theme.Magic.Dialog.Alert.Positive", null, null);
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, style);
        View dialogView = LayoutInflater.from(contextThemeWrapper).inflate(R.layout.delete_contract_notice_dialog, null);
        View noPromptView = dialogView.findViewById(R.id.no_prompt);
        // A one-element array, because lambdas can only capture effectively final locals, yet the
        // checkbox listener must update the value the positive button reads.
        final boolean[] isPrompt = {false};
        if (noPromptView instanceof HwCheckBox) {
            HwCheckBox noPromptCheckBox = (HwCheckBox) noPromptView;
            noPromptCheckBox.setChecked(false);
            noPromptCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> isPrompt[0] = isChecked);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper, style);
        builder.setView(dialogView);
        builder.setTitle(R.string.clear_contacts);
        builder.setNegativeButton(R.string.cancel_label, (dialog, which) -> {
            if (listener != null) {
                listener.onButtonClick(false);
            }
        });

        builder.setPositiveButton(R.string.contacts_clean_button, (dialog, which) -> {
            // Stored only on confirmation; ticking the box and then cancelling writes nothing.
            if (isPrompt[0]) {
                Settings.Secure.putInt(context.getContentResolver(), "show_delete_contract_tips", 1);
            }
            if (listener != null) {
                listener.onButtonClick(true);
            }
        });
        createDialog(context, builder);
    }

    private void createDialog(Context context, AlertDialog.Builder builder) {
        mDialog = builder.create();
        if (mDialog != null) {
            // Once the dialog is shown, the positive button's text is set to white.
            mDialog.setOnShowListener(dialog -> {
                final TextView positiveButton = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Resources resources = context.getResources();
                if (positiveButton != null && resources != null) {
                    positiveButton.setTextColor(resources.getColor(R.color.white));
                }
            });
            // Outside taps cannot dismiss the dialog, so the user must choose a button or press
            // back.
            mDialog.setCanceledOnTouchOutside(false);
            // Clears the reference and finishes the activity whenever the dialog goes away,
            // including after a button click.
            mDialog.setOnDismissListener((d) -> {
                if (d != null) {
                    d.dismiss();
                    mDialog = null;
                    HelpUtils.finishActivitySafely(this);
                }
            });
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
        }
    }

    public interface OnDialogButtonClickListener {
        void onButtonClick(boolean isPositive);
    }
}
