/*
 * Starts SarLevelActivity with a string-array "SAR_VALUE" extra and checks the info text built
 * from it. With two values, the text is sar_info formatted with both, the title is sar_name, and
 * the OK button finishes the activity. With a single value, the text stays empty.
 */
package com.hihonor.contacts.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.hihonor.contacts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SarLevelActivityTest {
    private SarLevelActivity start(String... values) {
        // The String... argument arrives as a String[], so the extra is a string array.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SarLevelActivity.class)
                .putExtra("SAR_VALUE", values);
        // setup runs the activity through create, start and resume, so its views and action bar
        // exist on return.
        return Robolectric.buildActivity(SarLevelActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheHeadAndBodyValues() {
        SarLevelActivity activity = start("0.98 W/kg", "1.12 W/kg");
        TextView info = activity.findViewById(R.id.id_sar_info);
        // The two values fill sar_info's format arguments in the order given.
        assertEquals(activity.getString(R.string.sar_info, "0.98 W/kg", "1.12 W/kg"),
                info.getText().toString());
        assertEquals(activity.getString(R.string.sar_name), activity.getActionBar().getTitle().toString());

        activity.findViewById(R.id.id_sar_ok).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fewerThanTwoValuesLeaveTheTextEmpty() {
        // One value is too few, so no text is set.
        TextView info = start("0.98 W/kg").findViewById(R.id.id_sar_info);
        assertEquals("", info.getText().toString());
    }
}
