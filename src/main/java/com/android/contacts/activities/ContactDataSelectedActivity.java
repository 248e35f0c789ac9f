/*
 * Shows the contact multi-select list inside a bottom sheet, and the activity closes when that
 * sheet is hidden. onCreate sets the sheet layout and configures the sheet, toolbar and theme
 * background. It then attaches a ContactDataSelectedFragment carrying the inherited request and
 * updates the navigation bar, repeating that update on every configuration change. The fragment
 * gets this activity as its ScrollableViewBinder, and bindScrollableView passes the fragment's
 * RecyclerView to the sheet. The slide listener added during setup is removed in onDestroy.
 */
package com.android.contacts.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.contacts.dialpadfeature.dialpad.util.ContactDpiAdapter;
import com.android.contacts.hap.CommonNotchMethods;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.activities.ContactMultiSelectionActivity;
import com.android.contacts.hap.list.ContactDataSelectedFragment;
import com.android.contacts.list.ContactEntryRecyclerAdapter;
import com.android.contacts.list.ContactEntryRecyclerFragment;
import com.android.contacts.util.CommonUtil;
import com.android.contacts.util.HwLog;
import com.android.contacts.util.NavigationBarController;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.util.HelpUtils;
import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;

public class ContactDataSelectedActivity extends ContactMultiSelectionActivity
        implements ContactDataSelectedFragment.ScrollableViewBinder {

    /**
     * Null when the layout has no sliding_layout, so every use checks it first.
     */
    private HwBottomSheet mBottomSheet;
    private ContactEntryRecyclerFragment<ContactEntryRecyclerAdapter> multiSelectFragmentRecycler;

    /**
     * Only state changes matter here: reaching HIDDEN, whether by dragging or by tapping the
     * indicator, finishes the activity.
     */
    private final HwBottomSheet.SheetSlideListener mBottomListener = new HwBottomSheet.SheetSlideListener() {
        @Override
        public void onSheetSlide(View sheet, float slideOffset) {
            // not use
        }

        @Override
        public void onSheetStateChanged(View sheet, HwBottomSheet.SheetState oldState,
                                        HwBottomSheet.SheetState newState) {
            if (mBottomSheet != null && newState == HwBottomSheet.SheetState.HIDDEN) {
                HelpUtils.finishActivitySafely(ContactDataSelectedActivity.this);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before configureContentView and bindFragment look up views
        // by id.
        setContentView(R.layout.custom_bottom_sheet_layout);
        configureContentView();
        bindFragment();
        updateNavigationBarForE2E();
    }

    @Override
    protected void updateNavigationBarForE2E() {
        // The content layout is found through the decor view and handed to the shared
        // NavigationBarController as the CONTACT_SELECT_WITH_MIMIC_ACTIVITY type.
        ViewGroup contentLayout = (ViewGroup) getWindow().getDecorView().findViewById(R.id.contact_picker_content_layout);
        NavigationBarController.Param param = new NavigationBarController.Param(contentLayout, this);
        NavigationBarController.getInstance().updateNavigationBar(
                NavigationBarController.TYPE.CONTACT_SELECT_WITH_MIMIC_ACTIVITY, param);
    }


    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Configuration changes are handled in place rather than by recreation, so the navigation
        // bar update from onCreate is repeated here.
        updateNavigationBarForE2E();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the listener stops the sheet from holding a reference to this activity after
        // it is destroyed.
        if (mBottomSheet != null && mBottomListener != null) {
            mBottomSheet.removeSheetSlideListener(mBottomListener);
        }
    }

    private void bindFragment(){
        Intent intent = getIntent();
        if(intent == null){
            HwLog.w("ContactDataSelectedActivity","bindFragment,intent is null");
            return;
        }

        final String intentAction = intent.getAction();

        // The community MULTIPLE_PICK action and every other action get the same fragment type; an
        // unmatched action is only logged.
        if ("com.hihonor.community.action.MULTIPLE_PICK".equals(intentAction)) {
            multiSelectFragmentRecycler = new ContactDataSelectedFragment();
        } else {
            HwLog.i("ContactDataSelectedActivity","bindFragment,intent Action is not Match:" + intentAction);
            multiSelectFragmentRecycler = new ContactDataSelectedFragment();
        }

        // commit only schedules the transaction, so the request and binder calls below act on the
        // fragment object before it is attached.
        this.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.list_container,multiSelectFragmentRecycler ,"FRAGMENT_TAG")
                .commit();
        // request is inherited from ContactMultiSelectionActivity.
        multiSelectFragmentRecycler.setContactsRequest(request);

        if (multiSelectFragmentRecycler instanceof ContactDataSelectedFragment) {
            ((ContactDataSelectedFragment) multiSelectFragmentRecycler).setScrollableViewBinder(this);
        }

    }

    private void configureContentView() {
        // The custom picker title is set only when another app launched this screen.
        if (!CommonUtilMethods.isCallerSelf(this)) {
            setTitle(R.string.title_security_picker_contacts);
        }
        View littleIcon = null;
        mBottomSheet = (HwBottomSheet) findViewById(R.id.sliding_layout);
        if (null != mBottomSheet) {
            mBottomSheet.setEnableKeyboardListen(false);
            mBottomSheet.setEnableColumn(true);
            mBottomSheet.addSheetSlideListener(mBottomListener);
            int statusBarHeight = ContactDpiAdapter.getStatusBarHeight(ContactDataSelectedActivity.this);
            // Adds the status-bar height to the existing gap so the expanded sheet stops below the
            // status bar; for example, a gap of 0 plus a 24 px status bar gives 24 px.
            mBottomSheet.setHeightGap(mBottomSheet.getHeightGap() + statusBarHeight);
            if (CommonUtilMethods.isOnlineTheme(getResources())) {
                mBottomSheet.setIndicatorColor(getColor(R.color.magic_appbar_icon));
            }
            littleIcon = mBottomSheet.findViewById(R.id.sheet_indicate);
        }

        CommonNotchMethods.setActivityUseNotchScreen(this);
        CommonNotchMethods.setToolBarReplaceActionBarForNotchScreen(this);
        View toolBar = (HwToolbar) findViewById(R.id.hwtoolbar);

        View contactPickerContent = findViewById(R.id.contact_picker_content);
        // When the theme provides drawables, the picker content gets the themed background.
        // Otherwise the toolbar becomes transparent so the sheet's background shows through.
        if (CommonUtil.isDrawableInThemes(getResources()) && contactPickerContent != null) {
            // themed background drawable resource
            contactPickerContent.setBackgroundResource(33751083);

        } else if (toolBar != null) {
            toolBar.setBackgroundResource(android.R.color.transparent);
        }

        if (toolBar != null) {
            // Top padding is cleared so the toolbar sits flush with the sheet top, while left,
            // right and bottom padding are kept.
            toolBar.setPadding(toolBar.getPaddingLeft(), 0,
                    toolBar.getPaddingRight(), toolBar.getPaddingBottom());
        }

        if (null != littleIcon) {
            littleIcon.setContentDescription(getString(R.string.bottom_sheet_fold_description));
            // Tapping the indicator hides the sheet, which finishes the activity through
            // mBottomListener; the content description lets accessibility services announce the
            // indicator.
            littleIcon.setOnClickListener((v) -> {
                if (mBottomSheet != null) {
                    mBottomSheet.setSheetState(HwBottomSheet.SheetState.HIDDEN);
                }
            });
        }
    }

    @Override
    public void bindScrollableView() {
        // Both checks are needed: the sheet may be absent from the layout, and the fragment is
        // created only in bindFragment, which returns early when the intent is null.
        if(mBottomSheet!= null && multiSelectFragmentRecycler!=null) {
            mBottomSheet.setScrollableView(multiSelectFragmentRecycler.getRecyclerView());
        }
    }
}
