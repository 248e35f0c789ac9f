/*
 * Keeps a loading dialog, a network error dialog and a server error dialog alive across view
 * recreation. Each dialog is built once through DialogFactory and shown again if hidden, and
 * callbacks given to the factory set or clear a matching flag. The flags go into saved state and
 * come back in onViewCreated, where a coroutine then shows each flagged dialog again.
 */
package com.hihonor.wallet.mall.mall.views.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.hihonor.cloud.common.ext.TAG
import com.hihonor.cloud.common.log.LogX
import com.hihonor.wallet.mall.mall.infra.utils.CommonAlertTipDialog
import com.hihonor.wallet.mall.mall.infra.utils.DialogFactory
import kotlinx.coroutines.launch

abstract class MallBaseFragment : Fragment() {

    /**
     * Built on the first showLoading and reused; onDestroyView sets it back to null so the next
     * view gets a fresh dialog.
     */
    private var loadingDialog: Dialog? = null
    private var serverErrorDialog: Dialog? = null
    /**
     * These flags are saved with the instance state and decide which dialogs onViewCreated shows
     * again.
     */
    internal var isShowLoadingDialog = false
    protected var isShowServerErrorDialog = false
    /**
     * Passed to the loading dialog when it is created and carried through saved state with the
     * flags.
     */
    private var loadingContentText = ""
    private var loadingCancelable = false
    protected var isShowNetworkErrorDialog = false

    private var networkErrorDialog: Dialog? = null

    /**
     * Read only when the server error dialog is first built, so a later change does not reach an
     * existing dialog.
     */
    private var retryAction: (() -> Unit)? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Restores the flags before the coroutine below reads them; an absent boolean key reads as
        // false, so a fresh start shows no dialog.
        savedInstanceState?.let {
            isShowLoadingDialog = it.getBoolean("isShowLoadingDialog")
            isShowNetworkErrorDialog = it.getBoolean("isShowNetworkErrorDialog")
            loadingContentText = it.getString("loadingContentText") ?: ""
            loadingCancelable = it.getBoolean("loadingCancelable")
            isShowServerErrorDialog = it.getBoolean("isShowServerErrorDialog")
        }

        lifecycleScope.launch {
            // The block runs once the fragment is at least CREATED, so dialogs flagged before
            // recreation come back with the new view.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                if (isShowLoadingDialog) {
                    showLoading()
                }
                if (isShowNetworkErrorDialog) {
                    showNetworkErrorDialog()
                }
                if (isShowServerErrorDialog) {
                    showServerErrorDialog()
                }
            }
        }
    }

    /**
     * Shows the existing dialog only if it is hidden, or else builds one with the saved text and
     * cancelable setting. Errors, such as requireActivity on a detached fragment, are logged
     * rather than thrown.
     */
    internal fun showLoading() {
        runCatching {
            val currentLoadingDialog = loadingDialog
            if (currentLoadingDialog != null) {
                if (!currentLoadingDialog.isShowing) {
                    currentLoadingDialog.show()
                }
            } else {
                loadingDialog = DialogFactory.createLoadingDialog(requireActivity(),
                    loadingContentText,
                    loadingCancelable,
                    {
                        isShowLoadingDialog = true
                    },
                    {
                        isShowLoadingDialog = false
                    })

                loadingDialog?.show()
            }
        }.onFailure {
            LogX.e(TAG, "showLoading-${it.message}")
        }
    }

    /**
     * If isReuse is true, the shown state is kept so the dialog is restored when the view is recreated.
     * Otherwise no state is kept.
     */
    fun showNetworkErrorDialog(
        dismissAction: (() -> Unit)? = null,
        negativeAction: (() -> Unit)? = null,
        confirmAction: (() -> Unit)? = null,
        isReuse: Boolean = true
    ) {
        if (requireActivity().isFinishing) return
        runCatching {
            val currentNetworkErrorDialog = networkErrorDialog
            // Callbacks and isReuse are bound only when the dialog is first built; while it
            // exists, arguments from later calls are ignored.
            if (currentNetworkErrorDialog == null) {
                networkErrorDialog = DialogFactory.createNetworkErrorDialog(requireActivity(),
                    { if (isReuse) isShowNetworkErrorDialog = true },
                    {
                        if (isReuse) isShowNetworkErrorDialog = false
                        dismissAction?.invoke()
                    }, { negativeAction?.invoke() }, { confirmAction?.invoke() })
                networkErrorDialog?.show()
            } else {
                if (!currentNetworkErrorDialog.isShowing) {
                    currentNetworkErrorDialog.show()
                }
            }
        }.onFailure {
            LogX.e(TAG, "showNetworkErrorDialog-${it.message}")
        }
    }

    /**
     * Follows the network error path: the dialog is built once with retryAction and the flag
     * callbacks, then shown again only when hidden, and any error is logged.
     */
    internal fun showServerErrorDialog() {
        runCatching {
            val currentServerErrorDialog = serverErrorDialog
            if (currentServerErrorDialog == null) {
                serverErrorDialog = DialogFactory.createServerErrorDialog(requireActivity(),
                    retryAction,
                    { isShowServerErrorDialog = true },
                    { isShowServerErrorDialog = false })
                serverErrorDialog?.show()
            } else {
                if (!currentServerErrorDialog.isShowing) {
                    currentServerErrorDialog.show()
                }
            }

        }.onFailure {
            LogX.e(TAG, "showServerErrorDialog-${it.message}")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.apply {
            putBoolean("isShowLoadingDialog", isShowLoadingDialog)
            putBoolean("isShowNetworkErrorDialog", isShowNetworkErrorDialog)
            putString("loadingContentText", loadingContentText)
            putBoolean("loadingCancelable", loadingCancelable)
            putBoolean("isShowServerErrorDialog", isShowServerErrorDialog)
        }
    }

    override fun onDestroyView() {
        // Dismisses the dialogs without touching the flags, so they are shown again with the next view.
        loadingDialog = dismissQuietly(loadingDialog)
        networkErrorDialog = dismissQuietly(networkErrorDialog)
        serverErrorDialog = dismissQuietly(serverErrorDialog)
        super.onDestroyView()
    }

    /**
     * Clears the dismiss listener and, for CommonAlertTipDialog, its callback before dismissing,
     * so this dismissal triggers neither. Returns null so each caller clears its field in the same
     * assignment.
     */
    private fun dismissQuietly(dialog: Dialog?): Dialog? {
        dialog?.setOnDismissListener(null)
        (dialog as? CommonAlertTipDialog)?.setCallBack(null)
        dialog?.dismiss()
        return null
    }

    companion object
}
