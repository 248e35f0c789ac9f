/*
 * Builds the app's dialogs. createAlertDialog is the core: it refuses a null or finishing context,
 * creates an AlertDialog, and when the dialog is shown it restyles and rewires the dialog's
 * buttons. The tip, network, server-error, permission and user-agreement factories fill in its
 * parameters. createTipsDialog switches to CommonAlertTipDialog when isHonor is false. The
 * user-agreement dialog stores its view binding in the object-wide userAgreementBinding, so
 * userAgreementCheckViewAlign can re-align its checkbox later. None of these methods calls show(),
 * so callers must show the returned dialog themselves.
 */
package com.hihonor.wallet.mall.mall.infra.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import com.hihonor.cloud.common.ext.getTAG
import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.utils.clickSpan
import com.hihonor.cloud.common.utils.getColor
import com.hihonor.cloud.common.utils.getDp2px
import com.hihonor.cloud.common.utils.getString
import com.hihonor.cloud.common.utils.goToSettingNetwork
import com.hihonor.cloud.common.utils.isHonor
import com.hihonor.cloud.common.utils.isNightMode
import com.hihonor.cloud.common.utils.setMarginTop
import com.hihonor.cloud.walletCommon.R as commonR
import com.hihonor.uikit.hwresources.R as hwR
import com.hihonor.wallet.mall.mall.R
import com.hihonor.wallet.mall.mall.databinding.HonorDialogUserAgreementBinding
import com.hihonor.wallet.mall.mall.infra.utils.MallUtils.setOnDebouncedClickListener
import com.hihonor.wallet.mall.mall.utils.RomVersionHelper

/**
 * A singleton, so userAgreementBinding is one shared slot for every caller of userAgreementDialog
 * and userAgreementCheckViewAlign.
 */
object DialogFactory {
    /**
     * Binding of the user-agreement dialog that is currently registered, or null when none is. It
     * is written by userAgreementDialog and by that dialog's show and dismiss listeners, and read
     * only by userAgreementCheckViewAlign.
     */
    private var userAgreementBinding: HonorDialogUserAgreementBinding? = null

    /**
     * Default arguments such as the style, button texts and colors are evaluated again on every
     * call. Returns null instead of throwing when no dialog can be built, so every caller must
     * handle a null result.
     */
    fun createAlertDialog(
        context: Context?,
        style: Int = getEmphasizeStyle(),
        contentView: View? = null,
        title: String? = null,
        customTitle: View? = null,
        message: CharSequence? = null,
        cancelable: Boolean = true,
        canceledOnTouchOutside: Boolean = false,
        positiveText: String? = getString(android.R.string.ok),
        positiveColor: Int? = getColor(hwR.color.magic_accent),
        positiveListener: ((DialogInterface) -> Unit)? = null,
        positiveAutoDismiss: Boolean = true,
        neutralText: String? = null,
        neutralColor: Int? = null,
        neutralAutoDismiss: Boolean = true,
        neutralListener: ((DialogInterface) -> Unit)? = null,
        negativeText: String? = getString(android.R.string.cancel),
        negativeColor: Int? = getColor(hwR.color.magic_accent),
        negativeListener: ((DialogInterface) -> Unit)? = null,
        negativeAutoDismiss: Boolean = true,
        cancelListener: ((DialogInterface) -> Unit)? = null,
        showListener: ((DialogInterface) -> Unit)? = null,
        dismissListener: ((DialogInterface) -> Unit)? = null,
        ignoreSystemBar: Boolean = false,
        positiveDanger: Boolean = false,
        overlayWindow: Boolean = false
    ): AlertDialog? {
        // A null context yields null after an error log, and no dialog is created.
        if (context == null) {
            LogX.e(getTAG(), "context is null")
            return null
        }
        // Building a dialog for an activity that is finishing or destroyed is avoided. Such an
        // activity yields null just like a missing context.
        if (context is Activity && (context.isFinishing || context.isDestroyed)) {
            LogX.e(getTAG(), "context is activity and isFinishing or isDestroyed")
            return null
        }
        // Each button receives an empty click handler here only so that the builder creates it.
        // The real behaviour is attached in the show listener below. A null text for a button
        // means that button is never added.
        val dialog = AlertDialog.Builder(context, style).apply {
            if (contentView != null) {
                setView(contentView)
            }
            if (customTitle != null) {
                setCustomTitle(customTitle)
            }
            // setTitle and setMessage are called even with null, which leaves the dialog without a
            // title or message.
            setTitle(title)
            setMessage(message)
            setCancelable(cancelable)
            if (positiveText != null) {
                setPositiveButton(positiveText) { _, _ -> }
            }
            if (neutralText != null) {
                setNeutralButton(neutralText) { _, _ -> }
            }
            if (negativeText != null) {
                setNegativeButton(negativeText) { _, _ -> }
            }
            // The wrapper invokes cancelListener only when it is non-null. It fires on back press
            // or outside touch, and only if cancelable allows these.
            setOnCancelListener {
                cancelListener?.invoke(it)
            }
            setOnDismissListener {
                // Any throwable from the caller's dismiss listener is caught and discarded, so the
                // dismissal itself still completes.
                try {
                    dismissListener?.invoke(it)
                } catch (_: Throwable) {
                }
            }
        }.create().apply alertDialog@{
            // The outside-touch setting is applied to the created dialog rather than to the
            // builder, and defaults to false independently of cancelable.
            setCanceledOnTouchOutside(canceledOnTouchOutside)
            // 按钮样式
            setOnShowListener {
                // 确定按钮
                getButton(AlertDialog.BUTTON_POSITIVE).apply {
                    // The highlight background goes on the confirm button only when a cancel
                    // button also exists, which marks the confirm button as the primary choice.
                    if (negativeText != null) {
                        setBackgroundResource(R.drawable.honor_wallet_high_light_bg)
                    }
                    // positiveDanger takes precedence over positiveColor. For example, with
                    // positiveDanger true and positiveColor set to the accent color, the text is
                    // still red.
                    if (positiveDanger) {
                        setTextColor(getColor(hwR.color.magic_functional_red))
                    } else if (positiveColor != null) {
                        setTextColor(positiveColor)
                    }
                    // The click handler replaces the empty builder handler, so closing depends
                    // only on positiveAutoDismiss. The dialog is dismissed before positiveListener
                    // runs, which means the dismiss listener fires first.
                    setOnDebouncedClickListener {
                        if (positiveAutoDismiss) {
                            dismiss()
                        }
                        positiveListener?.invoke(this@alertDialog)
                    }
                }
                // 中性按钮
                getButton(AlertDialog.BUTTON_NEUTRAL).apply {
                    if (neutralColor != null) {
                        setTextColor(neutralColor)
                    }
                    // Same rule as the confirm button: the dialog is closed first only when
                    // neutralAutoDismiss is true, and then neutralListener runs.
                    setOnDebouncedClickListener {
                        if (neutralAutoDismiss) {
                            dismiss()
                        }
                        neutralListener?.invoke(this@alertDialog)
                    }
                }
                // 取消按钮
                getButton(AlertDialog.BUTTON_NEGATIVE).apply {
                    // In danger mode, and only when RomVersionHelper.isUiKitUnderNine() is false,
                    // the cancel text gets the alert button text color so that it does not compete
                    // with the red confirm button. Otherwise negativeColor applies.
                    if (positiveDanger && !RomVersionHelper.isUiKitUnderNine()) {
                        setTextColor(getColor(hwR.color.magic_dialog_alert_button_text))
                    } else {
                        if (negativeColor != null) {
                            setTextColor(negativeColor)
                        }
                    }
                    // The order is reversed here: negativeListener runs while the dialog is still
                    // showing, and then the dialog is dismissed if negativeAutoDismiss is true.
                    setOnDebouncedClickListener {
                        negativeListener?.invoke(this@alertDialog)
                        if (negativeAutoDismiss) {
                            dismiss()
                        }
                    }
                }
                // The caller's show listener runs last, after all three buttons have been styled
                // and rewired.
                showListener?.invoke(it)
            }
            // When requested, the system bars are hidden for this dialog's window, and a swipe
            // brings them back only temporarily.
            if (ignoreSystemBar) {
                window?.run {
                    decorView?.windowInsetsController?.apply {
                        hide(WindowInsets.Type.systemBars())
                        // 设置系统栏下滑显示行为
                        // BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE 滑动临时显示系统栏
                        systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                    }
                }
            }
            // The overlay window type is used only when the overlay permission is granted. Without
            // it, the flag is silently ignored and the dialog keeps its normal window type.
            if (overlayWindow) {
                if (Settings.canDrawOverlays(context)) {
                    window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                }
            }
        }
        return dialog
    }

    /**
     * Selects one of two fixed theme ids. The first is used only when
     * RomVersionHelper.isUiKitUnderNine() and night mode are both true, and the second is used in
     * every other case.
     */
    fun getEmphasizeStyle(): Int {
        // 对话框主题资源 id
        return if (RomVersionHelper.isUiKitUnderNine() && isNightMode()) {
            0x020601B2
        } else {
            0x020601AE
        }
    }

    /**
     * Tips提示对话框
     *
     * @param context the context
     * @param contentText the content text
     * @param contentDes the content des
     * @param confirmText the confirm text
     * @param cancelText the cancel text
     * @param cancelable the cancelable
     * @param confirmListener the confirm click listener
     * @param showListener the show listener
     * @param dismissListener the dismiss listener
     * @param cancelListener the cancel listener
     * @param title the title
     * @param emphasizeConfirm 是否强调确定按钮
     * @param positiveDanger whether the confirm button uses the danger color
     */
    fun createTipsDialog(
        context: Context?,
        contentText: CharSequence,
        confirmText: String,
        cancelable: Boolean = false,
        confirmListener: ((DialogInterface) -> Unit)? = null,
        showListener: ((DialogInterface) -> Unit)? = null,
        dismissListener: ((DialogInterface) -> Unit)? = null,
        cancelListener: ((DialogInterface) -> Unit)? = null,
        title: String? = null,
        emphasizeConfirm: Boolean = false,
        cancelText: String = "",
        contentDes: String = "",
        positiveDanger: Boolean = false
    ): Dialog? {
        // A null context yields null here as well, before either dialog implementation is chosen.
        if (context == null) {
            LogX.e(getTAG(), "context is null")
            return null
        }
        // When isHonor is true, the tip is built by createAlertDialog. emphasizeConfirm selects
        // the emphasize style and leaves positiveColor null so that the theme colors the button;
        // otherwise style 0 and the accent color are used. A blank cancelText becomes null, which
        // means no cancel button is added. contentDes is passed through as the neutral button
        // text.
        if (isHonor) {
            return createAlertDialog(
                context = context,
                style = if (emphasizeConfirm) getEmphasizeStyle() else 0,
                title = title,
                message = contentText,
                cancelable = cancelable,
                positiveText = confirmText,
                positiveColor = if (!emphasizeConfirm) getColor(hwR.color.magic_accent) else null,
                positiveListener = confirmListener,
                showListener = showListener,
                dismissListener = dismissListener,
                neutralText = contentDes,
                negativeText = cancelText.ifBlank { null },
                negativeColor = getColor(hwR.color.magic_accent),
                negativeListener = cancelListener,
                positiveDanger = positiveDanger
            )
        }
        // The buttons are passed as an array: two entries, cancel then confirm, when cancelText is
        // not blank, and otherwise confirm alone. For example, cancelText "" gives
        // arrayOf(confirmText).
        val dialog = CommonAlertTipDialog(
            context,
            title,
            contentText,
            contentDes,
            if (cancelText.isNotBlank()) arrayOf(cancelText, confirmText) else arrayOf(confirmText),
            cancelable,
            emphasizeConfirm
        )
        // Each callback forwards to the matching listener, with the dialog itself as the
        // DialogInterface. If setCallBack throws, the error is only logged and the dialog is still
        // returned, just without the callbacks.
        runCatching {
            dialog.setCallBack(object : CommonAlertTipDialog.OnCommonAlertTipDialogCallBack {
                override fun onDismiss() {
                    dismissListener?.invoke(dialog)
                }
                override fun onShow() {
                    showListener?.invoke(dialog)
                }
                override fun onSure() {
                    confirmListener?.invoke(dialog)
                }
                override fun onCancel() {
                    cancelListener?.invoke(dialog)
                }
            })
        }.onFailure {
            LogX.i(getTAG(), "dialog setCallBack exception is ${it.message}")
        }
        return dialog
    }
    /* ---- 网络弹框 ---- */
    fun createNetworkErrorDialog(
        context: Context?,
        showListener: ((DialogInterface) -> Unit)?,
        dismissListener: ((DialogInterface) -> Unit)?,
        cancelListener: ((DialogInterface) -> Unit)?,
        confirmListener: ((DialogInterface) -> Unit)?
    ): Dialog? {
        // The result is an emphasized, non-cancelable tip with a cancel button. Its null handling
        // comes from createTipsDialog.
        return createTipsDialog(
            context = context,
            title = getString(commonR.string.honor_network_not_connected),
            contentText = getString(commonR.string.honor_wallet_dialog_network_error_msg),
            cancelable = false,
            confirmText = getString(commonR.string.honor_wallet_set_network),
            confirmListener = {
                if (context != null) {
                    // The caller's confirm listener runs before the network settings screen is
                    // opened. Both are skipped if the captured context is null.
                    confirmListener?.invoke(it)
                    goToSettingNetwork(context)
                }
            },
            showListener = showListener,
            dismissListener = dismissListener,
            emphasizeConfirm = true,
            cancelText = getString(commonR.string.honor_wallet_cancel),
            cancelListener = cancelListener
        )
    }

    /*----- LoadingDialog ----*/
    fun createLoadingDialog(
        context: Context?,
        contentText: String,
        cancelable: Boolean = false,
        showListener: ((DialogInterface) -> Unit)? = null,
        dismissListener: ((DialogInterface) -> Unit)? = null,
        theme: Int = 0
    ): Dialog? {
        // A null context yields null after an error log, and no loading dialog is created.
        if (context == null) {
            LogX.e(getTAG(), "context is null")
            return null
        }
        // Theme 0 lets ProgressDialog use its default theme from the context.
        val dialog = ProgressDialog(context, theme).apply {
            setMessage(contentText)
            setCancelable(cancelable)
            // A single flag controls both the back key and outside touch. For example, cancelable
            // true makes the dialog closable in both ways.
            setCanceledOnTouchOutside(cancelable)
            setOnShowListener {
                showListener?.invoke(it)
            }
            setOnDismissListener {
                // An exception thrown by the dismiss listener is logged instead of propagating.
                runCatching {
                    dismissListener?.invoke(it)
                }.onFailure { e ->
                    LogX.e(getTAG(), "onDismissListener error", e)
                }
            }
        }
        return dialog
    }

    /**
     * The layout is inflated without a parent because it becomes the dialog's content view.
     */
    @SuppressLint("InflateParams")
    fun userAgreementDialog(
        activity: Activity,
        positiveListener: ((DialogInterface) -> Unit)?,
        negativeListener: ((DialogInterface) -> Unit)?,
        businessHallExtClick: (() -> Unit)?,
        userAgreementClick: (() -> Unit)?,
        permissionDescClick: (() -> Unit)?,
        serviceAndPrivacyClick: (() -> Unit)?,
        showListener: ((DialogInterface) -> Unit)?,
        dismissListener: ((DialogInterface) -> Unit)?
    ): AlertDialog? {
        val view = View.inflate(activity, R.layout.honor_dialog_user_agreement, null)
        val binding = HonorDialogUserAgreementBinding.bind(view)
        binding.apply {
            val extraName = getString(commonR.string.honor_business_hall_networking)
            // The networking phrase is inserted into the first sentence. It is then found again by
            // indexOf to compute the span range. For example, in "Read ABC now" with extraName
            // "ABC", indexOf is 5 and the range is 5..8. This span is bold and its click does
            // nothing.
            tvAgreementDes1.text =
                String.format(getString(commonR.string.honor_business_hall_agreement_des1), extraName)
            tvAgreementDes1.text.let {
                it.indexOf(extraName)..it.indexOf(extraName) + extraName.length
            }.also {
                tvAgreementDes1.clickSpan(
                    range = it,
                    color = getColor(hwR.color.magic_color_primary),
                    isFontBold = true
                ) {
                    // 营业厅联入互联网
                }
            }

            // The second sentence follows the same approach. Its span uses the accent color and
            // forwards clicks to businessHallExtClick.
            val businessHallExt = getString(commonR.string.honor_business_hall_ext_business)
            tvAgreementDes2.text =
                String.format(getString(commonR.string.honor_business_hall_agreement_des2), businessHallExt)
            tvAgreementDes2.text.let {
                it.indexOf(businessHallExt)..it.indexOf(businessHallExt) + businessHallExt.length
            }.also {
                tvAgreementDes2.clickSpan(
                    range = it,
                    color = getColor(hwR.color.magic_accent)
                ) {
                    businessHallExtClick?.invoke()
                }
            }

            // 配置checkbox和textview的位置关系
            tvUnionPayAgreement.post {
                // post defers this check until the text has been laid out, so lineCount reflects
                // the real wrapping. A single line sets a 1 dp top margin on the checkbox, and
                // more lines set 3 dp.
                if (tvUnionPayAgreement.lineCount == 1) {
                    mallAgreeCheckbox.setMarginTop(1.getDp2px().toInt())
                } else {
                    mallAgreeCheckbox.setMarginTop(3.getDp2px().toInt())
                }
            }

            val serviceUserAgreementName = getString(commonR.string.honor_business_hall_service_user_agreement)
            val permissionManageDescName = getString(commonR.string.honor_business_hall_permission_usr_desc)
            val serviceAndPrivacyName = getString(commonR.string.honor_business_hall_service_and_privacy)
            // Three names are inserted into one sentence, and each one gets its own clickable
            // span. Each range comes from the first occurrence of that name in the formatted text.
            tvAgreementDes3.text = String.format(
                getString(commonR.string.honor_business_hall_agreement_des3),
                serviceUserAgreementName,
                permissionManageDescName,
                serviceAndPrivacyName
            )
            tvAgreementDes3.text.let {
                it.indexOf(serviceUserAgreementName)..it.indexOf(serviceUserAgreementName) + serviceUserAgreementName.length
            }.also {
                tvAgreementDes3.clickSpan(
                    range = it,
                    color = getColor(hwR.color.magic_accent)
                ) {
                    // 营业厅服务用户协议
                    userAgreementClick?.invoke()
                }
            }
            tvAgreementDes3.text.let {
                it.indexOf(permissionManageDescName)..it.indexOf(permissionManageDescName) + permissionManageDescName.length
            }.also {
                tvAgreementDes3.clickSpan(
                    range = it,
                    color = getColor(hwR.color.magic_accent)
                ) {
                    // 营业厅隐私权限描述
                    permissionDescClick?.invoke()
                }
            }
            tvAgreementDes3.text.let {
                it.indexOf(serviceAndPrivacyName)..it.indexOf(serviceAndPrivacyName) + serviceAndPrivacyName.length
            }.also {
                tvAgreementDes3.clickSpan(
                    range = it,
                    color = getColor(hwR.color.magic_accent)
                ) {
                    // 营业厅服务和隐私
                    serviceAndPrivacyClick?.invoke()
                }
            }
        }.also {
            // Kept so that userAgreementCheckViewAlign can redo the checkbox alignment later. Each
            // call replaces the previous binding; it is dropped on dismiss and kept again while the
            // same dialog is shown once more.
            userAgreementBinding = it
        }
        // The agree button has positiveAutoDismiss set to false, so it does not close the dialog;
        // positiveListener must dismiss it. The cancel button keeps the default cancel text and
        // auto-dismiss. Because cancelable is false, the back key cannot close the dialog either.
        return createAlertDialog(
            context = activity,
            style = getEmphasizeStyle(),
            contentView = view,
            cancelable = false,
            positiveText = getString(commonR.string.honor_business_hall_agree),
            positiveColor = null,
            positiveListener = {
                positiveListener?.invoke(it)
            },
            positiveAutoDismiss = false,
            negativeColor = getColor(hwR.color.magic_accent),
            negativeListener = negativeListener,
            dismissListener = {
                if (userAgreementBinding === binding) {
                    // The identity check means that dismissing an older agreement dialog does not
                    // clear the binding of a newer one.
                    userAgreementBinding = null
                }
                dismissListener?.invoke(it)
            },
            showListener = {
                userAgreementBinding = binding
                showListener?.invoke(it)
            }
        )
    }

    /**
     * Re-runs the same 1 dp or 3 dp checkbox alignment as the initial layout. It does nothing when
     * no agreement binding is stored.
     */
    fun userAgreementCheckViewAlign() {
        LogX.i(getTAG(), "userAgreementCheckViewAlign, userAgreementBinding = $userAgreementBinding")
        userAgreementBinding?.let { binding ->
            binding.tvUnionPayAgreement.post {
                // This runs after the next layout pass, so lineCount matches the current width,
                // for example after a configuration change.
                val lineCount = binding.tvUnionPayAgreement.lineCount
                LogX.i(binding.getTAG(), "userAgreementCheckViewAlign, lineCount = $lineCount")
                LogX.i(
                    binding.getTAG(),
                    "userAgreementCheckViewAlign, tvUnionPayAgreement = ${binding.tvUnionPayAgreement.text}"
                )
                if (lineCount == 1) {
                    binding.mallAgreeCheckbox.setMarginTop(1.getDp2px().toInt())
                } else {
                    binding.mallAgreeCheckbox.setMarginTop(3.getDp2px().toInt())
                }
            }
        }
    }

    fun createServerErrorDialog(
        context: Context?,
        retryAction: (() -> Unit)? = null,
        showListener: ((DialogInterface) -> Unit)? = null,
        dismissListener: ((DialogInterface) -> Unit)? = null,
        cancelListener: ((DialogInterface) -> Unit)? = null
    ): Dialog? {
        // The result is a non-emphasized, non-cancelable tip. Confirm triggers retryAction and
        // Cancel triggers cancelListener, and neither receives the DialogInterface beyond the
        // listener signature.
        return createTipsDialog(
            context = context,
            contentText = getString(commonR.string.honor_wallet_dialog_server_error_msg),
            cancelable = false,
            confirmText = getString(commonR.string.honor_wallet_retry),
            confirmListener = {
                retryAction?.invoke()
            },
            showListener = showListener,
            dismissListener = dismissListener,
            cancelListener = cancelListener,
            cancelText = getString(commonR.string.honor_wallet_cancel)
        )
    }

    fun permissionDescDialog(
        context: Context?,
        confirmListener: ((DialogInterface) -> Unit)? = null,
        showListener: ((DialogInterface) -> Unit)? = null,
        dismissListener: ((DialogInterface) -> Unit)? = null
    ): AlertDialog? {
        // A null context yields null here, before the description layout is inflated.
        if (context == null) {
            LogX.e(getTAG(), "context is null")
            return null
        }
        val dialogView = View.inflate(context, R.layout.honor_dialog_permission_description, null)
        // Only an OK button is shown, because both negativeText and neutralText are null. The
        // dialog can be cancelled, and it uses style 0, which is the default theme of the context.
        return createAlertDialog(
            context = context,
            style = 0,
            contentView = dialogView,
            cancelable = true,
            positiveText = getString(commonR.string.honor_ok),
            positiveColor = getColor(hwR.color.magic_accent),
            positiveListener = {
                confirmListener?.invoke(it)
            },
            positiveAutoDismiss = true,
            neutralText = null,
            neutralColor = null,
            neutralAutoDismiss = true,
            neutralListener = null,
            negativeText = null,
            negativeColor = getColor(hwR.color.magic_accent),
            negativeListener = null,
            negativeAutoDismiss = true,
            cancelListener = null,
            dismissListener = dismissListener,
            showListener = showListener
        )
    }

    fun createQueryLoadingDialog(
        context: Context?,
        showListener: ((DialogInterface) -> Unit)?,
        dismissListener: ((DialogInterface) -> Unit)?
    ): Dialog? {
        // A null context yields null after an error log.
        if (context == null) {
            LogX.e(getTAG(), "context is null")
            return null
        }
        val customView = View.inflate(context, R.layout.honor_loan_dialog_query_loading, null)
        // The dialog is a plain transparent Dialog with a custom view. setCancelable(false) blocks
        // the back key, so only code can dismiss it.
        val dialog = Dialog(context, R.style.TransparentDialog).apply {
            setContentView(customView)
            setCancelable(false)

            // 设置对话框窗口属性
            window?.let { window ->
                window.setGravity(Gravity.CENTER) // 设置居中显示

                // 去掉背景变暗
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            }

            // The show and dismiss listeners are forwarded unchanged. Unlike the other factories,
            // an exception from the dismiss listener is not caught here.
            setOnShowListener {
                showListener?.invoke(it)
            }

            setOnDismissListener {
                dismissListener?.invoke(it)
            }
        }
        return dialog
    }
}
