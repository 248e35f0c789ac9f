/*
 * Shows one of two dialogs, chosen by a string argument that the companion show functions put in
 * the fragment's arguments before showing it. The import dialog either starts importing SIM
 * contacts in the background or defers the import. Deferring saves the ICCIDs of the loaded cards
 * as a JSON array in shared preferences and sets a reminder flag. The notice dialog explains where
 * to import later and links that path text to ManageContactsActivity. The notice dialog is kept in
 * a field so that a click on the link can close it before the activity starts.
 */
package com.android.contacts.hap.copy

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.android.contacts.activities.contains
import com.android.contacts.format.ClickLinkMovementMethod
import com.android.contacts.hap.CommonUtilMethods
import com.android.contacts.hap.sim.SimFactoryManager
import com.android.contacts.hap.utils.ImmersionUtils
import com.android.contacts.interactions.ManageContactsActivity
import com.android.contacts.statistical.MainUsageReport
import com.android.contacts.util.AsyncTaskExecutors
import com.android.contacts.util.HwLog
import com.hihonor.contacts.R
import com.hihonor.contacts.standardlib.SharePreferenceUtil
import com.hihonor.contacts.standardlib.util.ActivityStartHelper

import org.jetbrains.anko.dimen
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout

class SimContactsWizardDialog : DialogFragment() {

    /**
     * Set only when the notice variant is created. It stays null for the import variant, so the
     * dismiss in onClickSpan does nothing there.
     */
    private var mNoticeWizardDialog: Dialog? = null

    /**
     * Fills the guide template with the path string and makes the last occurrence of the path
     * clickable. For example, a 10-character path found at index 20 gives the span [20, 30).
     */
    private fun createImportNoticeView(context: Context): LinearLayout {
        return context.verticalLayout {
            setPaddingRelative(
                    dimen(R.dimen.common_dialog_plump_5_0_border),
                    paddingTop,
                    dimen(R.dimen.common_dialog_plump_5_0_border),
                    paddingBottom
            )
            textView {
                val content = context.getString(R.string.import_sim_card_guide_msg)
                val toastPath = context.getString(R.string.import_sim_card_guide_toast_path)
                val message = String.format(content, toastPath)
                val startIndex = message.lastIndexOf(toastPath)
                val endIndex = startIndex + toastPath.length
                textColor = context.getColor(R.color.blh_text_color_6_0)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, this.resources.getDimension(R.dimen.blh_text_size_6_0))
                // The path may be missing (startIndex -1) or empty (startIndex equals endIndex).
                // In either case the check fails and the message is shown as plain text.
                if (startIndex >= 0 && startIndex < endIndex && endIndex <= message.length) {
                    val spanStr = SpannableString(message)
                    spanStr.setSpan(PathClickableSpan(context), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    text = spanStr
                    isClickable = true
                    isFocusable = false
                    isLongClickable = false
                    ClickLinkMovementMethod.INSTANCE.updateUpDownColor(context)
                    movementMethod = ClickLinkMovementMethod.INSTANCE
                    // With TalkBack the span itself can't be tapped, so the whole text opens the path
                    setOnClickListener {
                        // Without TalkBack, a tap on the text outside the span does nothing,
                        // because the movement method handles the span itself.
                        if (CommonUtilMethods.isTalkBackEnabled(context)) {
                            onClickSpan(context)
                        }
                    }
                } else {
                    text = message
                }
            }
        }
    }

    /**
     * Missing arguments or an unknown tag fall through to the default DialogFragment dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val tag = arguments?.getString(SIM_CONTACTS_WIZARD)
        return when (tag) {
            TAG_IMPORT_SIM_CONTACTS_WIZARD -> createImportWizardDialog()
            TAG_NOTICE_WIZARD -> createNoticeWizardDialog().also {
                mNoticeWizardDialog = it
            }
            else -> super.onCreateDialog(savedInstanceState)
        }
    }

    override fun onDestroy() {
        // Dismissing with state loss allowed avoids the exception a normal dismiss can throw after
        // the host's state has been saved.
        dismissAllowingStateLoss()
        super.onDestroy()
    }

    private fun createImportWizardDialog(): Dialog {
        // Both button handlers use context!!, so a click that arrives after the fragment is
        // detached throws instead of being ignored.
        return AlertDialog.Builder(context, R.style.blh_simple_dialog_style)
                .setTitle(R.string.import_sim_contacts)
                .setMessage(
                        R.string.import_sim_contacts_wizard_content
                )
                //同步联系人
                .setPositiveButton(R.string.title_prefs_cat_import) { _, _ ->
                    MainUsageReport.report(1012)

                    // To import contacts from SIM card
                    ImportSimContactsAsyncTask(context!!).executeOnExecutor(
                            AsyncTaskExecutors.THREAD_POOL_EXECUTOR,
                            Integer.MAX_VALUE
                    )
                }
                //稍后提醒
                .setNegativeButton(R.string.remind_me_later) { _, _ ->
                    markIgnoreContactsIccid(context!!)
                    // If the preferences are null, the safe calls skip the write, so the tip flag
                    // stays unset.
                    SharePreferenceUtil.getDefaultSpDe(context)?.edit()?.putBoolean("key_should_show_import_tip", true)?.apply()
                }
                .create()
    }

    private fun createNoticeWizardDialog(): Dialog {
        // The positive button has no listener, so pressing it only closes the dialog.
        return AlertDialog.Builder(context)
                .setTitle(R.string.import_notice_wizard_title)
                .setView(createImportNoticeView(context!!))
                .setPositiveButton(R.string.contact_known_button_text, null)
                .create()
    }

    //save all iccids of the SIM cards that importSimHelper is registered
    private fun markIgnoreContactsIccid(context: Context) {
        // With no preferences nothing is recorded and only a warning is logged.
        val sp = SharePreferenceUtil.getDefaultSpDe(context)
        if (sp == null) {
            HwLog.w(TAG, "Failed to markIgnoreContactsIccid due to SharePreferences is NULL")
            return
        }
        // Only cards whose loading has finished are recorded. A card with a null ICCID is logged
        // and skipped, and the loop goes on to the next card.
        for (i in getLoadedSimCardList()) {
            val subId = i.toInt()
            if (SimFactoryManager.isSimLoadingFinished(subId)) {
                val iccid = SimFactoryManager.getCardIccid(context, subId)
                iccid?.let {
                    addIccidToIgnoreSimContacts(sp, it)
                } ?: HwLog.w(TAG, "Failed to mark ignored card: $subId due to iccid is NULL")
            }
        }
    }

    /**
     * A duplicate ICCID leaves the stored array unchanged. Otherwise the array is trimmed before
     * the append, and the result is written back asynchronously with apply.
     */
    private fun addIccidToIgnoreSimContacts(pref: SharedPreferences, iccid: String) {
        val jsonArray = createIccidJsonArray(pref, "iccid_ignore_contacts")
        if (!jsonArray.contains(iccid)) {
            removeExceedIccids(jsonArray)
            jsonArray.put(iccid)
            pref.edit().putString("iccid_ignore_contacts", jsonArray.toString())?.apply()
        }
    }

    private fun onClickSpan(context: Context) {
        // The dialog is closed before the activity launches, so it is not left on screen behind
        // ManageContactsActivity.
        mNoticeWizardDialog?.dismiss()
        val intent = Intent(context, ManageContactsActivity::class.java)
        ActivityStartHelper.startActivity(context, intent)
        MainUsageReport.report(1015)
    }

    /**
     * Declared inner so that onClick can reach the enclosing fragment's onClickSpan and the stored
     * notice dialog.
     */
    private inner class PathClickableSpan(private val mContext: Context) : ClickableSpan() {
        override fun onClick(widget: View) {
            onClickSpan(mContext)
        }

        override fun updateDrawState(textPaint: TextPaint) {
            super.updateDrawState(textPaint)
            // A control colour of 0 is treated as unset and replaced by the theme's highlight
            // colour.
            val color = ImmersionUtils.getControlColor(mContext.resources).let {
                if (it == 0) {
                    mContext.resources.getColor(R.color.attr_color_control_highlight, mContext.theme)
                } else {
                    it
                }
            }
            textPaint.color = color
            textPaint.isUnderlineText = false
            textPaint.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        }
    }

    companion object {
        //Import sim contacts
        private const val TAG = "ImportSimContactsHelper"
        /**
         * Used both as the argument value and as the fragment manager tag for the import dialog.
         */
        private const val TAG_IMPORT_SIM_CONTACTS_WIZARD = "SimContactsWizardDialog"

        //Notice
        private const val TAG_NOTICE_WIZARD = "NoticeWizardDialog"
        /**
         * Bundle key that onCreateDialog reads to pick the dialog variant.
         */
        private const val SIM_CONTACTS_WIZARD = "tag_wizard_dialog"

        fun showImportWizard(fragmentManager: FragmentManager) {
            val fragment = SimContactsWizardDialog().apply {
                arguments = Bundle().apply {
                    putString(SIM_CONTACTS_WIZARD, TAG_IMPORT_SIM_CONTACTS_WIZARD)
                }
            }
            CommonUtilMethods.showFragmentNow(fragmentManager, fragment, TAG_IMPORT_SIM_CONTACTS_WIZARD)
        }

        /**
         * Unlike showImportWizard, this accepts a null manager. It logs the null case and returns
         * without creating a fragment.
         */
        fun showNoticeWizard(fragmentManager: FragmentManager?) {
            if (fragmentManager == null) {
                HwLog.w(TAG_NOTICE_WIZARD, "Failed to showNoticeWizard due to fragmentManager is NULL.")
                return
            }
            val fragment = SimContactsWizardDialog()
            fragment.arguments = Bundle().apply { putString(SIM_CONTACTS_WIZARD, TAG_NOTICE_WIZARD) }
            CommonUtilMethods.showFragment(fragmentManager, fragment, TAG_NOTICE_WIZARD)
        }
    }
}
