/*
 * Takes the vCard URI from the launching intent, parses it with ez-vcard in a background
 * AsyncTask, and inserts every card as a new raw contact in one provider batch. It then toasts the
 * count or a failure and finishes. importVCards is static and takes only a ContentResolver, so the
 * background work holds no reference to the activity. The task keeps the activity weakly and skips
 * the toast when the activity is gone. Only names, phone numbers and email addresses are imported.
 */
package com.android.contacts.vcard;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.widget.Toast;

import com.android.contacts.util.HwLog;
import com.hihonor.contacts.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.property.FormattedName;

/**
 * Imports the contacts of a vCard file (opened or shared with the app) into the phone's contacts,
 * then closes.
 */
public class ImportVCardActivity extends Activity {
    private static final String TAG = "ImportVCardActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getVCardUri(getIntent());
        // The activity shows no layout of its own; without a URI it closes at once.
        if (uri == null) {
            HwLog.w(TAG, "no vCard to import");
            finish();
            return;
        }
        // The pool executor lets this import run alongside other AsyncTasks instead of waiting
        // behind them on the default serial executor.
        new ImportTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uri);
    }

    private static Uri getVCardUri(Intent intent) {
        if (intent == null) {
            return null;
        }
        // A data URI (an opened file) wins over EXTRA_STREAM (a shared file); when both are
        // missing the result is null.
        if (intent.getData() != null) {
            return intent.getData();
        }
        return intent.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    /**
     * Inserts the cards into the contacts provider; answers the number imported, or -1 on failure.
     */
    static int importVCards(ContentResolver resolver, Uri uri) {
        List<VCard> cards;
        try (InputStream in = resolver.openInputStream(uri)) {
            if (in == null) {
                return -1;
            }
            // A file with no cards gives an empty list, an empty batch and a count of 0.
            cards = Ezvcard.parse(in).all();
        } catch (IOException | SecurityException e) {
            HwLog.e(TAG, "cannot read the vCard file");
            return -1;
        }
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        for (VCard card : cards) {
            // back is the index in ops of this card's raw contact insert, and the card's data rows
            // refer to it. For example, after a first card with a name and one phone (indices 0, 1
            // and 2), the second card starts at 3.
            int back = ops.size();
            // A null account name and type put the raw contact in the local store with no account;
            // allowing a yield lets the provider commit between cards of a large batch.
            ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                    .withYieldAllowed(true).build());
            // A name row is added for every card, even when its display name is null.
            ops.add(dataInsert(back, StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(StructuredName.DISPLAY_NAME, getDisplayName(card))
                    .withValue(StructuredName.GIVEN_NAME, card.getStructuredName() == null
                            ? null : card.getStructuredName().getGiven())
                    .withValue(StructuredName.FAMILY_NAME, card.getStructuredName() == null
                            ? null : card.getStructuredName().getFamily()).build());
            for (ezvcard.property.Telephone tel : card.getTelephoneNumbers()) {
                // The phone text is used when present, else the number of a tel: URI; every number
                // is stored as mobile, whatever its vCard type.
                ops.add(dataInsert(back, Phone.CONTENT_ITEM_TYPE)
                        .withValue(Phone.NUMBER, tel.getText() != null ? tel.getText()
                                : tel.getUri() == null ? null : tel.getUri().getNumber())
                        .withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
            }
            for (ezvcard.property.Email email : card.getEmails()) {
                ops.add(dataInsert(back, Email.CONTENT_ITEM_TYPE)
                        .withValue(Email.ADDRESS, email.getValue())
                        .withValue(Email.TYPE, Email.TYPE_HOME).build());
            }
        }
        try {
            // All cards go in one batch, and a failure anywhere in it answers -1.
            resolver.applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e) {
            HwLog.e(TAG, "cannot insert the vCard contacts");
            return -1;
        }
        // The count is the number of parsed cards, not the number of inserted rows.
        return cards.size();
    }

    private static ContentProviderOperation.Builder dataInsert(int rawContactIndex, String mimeType) {
        // withValueBackReference fills RAW_CONTACT_ID from the result of the operation at
        // rawContactIndex in the same batch.
        return ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactIndex)
                .withValue(ContactsContract.Data.MIMETYPE, mimeType);
    }

    private static String getDisplayName(VCard card) {
        FormattedName formattedName = card.getFormattedName();
        if (formattedName != null && formattedName.getValue() != null) {
            return formattedName.getValue();
        }
        ezvcard.property.StructuredName name = card.getStructuredName();
        if (name == null) {
            return null;
        }
        // Without FN, the name is built from the given and family names. For example, given "Ann"
        // with no family name trims to "Ann", and both missing gives an empty string, not null.
        String given = name.getGiven() == null ? "" : name.getGiven();
        String family = name.getFamily() == null ? "" : name.getFamily();
        return (given + " " + family).trim();
    }

    private static final class ImportTask extends AsyncTask<Uri, Void, Integer> {
        /**
         * The weak reference lets a destroyed activity be collected while the import runs; the
         * resolver is taken up front so the worker thread never touches the activity.
         */
        private final WeakReference<ImportVCardActivity> mActivity;
        private final ContentResolver mResolver;

        ImportTask(ImportVCardActivity activity) {
            mActivity = new WeakReference<>(activity);
            mResolver = activity.getContentResolver();
        }

        @Override
        protected Integer doInBackground(Uri... uris) {
            return importVCards(mResolver, uris[0]);
        }

        @Override
        protected void onPostExecute(Integer count) {
            ImportVCardActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            // A negative count marks failure; otherwise count both picks the plural form and fills
            // its argument.
            String message = count < 0 ? activity.getString(R.string.vcard_import_failed)
                    : activity.getResources().getQuantityString(R.plurals.vcard_imported, count, count);
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }
}
