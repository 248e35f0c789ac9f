/*
 * Holds the package name and the two kinds of callback that RestoreAppDialogUtil passes on to
 * ActionRestoreAppAndConfirm. When both callbacks are set, RestoreDialogCallback wins for
 * confirmation, and it alone hears show, cancel and dismiss.
 */
package com.android.contacts.restoreapp;

public class RestoreDialogParams {

    /**
     * Full lifecycle callback; it is consulted before mConfirmCallback whenever both are set.
     */
    private RestoreDialogCallback mRestoreDialogCallback;
    /**
     * Used only for confirmation, and only when mRestoreDialogCallback is null.
     */
    private RestoreDialogConfirmCallback mConfirmCallback;
    private String mPackageName;

    public void setRestoreDialogCallback(RestoreDialogCallback callback) {
        mRestoreDialogCallback = callback;
    }

    public RestoreDialogCallback getRestoreDialogCallback() {
        return mRestoreDialogCallback;
    }

    public void setConfirmCallback(RestoreDialogConfirmCallback callback) {
        mConfirmCallback = callback;
    }

    public RestoreDialogConfirmCallback getConfirmCallback() {
        return mConfirmCallback;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    /**
     * The dialog callback function
     */
    public interface RestoreDialogCallback {
        /**
         * Each method has an empty default, so implementers override only the events they care
         * about.
         */
        default void onDialogShow() {
        }

        default void onDialogDismiss() {
        }

        default void onDialogCancel() {
        }

        default void onDialogConfirm() {
        }
    }

    /**
     * The dialog confirm callback function
     */
    public interface RestoreDialogConfirmCallback {
        void onDialogConfirm();
    }
}
