package com.android.contacts;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.telephony.PhoneNumberUtils;

import com.android.contacts.lettertiles.LetterTileDrawable;

/**
 * The contact photos and default avatars of the app's screens and widgets.
 */
public class ContactPhotoManager {
    private static final int BLUR_FACTOR = 8;

    private static ContactPhotoManager sInstance;

    /**
     * The app's photo manager.
     */
    public static synchronized ContactPhotoManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ContactPhotoManager();
        }
        return sInstance;
    }

    /**
     * The photo loader for contacts of the main space; photos are read the same way there.
     */
    public static ContactPhotoManager getMainSpaceInstance(Context context) {
        return getInstance(context);
    }

    /**
     * Called when contacts changed: photos are decoded when shown, so none are held to refresh.
     */
    public void refreshCache() {
    }

    /**
     * What a default avatar is drawn from: the contact's name (its first letter is shown), a stable
     * identifier (picks the colour) and the shape.
     */
    public static class DefaultImageRequest {
        public final String displayName;
        public final String identifier;
        public final boolean isCircular;
        /** The kind of contact (person, business...), for the avatars that tell them apart. */
        public int contactType;
        /** Whether the first letter of the name is drawn on the tile. */
        public boolean isLetterShown = true;

        public DefaultImageRequest(String displayName, String identifier, boolean isCircular) {
            this.displayName = displayName;
            this.identifier = identifier;
            this.isCircular = isCircular;
        }

        public DefaultImageRequest(String displayName, String identifier, int contactType, boolean isCircular,
                boolean isLetterShown) {
            this(displayName, identifier, isCircular);
            this.contactType = contactType;
            this.isLetterShown = isLetterShown;
        }
    }

    /**
     * The encoded photo decoded and scaled to a size x size square; null if it can't be decoded.
     */
    public static Bitmap getFormatBitmap(byte[] data, int size) {
        Bitmap decoded = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        return decoded == null ? null : Bitmap.createScaledBitmap(decoded, size, size, true);
    }

    /**
     * The photo cut to a circle, or as it is.
     */
    public static Bitmap getPhotoDependOnShape(Bitmap photo, boolean isCircle) {
        if (photo == null || !isCircle) {
            return photo;
        }
        int size = Math.min(photo.getWidth(), photo.getHeight());
        Bitmap round = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(photo, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(round).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return round;
    }

    /**
     * The photo cut to a circle, for the detail header and the QR code's middle.
     */
    public static Bitmap createRoundPhotoWithScale(Bitmap photo) {
        return getPhotoDependOnShape(photo, true);
    }

    /**
     * The photo cut to a circle, for a detail header or a list row alike.
     */
    public static Bitmap createRoundPhotoWithScale(Bitmap photo, boolean isDetail) {
        return createRoundPhotoWithScale(photo);
    }

    /**
     * The drawable drawn on a size x size bitmap.
     */
    public static Bitmap drawableToBitmap(Drawable drawable, int size) {
        if (drawable == null || size <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, size, size);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The avatar of a contact without photo: its letter tile drawn on a bitmap.
     */
    public static Bitmap getDefaultAvatarBitmapForContact(Resources res, DefaultImageRequest request, int width,
            int height) {
        Bitmap avatar = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Drawable tile = getDefaultAvatarDrawableForContact(res, request);
        tile.setBounds(0, 0, width, height);
        tile.draw(new Canvas(avatar));
        return avatar;
    }

    /**
     * The avatar of a contact without photo: a letter tile of the name, coloured by the identifier.
     */
    public static Drawable getDefaultAvatarDrawableForContact(Resources res, DefaultImageRequest request) {
        LetterTileDrawable tile = new LetterTileDrawable(res, false, request.contactType, null);
        tile.setContactDetails(request.isLetterShown ? request.displayName : null, request.identifier);
        tile.setIsCircular(request.isCircular);
        return tile;
    }

    /**
     * What picks a default avatar's colour: a lookup key as it is, a number in its digits-only form.
     */
    public static String getIdentifier(String value, boolean isLookupKey) {
        if (value == null) {
            return "";
        }
        return isLookupKey ? value : PhoneNumberUtils.normalizeNumber(value);
    }

    /**
     * A blurred copy of the photo (scaled down and back up, filtered); null stays null.
     */
    public static Bitmap blurImage(Context context, Bitmap photo) {
        if (photo == null) {
            return null;
        }
        int width = Math.max(1, photo.getWidth() / BLUR_FACTOR);
        int height = Math.max(1, photo.getHeight() / BLUR_FACTOR);
        Bitmap small = Bitmap.createScaledBitmap(photo, width, height, true);
        return Bitmap.createScaledBitmap(small, photo.getWidth(), photo.getHeight(), true);
    }
}
