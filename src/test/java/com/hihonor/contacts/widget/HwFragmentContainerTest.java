package com.hihonor.contacts.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HwFragmentContainerTest {
    @Test
    public void theRightPaneStacksFragmentsAndBackPopsThem() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HwFragmentLayout layout = new HwFragmentLayout(activity);
        activity.setContentView(layout);
        FragmentManager fm = activity.getSupportFragmentManager();
        HwFragmentContainer container = new HwFragmentContainer(layout, fm);
        float[] told = new float[1];
        layout.setFragmentLayoutCallback(rate -> told[0] = rate);
        container.setDisplayRate(0.4f);
        assertEquals(0.4f, told[0], 0f);

        Fragment detail = new Fragment();
        container.openRightClearStack(detail);
        fm.executePendingTransactions();
        assertSame(detail, fm.findFragmentById(container.getRightLayout().getId()));
        assertEquals(1, container.getSelectedContainer());

        Fragment more = new Fragment();
        container.changeRightAddToStack(detail, more);
        fm.executePendingTransactions();
        assertSame(more, fm.findFragmentById(container.getRightLayout().getId()));
        assertTrue(container.isBackPressed());
        fm.executePendingTransactions();
        assertFalse(container.isBackPressed());

        container.setIsOneColumn(true);
        container.setSelectedContainer(0);
        container.refreshFragmentLayout();
        assertEquals(View.VISIBLE, container.getLeftLayout().getVisibility());
        assertEquals(View.GONE, container.getSplitLine().getVisibility());
    }
}
