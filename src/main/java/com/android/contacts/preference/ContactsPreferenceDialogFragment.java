/*
 * Shows a ListPreference's choices as a single-choice dialog and writes the picked entry value
 * back to the preference. onCreate fills the selected index, the labels and the values either from
 * a saved bundle or from the preference. onCreateDialog builds the AlertDialog from saved bundle
 * keys or from the preference's own dialog settings, then onPrepareDialogBuilder puts in the
 * checked list and a cancel button. Tapping a row stores its index and closes the dialog, and
 * onDialogClosed uses mClickedDialogEntryIndex and mEntryValues to update the preference, but only
 * for a positive result with an in-range index.
 */
package com.android.contacts.preference;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.DialogPreference;
import androidx.preference.ListPreference;
import androidx.preference.ListPreferenceDialogFragmentCompat;

import com.android.contacts.util.HwLog;
import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.SafetyBundleHelper;

public class ContactsPreferenceDialogFragment extends ListPreferenceDialogFragmentCompat {
    private static final String TAG = "ContactsPreferenceDialogFragment";
    /**
     * Position of the current choice in mEntries and mEntryValues; findIndexOfValue gives -1 when
     * the stored value matches no entry, so no row is checked and onDialogClosed writes nothing.
     */
    private int mClickedDialogEntryIndex;
    private CharSequence[] mEntries;
    private CharSequence[] mEntryValues;

    /**
     * The base class reads the "key" argument to look the preference up in its target fragment, so
     * callers must also set a target fragment, as ContactsPreferenceFragment does.
     */
    public static ContactsPreferenceDialogFragment newInstance(String key) {
        ContactsPreferenceDialogFragment fragment = new ContactsPreferenceDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A non-null bundle means the fragment is being recreated; these keys are the ones the
        // base list dialog fragment saves, so the selection survives without asking the preference
        // again, and a missing index falls back to the first row.
        if (bundle != null) {
            this.mClickedDialogEntryIndex = SafetyBundleHelper.getInt(bundle, "ListPreferenceDialogFragment.index", 0);
            this.mEntries = SafetyBundleHelper.getCharSequenceArray(bundle, "ListPreferenceDialogFragment.entries");
            this.mEntryValues = SafetyBundleHelper.getCharSequenceArray(bundle, "ListPreferenceDialogFragment.entryValues");
            return;
        }
        // On first creation the index and both arrays come straight from the preference's current
        // value and entry arrays.
        ListPreference listPreference = getListPreference();
        if (listPreference == null || listPreference.getEntries() == null || listPreference.getEntryValues() == null) {
            HwLog.w(TAG, false, "ListPreference requires entries array and an entryValues array.");
        }
        this.mClickedDialogEntryIndex = listPreference.findIndexOfValue(listPreference.getValue());
        this.mEntries = listPreference.getEntries();
        this.mEntryValues = listPreference.getEntryValues();
    }

    private void onPrepareDialogBuilder(AlertDialog.Builder builder, Context context) {
        // Labels are added in array order, so the row position the click listener receives is also
        // the index into mEntryValues.
        ArrayAdapter arrayAdapter = new ArrayAdapter(context, R.layout.select_dialog_item_check);
        arrayAdapter.addAll(this.mEntries);
        // Tapping a row commits at once. The index is stored first, then onClick with
        // BUTTON_POSITIVE marks the result positive, so onDialogClosed(true) writes the value
        // when the dialog is dismissed.
        builder.setSingleChoiceItems(arrayAdapter, this.mClickedDialogEntryIndex, (dialogInterface, i) -> {
            this.mClickedDialogEntryIndex = i;
            onClick(dialogInterface, DialogInterface.BUTTON_POSITIVE);
            dismissAllowingStateLoss();
        });
        // With a null positive button there is no OK button, because a row tap already commits.
        builder.setPositiveButton(null, null);
        // Cancel only dismisses and never reports BUTTON_POSITIVE, so onDialogClosed receives
        // false and the stored value stays as it was.
        builder.setNegativeButton(android.R.string.cancel, (dialogInterface, i) -> {
            if (dialogInterface != null) {
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Dismissing here keeps the dialog from outliving the fragment, and the state-loss variant
        // still works after instance state has been saved.
        dismissAllowingStateLoss();
        super.onDestroy();
    }

    public Dialog onCreateDialog(Bundle bundle) {
        FragmentActivity activity = getActivity();
        DialogPreference listPreference = getListPreference();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Without a ListPreference there is nothing to list, so an empty dialog is returned.
        if (listPreference == null) {
            HwLog.w(TAG, false, "ListPreference onCreateDialog getListPreference is null");
            return builder.create();
        }
        BitmapDrawable bitmapDrawable = null;
        // Restored path: the title, button texts, message and icon come from the keys the base
        // dialog fragment saved, and the icon Bitmap is wrapped back into a drawable.
        if (bundle != null) {
            CharSequence title = SafetyBundleHelper.getSafeCharSequence(bundle, "PreferenceDialogFragment.title");
            CharSequence positiveText = SafetyBundleHelper.getSafeCharSequence(bundle, "PreferenceDialogFragment.positiveText");
            CharSequence negativeText = SafetyBundleHelper.getSafeCharSequence(bundle, "PreferenceDialogFragment.negativeText");
            CharSequence message = SafetyBundleHelper.getSafeCharSequence(bundle, "PreferenceDialogFragment.message");
            Bitmap bitmap = (Bitmap) SafetyBundleHelper.getSafeParcelable(bundle, "PreferenceDialogFragment.icon");
            if (bitmap != null) {
                bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
            }

            // Both buttons set here are later replaced by onPrepareDialogBuilder, because a later
            // builder setter overrides an earlier one.
            builder.setTitle(title).setIcon(bitmapDrawable).setPositiveButton(positiveText, this).setNegativeButton(negativeText, this);
            View dialogView = onCreateDialogView(activity);
            if (dialogView != null) {
                onBindDialogView(dialogView);
                builder.setView(dialogView);
            } else {
                builder.setMessage(message);
            }
            onPrepareDialogBuilder(builder, activity);
            AlertDialog dialog = builder.create();
            setDialLogButtonTextColor(dialog);
            return dialog;
        }
        CharSequence dialogTitle = listPreference.getDialogTitle();
        CharSequence positiveButtonText = listPreference.getPositiveButtonText();
        CharSequence negativeButtonText = listPreference.getNegativeButtonText();
        CharSequence dialogMessage = listPreference.getDialogMessage();
        Drawable dialogIcon = listPreference.getDialogIcon();
        // Icons that are not bitmaps are drawn onto an ARGB_8888 bitmap at their intrinsic size.
        // For example, a 24×24 vector icon becomes a 24×24 BitmapDrawable.
        if (dialogIcon == null || (dialogIcon instanceof BitmapDrawable)) {
            bitmapDrawable = (BitmapDrawable) dialogIcon;
        } else {
            Bitmap iconBitmap = Bitmap.createBitmap(dialogIcon.getIntrinsicWidth(), dialogIcon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(iconBitmap);
            dialogIcon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            dialogIcon.draw(canvas);
            bitmapDrawable = new BitmapDrawable(getResources(), iconBitmap);
        }
        builder.setTitle(dialogTitle).setIcon(bitmapDrawable).setPositiveButton(positiveButtonText, this).setNegativeButton(negativeButtonText, this);
        View dialogView = onCreateDialogView(activity);
        if (dialogView != null) {
            onBindDialogView(dialogView);
            builder.setView(dialogView);
        } else {
            builder.setMessage(dialogMessage);
        }
        onPrepareDialogBuilder(builder, activity);
        AlertDialog dialog = builder.create();
        setDialLogButtonTextColor(dialog);
        return dialog;
    }

    private void setDialLogButtonTextColor(final AlertDialog alertDialog) {
        if (alertDialog == null) {
            return;
        }
        alertDialog.setOnShowListener(dialogInterface -> {
            // Dialog buttons exist only once the dialog is shown, hence the show listener.
            TextView button = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            if (button != null) {
                // The color is set each time the dialog is shown, through the show listener.
                button.setTextColor(getResources().getColor(R.color.magic_color_4_600));
            }
        });
    }

    /**
     * Returns null for any preference that is not a ListPreference, and callers treat that as
     * having no preference.
     */
    private ListPreference getListPreference() {
        DialogPreference preference = getPreference();
        if (preference instanceof ListPreference) {
            return (ListPreference) preference;
        }
        return null;
    }

    public void onDialogClosed(boolean positiveResult) {
        ListPreference listPreference = getListPreference();
        int i = this.mClickedDialogEntryIndex;
        boolean isIndexValid = true;

        // The index must fall within mEntryValues. For example, -1 from an unmatched value, or 3
        // with only three values, skips the write.
        if (i < 0 || i >= this.mEntryValues.length) {
            isIndexValid = false;
        }
        if (listPreference != null && positiveResult && isIndexValid) {
            String value = this.mEntryValues[i].toString();
            // callChangeListener lets the preference's listener refuse the value, and setValue
            // runs only when it returns true.
            if (listPreference.callChangeListener(value)) {
                listPreference.setValue(value);
            }
        }
    }
}
