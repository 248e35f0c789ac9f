/*
 * Presents a multi-select contact list for sharing in a bottom sheet and returns the chosen
 * contact URIs to the caller. onCreate builds the sheet layout, resolves a ContactsRequest from an
 * internally built share-action intent, then binds a ContactSelectedFragment. The fragment reports
 * back through two callbacks: onPickContactsForShareAction delivers the picked URIs, and
 * bindScrollableView links the fragment's RecyclerView to the sheet's scrolling. Hiding the sheet,
 * tapping its indicator or stopping the activity finishes it.
 */
package com.android.contacts.activities;

import android.content.ClipData;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.hihonor.contacts.dialpadfeature.dialpad.util.ContactDpiAdapter;
import com.android.contacts.hap.CommonNotchMethods;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.list.ContactMultiSelectionFragment;
import com.android.contacts.hap.list.ContactSelectedFragment;
import com.android.contacts.list.ContactEntryRecyclerAdapter;
import com.android.contacts.list.ContactEntryRecyclerFragment;
import com.android.contacts.list.ContactsIntentResolver;
import com.android.contacts.list.ContactsRequest;
import com.android.contacts.util.CommonUtil;
import com.android.contacts.util.HwLog;
import com.android.contacts.util.NavigationBarController;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.util.HelpUtils;
import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;

import java.util.ArrayList;
import java.util.Set;

public class ContactSelectedActivity extends BaseActivity implements
        ContactMultiSelectionFragment.MultiSelectListener
        ,ContactSelectedFragment.ScrollableViewBinder
{

    /**
     * Resolved from a fixed share-action intent rather than the launching one, so every launch
     * gets the same request.
     */
    private ContactsRequest request;
    /**
     * Created in bindFragment. It stays null when the launching intent is null, which
     * bindScrollableView checks for.
     */
    private ContactEntryRecyclerFragment<ContactEntryRecyclerAdapter> multiSelectFragmentRecycler;

    private HwBottomSheet mBottomSheet;

    private final HwBottomSheet.SheetSlideListener mBottomListener = new HwBottomSheet.SheetSlideListener() {

        @Override
        public void onSheetStateChanged(View bottomSheet, HwBottomSheet.SheetState previousState,
                HwBottomSheet.SheetState newState) {
            if (null == mBottomSheet) {
                return;
            }
            if (newState == HwBottomSheet.SheetState.HIDDEN) {
                HelpUtils.finishActivitySafely(ContactSelectedActivity.this);
            }
        }
        @Override
        public void onSheetSlide(View bottomSheet, float sheetOffset) {
        }
    };

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Builds the layout before the fragment transaction, which targets R.id.list_container
        // inside it.
        configureContentView();
        ContactsIntentResolver contactsIntentResolver = new ContactsIntentResolver(this);
        // Built here only to feed the resolver, so the request reflects the share action
        // regardless of how the activity was launched.
        Intent intent = new Intent("hihonor.intent.action.HAP_PICK_CONTACTS_FOR_SHARE");
        request = contactsIntentResolver.resolveIntent(intent);
        bindFragment();
        updateNavigationBarForE2E();
    }

    /**
     * Whatever the launching action, the same fragment type is created and wired to this activity
     * as both selection listener and scrollable-view binder; the action only changes what gets
     * logged. Without a launching intent no fragment is attached.
     */
    private void bindFragment() {
        Intent intent = getIntent();
        if (intent == null) {
            HwLog.w("ContactSelectedActivity", "bindFragment,intent is null");
            return;
        } else if ("hihonor.intent.action.HAP_PICK_CONTACTS_FOR_SHARE".equals(intent.getAction())) {
            multiSelectFragmentRecycler = new ContactSelectedFragment();
            ((ContactMultiSelectionFragment) multiSelectFragmentRecycler).setListener(this);
        } else {
            HwLog.i("ContactSelectedActivity", "bindFragment,intent Action is not Match:" + intent.getAction());
            multiSelectFragmentRecycler = new ContactSelectedFragment();
            ((ContactMultiSelectionFragment) multiSelectFragmentRecycler).setListener(this);
        }

        if (multiSelectFragmentRecycler instanceof ContactSelectedFragment) {
            ((ContactSelectedFragment) multiSelectFragmentRecycler).setScrollableViewBinder(this);
        }

        FragmentManager fm = getSupportFragmentManager();
        String fragmentTag = "FRAGMENT_TAG";
        fm.beginTransaction().replace(R.id.list_container, multiSelectFragmentRecycler,
                fragmentTag).commit();
        // commit() runs the transaction later, so the request is set before the fragment is
        // attached.
        multiSelectFragmentRecycler.setContactsRequest(request);
    }

    private void configureContentView() {
        setContentView(R.layout.custom_bottom_sheet_layout);
        // The security title is set only when another app launched the picker.
        if (!CommonUtilMethods.isCallerSelf(this)) {
            setTitle(R.string.title_security_picker_contacts);
        }
        mBottomSheet = (HwBottomSheet) findViewById(R.id.sliding_layout);
        View slideIndicator = null;
        if (mBottomSheet != null) {
            mBottomSheet.setEnableKeyboardListen(false);
            mBottomSheet.setEnableColumn(true);
            mBottomSheet.addSheetSlideListener(mBottomListener);
            int statusBarHeight = ContactDpiAdapter.getStatusBarHeight(this);
            // Adds the status bar height to the sheet's top gap, as the mimic picker does.
            mBottomSheet.setHeightGap(statusBarHeight + mBottomSheet.getHeightGap());
            if(CommonUtilMethods.isOnlineTheme(getResources())){
                mBottomSheet.setIndicatorColor(getColor(R.color.magic_appbar_icon));
            }
            slideIndicator = mBottomSheet.findViewById(R.id.sheet_indicate);
        }
        CommonNotchMethods.setActivityUseNotchScreen(this);
        CommonNotchMethods.setToolBarReplaceActionBarForNotchScreen(this);
        HwToolbar toolbar = (HwToolbar) findViewById(R.id.hwtoolbar);
        View contactPickerContent = findViewById(R.id.contact_picker_content);
        if (CommonUtil.isDrawableInThemes(getResources()) && contactPickerContent != null) {
            contactPickerContent.setBackgroundResource(33751083);
        } else {
            if (toolbar != null) {
                toolbar.setBackgroundResource(android.R.color.transparent);
            }
        }
        if (toolbar != null) {
            toolbar.setPadding(toolbar.getPaddingLeft(), 0, toolbar.getPaddingRight(), toolbar.getPaddingBottom());
        }
        if (slideIndicator != null) {
            slideIndicator.setContentDescription(getString(R.string.bottom_sheet_fold_description));
            slideIndicator.setOnClickListener(view -> {
                if (mBottomSheet != null) {
                    mBottomSheet.setSheetState(HwBottomSheet.SheetState.HIDDEN);
                }
            });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop closes the picker when the user leaves it, so it is not resumed later.
        HelpUtils.finishActivitySafely(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBottomSheet != null && mBottomListener != null) {
            mBottomSheet.removeSheetSlideListener(mBottomListener);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        updateNavigationBarForE2E();
    }

    @Override
    protected void updateNavigationBarForE2E() {
        ViewGroup rootContentView = getWindow().getDecorView().findViewById(R.id.contact_picker_content_layout);
        NavigationBarController.Param param = new NavigationBarController.Param(rootContentView, this);
        NavigationBarController.getInstance().updateNavigationBar(
                NavigationBarController.TYPE.CONTACT_SELECT_WITH_MIMIC_ACTIVITY, param);
    }

    @Override
    public void onSelectionChanged(Uri uri) {

    }

    @Override
    public void onPickContactsForShareAction(Set<Uri> listDatas) {

        Intent intent = new Intent();
        // Copies the set into a list so it can be put into the intent as an extra and walked in
        // order.
        ArrayList<Uri> strList = new ArrayList<>(listDatas);
        intent.putExtra("SelItemData_KeyValue", strList);

        ClipData clipData = null;
        // The first URI creates the ClipData and the rest are appended; for example, three URIs
        // yield one ClipData with three items. An empty set leaves clipData null.
        for (Uri uri : strList) {
            if (clipData == null) {
                clipData = ClipData.newUri(getContentResolver(), "uriList", uri);
            } else {
                clipData.addItem(new ClipData.Item(uri));
            }
        }
        intent.setClipData(clipData);
        // Lets the receiving app read the returned URIs through the grant carried by the ClipData.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // RESULT_OK and this intent reach the caller when finish() closes the activity.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void bindScrollableView() {
        if (mBottomSheet != null && multiSelectFragmentRecycler != null) {
            mBottomSheet.setScrollableView(multiSelectFragmentRecycler.getRecyclerView());
        }
    }
}
