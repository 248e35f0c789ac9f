/*
 * Shows a bitmap in a ZoomImageView inside a 300-pixel square frame. After double-tap zooms,
 * flings and image changes, it checks the image matrix the view draws with. The choreographer is
 * paused and time is advanced with idle, so animation frames run only when the test moves the
 * looper clock. Every touch is dispatched at the view's centre.
 */
package com.android.contacts.hap.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ZoomImageViewTest {
    private static final int SIZE = 300;

    private static ZoomImageView showImage(int width, int height) {
        // Frames run only as the clock is moved on, so a fling can be caught midway.
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        ZoomImageView view = new ZoomImageView(activity);
        root.addView(view, new FrameLayout.LayoutParams(SIZE, SIZE));
        activity.setContentView(root);
        view.setImageBitmap(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        // Lets layout run and the first image be fitted before the view is returned.
        idle(100);
        return view;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void touch(ZoomImageView view, long downTime, long time, int action) {
        // Every event lands at the centre, so the double tap zooms around the middle of the view.
        MotionEvent event = MotionEvent.obtain(downTime, time, action, SIZE / 2f, SIZE / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Double taps the view centre and lets the zoom animation end. */
    private static void zoomIn(ZoomImageView view) {
        long t = SystemClock.uptimeMillis();
        touch(view, t, t, MotionEvent.ACTION_DOWN);
        touch(view, t, t + 50, MotionEvent.ACTION_UP);
        // The second tap begins 100 ms after the first ends, within Android's default double-tap
        // timeout, so the pair counts as a double tap.
        touch(view, t + 150, t + 150, MotionEvent.ACTION_DOWN);
        touch(view, t + 150, t + 200, MotionEvent.ACTION_UP);
        idle(500);
    }

    /** The matrix the view draws its image with. */
    private static float[] drawnMatrix(ZoomImageView view) {
        // The view draws into an off-screen canvas first, so the matrix read next is the one it
        // draws with.
        view.draw(new Canvas(Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888)));
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values;
    }

    @Test
    public void aTouchStopsTheRunningFling() {
        ZoomImageView view = showImage(100, 50);
        zoomIn(view);
        view.onFling(500, 0);
        idle(50);
        long t = SystemClock.uptimeMillis();
        touch(view, t, t, MotionEvent.ACTION_DOWN);
        // The translation right after the touch is the reference. If the touch stopped the fling,
        // another second of frames leaves it unchanged.
        float left = drawnMatrix(view)[Matrix.MTRANS_X];
        idle(1000);
        assertEquals(left, drawnMatrix(view)[Matrix.MTRANS_X], 0.01f);
    }

    @Test
    public void aNewImageOfTheSameSizeIsFitted() {
        ZoomImageView view = showImage(100, 50);
        view.setImageBitmap(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
        idle(100);
        float[] matrix = drawnMatrix(view);
        // A 100x50 image fits by width: the scale is 300 / 100 = 3, the height becomes 150, and
        // centring puts it (300 - 150) / 2 = 75 from the top.
        assertEquals(3f, matrix[Matrix.MSCALE_X], 0.01f);
        assertEquals(75f, matrix[Matrix.MTRANS_Y], 0.01f);
    }

    @Test
    public void aFlingAfterAZoomKeepsANarrowImageCentred() {
        ZoomImageView view = showImage(30, 100);
        zoomIn(view);
        view.onFling(500, 0);
        idle(1000);
        // 60 is the centred left edge for a drawn width of 180, which is scale 6 on the
        // 30-pixel-wide image: (300 - 180) / 2 = 60. The zoomed image is still narrower than the
        // view, so the horizontal fling must leave it centred.
        assertEquals(60f, drawnMatrix(view)[Matrix.MTRANS_X], 0.01f);
    }
}
