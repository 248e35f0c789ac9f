/*
 * Builds a custom action bar title view from an inflated layout and sets an activity's action bar
 * title from a selection count. Both context-taking constructors go through initCustomTitle. The
 * no-argument constructor leaves the three view fields null. The static setSelectedTitle path uses
 * formatSelectedTitle and needs no instance.
 */
package com.android.contacts.util;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.contacts.hap.utils.ImmersionUtils;
import com.hihonor.contacts.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class ActionBarCustomTitle {
    private HwTextView mTitleTextView;
    private HwTextView mTitleNumView;
    private RelativeLayout mTitleLayout;

    public ActionBarCustomTitle(Context context, LayoutInflater layoutInflater) {
        initCustomTitle(context, layoutInflater);
    }

    public ActionBarCustomTitle(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initCustomTitle(context, inflater);
    }

    public ActionBarCustomTitle() {
    }

    private void initCustomTitle(Context context , LayoutInflater inflater) {
        // The view is inflated with no parent and is not attached, so the root's layout params are
        // not applied and the caller must place the view.
        View titleView = inflater.inflate(
                R.layout.contact_actionbar_customtitle, null, false);
        // If the root is not a RelativeLayout, all three view fields stay null.
        if (titleView instanceof RelativeLayout) {
            mTitleLayout = (RelativeLayout) titleView;
            View v = mTitleLayout.findViewById(R.id.titleContainer);
            mTitleTextView = (HwTextView) v.findViewById(R.id.text);
            mTitleNumView = (HwTextView) v.findViewById(R.id.num);
            // Text sizes are overridden only for Chinese or English locales. Other languages keep
            // the sizes from the layout.
            if (context != null && ("zh".equals(
                    context.getResources().getConfiguration().locale.getLanguage()) ||
                    "en".equals(
                    context.getResources().getConfiguration().locale.getLanguage()))) {
                mTitleTextView.setTextSize(
                        context.getResources().getInteger(R.integer.contact_eidtor_title_size));
                mTitleNumView.setTextSize(
                        context.getResources().getInteger(R.integer.contact_eidtor_num_size));
            }
            ImmersionUtils.setTextViewOrEditViewImmersionColorLight(context, mTitleTextView, false);
            // Only when the immersion style equals 1 does the number view get the light circle
            // background.
            if (ImmersionUtils.getImmersionStyle(context) == 1) {
                mTitleNumView.setBackgroundResource(R.drawable.csp_actionbar_number_circle_light);
            }
        }
    }

    private static String formatSelectedTitle(
            final Context context, final int count) {
        // A zero or negative count, or a null context, yields an empty string.
        if (count <= 0 || context == null) {
            return "";
        }
        return context.getResources().getQuantityString(
                R.plurals.appbar_contacts_selected, count, count);
    }

    public static void setSelectedTitle(Activity activity,
            final int count) {
        if (activity == null) {
            return;
        }
        final ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            // A count of 0 shows the not-selected text. A negative count falls through to
            // formatSelectedTitle, which returns an empty title. A count of 3 picks the plural
            // form for 3, with 3 as its format argument.
            String title = count == 0 ? activity
                    .getString(R.string.contacts_not_selected_text)
                    : formatSelectedTitle(activity, count);
            actionBar.setTitle(title);
        }
    }
}
