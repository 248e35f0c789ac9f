/*
 * SIM account type that adds structured name, display name and phone kinds to SimAccountType, adds
 * email only when the config enables it, then adds a ringtone.
 */
package com.android.contacts.hap.sim.advanced;

import android.content.Context;

import com.android.contacts.hap.sim.SimAccountType;
import com.android.contacts.hap.sim.SimConfig;
import com.android.contacts.model.account.AccountType;

public class AdvancedSimAccountType extends SimAccountType {

    AdvancedSimAccountType(Context context, SimConfig config, int slotId, String accountName)
            throws AccountType.DefinitionException {
        super(config, slotId, accountName);
        addDataKindStructuredName(context);
        addDataKindDisplayName(context);
        addDataKindPhone(context);
        final boolean emailEnabled = config.isEmailEnabled();
        if (emailEnabled) {
            addDataKindEmail(context);
        }
        addRingtone();
        // Set only after every data kind has been added, which marks this account as editable.
        mIsWritable = true;
    }
}
