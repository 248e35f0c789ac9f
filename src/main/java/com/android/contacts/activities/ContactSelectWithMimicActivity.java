/*
 * Shows the contact picker inside a bottom sheet window layered over ContactSelectionActivity. The
 * activity lives only as long as the sheet: hiding the sheet, tapping its indicator or stopping
 * the activity each finish it. Navigation-bar styling is applied on create and again on every
 * configuration change. The sheet listener registered while the content view is built is removed
 * in onDestroy.
 */
package com.android.contacts.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.contacts.dialpadfeature.dialpad.util.ContactDpiAdapter;
import com.android.contacts.hap.CommonNotchMethods;
import com.android.contacts.util.CommonUtil;
import com.android.contacts.util.NavigationBarController;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.util.HelpUtils;
import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;

public class ContactSelectWithMimicActivity extends ContactSelectionActivity {
    private HwBottomSheet mBottomSheet;
    /**
     * Finishes the activity once the sheet reaches HIDDEN, whether the user swiped it away or the
     * indicator click set that state; slide offsets are ignored.
     */
    private final HwBottomSheet.SheetSlideListener mBottomListener = new HwBottomSheet.SheetSlideListener() {

        @Override
        public void onSheetStateChanged(View bottomSheet, HwBottomSheet.SheetState previousState, HwBottomSheet.SheetState newState) {
            if (null == mBottomSheet) {
                return;
            }
            if (newState == HwBottomSheet.SheetState.HIDDEN) {
                HelpUtils.finishActivitySafely(ContactSelectWithMimicActivity.this);
            }
        }

        @Override
        public void onSheetSlide(View bottomSheet, float sheetOffset) {
        }
    };

    @Override
    protected void onCreate(Bundle savedState) {
        // Set before super.onCreate, so the flag already holds while the base class runs its
        // creation steps.
        mIsStartMimicWindow = true;
        super.onCreate(savedState);
        updateNavigationBarForE2E();
    }

    @Override
    protected void setBackgroundInOnlineTheme() {
    }

    @Override
    protected void configureContentView() {
        setContentView(R.layout.contact_picker_with_mimic_window);
        setTitle(R.string.contactPickerActivityTitle);
        mBottomSheet = (HwBottomSheet) findViewById(R.id.sliding_layout);
        mBottomSheet.setEnableKeyboardListen(false);
        mBottomSheet.setEnableColumn(true);
        mBottomSheet.addSheetSlideListener(mBottomListener);
        CommonNotchMethods.setActivityUseNotchScreen(this);
        CommonNotchMethods.setToolBarReplaceActionBarForNotchScreen(this);
        HwToolbar toolbar = (HwToolbar) findViewById(R.id.hwtoolbar);
        View contactPickerContent = findViewById(R.id.contact_picker_content);
        int statusBarHeight = ContactDpiAdapter.getStatusBarHeight(this);
        // Adds the status bar height to the sheet's existing top gap. For example, a 24px gap plus
        // a 72px status bar gives 96px, leaving that much room at the top when the sheet is
        // expanded.
        mBottomSheet.setHeightGap(statusBarHeight + mBottomSheet.getHeightGap());
        View slideIndicator = mBottomSheet.findViewById(R.id.sheet_indicate);
        // With a themed drawable the content view gets the theme background; otherwise the toolbar
        // is made transparent instead.
        if (CommonUtil.isDrawableInThemes(getResources())) {
            contactPickerContent.setBackgroundResource(33751083);
        } else {
            toolbar.setBackgroundResource(android.R.color.transparent);
        }
        // Keeps the existing side and bottom padding but sets the top padding to zero.
        toolbar.setPadding(toolbar.getPaddingLeft(), 0, toolbar.getPaddingRight(), toolbar.getPaddingBottom());
        slideIndicator.setContentDescription(getString(R.string.bottom_sheet_fold_description));
        // Tapping the indicator hides the sheet, and the slide listener then turns that state into
        // finishing the activity.
        slideIndicator.setOnClickListener(view -> {
            if (mBottomSheet != null) {
                mBottomSheet.setSheetState(HwBottomSheet.SheetState.HIDDEN);
            }
        });
    }

    @Override
    protected void updateNavigationBarForE2E() {
        ViewGroup rootContentView = getWindow().getDecorView().findViewById(R.id.contact_picker_content_layout);
        NavigationBarController.Param param = new NavigationBarController.Param(rootContentView, this);
        NavigationBarController.getInstance().updateNavigationBar(
                NavigationBarController.TYPE.CONTACT_SELECT_WITH_MIMIC_ACTIVITY, param);
    }

    public HwBottomSheet getBottomSheet() {
        return mBottomSheet;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop means leaving the screen closes the picker instead of resuming it
        // later.
        HelpUtils.finishActivitySafely(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateNavigationBarForE2E();
    }

    @Override
    public void updateStatusBar(Configuration newConfig) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in configureContentView.
        if (mBottomSheet != null && mBottomListener != null) {
            mBottomSheet.removeSheetSlideListener(mBottomListener);
        }
    }
}
