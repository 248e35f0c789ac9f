/*
 * Gives views their accessibility text and clickability and sends spoken announcements. The static
 * methods act directly on a View: they set its content description or install a delegate that
 * fixes the clickable and long-clickable flags accessibility services see. A lazily created,
 * process-wide instance holds the application context and the AccessibilityManager, which
 * maybeSendAccessibilityEvent uses to post announcements. Call getInstance first, because the
 * instance is built from the first context passed and reused afterwards.
 */
package com.hihonor.contacts.standardlib.accessibility;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;

import com.hihonor.contacts.standardlib.log.HwLog;

/**
 * Accessibility Helper
 */
public class ContactsAccessibilityHelper {
    private static final String TAG = "ContactsAccessibilityHelper";

    /**
     * volatile makes threads that skip the lock in getInstance see a fully constructed instance
     * rather than a half-initialised one.
     */
    private volatile static ContactsAccessibilityHelper sInstance = null;

    /**
     * Both fields stay null when the instance is built with a null context, and because that
     * instance is cached, maybeSendAccessibilityEvent then returns early on every call.
     */
    private Context mContext;
    private AccessibilityManager mAccessibilityManager;

    /**
     * Get an instance of ContactsAccessibilityHelper
     * @param context Context
     * @return ContactsAccessibilityHelper
     */
    public static ContactsAccessibilityHelper getInstance(Context context) {
        // The context argument is used only when the instance is first created; later calls ignore
        // it.
        if (sInstance == null) {
            synchronized (ContactsAccessibilityHelper.class) {
                if (sInstance == null) {
                    sInstance = new ContactsAccessibilityHelper(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Set accessibility description
     * @param view View
     * @param description String
     */
    public static void setDescription(View view, String description) {
        if (view == null) {
            HwLog.w(TAG, false, "setDescription view is null");
            return;
        }

        view.setContentDescription(description);
    }

    /**
     * Set accessibility description
     * @param view View
     * @param resId int
     * @param context Context
     */
    public static void setDescription(View view, int resId, Context context) {
        if (view == null || context == null) {
            HwLog.w(TAG, false, "setDescription view || context is null, setDescription is error");
            return;
        }

        // getString throws Resources.NotFoundException for an unknown resId; it is not caught
        // here.
        setDescription(view, context.getResources().getString(resId));
    }

    /**
     * SetClickable and LongClickable for accessibility
     * @param view View
     * @param isClickable boolean
     * @param isLongClickable boolean
     */
    public static void setAccessibilityLongClickableAndClickable(View view, boolean isClickable,
            boolean isLongClickable) {
        if (view == null) {
            HwLog.w(TAG, false, "setAccessibilityLongClickableAndClickable host is null");
            return;
        }
        // This replaces any delegate already set on the view, and the captured flags override
        // whatever the view itself reports, so a view without click listeners can still be
        // announced as clickable.
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(
                    View host, AccessibilityNodeInfo accessibilityNodeInfo) {
                super.onInitializeAccessibilityNodeInfo(host, accessibilityNodeInfo);
                if (accessibilityNodeInfo == null) {
                    return;
                }
                accessibilityNodeInfo.setLongClickable(isLongClickable);
                accessibilityNodeInfo.setClickable(isClickable);
            }
        });
    }

    private ContactsAccessibilityHelper(Context context) {
        if (context == null) {
            HwLog.w(TAG, false, "initialization ContactsAccessibilityHelper error, context is null");
            return;
        }

        // The application context is kept so the cached instance does not hold on to an Activity.
        mContext = context.getApplicationContext();
        Object obj = context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (obj instanceof AccessibilityManager) {
            mAccessibilityManager = (AccessibilityManager) obj;
        }
    }

    /**
     * Send an Accessibility event
     * @param text String
     */
    public void maybeSendAccessibilityEvent(String text) {
        // sendAccessibilityEvent throws IllegalStateException when accessibility is disabled, so
        // isEnabled must be checked first; empty text also returns, because there would be nothing
        // to speak.
        boolean isAccessibilityEnabled = mAccessibilityManager != null
                && mAccessibilityManager.isEnabled();
        if (!isAccessibilityEnabled || mContext == null || TextUtils.isEmpty(text)) {
            return;
        }
        AccessibilityEvent event = AccessibilityEvent.obtain();
        event.setEventType(
                AccessibilityEvent.TYPE_ANNOUNCEMENT);
        event.setPackageName(mContext.getPackageName());
        // The list is cleared before the text is added so the announcement carries exactly this
        // one string.
        event.getText().clear();
        event.getText().add(text);
        mAccessibilityManager.sendAccessibilityEvent(event);
    }
}
