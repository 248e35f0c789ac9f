/*
 * Builds two AdvancedSimAccountType objects, one with a SimConfig that allows email (slot 0) and
 * one without (slot 1). It then checks which data kinds each type defines, that contacts can be
 * written, and which account type slot 1 gets.
 */
package com.android.contacts.hap.sim.advanced;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

import com.android.contacts.hap.sim.SimConfig;
import com.android.contacts.model.account.AccountType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdvancedSimAccountTypeTest {
    @Test
    public void simAccountHoldsEmailsOnlyWhenTheCardHasRoomForThem() throws AccountType.DefinitionException {
        Context context = RuntimeEnvironment.getApplication();
        // The SimConfig flag decides whether an email kind exists. The slot number decides the
        // account type: slot 1 gives the second-SIM type checked at the end.
        AdvancedSimAccountType withEmail = new AdvancedSimAccountType(context, new SimConfig(true), 0, "SIM 1");
        AdvancedSimAccountType withoutEmail = new AdvancedSimAccountType(context, new SimConfig(false), 1, "SIM 2");

        assertNotNull(withEmail.getKindForMimetype(Email.CONTENT_ITEM_TYPE));
        assertNull(withoutEmail.getKindForMimetype(Email.CONTENT_ITEM_TYPE));
        assertNotNull(withoutEmail.getKindForMimetype(Phone.CONTENT_ITEM_TYPE));
        // A postal address kind is not defined, although a phone kind is.
        assertNull(withoutEmail.getKindForMimetype(StructuredPostal.CONTENT_ITEM_TYPE));
        assertTrue(withoutEmail.areContactsWritable());
        assertEquals("com.android.hihonor.secondsim", withoutEmail.accountType);
    }
}
