/*
 * Picks SIM slots to import contacts from and counts their contacts on a background thread. On the
 * main thread it then starts the copy progress screen with an intent to copy those contacts into
 * the phone account. The first parameter selects the slots: Int.MAX_VALUE means every loaded card,
 * optionally dropping cards filtered as not new. 0 or 1 means that slot, but only once its loading
 * has finished. Each chosen card's ICCID is saved to shared preferences as imported. The context
 * is held weakly; if it is gone, the background step returns an empty result and the main-thread
 * step does nothing.
 */
package com.android.contacts.hap.copy

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.AsyncTask
import android.os.Bundle
import com.android.contacts.activities.contains
import com.android.contacts.hap.activities.CopyProgressBarActivity
import com.android.contacts.hap.sim.SimFactoryManager
import com.android.contacts.util.HwLog
import com.hihonor.contacts.standardlib.SharePreferenceUtil
import com.hihonor.contacts.standardlib.util.ActivityStartHelper
import java.lang.ref.WeakReference

class ImportSimContactsAsyncTask(
    context: Context,
    private val shouldFilterNewCard: Boolean = false
) : AsyncTask<Int, Void, ImportSimContactsModel>() {
    private val mWeakRef = WeakReference(context)

    override fun doInBackground(vararg slotParams: Int?): ImportSimContactsModel {
        // Stays empty with a zero count when the context is gone, or when the slot is invalid or
        // not yet loaded.
        val simList = ArrayList<Int>(2)
        var simContactsCount = 0
        mWeakRef.get()?.let { context ->
            val slotId = slotParams.firstOrNull()

            // A missing parameter gives a null slotId. Null is not in the list, so it is logged
            // here.
            if (!VALID_SLOT_IDS.contains(slotId)) {
                HwLog.w("ImportSimContactsHelper", "Invalid slotId $slotId")
            } else if (slotId == Int.MAX_VALUE) {
                simList.addAll(
                    if (shouldFilterNewCard)
                        filterNewSim(context, getLoadedSimCardList())
                    else
                        getLoadedSimCardList()
                )
                // ICCIDs are recorded before counting and before any copy is started.
                markImportedContactsIccid(context, simList)
                simContactsCount = getTotalSimContactsCount(context, simList)
            } else if (SimFactoryManager.isSimLoadingFinished(slotId!!)) {
                simList.add(slotId)
                markImportedContactsIccid(context, simList)
                simContactsCount = getSimContactsCount(context, slotId)
            } else {
                HwLog.w("ImportSimContactsHelper", "doInBackground#when slot [$slotId] is not loaded")
            }
        }
        return ImportSimContactsModel(simList, simContactsCount)
    }

    private fun markImportedContactsIccid(context: Context, simList: List<Int>) {
        val sp = SharePreferenceUtil.getDefaultSpDe(context)
        if (sp != null) {
            for (slotId in simList) {
                val iccid = SimFactoryManager.getCardIccid(context, slotId)
                if (iccid != null) {
                    addIccidToHaveImportedSimContacts(sp, iccid)
                } else {
                    HwLog.w(
                        "ImportSimContactsHelper",
                        "Skip markImportedContactsIccid due to iccid of slot [$slotId] is NULL"
                    )
                }
            }
        } else {
            HwLog.w("ImportSimContactsHelper", "Failed to markImportedContactsIccid due to SharePreferences is NULL")
        }
    }

    private fun addIccidToHaveImportedSimContacts(sp: SharedPreferences, iccid: String) {
        // Reads the stored JSON array of ICCIDs. An ICCID already present is neither added again
        // nor rewritten.
        val iccidsJsonStr = createIccidJsonArray(sp, "iccid_have_loaded_contacts")
        if (!iccidsJsonStr.contains(iccid)) {
            // removeExceedIccids runs on the array before the new ICCID is appended. The whole
            // array is then written back as one string.
            removeExceedIccids(iccidsJsonStr)
            iccidsJsonStr.put(iccid)
            sp.edit().putString("iccid_have_loaded_contacts", iccidsJsonStr.toString())?.apply()
        }
    }

    override fun onPostExecute(result: ImportSimContactsModel) {
        super.onPostExecute(result)
        mWeakRef.get()?.let { context ->
            if (result.simList.isNotEmpty() && result.simContactsCount != 0) {
                copySimContactsToPhone(context, result)
            } else {
                HwLog.w(
                    "ImportSimContactsHelper",
                    "Skip copySimContactsToPhone simlist size:${result.simList.size}, sim contacts:${result.simContactsCount}"
                )
            }
        }
    }

    private fun copySimContactsToPhone(context: Context, result: ImportSimContactsModel) {
        // The service intent names the phone account as the target and the SIM account type as the
        // current source. It also carries the import flags, the slot list and the total count that
        // the copy uses.
        val intentService = CopyContactService.createCopyContactsIntent(
            context,
            null, "Phone",
            "com.android.hihonor.phone", null
        )
        intentService.putExtra(
            "CurrentAccountType",
            "com.android.hihonor.sim"
        )
        intentService.putExtra("import_to_sim", true)
        intentService.putExtra("flag_import_sim_contacts", true)
        intentService.putIntegerArrayListExtra(
            "sim_ready_list",
            result.simList
        )
        intentService.putExtra("total_sim_contacts_count", result.simContactsCount)

        // The service intent travels inside a bundle to CopyProgressBarActivity, which is the
        // component started here.
        val bundle = Bundle().apply {
            putParcelable("intent", intentService)
        }
        Intent(context, CopyProgressBarActivity::class.java).apply {
            putExtra("bundle", bundle)
        }.also {
            ActivityStartHelper.startActivityInner(context, it)
        }
    }

    companion object {
        /**
         * Int.MAX_VALUE stands for every loaded card; 0 and 1 are single slots.
         */
        private val VALID_SLOT_IDS = listOf(Int.MAX_VALUE, 0, 1)
    }
}
