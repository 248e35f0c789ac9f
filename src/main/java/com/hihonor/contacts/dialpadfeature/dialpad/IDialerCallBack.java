package com.hihonor.contacts.dialpadfeature.dialpad;

import android.view.Menu;
import android.view.MenuItem;

/**
 * Callbacks the dialpad uses to reach its host for search text, the options menu, header animation
 * and call log actions. isFragmentNotAttached, isFragmentStateInvalid, isFragmentAdded and
 * canAnimatePlay report host state that callers can test first. Nothing here enforces a calling
 * order, so each implementation decides what happens when it is called while the host is detached
 * or invalid.
 */
public interface IDialerCallBack {
    /**
     * onQueryStringChanged
     *
     * @param queryString
     */
    void onQueryStringChanged(String queryString);

    /**
     * setSmartSearchViewMarginTop
     *
     * @param top
     */
    void setSmartSearchViewMarginTop(int top);

    /**
     * performOnPrepareOptionsMenu
     *
     * @param menu
     */
    void performOnPrepareOptionsMenu(Menu menu);

    /**
     * setNewContactNumber
     *
     * @param number
     */
    void setNewContactNumber(String number);

    /**
     * updateSmartSearchOnShowHeader
     *
     * @param onSubmitQueryFromHistory
     * @param skipAnimation
     */
    void updateSmartSearchOnShowHeader(boolean onSubmitQueryFromHistory, boolean skipAnimation);

    /**
     * performCancelAniAndSearchTask
     */
    void performCancelAniAndSearchTask();

    /**
     * performInvalidateOptionsMenu
     */
    void performInvalidateOptionsMenu();

    /**
     * performOnOptionsItemSelected
     *
     * @param menuItem
     */
    boolean performOnOptionsItemSelected(MenuItem menuItem);

    /**
     * setAnimationTranslateHeight
     *
     * @param actionBarHeight
     */
    void setAnimationTranslateHeight(int actionBarHeight);

    /**
     * isCurrentTabDialpad
     *
     * @return boolean
     */
    boolean isCurrentTabDialpad();

    /**
     * initBaseSplitActionBarView
     *
     * @param splitActionBar
     */
    void initBaseSplitActionBarView(SplitActionBarView splitActionBar);

    /**
     * performOverflowMenu
     *
     * @param isShow
     * @param onShowAnimation
     */
    void performOverflowMenu(boolean isShow, boolean onShowAnimation);

    /**
     * isFragmentNotAttached
     *
     * @return boolean
     */
    boolean isFragmentNotAttached();

    /**
     * isFragmentStateInvalid
     *
     * @return boolean
     */
    boolean isFragmentStateInvalid();

    /**
     * canAnimatePlay
     *
     * @return boolean
     */
    boolean canAnimatePlay();

    /**
     * adjustNoCallIconPosition
     */
    void adjustNoCallIconPosition();

    /**
     * isFragmentAdded
     *
     * @return boolean
     */
    boolean isFragmentAdded();

    /**
     * startToDeleteMultiCallLog
     */
    void startToDeleteMultiCallLog();

    /**
     * isCallLogInVvmTab
     *
     * @return boolean
     */
    boolean isCallLogInVvmTab();
}
