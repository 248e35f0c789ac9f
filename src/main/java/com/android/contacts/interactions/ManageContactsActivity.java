/*
 * Lists one "import from SIM" entry for each slot whose SIM state allows an import, and starts an
 * ImportSimContactsAsyncTask for the slot that is tapped. mSlots and the item labels are filled in
 * the same loop, so one list position indexes both.
 */
package com.android.contacts.interactions;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.contacts.hap.copy.ImportSimContactsAsyncTask;
import com.android.contacts.hap.copy.ImportSimContactsHelperKt;
import com.android.contacts.hap.sim.SimFactoryManager;
import com.android.contacts.util.AsyncTaskExecutors;
import com.hihonor.contacts.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Import and export of contacts: one entry for each SIM card whose contacts can be imported; a
 * tap imports them into the phone.
 */
public class ManageContactsActivity extends Activity {
    private final List<Integer> mSlots = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.menu_import_export);
        List<String> items = new ArrayList<>();
        // Only slot 0 is checked, plus slot 1 on dual-SIM devices.
        int slotCount = SimFactoryManager.isDualSim() ? 2 : 1;
        for (int slot = 0; slot < slotCount; slot++) {
            if (ImportSimContactsHelperKt.showImportSimContactsOpt(slot, SimFactoryManager.getSimState(slot))) {
                // Adding the slot and its label together keeps the two lists aligned. For example,
                // if only slot 1 qualifies, position 0 maps to slot 1.
                mSlots.add(slot);
                items.add(getString(R.string.import_from_sim, SimFactoryManager.getSimCardDisplayLabel(slot)));
            }
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
        // The task runs on the shared thread pool with the tapped slot as its single argument.
        list.setOnItemClickListener((parent, view, position, id) -> new ImportSimContactsAsyncTask(this, false)
                .executeOnExecutor(AsyncTaskExecutors.THREAD_POOL_EXECUTOR, mSlots.get(position)));
        setContentView(list);
    }
}
