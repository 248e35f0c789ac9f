/*
 * Bitmap helpers for creating, decoding, clipping and encoding images. The createBitmap overloads
 * check their arguments first. On bad input they log a warning and return a 1x1 ARGB_8888 bitmap
 * instead of letting the platform throw, and the clipping methods build their output through those
 * overloads. The other helpers return null, -1 or an empty array on null input or failure, so
 * callers must check results rather than catch exceptions.
 */
package com.hihonor.contacts.standardlib.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorSpace;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.hihonor.contacts.standardlib.log.ExceptionMapping;
import com.hihonor.contacts.standardlib.log.HwLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * * Bitmap Utilities */
public class BitmapUtil {

  private static final String TAG = "BitmapUtil";

  /**
   * create bitmap and check params
   *
   * @param width width
   * @param height height
   * @param config config
   */
  public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
    if (isInvalidWidthAndHeight(width, height)) {
      return defaultBitmap();
    } else {
      return Bitmap.createBitmap(width, height, config);
    }
  }

  /**
   * create bitmap and check params
   *
   * @param width width
   * @param height height
   * @param config config
   * @param hasAlpha hasAlpha
   * @param colorSpace colorSpace
   */
  public static Bitmap createBitmap(
      int width, int height, Bitmap.Config config, boolean hasAlpha, ColorSpace colorSpace) {
    // Checks run left to right and stop at the first failure, so only one warning is logged per
    // call.
    if (isInvalidWidthAndHeight(width, height)
        || isNullParam(config, "config")
        || isNullParam(colorSpace, "colorSpace")) {
      return defaultBitmap();
    } else {
      return Bitmap.createBitmap(width, height, config, hasAlpha, colorSpace);
    }
  }

  /**
   * create bitmap and check params
   *
   * @param source source
   * @param x x
   * @param y y
   * @param width width
   * @param height height
   */
  public static Bitmap createBitmap(Bitmap source, int x, int y, int width, int height) {
    if (isNullParam(source, "source")) {
      return defaultBitmap();
    }
    if (isInvalidXyCoordinate(x, y) || isInvalidWidthAndHeight(width, height)) {
      return defaultBitmap();
    }
    // The requested region must lie inside the source. For a 55-pixel-wide source, x = 10 with
    // width = 50 ends at 60 and yields the default bitmap.
    if ((x + width > source.getWidth()) || (y + height > source.getHeight())) {
      HwLog.w(
          TAG,
          false,
          "createBitmap x + width must be <= bitmap.width() or y + "
              + "height must be <= bitmap.height.");
      return defaultBitmap();
    } else {
      return Bitmap.createBitmap(source, x, y, width, height, null, false);
    }
  }

  /**
   * create bitmap and check params
   *
   * @param source source
   * @param x x
   * @param y y
   * @param width width
   * @param height height
   * @param matrix matrix
   * @param filter filter
   */
  public static Bitmap createBitmap(
      Bitmap source, int x, int y, int width, int height, Matrix matrix, boolean filter) {
    if (isNullParam(source, "source")) {
      return defaultBitmap();
    }
    if (isInvalidXyCoordinate(x, y) || isInvalidWidthAndHeight(width, height)) {
      return defaultBitmap();
    }
    if ((x + width > source.getWidth()) || (y + height > source.getHeight())) {
      HwLog.w(
          TAG,
          false,
          "createBitmap x + width must be <= bitmap.width() or y + "
              + "height must be <= bitmap.height.");
      return defaultBitmap();
    } else {
      return Bitmap.createBitmap(source, x, y, width, height, matrix, filter);
    }
  }

  /**
   * check the param is null or not
   *
   * @param target target param
   * @param parameterName parameter name
   */
  private static <T> boolean isNullParam(T target, String parameterName) {
    if (target == null) {
      HwLog.w(TAG, false, "isNullParam :" + parameterName);
      return true;
    }
    return false;
  }

  /**
   * check the x and y is invalid or not
   *
   * @param x xCoordinate
   * @param y yCoordinate
   */
  private static boolean isInvalidXyCoordinate(int x, int y) {
    if (x < 0 || y < 0) {
      HwLog.w(TAG, false, "isInvalidXyCoordinate x or y must be >= 0");
      return true;
    }
    return false;
  }

  /**
   * check the width and height is invalid or not
   *
   * @param width width
   * @param height height
   */
  private static boolean isInvalidWidthAndHeight(int width, int height) {
    if (width <= 0 || height <= 0) {
      HwLog.w(TAG, false, "isInvalidWidthAndHeight width and height must be > 0");
      return true;
    }
    return false;
  }

  /**
   * return default 1 * 1 bitmap
   */
  private static Bitmap defaultBitmap() {
    // The fallback is a fresh, transparent 1x1 bitmap, so callers get a usable object but not the
    // size they asked for.
    return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
  }

  /**
   * get smaller extent from bytes
   *
   * @param bytes bytes
   */
  @SuppressLint("AvoidMax/Min")
  public static int getSmallerExtentFromBytes(byte[] bytes) {
    if (bytes == null) {
      HwLog.e(TAG, false, "getSmallerExtentFromBytes bytes date is invaild");
      return -1;
    }
    BitmapFactory.Options options = new BitmapFactory.Options();
    // Bounds-only decoding reads the image size without allocating pixels, so the full image is
    // never loaded here.
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    return Math.min(options.outWidth, options.outHeight);
  }

  /**
   * decode bitmap from bytes
   *
   * @param bytes bytes
   * @param width width
   * @param height height
   */
  public static Bitmap decodeBitmapFromBytes(byte[] bytes, int width, int height) {
    if (bytes == null) {
      HwLog.e(TAG, false, "decodeBitmapFromBytes bytes date is invaild");
      return null;
    }
    Bitmap bitmap = null;
    try {
      Bitmap bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
      if (bm != null) {
        // The decoded image is stretched to exactly width by height, without keeping its aspect
        // ratio.
        bitmap = Bitmap.createScaledBitmap(bm, width, height, true);
        // createScaledBitmap can hand back the same object when the size already matches. Only a
        // distinct intermediate is recycled, so the returned bitmap stays usable.
        if (bitmap != bm) {
          bm.recycle();
        }
      }
    } catch (OutOfMemoryError e) {
      // On out-of-memory the error is logged and null is returned, because bitmap was never
      // assigned.
      String tag = ExceptionMapping.getMappedException("OutOfMemoryError");
      HwLog.e(TAG, false, tag + " when decodeBitmapFromBytes()");
    }
    return bitmap;
  }

  /** Clip the bitmap into a rounded rectangle. */
  public static Bitmap createRoundRectBitmap(
      Bitmap bitmap,
      float topLeftRadius,
      float topRightRadius,
      float bottomRightRadius,
      float bottomLeftRadius) {
    if (null == bitmap) {
      return bitmap;
    }
    Bitmap bitmapNew = BitmapUtil.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmapNew);
    Paint paint = new Paint();
    Path path = new Path();
    Rect clip = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    RectF rectF = new RectF(clip);

    // Path.addRoundRect takes an x and a y radius per corner, in the order top-left, top-right,
    // bottom-right, bottom-left. Each given radius is used for both axes, so the corners stay
    // circular.
    float[] radiusArrays = new float[8];
    radiusArrays[0] = topLeftRadius;
    radiusArrays[1] = topLeftRadius;
    radiusArrays[2] = topRightRadius;
    radiusArrays[3] = topRightRadius;
    radiusArrays[4] = bottomRightRadius;
    radiusArrays[5] = bottomRightRadius;
    radiusArrays[6] = bottomLeftRadius;
    radiusArrays[7] = bottomLeftRadius;
    path.addRoundRect(rectF, radiusArrays, Path.Direction.CW);
    paint.setAntiAlias(true);
    // The canvas is cleared to transparent, then the rounded shape is painted as an opaque mask.
    canvas.drawARGB(0, 0, 0, 0);
    paint.setColor(0xff424242);
    canvas.drawPath(path, paint);
    // With SRC_IN the source bitmap is kept only where the mask was drawn, so everything outside
    // the rounded shape stays transparent. The mask colour itself does not show.
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    canvas.drawBitmap(bitmap, clip, clip, paint);
    return bitmapNew;
  }

  /** Clip the bitmap into a circle. */
  public static Bitmap getRoundedBitmap(Bitmap bitmap, int width, int height) {

    if (bitmap == null) {
      return null;
    }
    final Bitmap.Config config = bitmap.getConfig();
    // Keeps the source's pixel config and falls back to ARGB_8888 when getConfig returns null.
    Bitmap newBitmap =
        BitmapUtil.createBitmap(width, height, config != null ? config : Bitmap.Config.ARGB_8888);
    final Canvas canvas = new Canvas(newBitmap);
    Paint paint = new Paint();
    canvas.drawARGB(0, 0, 0, 0);
    paint.setAntiAlias(true);
    RectF rectF = new RectF(0, 0, width, height);
    // The oval inscribed in the width-by-height target is the mask for the SRC_IN draw that
    // follows.
    canvas.drawOval(rectF, paint);
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

    int sourceWidth = bitmap.getWidth();
    int sourceHeight = bitmap.getHeight();
    float widthRatio = sourceWidth / (float) width;
    float heightRatio = sourceHeight / (float) height;
    // Taking the smaller ratio picks the largest centered source region with the target's aspect
    // ratio that still fits in the source. For a 200x100 source drawn at 50x50, the ratios are 4
    // and 2, so aspectRatio is 2 and both half-extents are 50.
    float aspectRatio = Math.min(widthRatio, heightRatio);
    int dstWidthExtent = (int) ((width * aspectRatio) / 2);
    int dstHeightExtent = (int) ((height * aspectRatio) / 2);
    // Despite its name, this rect is the source region handed to drawBitmap. In the example it is
    // (50, 0, 150, 100), a centered 100x100 square scaled down into the 50x50 oval.
    Rect dst =
        new Rect(
            sourceWidth / 2 - dstWidthExtent,
            sourceHeight / 2 - dstHeightExtent,
            sourceWidth / 2 + dstWidthExtent,
            sourceHeight / 2 + dstHeightExtent);
    canvas.drawBitmap(bitmap, dst, rectF, paint);
    return newBitmap;
  }

  public static byte[] bitmapToBytes(Bitmap bitmap) {
    // An empty array, not null, is returned for a null or recycled bitmap and when compression
    // throws.
    byte[] bytes = new byte[0];
    if (bitmap == null) {
      return bytes;
    }
    if (bitmap.isRecycled()) {
      HwLog.w(TAG, false, "bitmap was recycled");
      return bytes;
    }
    ByteArrayOutputStream byteArrayOutputStream = null;
    try {
      byteArrayOutputStream = new ByteArrayOutputStream();
      // PNG is lossless, so the quality value has no effect on the output.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
      bytes = byteArrayOutputStream.toByteArray();
    } catch (IllegalArgumentException e) {
      HwLog.e(TAG, false, "bitmapToBytes IllegalArgumentException");
    } catch (ArrayIndexOutOfBoundsException e) {
      HwLog.e(TAG, false, "bitmapToBytes ArrayIndexOutOfBoundsException");
    } finally {
      if (byteArrayOutputStream != null) {
        try {
          byteArrayOutputStream.close();
        } catch (IOException e) {
          HwLog.e(TAG, false, "bitmapToBytes IOException");
        }
      }
    }
    return bytes;
  }

  /**
   * Picks a power-of-two sample size: the largest one whose downsampled width still reaches about
   * 80% of wantSize, and at least 1.
   */
  public static int findOptimalSampleSize(int bitmapWidth, int wantSize) {
    // Without this guard, a wantSize of 0 would leave the threshold at 0, which a non-negative
    // halved width never drops below, so the loop would not end.
    if (wantSize < 1) {
      return 1;
    }

    int bitmapSize = bitmapWidth;
    for (int sampleSize = 1; ; sampleSize <<= 1) {
      bitmapSize >>= 1;
      // Each pass halves the width and doubles the sample size. For width 1000 and wantSize 200
      // the threshold is 160: 500 and 250 pass, and 125 fails while sampleSize is 4, so 4 is
      // returned (1000 / 4 = 250).
      if (bitmapSize < (wantSize * 0.8f)) {
        return sampleSize;
      }
    }
  }
}
