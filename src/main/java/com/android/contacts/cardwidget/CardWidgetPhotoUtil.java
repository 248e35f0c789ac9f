/*
 * Builds the round avatar bitmap shown on a contact card widget. addIconForContact first tries the
 * contact's stored photo, read through the contacts provider, sampled down while decoding and
 * rounded to a square no wider than the requested width. When no photo comes back, it draws a
 * default avatar from the display name and contact id.
 */
package com.android.contacts.cardwidget;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.provider.ContactsContract;

import com.android.contacts.ContactPhotoManager;
import com.android.contacts.util.HwLog;
import com.hihonor.contacts.standardlib.util.BitmapUtil;
import com.hihonor.contacts.standardlib.util.CloseUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Describe card widget photo utils
 */
public class CardWidgetPhotoUtil {
    private static final String TAG = "CardWidgetPhotoUtil";

    /**
     * Add default avatar icon for card.
     *
     * @param context context
     * @param cardClient card data
     * @param bitmapWidth Bitmap width.
     * @return the card avatar bitmap, or null for invalid parameters.
     */
    public static Bitmap addIconForContact(Context context, CardWidgetBO cardClient,
            int bitmapWidth) {
        if (context == null || cardClient == null) {
            HwLog.e(TAG, false, "addIconForContact method receives invalid parameter!");
            return null;
        }

        Bitmap circleIcon;
        final Bitmap contactPhoto = getContactPhoto(context, cardClient.getContactId(),
                bitmapWidth);
        // A stored photo goes through bytes and the photo manager's formatting at the requested
        // width before being cut to the circular shape.
        if (contactPhoto != null) {
            Bitmap icon = ContactPhotoManager.getFormatBitmap(
                    BitmapUtil.bitmapToBytes(contactPhoto), bitmapWidth);
            circleIcon = ContactPhotoManager.getPhotoDependOnShape(icon, true);
        } else {
            // Reached both when the contact has no photo and when decoding failed; the contact id
            // string serves as the avatar identifier.
            final String name = cardClient.getDisplayName();
            final String identifier = String.valueOf(cardClient.getContactId());
            final ContactPhotoManager.DefaultImageRequest request
                    = new ContactPhotoManager.DefaultImageRequest(name, identifier, true);
            circleIcon = ContactPhotoManager.getDefaultAvatarBitmapForContact(
                    context.getResources(), request, bitmapWidth, bitmapWidth);
        }

        return circleIcon;
    }

    /**
     * Asks for the high-resolution display photo, which the platform falls back from to the
     * thumbnail when none exists. A null stream means no photo, and the caller then draws the
     * default avatar. An IOException while decoding is logged and also yields null.
     */
    private static Bitmap getContactPhoto(Context context, long contactId, int bitmapWidth) {
        Bitmap photo = null;
        final InputStream photoDataStream =
                ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(),
                        ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId), true);
        if (photoDataStream == null) {
            return null;
        }

        try {
            photo = decodeStreamForCardPhoto(photoDataStream, bitmapWidth);
            photoDataStream.close();
        } catch (IOException ioe) {
            HwLog.e(TAG, false, "Failed to decode contact photo for shortcut. ID = " + contactId);
        } finally {
            // Closes the stream on every path, including after an IOException.
            CloseUtils.closeQuietly(TAG, photoDataStream);
        }
        return photo;
    }

    /**
     * Decodes the whole image through a region decoder with a sample size, then rounds it to a
     * square.
     */
    private static Bitmap decodeStreamForCardPhoto(InputStream photoDataStream, int bitmapWidth)
            throws IOException {
        // Contact photos must be resized to match the requested dimensions.
        final BitmapRegionDecoder regionDecoder =
                BitmapRegionDecoder.newInstance(photoDataStream, false);
        final int actualWidth = regionDecoder.getWidth();
        final int actualHeight = regionDecoder.getHeight();

        // Pick the lowest sample size that won't distort the smallest dimension
        // when scaled down to bitmapWidth.
        final int sampleSize = Math.min(BitmapUtil.findOptimalSampleSize(actualWidth, bitmapWidth),
                BitmapUtil.findOptimalSampleSize(actualHeight, bitmapWidth));

        // The output bitmap is square, no larger than bitmapWidth or the sampled size.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize shrinks both dimensions by that factor during decoding, which keeps memory
        // low for large photos.
        options.inSampleSize = sampleSize;
        final int expectedWidth = actualWidth / sampleSize;
        final int expectedHeight = actualHeight / sampleSize;
        // The square side is the smallest of the sampled width, the sampled height and the
        // requested width; for a 300 by 200 sampled image and a width of 256, the side is 200.
        final int bitmapWidthSquared = Math.min(Math.min(expectedWidth, bitmapWidth),
                Math.min(expectedHeight, bitmapWidth));
        final Bitmap decoded = regionDecoder
                .decodeRegion(new Rect(0, 0, regionDecoder.getWidth(), regionDecoder.getHeight()),
                        options);
        // The decoder is released once the region is decoded and is not used again.
        regionDecoder.recycle();
        return BitmapUtil.getRoundedBitmap(decoded, bitmapWidthSquared, bitmapWidthSquared);
    }
}
