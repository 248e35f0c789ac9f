package com.hihonor.contacts.dialpadfeature.dialpad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.android.contacts.hap.CommonUtilMethods;
import com.hihonor.contacts.dialpadfeature.R;
import com.hihonor.contacts.dialpadfeature.dialpad.widget.DialpadHeaderLayout;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Inflates the parts of the dial pad screen for one activity: the keypad with its buttons, the
 * digits header and the smart-search rows.
 */
public class DialpadFragmentHelper {
    private static final Map<Context, WeakReference<DialpadFragmentHelper>> INSTANCES = new WeakHashMap<>();

    private final Context mContext;

    private DialpadFragmentHelper(Context context) {
        mContext = context;
    }

    public static synchronized DialpadFragmentHelper getInstance(Context context) {
        WeakReference<DialpadFragmentHelper> ref = INSTANCES.get(context);
        DialpadFragmentHelper helper = ref == null ? null : ref.get();
        if (helper == null) {
            helper = new DialpadFragmentHelper(context);
            INSTANCES.put(context, new WeakReference<>(helper));
        }
        return helper;
    }

    /** The keypad with the call and delete buttons. */
    public View getDialpadButtonsLayout() {
        return LayoutInflater.from(mContext).inflate(R.layout.dialpad_hihonor, null);
    }

    public DialpadHeaderLayout getDialpadHeaderLayout() {
        int layoutId = CommonUtilMethods.isFoldScreen(mContext)
                ? R.layout.dialpad_header_layout_foldable : R.layout.dialpad_header_layout;
        return (DialpadHeaderLayout) LayoutInflater.from(mContext).inflate(layoutId, null);
    }

    /** A smart-search row. */
    public View getNewView() {
        return LayoutInflater.from(mContext).inflate(R.layout.freq_call_list_row, null);
    }

    /** Rows are inflated when asked for; nothing to prepare ahead. */
    public void startInitNewViewInBackground() {
    }
}
