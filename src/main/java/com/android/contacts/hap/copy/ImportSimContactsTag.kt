/*
 * Shared log tag, the two SIM account type strings, and the preference keys for the
 * filter-corrected and SIM-account-deleted flags.
 */
package com.android.contacts.hap.copy

object ImportSimContactsTag {

    const val TAG = "ImportSimContactsHelper"

    const val SIM_ACCOUNT_TYPE = "com.android.hihonor.sim"

    const val SECOND_SIM_ACCOUNT_TYPE = "com.android.hihonor.secondsim"

    const val KEY_CONTACTS_FILTER_CORRECTED = "key_contacts_filter_corrected"

    const val KEY_SIM_ACCOUNT_DELETED = "key_sim_account_deleted"

}
