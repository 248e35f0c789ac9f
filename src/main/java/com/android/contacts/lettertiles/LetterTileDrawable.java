/*
 * Draws a contact tile: a vertical gradient circle or rectangle whose colors come from resource
 * color arrays indexed by a hash of an identifier, topped by a photo, one letter or a default
 * avatar. The color arrays, default colors, avatar drawable and cached avatar bitmap are static
 * and shared by all instances, guarded by INIT_LOCK. Each constructor reloads them. resetColors
 * releases the arrays, and the next draw reloads them from that instance's Resources. Callers set
 * details, scale, offset and shape, then draw decodes the stored photo bytes and drawLetterTile
 * paints the background and picks the foreground. The contact type selects detail or list colors,
 * the letter ratio, and whether a photo is shown.
 */
package com.android.contacts.lettertiles;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.android.contacts.ContactPhotoManager;
import com.android.contacts.ContactsApplication;
import com.google.common.base.Preconditions;
import com.hihonor.contacts.R;
import com.hihonor.uikit.hniconvectordrawable.widget.HnIconVectorDrawable;

/**
 * A drawable that encapsulates all the functionality needed to display a letter tile to
 * represent a contact image.
 */
public class LetterTileDrawable extends TileDrawable {

    // Gradients colors for list.
    private static volatile TypedArray sGradientStartColorsForList;

    /**
     * Paired with sGradientStartColorsForList by index; both are read at the index from
     * pickColorIndex.
     */
    private static volatile TypedArray sGradientEndColorsForList;

    /**
     * Its length sets sColorsGroupSize, the modulus used for every color index, including the
     * detail arrays.
     */
    private static volatile TypedArray sLetterFontColorsForList;

    /**
     * Read instead of the list arrays when isDetailType is true, that is, for contact types 2 and
     * 3.
     */
    private static volatile TypedArray sStartColorsForDetail;

    private static volatile TypedArray sEndColorsForDetail;

    /**
     * Fallback passed to TypedArray.getColor when the chosen entry holds no color.
     */
    private static volatile int sDefaultGradientColorStart;

    private static volatile int sDefaultGradientColorEnd;

    // Default colors for letter.
    private static volatile int sDefaultLetterFontColor;

    /**
     * Drawn when no letter was found; it is rendered once into sLetterBitmap.
     */
    private static volatile Drawable sDefaultPersonAvatar;

    /**
     * Set only in initializeLocked; when it is zero, pickColorIndex returns 0.
     */
    private static volatile int sColorsGroupSize;

    /**
     * Shared by all instances: built at the height of the first drawAvatar call and reused after
     * that.
     */
    private static volatile Bitmap sLetterBitmap = null;

    /**
     * Guards the static arrays and the whole draw pass, so one thread cannot recycle arrays while
     * another reads them.
     */
    private static final Object INIT_LOCK = new Object();

    /**
     * Shared by background, letter and bitmap drawing; resetPaint restores it between uses.
     */
    private final Paint mPaint;

    /**
     * Text size as a fraction of the tile's short edge, chosen in the constructor for shortcut,
     * detail or list use.
     */
    private final float mLetterToTileRatio;

    private final Rect mRect = new Rect();

    private final Resources mResource;

    /**
     * Decoded again on every draw rather than kept as a bitmap.
     */
    private final byte[] mPhotoBinaryDatas;

    /**
     * Hashed by pickColorIndex; a null or empty value gives color index 0.
     */
    private String mIdentifier = null;
    /**
     * Scale of the drawable, used to shrink the drawable to account for the padding around the
     * image to be displayed within the drawable
     */
    private float mScale;
    /**
     * Offset the drawable to account for the fact that it has been shrunk
     * but its position within the view has not
     */
    private float mOffset;
    /**
     * Whether the drawable should draw the bitmap in a circle or a rectangle
     */
    private boolean mIsCircle;

    /**
     * A rectangular tile draws a foreground only when this is set.
     */
    private boolean mIsShortcut = false;

    /**
     * Set on each draw; for circular tiles it is the rounded version of the decoded photo.
     */
    private Bitmap mSrcBitmap;

    private int mContactType = 1;

    /**
     * One uppercase Latin letter or one CJK character from getLetters; null means the avatar is
     * drawn.
     */
    private String mLetters;

    public LetterTileDrawable(final Resources res, boolean isShortcut, int type, byte[] photo) {
        mResource = res;
        mPaint = new Paint();
        mPaint.setFilterBitmap(true);
        mPaint.setDither(true);

        mScale = 1.0f;
        mOffset = 0.0f;
        mIsCircle = true;
        mIsShortcut = isShortcut;
        mContactType = type;
        // The copy keeps later changes to the caller's array from altering the tile.
        mPhotoBinaryDatas = (photo != null) ? photo.clone() : null;

        if (isShortcut) {
            // The shortcut flag is checked before the detail type. With base and pbase of 1,
            // getFraction returns a plain multiplier, so 50% gives 0.5.
            mLetterToTileRatio = res.getFraction(R.dimen.letter_to_tile_ratio_for_Shortcut,
                    1, 1);
        } else if (isDetailType()) {
            mLetterToTileRatio = res.getFraction(R.dimen.letter_to_tile_ratio_for_detail,
                    1, 1);
        } else {
            mLetterToTileRatio = res.getFraction(R.dimen.letter_to_tile_ratio_for_list,
                    1, 1);
        }

        // Every construction recycles and reloads the shared arrays from the newest Resources, so
        // all tiles see those values.
        synchronized (INIT_LOCK) {
            initializeLocked(res);
        }
    }

    /**
     * Only the five arrays are released and cleared; default colors, group size and avatar stay.
     * The next draw reloads the arrays through reInitColor.
     */
    public static void resetColors() {
        synchronized (INIT_LOCK) {
            recycleArraysLocked();
            sGradientStartColorsForList = null;
            sGradientEndColorsForList = null;
            sLetterFontColorsForList = null;
            sStartColorsForDetail = null;
            sEndColorsForDetail = null;
        }
    }

    /**
     * Null slots are skipped, so calling this again after a reset does nothing.
     */
    private static void recycleArraysLocked() {
        final TypedArray[] arrays = {sGradientStartColorsForList, sGradientEndColorsForList,
                sLetterFontColorsForList, sStartColorsForDetail, sEndColorsForDetail};
        for (TypedArray array : arrays) {
            if (array != null) {
                array.recycle();
            }
        }
    }

    /**
     * Reloads only the five arrays from this instance's Resources. Default colors,
     * sColorsGroupSize and the avatar keep their earlier values. It returns false without
     * Resources, so draw paints nothing.
     */
    private boolean reInitColor() {
        if (mResource == null) {
            return false;
        }
        sGradientStartColorsForList =
                mResource.obtainTypedArray(R.array.gradient_start_colors_for_list);
        sGradientEndColorsForList =
                mResource.obtainTypedArray(R.array.gradient_end_colors_for_list);
        sLetterFontColorsForList = mResource.obtainTypedArray(
                R.array.letter_font_colors_for_list);
        sStartColorsForDetail = mResource.obtainTypedArray(
                R.array.pure_start_colors_for_detail);
        sEndColorsForDetail = mResource.obtainTypedArray(
                R.array.pure_end_colors_for_detail);
        return true;
    }

    /**
     * Returns true as soon as any argument is null, meaning at least one array needs reloading. It
     * returns false when all are present.
     */
    private boolean isUnEmptyOr(TypedArray... arrays) {
        for (TypedArray array : arrays) {
            if (array == null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void draw(final Canvas canvas) {
        // Holding the lock for the whole pass keeps a concurrent resetColors or constructor from
        // recycling arrays mid-draw.
        synchronized(INIT_LOCK) {
            if (isUnEmptyOr(sGradientStartColorsForList, sGradientEndColorsForList,
                    sLetterFontColorsForList, sStartColorsForDetail, sEndColorsForDetail)) {
                if (!reInitColor()) {
                    return;
                }
            }
            final Rect bounds = getBounds();
            // Checked after the reload, so the arrays are ready even when this pass paints
            // nothing.
            if (!isVisible() || bounds.isEmpty()) {
                return;
            }

            // convert photo from binary data to Bitmap
            Bitmap bitmap = null;
            // Decoding on every draw matters because types 3 and 4 recycle mSrcBitmap at the end
            // of drawLetterTile.
            if (mPhotoBinaryDatas != null) {
                bitmap = BitmapFactory.decodeByteArray(
                        mPhotoBinaryDatas, 0, mPhotoBinaryDatas.length);
            }
            // create round photo
            mSrcBitmap = mIsCircle ? ContactPhotoManager.createRoundPhotoWithScale(
                    bitmap, isDetailType()) : bitmap;
            drawLetterTile(canvas);
        }
    }

    /**
     * The caller must hold INIT_LOCK. The old arrays are recycled before their references are
     * replaced.
     */
    private static void initializeLocked(final Resources res) {
        recycleArraysLocked();
        sGradientStartColorsForList = res.obtainTypedArray(R.array.gradient_start_colors_for_list);
        sGradientEndColorsForList = res.obtainTypedArray(R.array.gradient_end_colors_for_list);
        sLetterFontColorsForList = res.obtainTypedArray(R.array.letter_font_colors_for_list);
        sStartColorsForDetail = res.obtainTypedArray(R.array.pure_start_colors_for_detail);
        sEndColorsForDetail = res.obtainTypedArray(R.array.pure_end_colors_for_detail);

        sDefaultGradientColorStart = res.getColor(R.color.default_gradient_color_for_list_start);
        sDefaultGradientColorEnd = res.getColor(R.color.default_gradient_color_for_list_end);
        sDefaultLetterFontColor = res.getColor(R.color.default_letter_font_color);

        sDefaultPersonAvatar = HnIconVectorDrawable.create(res,
                R.drawable.ic_contact_avatar_default, res.newTheme());

        sColorsGroupSize = sLetterFontColorsForList.length();
    }

    /**
     * Draw the default person avatar in the center of the tile
     */
    @SuppressLint("AvoidMax/Min")
    private void drawAvatar(final Canvas canvas) {
        // Use quick geometric transformations to scale and position the letter tile.
        final Rect bounds = copyBounds();

        // For bounds of 200x100 and scale 0.8, minEdge is 100 and size is 40. That gives an 80x80
        // square centered, then shifted down by mOffset times 100.
        int minEdge = Math.min(bounds.width(), bounds.height());
        final int size = (int) (mScale * minEdge / 2.0f);

        bounds.set(
                bounds.centerX() - size,
                (int)(bounds.centerY() - size + mOffset * bounds.height()),
                bounds.centerX() + size,
                (int)(bounds.centerY() + size + mOffset * bounds.height()));
        // After the first call the cached bitmap is returned whatever height is passed.
        final Bitmap bitmap = getLetterTileBitmap(sDefaultPersonAvatar, bounds.height());
        if (bitmap == null) {
            return;
        }
        mRect.set(0, 0, bitmap.getHeight(), bitmap.getWidth());
        canvas.drawBitmap(bitmap, mRect, bounds, mPaint);
        resetPaint(mPaint.getAlpha());
    }

    /**
     * The color filter is read first because Paint.reset clears it, along with shader, text
     * settings and alpha. Reapplying both keeps the values from setAlpha and setColorFilter.
     */
    private void resetPaint(int alpha) {
        final ColorFilter filter = mPaint.getColorFilter();
        mPaint.reset();
        mPaint.setFilterBitmap(true);
        mPaint.setDither(true);
        mPaint.setAlpha(alpha);
        mPaint.setColorFilter(filter);
    }

    private Bitmap getLetterTileBitmap(final Drawable drawable, int height) {
        if (sLetterBitmap == null) {
            sLetterBitmap = ContactPhotoManager.drawableToBitmap(drawable, height);
        }
        return sLetterBitmap;
    }

    @SuppressLint("AvoidMax/Min")
    private void drawLetterTile(final Canvas canvas) {
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setAntiAlias(true);

        final Rect bounds = getBounds();
        // This is a color index, not a geometric offset.
        final int offset = pickColorIndex();

        int startColor;
        int endColor;
        if (isDetailType()) {
            startColor = sStartColorsForDetail.getColor(offset, sDefaultGradientColorStart);
            endColor = sEndColorsForDetail.getColor(offset, sDefaultGradientColorEnd);
        } else {
            if (mContactType == 5) {
                final Resources r = ContactsApplication.getContext().getResources();
                startColor = sGradientStartColorsForList.getColor(offset,
                        sDefaultGradientColorStart);
                endColor = sGradientEndColorsForList.getColor(offset,
                        sDefaultGradientColorEnd);
            } else {
                startColor = sGradientStartColorsForList
                        .getColor(offset, sDefaultGradientColorStart);
                endColor = sGradientEndColorsForList
                        .getColor(offset, sDefaultGradientColorEnd);
            }
        }
        // The gradient runs along y from 0 to the bounds height, from the start color to the end
        // color, and is clamped beyond that.
        LinearGradient linearGradient = new LinearGradient(0, 0, 0, bounds.height(),
                startColor, endColor, Shader.TileMode.CLAMP);
        mPaint.setShader(linearGradient);
        int minEdge = Math.min(bounds.width(), bounds.height());

        if (mIsCircle) {
            // The radius is half the short edge: a 120x80 tile gets a circle of radius 40 at its
            // center.
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), minEdge / 2f, mPaint);
        } else {
            canvas.drawRect(bounds, mPaint);
        }

        // Clearing the shader lets text and bitmaps draw with the plain paint color.
        mPaint.setShader(null);
        // Rectangular tiles that are not shortcuts show only the gradient.
        if (!mIsCircle && !mIsShortcut) {
            return;
        }
        // A photo is shown only for types 3 and 4 with a photo present. Otherwise the letter is
        // drawn, or the avatar when getLetters found none.
        if ((mContactType == 3 || mContactType == 4) && mSrcBitmap != null) {
            drawImportSrc(canvas);
            mSrcBitmap.recycle();
        } else {
            if (mLetters != null) {
                drawLetter(canvas, bounds);
            } else {
                drawAvatar(canvas);
            }
        }
    }

    private void drawImportSrc(final Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);

        final Rect bounds = copyBounds();
        int minEdge = Math.min(bounds.width(), bounds.height());
        // The photo fills a centered square of side scale times the short edge, without the
        // vertical offset that the letter and avatar use.
        final int size = (int) (mScale * minEdge / 2.0f);
        bounds.set(
                bounds.centerX() - size,
                bounds.centerY() - size,
                bounds.centerX() + size,
                bounds.centerY() + size);
        final int width = mSrcBitmap.getWidth();
        final int height = mSrcBitmap.getHeight();
        mRect.set(0, 0, width, height);
        if (!mSrcBitmap.isRecycled()) {
            canvas.drawBitmap(mSrcBitmap, mRect, bounds, mPaint);
        }
    }

    private void drawLetter(final Canvas canvas, Rect bounds) {
        int minEdge = Math.min(bounds.width(), bounds.height());
        // With scale 1, ratio 0.5 and a short edge of 100, the text is 50 px.
        mPaint.setTextSize(mScale * mLetterToTileRatio * minEdge);

        // Get the bounds of tileBitmap so we can center the text within the image.
        mPaint.setTypeface(Typeface.create("HnChinese-medium", Typeface.NORMAL));
        // The bounds are measured after the typeface is set. exactCenterY is negative for glyphs
        // above the baseline, so subtracting it moves the baseline down and puts the glyph's
        // visual center on the tile center.
        mPaint.getTextBounds(mLetters, 0, mLetters.length(), mRect);
        final int alpha = mPaint.getAlpha();
        mPaint.setColor(sDefaultLetterFontColor);
        canvas.drawText(mLetters, 0, mLetters.length(), bounds.centerX(),
                bounds.centerY() + mOffset * bounds.height() - mRect.exactCenterY(), mPaint);
        // reset clears align, anti-alias and color; alpha, color filter, filtering and dither are
        // kept. drawLetterTile sets align and anti-alias again at the start of each draw.
        resetPaint(alpha);
    }

    /**
     * hashCode masked with 0xFFF is always 0 to 4095, so abs has no effect. For the identifier
     * "a", the hash is 97 and 97 & 0xFFF is 97; with 6 colors, 97 % 6 gives index 1.
     */
    private int pickColorIndex() {
        // String.hashCode() implementation is not supposed to change across java versions, so
        // this should guarantee the same identifier always maps to the same color.
        return !TextUtils.isEmpty(mIdentifier) && sColorsGroupSize != 0 ?
                Math.abs((mIdentifier.hashCode() & 0x00000FFF)) %
                        sColorsGroupSize : 0;
    }

    @Override
    public int getOpacity() {
        // Reports opaque whatever the alpha or shape.
        return PixelFormat.OPAQUE;
    }

    @Override
    public void setAlpha(final int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(final ColorFilter cf) {
        mPaint.setColorFilter(cf);
    }

    @Override
    public void setScale(float scale) {
        mScale = scale;
    }

    @Override
    public void setOffset(float offset) {
        // The offset is a fraction of the tile height: 0.1 on a 100 px tile moves the letter or
        // avatar 10 px down. Values outside the range throw IllegalArgumentException.
        Preconditions.checkArgument(offset >= -0.5f && offset <= 0.5f);
        mOffset = offset;
    }

    @Override
    public void setContactDetails(final String displayName, final String identifier) {
        // The identifier picks the color, while displayName picks the foreground.
        mIdentifier = identifier;
        getLetters(displayName);
    }

    @Override
    public void setIsCircular(boolean isCircular) {
        mIsCircle = isCircular;
    }

    @Override
    public void setIsPure(boolean isPure) {
    }

    /**
     * Get letter to be displayed from contact name.
     */
    private void getLetters(String displayName) {
        // For a null or empty name, or a name with no match, mLetters keeps its previous value.
        // That value is null for a new tile, so the avatar is drawn.
        if (displayName != null && displayName.length() > 0) {
            char ch = 0;
            // Search from the tail to head of the String.
            for (int i = displayName.length() - 1; i >= 0; --i) {
                ch = displayName.charAt(i);
                // match chinese first.
                if (ch >= 0x4E00 && ch <= 0x9FA5) {
                    mLetters = String.valueOf(ch);
                    return;
                }
            }
            // get first char if no chinese.
            ch = displayName.charAt(0);
            // Only the first character is checked: "anna" gives "A", while "1st" sets nothing.
            if (isEnglishLetter(ch)) {
                mLetters = String.valueOf(Character.toUpperCase(ch));
            }
        }
    }

    private boolean isDetailType() {
        // Types 2 and 3 use the detail colors and ratio; type 3 can also show a photo.
        return mContactType == 2
                || mContactType == 3;
    }

    private static boolean isEnglishLetter(char c) {
        // ASCII letters only, so accented Latin letters do not match.
        return ('A' <= c && c <= 'Z') || ('a' <= c && c <= 'z');
    }
}
