/*
 * A contact-picker fragment that hides the multi-select bottom bar, selected count and add button,
 * and shows a privacy banner instead. The banner's text holds a tappable link that opens a tips
 * screen. Whether the banner shows depends on a dismissed flag, which the cancel control sets and
 * the saved-instance bundle keeps across recreation, and on whether the calling activity is this
 * app itself. inflateView binds the views, then applies visibility, the cancel listener and the
 * link span in that order. handleEmptyList later re-toggles the banner as the result count
 * changes.
 */
package com.android.contacts.widget;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.contacts.activities.SafetyPickerContactTipsActivity;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.list.ContactEntryRecyclerAdapter;
import com.android.contacts.list.ContactEntryRecyclerFragment;
import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.util.ActivityStartHelper;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class SinglePickerFragment extends ContactEntryRecyclerFragment<ContactEntryRecyclerAdapter> {

    /**
     * Bundle key under which the dismissed flag is saved and restored.
     */
    private static final String KEY_NOTIFICATION_STATE = "key_not_show_notification";

    /**
     * Becomes true once the user taps cancel on the banner; while it is true, neither
     * setViewVisibility nor handleEmptyList shows the banner again.
     */
    protected boolean mNotShowNotification;

    protected HwTextView mSelectedCount;
    protected HwButton mAddButton;
    protected HwTextView mPickerContactsContent;
    protected View mPickerBannerNotification;
    protected View mBottomBar;
    protected View mCancel;
    protected LinearLayout mSecurityTintLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring the flag here, before inflateView runs, keeps a dismissed banner hidden after
        // the fragment is recreated.
        if (savedInstanceState != null) {
            mNotShowNotification = savedInstanceState.getBoolean(KEY_NOTIFICATION_STATE);
        }
    }

    @Override
    protected ContactEntryRecyclerAdapter createRecyclerAdapter() {
        return null;
    }

    @Override
    protected void onItemClick(int position, long id) {
        /*no-op*/
    }

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        // Subclasses may supply another layout through getLayoutResId, and any lookup below
        // returns null when that layout lacks the id, which is why every helper null-checks the
        // view it uses.
        int resId = getLayoutResId();
        View view = inflater.inflate(resId, container, false);
        mSelectedCount = view.findViewById(R.id.tv_selected_count);
        mAddButton = view.findViewById(R.id.btn_add);
        mPickerContactsContent = view.findViewById(R.id.tv_picker_notification_content);
        mPickerBannerNotification = view.findViewById(R.id.privacy_picker_banner_notification);
        mBottomBar = view.findViewById(R.id.bottom_bar);
        mCancel = view.findViewById(R.id.cancel);
        mSecurityTintLayout = view.findViewById(R.id.security_tint_layout);
        setViewVisibility();
        setCancelListener();
        setLinkTextView();
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_NOTIFICATION_STATE, mNotShowNotification);
    }

    protected int getLayoutResId() {
        return R.layout.contact_list_content_without_appbar;
    }

    private void setViewVisibility() {
        // The banner is made visible only when it exists, has not been dismissed and the caller is
        // not this app; otherwise its layout-defined visibility is left as it is.
        if (mPickerBannerNotification != null && !mNotShowNotification && !CommonUtilMethods
                .isCallerSelf(getActivity())) {
            mPickerBannerNotification.setVisibility(View.VISIBLE);
            boolean isOnlineTheme = CommonUtilMethods.isOnlineTheme(getContext().getResources());
            if (isOnlineTheme) {
                mPickerBannerNotification.setBackgroundResource(
                        R.drawable.notification_bg_corner_radius_online_theme);
            } else {
                mPickerBannerNotification.setBackgroundResource(
                        R.drawable.notification_background_corner_radius);
            }
        }
        if (mBottomBar != null) {
            mBottomBar.setVisibility(View.GONE);
        }
        if (mSelectedCount != null) {
            mSelectedCount.setVisibility(View.GONE);
        }
        if (mAddButton != null) {
            mAddButton.setVisibility(View.GONE);
        }

        if (mSecurityTintLayout != null) {
            RelativeLayout.LayoutParams ruleParams = (RelativeLayout.LayoutParams)
                    mSecurityTintLayout.getLayoutParams();
            // -1 is RelativeLayout.TRUE, so the tint layout is centred in its parent; the cast
            // requires that parent to be a RelativeLayout.
            ruleParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        }
    }

    @Override
    public void handleEmptyList(int numResults) {
        super.handleEmptyList(numResults);
        // Once the banner has been dismissed or the caller is this app, the result count no longer
        // affects it; otherwise 0 results hides it and, for example, 3 results show it.
        if (!mNotShowNotification && !CommonUtilMethods.isCallerSelf(getActivity())) {
            boolean hasResult = numResults > 0 ? true : false;
            if (mPickerBannerNotification != null) {
                mPickerBannerNotification.setVisibility(hasResult ? View.VISIBLE : View.GONE);
            }
        }
    }

    private void setLinkTextView() {
        if (mPickerContactsContent != null) {
            // The same string serves as the format argument and as the search text, so indexOf
            // finds where the link starts inside the formatted message; the resource must place
            // it, because setSpan rejects a start of -1.
            final String mark = getString(R.string.know_detail);
            String xmlString = getResources().getString(
                    R.string.content_security_picker_contacts, mark);
            String linkedString = getResources().getString(R.string.know_detail);
            SpannableString spannableString = new SpannableString(xmlString);
            int start = xmlString.indexOf(linkedString);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    if (view instanceof HwTextView) {
                        HwTextView clickedTextView = (HwTextView) view;
                        // Clearing the selection removes the highlight that LinkMovementMethod
                        // leaves on the tapped span.
                        Selection.removeSelection((Spannable) clickedTextView.getText());
                    }
                    Intent intent = new Intent();
                    intent.setClass(getContext(), SafetyPickerContactTipsActivity.class);
                    ActivityStartHelper.startActivity(getContext(), intent);
                }

                @Override
                public void updateDrawState(TextPaint tp) {
                    super.updateDrawState(tp);
                    int color = getResources().getColor(R.color.magic_color_text_primary);
                    // The family is looked up by name, and Typeface.create falls back to the
                    // default family when that name is not available.
                    Typeface typeface = Typeface.create("HnChinese-medium",
                            Typeface.NORMAL);
                    tp.setTypeface(typeface);
                    tp.setColor(color);
                    // The link keeps the primary text colour and drops the usual underline, so
                    // only the typeface sets it apart.
                    tp.setUnderlineText(false);
                }
            };
            spannableString.setSpan(
                    clickableSpan, start, start + linkedString.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            mPickerContactsContent.setText(spannableString);
            // Without LinkMovementMethod the ClickableSpan would not receive taps.
            mPickerContactsContent.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private void setCancelListener() {
        if (mCancel != null) {
            mCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mPickerBannerNotification != null) {
                        mPickerBannerNotification.setVisibility(View.GONE);
                    }
                    // Setting the flag keeps the banner hidden through later handleEmptyList calls
                    // and, through onSaveInstanceState, after recreation.
                    mNotShowNotification = true;
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCancel != null) {
            // Detaches the anonymous listener, which holds a reference to this fragment, once the
            // fragment is destroyed.
            mCancel.setOnClickListener(null);
        }
    }
}
