/*
 * Checks where CallLogDividerItemDecoration draws dividers in a three-row list of two call rows
 * followed by a footer of another view type. Divider records the bounds of each draw instead of
 * painting and reports a height of 2, so the single divider expected spans y 50 to 52, just under
 * the first 50-pixel row. Its left edge must equal the sum of three dimension resources, the inset
 * that clears the photo.
 */
package com.android.contacts.calllog;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.contacts.R;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallLogDividerItemDecorationTest {
    /** Records where it is drawn. */
    private static final class Divider extends ColorDrawable {
        final List<Rect> drawn = new ArrayList<>();

        @Override
        public int getIntrinsicHeight() {
            // A fixed height of 2 px gives the expected bottom edge of 50 + 2 = 52.
            return 2;
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            // getBounds returns the drawable's own Rect, which later setBounds calls change, so
            // each draw keeps a copy.
            drawn.add(new Rect(getBounds()));
        }
    }

    /** Rows 0-1 are calls, row 2 a footer of another kind. */
    private static final class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            // Positions 0 and 1 are type 0, the calls; position 2 is type 1, the footer.
            return position < 2 ? 0 : 1;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = viewType == 0 ? new TextView(parent.getContext()) : new ImageView(parent.getContext());
            // Every row is 50 px tall, so row 0 ends at y 50.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
            return new RecyclerView.ViewHolder(view) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return 3;
        }
    }

    /** A divider only between two calls, inset on the start side past the photo, none after the last row. */
    @Test
    public void dividesOnlyNeighboursOfTheSameKind() {
        Context context = RuntimeEnvironment.getApplication();
        HwRecyclerView list = new HwRecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new Adapter());
        CallLogDividerItemDecoration decoration = new CallLogDividerItemDecoration(context, list);
        Divider divider = new Divider();
        decoration.setDrawable(divider);
        list.addItemDecoration(decoration);
        // An exact 480 x 800 measure and layout place all three rows before drawing.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        // Drawing the list onto a bitmap canvas runs the decoration's drawing over the laid-out
        // rows.
        list.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));

        int start = context.getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_small)
                + context.getResources().getDimensionPixelSize(R.dimen.contact_photo_size)
                + context.getResources().getDimensionPixelSize(R.dimen.magic_dimens_default_start);
        // Only one divider, between rows 0 and 1: rows 1 and 2 differ in type, and nothing follows
        // row 2.
        assertEquals(1, divider.drawn.size());
        // Left is the start inset, right is the full width of 480, top is the bottom of row 0 at
        // 50, and bottom is 50 + 2.
        assertEquals(new Rect(start, 50, 480, 52), divider.drawn.get(0));
    }
}
