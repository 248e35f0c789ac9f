/*
 * Bound service that lets other apps set a contact's or a group's custom ringtone through the
 * IRingtoneService binder. setRingtone rejects a null target or one failing isContactsAuthority,
 * then checks WRITE_CONTACTS on this app and, unless the caller is theme manager or settings, on
 * the caller too. saveRingtone then dispatches by subCategory to a SaveRingtoneAsyncTask on a
 * thread pool. The group and detail kinds each keep their latest job in a field, and a new request
 * cancels an unfinished job of the same kind. The task writes the ringtone column through the
 * ContentResolver and stores the ringtone's file path in SharedPreferences under the URI string.
 */
package com.android.contacts.external

import android.Manifest
import android.app.Service
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.SQLException
import android.media.RingtoneManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Binder
import android.os.IBinder
import android.text.TextUtils
import com.android.contacts.hap.CommonUtilMethods
import com.android.contacts.statistical.MainUsageReport
import com.android.contacts.util.AsyncTaskExecutors
import com.android.contacts.util.CommonUtil
import com.android.contacts.util.HwLog
import com.hihonor.contacts.ringtone.service.IRingtoneService
import com.hihonor.contacts.standardlib.log.ExceptionMapping
import java.lang.ref.WeakReference

class RingtoneService : Service() {
    /**
     * Accepted subCategory values; only GROUP and DETAIL start a save, while CREATE and EDIT match
     * a branch that does nothing.
     */
    interface IValueAppSubCategoryContacts {
        companion object {
            const val GROUP = "group"
            const val DETAIL = "detail"

            // not support yet. default caller feature
            const val CREATE = "create"

            // not support yet. default caller feature
            const val EDIT = "edit"
        }
    }

    /**
     * Binder returned by onBind; the provider write is done on
     * AsyncTaskExecutors.THREAD_POOL_EXECUTOR rather than inside the binder call.
     */
    private val mBinder = object : IRingtoneService.Stub() {
        override fun setRingtone(
            ringtoneUri: Uri?, targetUri: Uri?,
            subCategory: String?, followSystem: Boolean
        ) {
            if (targetUri == null) {
                HwLog.w(TAG, "setRingtone fail due to target is NULL")
                return
            }
            if (!targetUri.isContactsAuthority()) {
                HwLog.w(TAG, "setRingtone fail due to illegal target.")
                return
            }
            HwLog.i(TAG, "setRingtone: $subCategory $followSystem")
            val callingAppName =
                applicationContext.packageManager.getNameForUid(Binder.getCallingUid())
            // checkCallingPermission reports on the process making the binder call,
            // checkSelfPermission on this app; both are computed before the branch picks which
            // ones apply.
            val callingPermCheck = checkCallingPermission(Manifest.permission.WRITE_CONTACTS)
            val selfPermCheck = checkSelfPermission(Manifest.permission.WRITE_CONTACTS)
            // For the three listed package names only this app's permission matters; any other
            // caller, including one whose name lookup returns null, must also hold WRITE_CONTACTS.
            if (CommonUtil.PKG_THEME_MANAGER == callingAppName
                || "com.hihonor.android.thememanager" == callingAppName
                || "com.android.settings" == callingAppName
            ) {
                // theme manager & settings do not need call perm.
                // but still we should check self perm owns.
                if (selfPermCheck == PackageManager.PERMISSION_DENIED) {
                    HwLog.w(TAG, "setRingtone fail due to self PERMISSION_DENIED")
                    return
                }
            } else {
                // third party app. need check call perm either.
                if (callingPermCheck == PackageManager.PERMISSION_DENIED
                    || selfPermCheck == PackageManager.PERMISSION_DENIED
                ) {
                    HwLog.w(
                        TAG,
                        "setRingtone fail due to calling:" + callingPermCheck + " || self:" + selfPermCheck
                    )
                    return
                }
            }
            saveRingtone(ringtoneUri, targetUri, subCategory, followSystem)
        }

        private fun saveRingtone(
            ringtoneUri: Uri?, targetUri: Uri,
            subCategory: String?, followSystem: Boolean
        ) {
            // A null subCategory is rejected here, so SaveRingtoneData can declare subCategory
            // non-null.
            if (subCategory == null) {
                HwLog.w(TAG, "setRingtone fail due to invalid subCategory $subCategory")
                return
            }
            when (subCategory) {
                IValueAppSubCategoryContacts.GROUP -> {
                    // An unfinished earlier group job is cancelled, with interruption allowed,
                    // before this field is overwritten, so the field always refers to the most
                    // recent group job.
                    if (mSaveGroupRingtoneJob != null && mSaveGroupRingtoneJob!!.status != AsyncTask.Status.FINISHED) {
                        mSaveGroupRingtoneJob!!.cancel(true)
                    }
                    mSaveGroupRingtoneJob = SaveRingtoneAsyncTask(applicationContext).executeOnExecutor(
                        AsyncTaskExecutors.THREAD_POOL_EXECUTOR,
                        SaveRingtoneData(ringtoneUri, targetUri, subCategory, followSystem)
                    )
                }

                IValueAppSubCategoryContacts.DETAIL -> {
                    if (mSaveContactRingtoneJob != null
                        && mSaveContactRingtoneJob!!.status != AsyncTask.Status.FINISHED
                    ) {
                        mSaveContactRingtoneJob!!.cancel(true)
                    }
                    mSaveContactRingtoneJob =
                        SaveRingtoneAsyncTask(applicationContext).executeOnExecutor(
                            AsyncTaskExecutors.THREAD_POOL_EXECUTOR,
                            SaveRingtoneData(ringtoneUri, targetUri, subCategory, followSystem)
                        )
                }

                IValueAppSubCategoryContacts.CREATE -> {
                    // not support yet. default caller feature
                }

                IValueAppSubCategoryContacts.EDIT -> {
                    // not support yet. default caller feature
                }

                else -> HwLog.w(TAG, "setRingtone fail due to invalid subCategory $subCategory")
            }
        }
    }
    /**
     * Latest job of each kind, read and replaced only in saveRingtone.
     */
    private var mSaveGroupRingtoneJob: AsyncTask<SaveRingtoneData, Void?, Void?>? = null
    private var mSaveContactRingtoneJob: AsyncTask<SaveRingtoneData, Void?, Void?>? = null

    data class SaveRingtoneData(
        val ringtoneUri: Uri?,
        val targetUri: Uri,
        val subCategory: String,
        val followSystem: Boolean
    )

    /**
     * Holds the context weakly; if it is gone by the time doInBackground runs, nothing is written.
     */
    private class SaveRingtoneAsyncTask(context: Context) :
        AsyncTask<SaveRingtoneData, Void?, Void?>() {
        private val weakRef: WeakReference<Context?> = WeakReference(context)
        /**
         * Set in doInBackground only for onCancelled's log, so it stays empty when a task is
         * cancelled before doInBackground runs.
         */
        private var subCategory: String = ""
        /**
         * Only data[0] is read, matching the single SaveRingtoneData passed to executeOnExecutor.
         */
        protected override fun doInBackground(vararg data: SaveRingtoneData): Void? {
            val context = weakRef.get()
            if (context != null) {
                subCategory = data[0].subCategory
                if (IValueAppSubCategoryContacts.GROUP == subCategory) {
                    saveGroupRingtone(
                        context, data[0].ringtoneUri,
                        data[0].targetUri, data[0].followSystem
                    )
                } else if (IValueAppSubCategoryContacts.DETAIL == subCategory) {
                    saveContactRingtone(
                        context, data[0].ringtoneUri,
                        data[0].targetUri, data[0].followSystem
                    )
                }
            } else {
                HwLog.w(TAG, "SaveRingtoneAsyncTask failed due to context is NULL")
            }
            return null
        }

        private fun saveContactRingtone(
            context: Context, ringtoneUri: Uri?, contactUri: Uri,
            followSystem: Boolean
        ) {
            // get path to db.
            val contactRingtoneUri =
                if (followSystem || RingtoneManager.isDefault(ringtoneUri)) ""
                else if ((ringtoneUri != null)) ringtoneUri.toString()
                else "-1"
            val values = ContentValues(1)
            if (!TextUtils.isEmpty(contactRingtoneUri)) {
                values.put(
                    "custom_ringtone",
                    contactRingtoneUri
                )
            } else {
                values.putNull("custom_ringtone")
            }

            // save file path.
            if ((ringtoneUri != null) && CommonUtilMethods.isUriOfExternalSource(ringtoneUri)) {
                // Only ringtones from an external source get a stored path; the preference is
                // written before the provider update, so it is kept even if that update fails.
                context.getSharedPreferences("com.android.contacts.custom_ringtone_magic_2.0", Context.MODE_PRIVATE)
                    .edit()
                    .putString(
                        ringtoneUri.toString(),
                        CommonUtilMethods.getPathFromUri(context, ringtoneUri)
                    )
                    .apply()
            }
            try {
                // No selection is given, so the rows are chosen by contactUri alone.
                val result = context.contentResolver.update(contactUri, values, null, null)
                // Only a positive count of updated rows is reported and logged as success.
                if (result > 0) {
                    // The usage report is sent only when at least one row was updated.
                    MainUsageReport.report(4048)
                    HwLog.i(TAG, false, "saveContactRingtone success.")
                } else {
                    HwLog.w(
                        TAG, false,
                        "saveContactRingtone failed due to something's gone wrong with provider."
                    )
                }
            } catch (sqlException: SQLException) {
                // SQLException is caught ahead of the general Exception so that it is logged with
                // its mapped name.
                HwLog.w(
                    TAG, false,
                    "saveContactRingtone " +
                            ExceptionMapping.getMappedException("SQLException")
                )
            } catch (exception: Exception) {
                HwLog.w(TAG, false, "saveContactRingtone, exception occurred.")
            }
        }

        private fun saveGroupRingtone(
            context: Context, ringtoneUri: Uri?, groupUri: Uri,
            followSystem: Boolean
        ) {
            // get path to db.
            val groupRingtoneUri: String = if (followSystem) {
                ""
            } else if ((ringtoneUri != null)) {
                ringtoneUri.toString()
            } else {
                "-1"
            }
            val values = ContentValues()
            values.put(
                "ringtone",
                groupRingtoneUri
            )
            // The timestamp is written on every save, whatever ringtone value is stored.
            values.put(
                "ringtone_updated_timestamp",
                System.currentTimeMillis()
            )

            // save file path.
            if ((ringtoneUri != null)) {
                // Any non-null ringtone URI gets its path stored here, not just external ones, in
                // a separate preference file from the contact ringtones.
                context.getSharedPreferences("com.android.contacts.group_ringtone", Context.MODE_PRIVATE)
                    .edit()
                    .putString(
                        ringtoneUri.toString(),
                        CommonUtilMethods.getPathFromUri(context, ringtoneUri)
                    )
                    .apply()
            }
            try {
                // write db.
                val result = context.contentResolver.update(groupUri, values, null, null)
                // As for contacts, only a positive count of updated rows is logged as success.
                if (result > 0) {
                    HwLog.i(TAG, "saveGroupRingtone success.")
                } else {
                    HwLog.w(
                        TAG,
                        "saveGroupRingtone failed due to something's gone wrong with provider."
                    )
                }
            } catch (sqlException: SQLException) {
                HwLog.w(
                    TAG, false,
                    "saveGroupRingtone " +
                            ExceptionMapping.getMappedException("SQLException")
                )
            } catch (exception: Exception) {
                HwLog.w(TAG, false, "saveGroupRingtone, exception occurred.")
            }
        }

        /**
         * Runs after cancel(true) in saveRingtone takes effect, and only logs which kind of job
         * was cancelled.
         */
        override fun onCancelled(result: Void?) {
            HwLog.i(TAG, "$subCategory onCancelled.")
            super.onCancelled(result)
        }
    }

    /**
     * Every bind, whatever the intent, gets the same binder instance.
     */
    override fun onBind(intent: Intent): IBinder {
        return mBinder
    }

    companion object {
        private val TAG: String = RingtoneService::class.java.simpleName
    }
}
