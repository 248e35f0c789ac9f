/*
 * Card preference that adds a second summary line under the normal one; the text is read from the
 * first attribute of its styleable when inflated or set in code later, and each bind shows that
 * line only when it has text.
 */
package com.android.contacts.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.PreferenceViewHolder;

import com.android.contacts.R;
import com.hihonor.uikit.hwrecyclerview.card.preference.HnCardPreference;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

// Add this preference for manage two line summary
public class TwoSummaryPreference extends HnCardPreference {

    /**
     * Second summary text; it stays null when the preference is built without attributes, and a
     * null or empty value hides the line at bind time.
     */
    private CharSequence mNetherSummary;

    public TwoSummaryPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only index 0 of the styleable is read, and the array is recycled right after so it is
        // not held past construction.
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.TwoSummaryPreference);
        mNetherSummary = array.getString(0);
        array.recycle();
    }

    /**
     * Passing null attrs skips the styleable read, so the nether summary starts out null and the
     * line stays hidden until setNetherSummary supplies text.
     */
    public TwoSummaryPreference(Context context) {
        super(context, null);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // The lookup returns null for layouts without that id, and then only the superclass
        // binding runs.
        HwTextView netherSummaryTv = (HwTextView)
                holder.itemView.findViewById(com.hihonor.contacts.R.id.nether_summary);
        if (netherSummaryTv != null) {
            CharSequence netherSummary = getNetherSummary();
            if (!TextUtils.isEmpty(netherSummary)) {
                netherSummaryTv.setText(netherSummary);
                netherSummaryTv.setVisibility(View.VISIBLE);
            } else {
                netherSummaryTv.setVisibility(View.GONE);
            }
        }
        super.onBindViewHolder(holder);
    }

    public CharSequence getNetherSummary() {
        return mNetherSummary;
    }

    public void setNetherSummary(CharSequence netherSummary) {
        // Only a real change (null to text, text to null, or unequal text) stores the value and
        // calls notifyChanged to rebind; setting the same text again does nothing.
        if (netherSummary == null && mNetherSummary != null
                || netherSummary != null && !netherSummary.equals(mNetherSummary)) {
            mNetherSummary = netherSummary;
            notifyChanged();
        }
    }
}
