/*
 * Draws a contact avatar tile: a decoded photo, one letter from the display name, or a tinted
 * default person icon, framed by a sweep-gradient ring or filling a square for non-circular
 * shortcuts. Colour arrays, stroke widths and default icons are loaded from resources into static
 * fields under INIT_LOCK, shared by every instance. Each instance copies the colour arrays into
 * its own int arrays at construction. draw() decodes the photo bytes, picks the square or ring
 * path, and then one of the background, letter, avatar or photo helpers, all sharing one Paint
 * whose shader each helper resets.
 */
package com.android.contacts.lettertiles;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.android.contacts.ContactPhotoManager;
import com.android.contacts.hap.MagicFeatureManager;
import com.google.common.base.Preconditions;
import com.hihonor.contacts.R;

public class SweepTileDrawable extends TileDrawable {

    /**
     * Scratch rectangle reused as the measured text bounds in drawLetter and as the source
     * rectangle for bitmap draws.
     */
    private final Rect mRect = new Rect();
    private final Paint mPaint;
    private float mScale = 1f;
    private float mOffset = 0f;
    private float mLetterToTileRatio = 1f;
    private String mLetters;
    private byte[] mPhotoBinaryDatas;
    private boolean mIsShortcut = false;
    private int[] mSweepCircleColorValues;
    private int[] mSweepGradientColorValues;
    /**
     * Four gradient stops built once in initialize from mOffset and mScale, so later setScale or
     * setOffset calls do not move them.
     */
    private float[] mCirclePositions;
    /**
     * Guards the static resource fields against concurrent construction, reset and drawing.
     */
    private static final Object INIT_LOCK = new Object();
    private boolean mIsCircle = true;
    private int mContactType = 1;
    private Bitmap mSrcBitmap;

    private static volatile TypedArray sSweepCircleColors = null;
    private static volatile TypedArray sSweepGradientColors = null;
    private static volatile TypedArray sSweepLetterFontColors = null;
    private static volatile int   sDefaultCircleColor;
    private static volatile int   sDefaultGradientColor;
    private static volatile float sSweepStrokeWidthForList;
    private static volatile float sSweepStrokeWidthForDetail;
    private static volatile float sSweepSpace;
    private static volatile int   sDefaultAvatarColorForList;
    private static volatile int   sDefaultAvatarColorForDetail;
    private static volatile int   sDefaultLetterFontColorForList;
    private static volatile int   sDefaultLetterFontColorForDetail;
    private static volatile Drawable sDefaultPersonAvatarForList;
    private static volatile Drawable sDefaultPersonAvatarForDetail;
    private static volatile int sSweepAvatarStartColor;
    private static volatile int sSweepAvatarEndColor;
    private final Resources mResource;

    /**
     * Constructor for SweepTileDrawable.
     *
     * @param res The application resources.
     */
    public SweepTileDrawable(final Resources res, boolean isShortcut, int contactType) {
        this(res, isShortcut, contactType, null);
    }

    public SweepTileDrawable(final Resources res, boolean isShortcut, int contactType,
        final byte[] photoBinaryDatas) {
        this(res, isShortcut, contactType, photoBinaryDatas, true);
    }

    /**
     * The photo bytes are cloned, so later changes to the caller's array do not affect drawing.
     * The letter size ratio is chosen with shortcut first, then detail type, then list.
     */
    public SweepTileDrawable(final Resources res, boolean isShortcut, int contactType,
        final byte[] photoBinaryDatas, boolean isCircle) {
        mResource = res;
        mPaint = new Paint();
        mPaint.setFilterBitmap(true);
        mPaint.setDither(true);
        mIsShortcut = isShortcut;
        mContactType = contactType;
        mPhotoBinaryDatas = (photoBinaryDatas == null) ? null : photoBinaryDatas.clone();
        mIsCircle = isCircle;

        if(isShortcut) {
            mLetterToTileRatio = res.getFraction(R.dimen.letter_to_tile_ratio_for_Shortcut, 1, 1);
        } else if(isDetailType()) {
            mLetterToTileRatio = res.getFraction(R.dimen.letter_to_tile_ratio_for_detail, 1, 1);
        } else {
            mLetterToTileRatio = res.getFraction(R.dimen.letter_to_tile_ratio_for_list, 1, 1);
        }
        // Runs after mContactType is set, though initialize itself does not read it.
        synchronized (INIT_LOCK) {
            initialize(res);
        }
    }

    /**
     * Clears the cached color arrays so that they are reloaded on the next draw.
     */
    public static void resetColors() {
        synchronized (INIT_LOCK) {
            sSweepCircleColors = null;
            sSweepGradientColors = null;
            sSweepLetterFontColors = null;
        }
    }

    /**
     * Returns false only when no Resources were given, in which case draw skips drawing entirely.
     */
    private boolean reInitColor() {
        if (mResource == null) {
            return false;
        }
        sSweepCircleColors = mResource.obtainTypedArray(R.array.sweep_circle_colors);
        sSweepGradientColors = mResource.obtainTypedArray(R.array.sweep_gradient_colors);
        sSweepLetterFontColors = mResource.obtainTypedArray(R.array.sweep_list_letter_colors);
        return true;
    }

    /**
     * The default icons and TypedArrays are loaded only while null, but the colours and dimensions
     * are read again on every construction.
     */
    private void initialize(final Resources res) {
        //Load the default contact avatar
        if(sDefaultPersonAvatarForList == null) {
            sDefaultPersonAvatarForList =
                res.getDrawable(R.drawable.ic_honor_default_avatar_for_list);
        }
        if(sDefaultPersonAvatarForDetail == null) {
            sDefaultPersonAvatarForDetail =
                res.getDrawable(R.drawable.ic_honor_default_avatar_for_detail);
        }
        if(sSweepCircleColors == null) {
            sSweepCircleColors = res.obtainTypedArray(R.array.sweep_circle_colors);
        }
        if(sSweepGradientColors == null) {
            sSweepGradientColors = res.obtainTypedArray(R.array.sweep_gradient_colors);
        }
        if(sSweepLetterFontColors == null) {
            sSweepLetterFontColors = res.obtainTypedArray(R.array.sweep_list_letter_colors);
        }
        sDefaultCircleColor = res.getColor(R.color.sweep_circle_default_color);
        sDefaultGradientColor = res.getColor(R.color.sweep_gradient_default_color);
        sSweepAvatarStartColor = res.getColor(R.color.sweep_avatar_start_color);
        sSweepAvatarEndColor   = res.getColor(R.color.sweep_avatar_end_color);
        sDefaultAvatarColorForList = res.getColor(R.color.sweep_list_avatar_default_color);
        sDefaultAvatarColorForDetail = res.getColor(R.color.sweep_detail_avatar_default_color);
        sDefaultLetterFontColorForList = res.getColor(R.color.sweep_list_letter_default_color);
        sDefaultLetterFontColorForDetail = res.getColor(R.color.sweep_detail_letter_default_color);
        sSweepStrokeWidthForList = res.getDimensionPixelSize(R.dimen.sweep_stroke_width_for_list);
        sSweepStrokeWidthForDetail =
            res.getDimensionPixelSize(R.dimen.sweep_stroke_width_for_detail);
        sSweepSpace = res.getDimensionPixelSize(R.dimen.sweep_space_for_detail);

        // Each entry falls back to the default colour when the resource item holds no colour.
        mSweepCircleColorValues = new int[sSweepCircleColors.length()];
        for (int i = 0, sSweepCircleColorsLength = sSweepCircleColors.length(); i < sSweepCircleColorsLength; i++) {
            mSweepCircleColorValues[i] =
                sSweepCircleColors.getColor(i, sDefaultCircleColor);
        }
        mSweepGradientColorValues = new int[sSweepGradientColors.length()];
        for (int i = 0, sSweepGradientColorsLength = sSweepGradientColors.length(); i < sSweepGradientColorsLength; i++) {
            mSweepGradientColorValues[i] =
                sSweepGradientColors.getColor(i, sDefaultGradientColor);
        }
        // With the default offset 0 and scale 1 this gives stops {0, 0.5, 0.8, 1}. SweepGradient
        // needs as many colours as stops, so the circle colour array must have four entries.
        mCirclePositions = new float[] {mOffset, 0.5f, 0.8f, mScale};
    }

    @Override
    public void draw(final Canvas canvas) {
        synchronized (INIT_LOCK) {
            // Reload the color arrays if any of them has been reset.
            if (isUnEmptyOr(sSweepCircleColors, sSweepGradientColors, sSweepLetterFontColors)) {
                if (!reInitColor()) return;
            }
            Bitmap bitmap = null;
            if (mPhotoBinaryDatas != null) {
                // The photo is decoded again on every draw; drawDrawable may recycle the previous
                // result.
                bitmap = BitmapFactory.decodeByteArray(mPhotoBinaryDatas, 0, mPhotoBinaryDatas.length);
            }
            if (mIsCircle) {
                mSrcBitmap = ContactPhotoManager.createRoundPhotoWithScale(bitmap, isDetailType());
            } else {
                mSrcBitmap = bitmap;
            }
            // Only a shortcut that is not circular takes the square path; every other tile gets
            // the ring.
            if (mIsShortcut && !mIsCircle) {
                drawSquareDrawable(canvas);
            } else {
                drawDrawable(canvas);
            }
        }
    }

    /**
     * A photo, when present, is stretched over the whole bounds and nothing else is drawn.
     */
    private void drawSquareDrawable(final Canvas canvas) {
        if (mSrcBitmap != null) {
            canvas.drawBitmap(mSrcBitmap, null, getBounds(), mPaint);
            return;
        }
        Rect rect = getBounds();
        mPaint.setColor(Color.GREEN);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Style.FILL);
        SweepGradient sweepgradient = new SweepGradient(rect.width()/2f,rect.height()/2f,
             mSweepCircleColorValues, mCirclePositions);
        mPaint.setShader(sweepgradient);
        // Uses local coordinates from 0,0, not the bounds' left and top.
        canvas.drawRect(new RectF(0,0,rect.width(),rect.height()), mPaint);
        mPaint.setShader(null);

        if(mLetters != null) {
            drawLetter(canvas, rect);
        } else {
            drawAvatar(canvas);
        }
    }

    /**
     * Strokes the full 360-degree ring first, then draws the content inside it.
     */
    private void drawDrawable(final Canvas canvas) {
        float strokeWidth = isDetailType()? sSweepStrokeWidthForDetail : sSweepStrokeWidthForList;
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setColor(Color.GREEN);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Style.STROKE);
        mPaint.setStrokeCap(Cap.ROUND);
        Rect rect = getBounds();
        SweepGradient sweepgradient = new SweepGradient(rect.width()/2f,rect.height()/2f,
             mSweepCircleColorValues, mCirclePositions);
        mPaint.setShader(sweepgradient);
        // The oval is inset by half the stroke so the stroke stays in bounds: with width 100 and
        // stroke 4 it spans 2 to 98.
        canvas.drawArc(new RectF(strokeWidth/2f,strokeWidth/2f,rect.width()-strokeWidth/2f,
            rect.height()-strokeWidth/2f), 0, 360, false, mPaint);
        mPaint.setShader(null);
        // The photo path is taken only when the theme is supported and a bitmap exists; contact
        // type 3 also gets the gradient disc behind it.
        if (MagicFeatureManager.isHonorThemeSupport() && mSrcBitmap != null) {
            if (mContactType == 3) {
                drawBg(canvas, rect);
            }
            drawImportSrc(canvas);
            // The bitmap is released right after use; the next draw decodes a fresh one.
            mSrcBitmap.recycle();
        } else {
            if (isDetailType()) {
                drawBg(canvas, rect);
            }
            if (mLetters != null) {
                drawLetter(canvas, rect);
            } else {
                drawAvatar(canvas);
            }
        }
    }

    /**
     * Fills a disc on the shorter side, shrunk by the stroke and the detail spacing: size 100,
     * stroke 4 and spacing 6 give radius 45.
     */
    private void drawBg(final Canvas canvas, Rect rect) {
        float size = (rect.width() > rect.height()) ? rect.height() : rect.width();
        float space = isDetailType() ? sSweepStrokeWidthForDetail : sSweepStrokeWidthForList;
        // Null positions make the gradient colours spread evenly along the diagonal of the bounds.
        LinearGradient linearGradient = new LinearGradient(0, 0, rect.width(), rect.height(),
             mSweepGradientColorValues, null, Shader.TileMode.CLAMP);
        mPaint.setStyle(Style.FILL);
        mPaint.setShader(linearGradient);
        canvas.drawCircle(rect.centerX(),rect.centerY(),(size - space - sSweepSpace)/2,mPaint);
        mPaint.setShader(null);
    }

    /**
     * Text size is mScale times the letter ratio times the shorter side: scale 1, ratio 0.5 and
     * size 80 give 40 px.
     */
    private void drawLetter(final Canvas canvas, Rect rect) {
        int size = (rect.width() > rect.height()) ? rect.height() : rect.width();
        mPaint.setTextSize(mScale * mLetterToTileRatio * size);
        mPaint.setTypeface(Typeface.create("HnChinese-medium", Typeface.NORMAL));
        // Only called with mLetters non-null; the measured bounds are used to centre the glyph
        // vertically.
        mPaint.getTextBounds(mLetters, 0, mLetters.length(), mRect);
        mPaint.setStyle(Style.FILL);
        mPaint.setTextAlign(Align.CENTER);
        mPaint.setAntiAlias(true);
        if (isDetailType()) {
            mPaint.setColor(sDefaultLetterFontColorForDetail);
        } else {
            mPaint.setColor((mIsShortcut && !mIsCircle)?
                sDefaultLetterFontColorForDetail : sDefaultLetterFontColorForList);
        }
        // Subtracting the bounds' exact centre Y moves the glyph centre onto the tile centre, and
        // the offset shifts it by a fraction of the height.
        canvas.drawText(mLetters, 0, mLetters.length(), rect.centerX(),
            rect.centerY() + mOffset * rect.height() - mRect.exactCenterY(), mPaint);
    }

    /**
     * Works on a copy of the bounds so shrinking the rectangle does not change the drawable's own
     * bounds.
     */
    private void drawAvatar(final Canvas canvas) {
        Rect rect = copyBounds();
        boolean isDetailType = isDetailType();
        int size = (rect.width() > rect.height()) ? rect.height() : rect.width();
        int space = (int)(isDetailType ? sSweepStrokeWidthForDetail :
             sSweepStrokeWidthForList);
        // For a list tile of size 100 with stroke 4, the inset is 8 and halfSize 50, so the icon
        // spans 46 px either side of the centre, shifted down by mOffset times size.
        float inset = isDetailType ? (sSweepSpace + space) : (space * 2f);
        int halfSize = (int)(mScale * size/2);
        rect.set((int)(rect.centerX()- halfSize + inset/2f),
                 (int)(rect.centerY() - halfSize + inset/2f + mOffset * size),
                 (int)(rect.centerX()+ halfSize - inset/2f),
                 (int)(rect.centerY() + halfSize - inset/2f + mOffset * size));
        int width = isDetailType ? sDefaultPersonAvatarForDetail.getIntrinsicWidth() :
            sDefaultPersonAvatarForList.getIntrinsicWidth();
        int height = isDetailType ? sDefaultPersonAvatarForDetail.getIntrinsicHeight() :
            sDefaultPersonAvatarForList.getIntrinsicHeight();
        mRect.set(0, 0, width, height);

        // Only non-detail tiles outside the square-shortcut case are drawn through the gradient
        // mask; the others are drawn with their tint as a plain bitmap.
        boolean isShow = false;
        if (isDetailType) {
            sDefaultPersonAvatarForDetail.setTint(sDefaultAvatarColorForDetail);
        } else {
            // The tint is applied to the shared static drawable, so it affects every instance that
            // draws it later.
            sDefaultPersonAvatarForList.setTint((mIsShortcut && !mIsCircle)?
                sDefaultAvatarColorForDetail : sDefaultAvatarColorForList);
            isShow = (mIsShortcut && !mIsCircle) ? false : true;
        }

        // add image with color
        if (isShow) {
            Bitmap decodeBitmap = ContactPhotoManager.drawableToBitmap(isDetailType
                    ? sDefaultPersonAvatarForDetail : sDefaultPersonAvatarForList, size);
            drawLinearGradient(canvas, decodeBitmap, rect);
        } else {
            canvas.drawBitmap(ContactPhotoManager.drawableToBitmap(isDetailType
                    ? sDefaultPersonAvatarForDetail : sDefaultPersonAvatarForList), mRect, rect, mPaint);
        }
    }

    /**
     * Sizes the photo like drawAvatar but without the vertical offset; detail tiles draw it
     * plainly, list tiles through the gradient mask.
     */
    private void drawImportSrc(final Canvas canvas) {
        mPaint.setStyle(Style.FILL);
        mPaint.setAntiAlias(true);

        Rect rect = copyBounds();
        boolean isDetailType = isDetailType();
        int size = (rect.width() > rect.height()) ? rect.height() : rect.width();
        int space = (int) (isDetailType ? sSweepStrokeWidthForDetail :
                sSweepStrokeWidthForList);
        // Detail tiles inset by stroke plus spacing, list tiles by twice the stroke.
        space = isDetailType ? (space + (int) sSweepSpace) : (space * 2);
        size = (int) (mScale * size / 2);
        rect.set((int) (rect.centerX() - size + space / 2f),
                (int) (rect.centerY() - size + space / 2f),
                (int) (rect.centerX() + size - space / 2f),
                (int) (rect.centerY() + size - space / 2f));

        int width = mSrcBitmap.getWidth();
        int height = mSrcBitmap.getHeight();
        mRect.set(0, 0, width, height);
        // Checked before drawing, since drawDrawable recycles this bitmap after each draw.
        if (!mSrcBitmap.isRecycled()) {
            if (isDetailType){
                canvas.drawBitmap(mSrcBitmap, mRect, rect, mPaint);
            } else {
                drawLinearGradient(canvas, mSrcBitmap, rect);
            }
        }
    }

    /**
     * SRC_IN keeps the diagonal gradient only where the bitmap has alpha, so the icon's shape is
     * shown in gradient colours.
     */
    private void drawLinearGradient(final Canvas canvas, Bitmap bitmap, Rect rect) {
        // Colour the bitmap's opaque pixels with a diagonal gradient
        LinearGradient linearGradient = new LinearGradient(rect.left, rect.top, rect.right, rect.bottom,
                sSweepAvatarStartColor, sSweepAvatarEndColor, Shader.TileMode.CLAMP);

        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        ComposeShader composeShader = new ComposeShader(bitmapShader, linearGradient, new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        mPaint.setStyle(Style.FILL);
        mPaint.setShader(composeShader);

        canvas.drawRect(rect, mPaint);

        mPaint.setShader(null);
        // Both shader and xfermode are cleared so later helpers drawing with the shared Paint
        // start plain.
        mPaint.setXfermode(null);
    }

    @Override
    public int getOpacity() {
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
    public void setIsPure(boolean pure) {
    }

    /**
     * Guava throws IllegalArgumentException for offsets outside minus 0.5 to 0.5.
     */
    @Override
    public void setOffset(float offset) {
        Preconditions.checkArgument(offset >= -0.5f && offset <= 0.5f);
        mOffset = offset;
    }

    /**
     * Only the display name is used; if it yields no letter, mLetters keeps its earlier value,
     * null at first, and the default avatar is drawn.
     */
    @Override
    public void setContactDetails(final String displayName, final String identifier) {
        getLetters(displayName);
    }

    @Override
    public void setIsCircular(boolean isCircular) {
        mIsCircle = isCircular;
    }

    // Uses the last CJK character of the name, otherwise its first character if it is an English letter.
    private void getLetters(final String displayName) {
        if(displayName == null || displayName.length() <= 0) {
            return;
        }
        char firstChar;
        for (int i = displayName.length()-1; i >= 0; i--) {
            firstChar = displayName.charAt(i);
            if(firstChar < 0x4e00 || firstChar > 0x9fa5) {
                /** for others */
                continue;
            }
            mLetters = String.valueOf(firstChar);
            return;
        }
        firstChar = displayName.charAt(0);
        if(isEnglishLetter(firstChar)) {
            mLetters = String.valueOf(Character.toUpperCase(firstChar));
        }
    }

    /**
     * Contact types 2 and 3 use the detail sizes and colours; every other value uses the list
     * ones.
     */
    private boolean isDetailType() {
        return mContactType == 2
                || mContactType == 3;
    }

    /**
     * Despite the name, returns true when any given array is null.
     */
    private boolean isUnEmptyOr(final TypedArray... array) {
        for (TypedArray arr : array) {
            if (arr == null) return true;
        }
        return false;
    }

    private static boolean isEnglishLetter(char ch) {
        return (('A' <= ch) && (ch <= 'Z')) || (('a' <= ch) && (ch <= 'z'));
    }
}
