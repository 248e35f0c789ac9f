/*
 * Opens the contact detail screen on contacts written through DetailTestData and checks its QR
 * code, share and separate actions. Each test builds ContactDetailActivity on a contact URI and
 * waits with waitUntil until the wanted control is visible, since the page loads on worker
 * threads. It then clicks the control and inspects the started intent, the drawn bitmap or the
 * provider. waitUntil returns without asserting, so the checks after each wait decide the outcome.
 */
package com.android.contacts.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.AggregationExceptions;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.widget.ImageView;

import com.android.contacts.activities.ContactDetailActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hihonor.contacts.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.Providers;

import static com.android.contacts.detail.DetailTestData.contactIdOf;
import static com.android.contacts.detail.DetailTestData.insertRawContact;
import static com.android.contacts.detail.DetailTestData.waitUntil;

/**
 * Native graphics mode gives bitmaps real pixels, which the QR decoding below needs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactInfoPresenterTest {
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CALL_LOG);
        Providers.register(mApp);
    }

    @Test
    public void qrCodeEncodesTheContact() throws Exception {
        // The returned value is the raw contact id; contactIdOf maps it to the aggregate contact
        // the page opens.
        long rawContactId = insertRawContact("Ann Lee", "5551234");
        Activity activity = open(contactIdOf(rawContactId));
        View button = activity.findViewById(R.id.contact_detail_qrcode_button);
        waitUntil(() -> button.getVisibility() == View.VISIBLE);

        button.performClick();
        ImageView code = activity.findViewById(R.id.contact_detail_qrcode);
        assertEquals(View.VISIBLE, code.getVisibility());
        // The QR view is expected to hold a BitmapDrawable, and the cast fails otherwise.
        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        // One int per pixel in ARGB, row by row, which is the form RGBLuminanceSource takes.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Decodes the drawn image with ZXing; decode throws when no QR code is found, which fails
        // the test.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        // The decoded text is the failure message, so a mismatch shows what was read; the name and
        // number are checked as MECARD fields.
        assertTrue(text, text.startsWith("MECARD:N:Ann Lee;"));
        assertTrue(text, text.contains("TEL:5551234;"));
    }

    @Test
    public void shareSendsTheContactsVcard() throws Exception {
        long contactId = contactIdOf(insertRawContact("Bo", "5552222"));
        Activity activity = open(contactId);
        View share = activity.findViewById(R.id.contact_detail_share);
        waitUntil(() -> share.getVisibility() == View.VISIBLE);

        share.performClick();
        // The share goes through a chooser, whose EXTRA_INTENT holds the actual send intent.
        Intent chooser = shadowOf(mApp).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Contacts.CONTENT_VCARD_TYPE, send.getType());
        // The stream must be the vCard URI built from the contact's lookup key, read back from the
        // provider by lookupKeyOf.
        assertEquals(Uri.withAppendedPath(Contacts.CONTENT_VCARD_URI, lookupKeyOf(contactId)),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void separateSplitsJoinedContacts() throws Exception {
        long first = insertRawContact("Cy", "5553333");
        long second = insertRawContact("Cy Work", "5554444");
        ContentValues join = new ContentValues();
        // KEEP_TOGETHER on the two raw contacts makes the provider merge them into one contact, as
        // the next assertion checks.
        join.put(AggregationExceptions.TYPE, AggregationExceptions.TYPE_KEEP_TOGETHER);
        join.put(AggregationExceptions.RAW_CONTACT_ID1, first);
        join.put(AggregationExceptions.RAW_CONTACT_ID2, second);
        mApp.getContentResolver().update(AggregationExceptions.CONTENT_URI, join, null, null);
        assertEquals(contactIdOf(first), contactIdOf(second));
        Activity activity = open(contactIdOf(first));
        View separate = activity.findViewById(R.id.contact_detail_separate);
        waitUntil(() -> separate.getVisibility() == View.VISIBLE);

        separate.performClick();
        // Runs the click's posted work so the confirmation dialog exists before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming starts the split, which completes asynchronously.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> contactIdOf(first) != contactIdOf(second));
        // Needed because waitUntil gives up silently; this fails if the two raw contacts still
        // share one contact.
        assertTrue(contactIdOf(first) != contactIdOf(second));
    }

    @Test
    public void aSingleContactOffersNoSeparate() throws Exception {
        Activity activity = open(contactIdOf(insertRawContact("Di", "5555555")));
        View share = activity.findViewById(R.id.contact_detail_share);
        // The share button showing means the page has loaded, so the separate button's GONE state
        // is settled rather than not yet set.
        waitUntil(() -> share.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.contact_detail_separate).getVisibility());
    }

    private Activity open(long contactId) {
        // setup() takes the activity through create, start and resume, so the page begins loading
        // at once.
        return Robolectric.buildActivity(ContactDetailActivity.class,
                new Intent().setData(ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId))).setup().get();
    }

    private String lookupKeyOf(long contactId) {
        try (Cursor cursor = mApp.getContentResolver().query(ContentUris.withAppendedId(Contacts.CONTENT_URI,
                contactId), new String[] {Contacts.LOOKUP_KEY}, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }
}
