/*
 * Hosts a contact multi-picker screen built from a recycler layout, with a bottom bar, a
 * selected-count label, an add button and a privacy banner. The banner appears only when the
 * launching intent says the caller is not this app and the user has not closed it. That closed
 * state is kept in mNotShowNotification, saved across recreation and checked again whenever the
 * list's emptiness changes. The banner text carries a tappable phrase that opens
 * SafetyPickerContactTipsActivity. inflateView must run before the banner and link steps, since it
 * binds every view those steps touch.
 */
package com.android.contacts.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.contacts.hap.CommonNotchMethods;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.notch.InsetsListener;
import com.android.contacts.list.ContactEntryRecyclerAdapter;
import com.android.contacts.list.ContactEntryRecyclerFragment;
import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.util.ActivityStartHelper;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class ContactMultiPickerFragment extends ContactEntryRecyclerFragment<ContactEntryRecyclerAdapter> {

    protected HwTextView mSelectedCount;
    protected HwButton mAddButton;
    protected HwTextView mPickerContactsContent;
    protected View mPickerBannerNotification;
    /**
     * Set once the user taps the banner's cancel view. It is restored in onCreate and written back
     * in onSaveInstanceState under the same key, so a closed banner stays closed after recreation.
     */
    protected boolean mNotShowNotification;
    protected boolean mIsCallerSelf;
    protected View mCancel;
    protected View mBottomBar;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // icicle is null on first creation, so the flag keeps its false default and the banner may
        // still show.
        if (icicle != null) {
            mNotShowNotification = icicle.getBoolean(
                    "key_not_show_notification", false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("key_not_show_notification", mNotShowNotification);
    }

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        View layout = inflater.inflate(
                R.layout.contact_picker_content_recycler, container, false);

        mSelectedCount = (HwTextView) layout.findViewById(R.id.tv_selected_count);
        mAddButton = (HwButton) layout.findViewById(R.id.btn_add);
        mPickerContactsContent = (HwTextView) layout.findViewById(R.id.tv_picker_notification_content);
        mPickerBannerNotification = layout.findViewById(R.id.privacy_picker_banner_notification);
        mBottomBar = layout.findViewById(R.id.bottom_bar);
        mCancel = layout.findViewById(R.id.cancel);
        Intent intent = getIntent();
        // A missing extra counts as a self call and keeps the banner hidden, but a null intent
        // yields false, so the banner is then eligible to show.
        mIsCallerSelf = intent != null && intent.getBooleanExtra("call_from_self", true);
        if (mPickerBannerNotification != null && !mIsCallerSelf && !mNotShowNotification) {
            mPickerBannerNotification.setVisibility(View.VISIBLE);
            if(CommonUtilMethods.isOnlineTheme(getContext().getResources())){
                mPickerBannerNotification.setBackgroundResource(R.drawable.notification_bg_corner_radius_online_theme);
            } else {
                mPickerBannerNotification.setBackgroundResource(R.drawable.notification_background_corner_radius);
            }
        }
        setCancelListener();
        // Both run after every view is bound, since they read the fields assigned above.
        setLinkTextView();
        if (CommonNotchMethods.isNotchScreen()) {
            InsetsListener insetsListener = new InsetsListener(getActivity());
            insetsListener.setViewAdaptNotchScreen(layout);
        }
        return layout;
    }

    /**
     * Hides the banner and records the choice; because the flag is also checked in
     * handleEmptyList, the banner stays hidden when the list later changes.
     */
    protected void setCancelListener() {
        if (mCancel != null) {
            mCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPickerBannerNotification != null) {
                        mPickerBannerNotification.setVisibility(View.GONE);
                    }
                    mNotShowNotification = true;
                }
            });
        }
    }

    protected void setLinkTextView() {
        if (mPickerContactsContent != null) {
            // The phrase from R.string.know_detail is formatted into the message and then located
            // with indexOf, so the clickable span covers exactly those characters. The span range
            // therefore depends on the message containing that phrase; indexOf yields -1 when it
            // does not.
            String mContentSecurity = getResources().getString(R.string.content_security_picker_contacts,
                    getString(R.string.know_detail));
            String mKnowMore = getResources().getString(R.string.know_detail);
            SpannableString text = new SpannableString(mContentSecurity);
            int pos = mContentSecurity.indexOf(mKnowMore);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Clears the selection left on the text after the tap, so the phrase does not
                    // stay highlighted.
                    if(widget instanceof HwTextView){
                        Selection.removeSelection((Spannable)((HwTextView)widget).getText());
                    }
                    Intent intent = new Intent();
                    intent.setClass(getContext(), SafetyPickerContactTipsActivity.class);
                    ActivityStartHelper.startActivity(getContext(), intent);
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    int linkColor = getResources().getColor(R.color.magic_color_text_primary);
                    // 0 is Typeface.NORMAL.
                    int style = 0;
                    ds.setTypeface(Typeface.create("HnChinese-medium", style));
                    ds.setColor(linkColor);
                    ds.setUnderlineText(false);
                }
            }, pos, pos + mKnowMore.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mPickerContactsContent.setText(text);
            // Without LinkMovementMethod the ClickableSpan would receive no clicks.
            mPickerContactsContent.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    public void handleEmptyList(int listCount) {
        super.handleEmptyList(listCount);
        // The banner follows the list: listCount 0 hides it and 5 shows it, but only while the
        // same caller and dismissal conditions as in inflateView hold.
        boolean hasData = listCount > 0;
        if (null != mPickerBannerNotification && !mIsCallerSelf && !mNotShowNotification) {
            mPickerBannerNotification.setVisibility(hasData ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onItemClick(int position, long id) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the click listener, which holds a reference to this fragment.
        if (mCancel != null) {
            mCancel.setOnClickListener(null);
        }
    }

    @Override
    protected ContactEntryRecyclerAdapter createRecyclerAdapter() {
        return null;
    }
}
