/*
 * Checks the small card widget flow. The widget's add button starts the edit screen, and the edit
 * screen's first slot starts a contact picker. The picker's result is handed back to the editor by
 * hand, after which the widget shows the chosen name. Each hop waits on the main looper because
 * the widget and the picker update asynchronously.
 */
package com.android.contacts.cardwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.contacts.activities.ContactSelectWithMimicActivity;
import com.android.contacts.activities.ContactSelectionActivity;
import com.android.contacts.activities.SmallCardEditActivity;
import com.android.contacts.clone.CloneProviderTest;
import com.hihonor.contacts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import start.Phone;

@RunWith(RobolectricTestRunner.class)
public class SmallCardWidgetProviderTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    /** The widget's work runs on a thread pool and posts back to the main thread. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 3000 tries 10 ms apart, idling the main looper after each sleep, so about 30 s
        // pass before the final assertion fails.
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The small card: its add button opens the launcher's edit screen, whose first slot picks a contact the card then shows. */
    @Test
    public void smallCardShowsTheContactPicked() throws Exception {
        Phone.setUp(mApp);
        // One contact, so the picker's list is expected to hold a single item.
        CloneProviderTest.insertContact(mApp.getContentResolver(), "Ann", "5551234");
        AppWidgetManager manager = AppWidgetManager.getInstance(mApp);
        int widgetId = shadowOf(manager).createWidget(SmallCardWidgetProvider.class, R.layout.small_card_widget_info);
        // The app pushes the widget from a background thread, where the shadow applies it one action at a
        // time: the add layout can show before its button is wired.
        waitFor(() -> shadowOf(manager).getViewFor(widgetId).findViewById(R.id.add_contact_layout).getVisibility() == View.VISIBLE
                && shadowOf(manager).getViewFor(widgetId).findViewById(R.id.add_contact_btn).hasOnClickListeners());
        shadowOf(manager).getViewFor(widgetId).findViewById(R.id.add_contact_btn).performClick();
        // peek leaves the intent queued so the next line can take it; the start arrives later,
        // hence the wait.
        waitFor(() -> shadowOf(mApp).peekNextStartedActivity() != null);
        Intent edit = shadowOf(mApp).getNextStartedActivity();
        assertEquals(SmallCardEditActivity.class.getName(), edit.getComponent().getClassName());

        SmallCardEditActivity editor = Phone.show(SmallCardEditActivity.class, edit).get();
        // The editor's first slot asks for a contact with startActivityForResult, whose intent is
        // read on the next line.
        editor.findViewById(R.id.item1).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        // Copies the pick intent with its extras but aims it at ContactSelectWithMimicActivity,
        // which then runs as the picker.
        ContactSelectionActivity picker = Phone.show(ContactSelectWithMimicActivity.class,
                new Intent(pick).setClass(mApp, ContactSelectWithMimicActivity.class)).get();
        RecyclerView list = picker.findViewById(R.id.contact_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // Lays the list out so its first row exists as a child view that can be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).performClick();
        assertTrue(picker.isFinishing());
        // Results are not routed between these hand-built activities, so the picker's result code
        // and data reach the editor explicitly, as the answer to the same pick intent.
        shadowOf(editor).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // The view is looked up again on each try, since the widget is updated in the background.
        waitFor(() -> "Ann".contentEquals(((TextView) shadowOf(manager).getViewFor(widgetId)
                .findViewById(R.id.one_contact_name)).getText()));
    }
}
