package com.android.contacts.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Contact photo files.
 */
public class ContactPhotoUtils {
    private static final int BUFFER_SIZE = 16 * 1024;

    /**
     * Copies the photo at inputUri, read through the source context, to outputUri, written through
     * the target context (for example into another user's contacts). A failed write, such as a
     * full disk, is thrown to the caller.
     *
     * @return false when either side cannot be opened
     */
    public static boolean savePhotoFromUriToUri(Context sourceContext, Context targetContext, Uri inputUri,
            Uri outputUri) throws IOException {
        if (sourceContext == null || targetContext == null || inputUri == null || outputUri == null) {
            return false;
        }
        try (InputStream in = sourceContext.getContentResolver().openInputStream(inputUri);
             AssetFileDescriptor fd = targetContext.getContentResolver().openAssetFileDescriptor(outputUri, "rw")) {
            if (in == null || fd == null) {
                return false;
            }
            try (OutputStream out = fd.createOutputStream()) {
                byte[] buffer = new byte[BUFFER_SIZE];
                int length;
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
            }
            return true;
        }
    }

    /**
     * The photo at the uri, decoded; null when it isn't an image.
     */
    public static Bitmap getBitmapFromUri(Context context, Uri uri) throws FileNotFoundException {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            return null;
        }
    }
}
