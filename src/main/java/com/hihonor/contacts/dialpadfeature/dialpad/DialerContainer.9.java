package com.hihonor.contacts.dialpadfeature.dialpad;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.android.contacts.dialpad.HwCustDialpadFragmentHelper;
import com.hihonor.contacts.dialpadfeature.R;
import com.hihonor.contacts.dialpadfeature.dialpad.animator.DialPadAnimate;
import com.hihonor.contacts.dialpadfeature.dialpad.dialer.greetin.GreetingContract;
import com.hihonor.contacts.dialpadfeature.dialpad.util.CommonUtil;
import com.hihonor.contacts.dialpadfeature.dialpad.util.CommonUtilMethods;
import com.hihonor.contacts.dialpadfeature.dialpad.util.ContactDpiAdapter;
import com.hihonor.contacts.dialpadfeature.dialpad.util.ContactImsConfig;
import com.hihonor.contacts.dialpadfeature.dialpad.util.HwLog;
import com.hihonor.contacts.dialpadfeature.dialpad.util.ImmersionUtils;
import com.hihonor.contacts.dialpadfeature.dialpad.util.MagicFeatureManager;
import com.hihonor.contacts.dialpadfeature.dialpad.util.MdmUtils;
import com.hihonor.contacts.dialpadfeature.dialpad.util.PhoneCapabilityTester;
import com.hihonor.contacts.dialpadfeature.dialpad.widget.RoundCornerImageView;
import com.hihonor.contacts.standardlib.SafetyIntentHelper;
import com.hihonor.contacts.standardlib.model.ImsState;
import com.hihonor.contacts.standardlib.util.ActivityStartHelper;
import com.hihonor.contacts.standardlib.util.AppSplitScreenUtils;
import com.hihonor.contacts.standardlib.util.FoldDeviceUtils;
import com.hihonor.simstate.ImsStateChangeBroadcastReceiver;
import com.hihonor.simstate.VtLteManager;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.Optional;

public class DialerContainer implements View.OnClickListener, View.OnLongClickListener,
        DialpadKeyButton.OnPressedListener, View.OnTouchListener, ImsStateChangeBroadcastReceiver.ImsStateChangeListener,
        ContactImsConfig.ImsConfigChangeListener {

    private final boolean mIsWifiOnlyTablet;

    private IDialerCallBack mFragmentStateCallBack;

    protected boolean mEnableDelete;

    private Handler mHandler;

    private RoundCornerImageView mKeyboardBgView;

    private boolean mHasResponseLongClick;

    private LinearLayout mAdditionalButtonLinearLayout;

    private View.OnLayoutChangeListener mKeyboardLayoutListener;

    private DialerView mDialerView;

    private DialerButtonView mDialButtonView;

    private Context mContext;

    private DialPadAnimate mDialPadAnimate;

    private Resources mResource;

    private Fragment mFragment;

    private boolean mBePause;

    private int mLastVisible;

    private HwCustDialpadFragmentHelper mCust;

    private boolean mIsTalkBackEnable;

    private View.OnClickListener mEmptyListButtonListener;

    private ImsState mImsState;

    private String mPhoneAccountId;

    private void setDialpadDeletedIcon(Context context, HwImageView deleteButton) {
        // The light delete icon is used only in the split layout, without the large theme, with
        // immersion style 1.
        if (CommonUtilMethods.isDialNeedSplitLayout(mContext) && deleteButton != null
                && !CommonUtilMethods.isLargeThemeApplied(mResource)
                && ImmersionUtils.getImmersionStyle(context) == 1) {
            deleteButton.setImageDrawable(mContext.getDrawable(R.drawable.ic_delete_dialer_light_light));
        }
    }

    /**
     * Returns empty when either name is empty, when the class or method cannot be found or
     * invoked, or when the method returns null. Passing null as the receiver means only static
     * methods can be called.
     */
    private static Optional<Object> callReflectStaticMethod(String className, String methodName,
            Class[] argClasses, Object[] args) {
        Optional optional = Optional.empty();
        if (!TextUtils.isEmpty(className) && !TextUtils.isEmpty(methodName)) {
            try {
                optional = Optional.ofNullable(Class.forName(className).getMethod(methodName, argClasses).invoke(null, args));
            } catch (ClassNotFoundException e) {
                HwLog.d("DialerContainer", false, "ClassNotFoundException when call reflect static method : ");
            } catch (NoSuchMethodException e) {
                HwLog.d("DialerContainer", false, "NoSuchMethodException when call reflect static method : ");
            } catch (IllegalAccessException e) {
                HwLog.d("DialerContainer", false, "IllegalAccessException when call reflect static method : ");
            } catch (InvocationTargetException e) {
                HwLog.d("DialerContainer", false, "InvocationTargetException when call reflect static method : ");
            }
        }
        return optional;
    }

    private void resetKeyListener(View containerView) {
        Context context = containerView.getContext();
        boolean isCardFacilityEnabled = PhoneCapabilityTester.isSpeedDialForPlatformEnabled(context)
                || PhoneCapabilityTester.isCMCCCustomer(context);
        // LAYOUT_IDS is indexed with the same i, so it must be at least as long as BUTTON_IDS.
        for (int i = 0; i < BUTTON_IDS.length; i++) {
            setDialpadListener(containerView.findViewById(BUTTON_IDS[i]),
                    containerView.findViewById(LAYOUT_IDS[i]),
                    isCardFacilityEnabled, mIsTalkBackEnable);
        }
    }

    /**
     * Pending 9000 messages are removed first so rapid calls collapse into one refresh, 100 ms
     * after the last call.
     */
    public void updateDialButtonViewDelayedFromDialpad() {
        // 9000: refresh the dial button states
        if (mHandler.hasMessages(9000)) {
            mHandler.removeMessages(9000);
        }
        mHandler.sendEmptyMessageDelayed(9000, 100);
    }

    void onConfigurationChanged(Configuration newConfig) {
        if (mDialPadAnimate != null) {
            mDialPadAnimate.onConfigurationChanged(newConfig);
        }
        setAdditionalButtonHeight();
        updateTableRowPadding();
        changeDialerDigitsHeight();
    }

    /**
     * Same coalescing as the dialpad variant, but with a 500 ms delay.
     */
    private void updateDialButtonViewDelayed() {
        // 9000: refresh the dial button states
        if (mHandler.hasMessages(9000)) {
            mHandler.removeMessages(9000);
        }
        mHandler.sendEmptyMessageDelayed(9000, 500);
    }

    /**
     * Returns an empty string when no context is set.
     */
    public String getComponent() {
        if (mContext != null) {
            return mContext.getPackageName();
        }
        return "";
    }

    private void restrictKeyPadTextSize(float dpi, DialpadKeyButton ImageButton, HwTextView number, HwTextView ex_number,
                                        HwTextView letters) {
        // Only caps sizes when the density is above the dialer maximum and no split screen is
        // needed. Otherwise the layout defaults stay.
        if (dpi <= ContactDpiAdapter.getDialerMaxDensity() || CommonUtilMethods.calcIfNeedSplitScreen(mContext)) {
            return;
        }
        if (number != null) {
            number.setTextSize(TypedValue.COMPLEX_UNIT_PX, ContactDpiAdapter
                    .getDialerPixelMaxFromId(R.dimen.contacts_dialpad_key_numbers_size, mContext, dpi));
        }
        if (ex_number != null) {
            ex_number.setTextSize(TypedValue.COMPLEX_UNIT_PX, ContactDpiAdapter
                    .getDialerPixelMaxFromId(R.dimen.contacts_dialpad_ex_key_numbers_size, mContext, dpi));
        }
        if (letters != null) {
            letters.setTextSize(TypedValue.COMPLEX_UNIT_PX, ContactDpiAdapter
                    .getDialerPixelMaxFromId(R.dimen.contacts_dialpad_key_letters_size, mContext, dpi));
        }
        if (ImageButton == null) {
            return;
        }
        HwImageView star = ImageButton.findViewById(R.id.contacts_dialpad_key_star);
        HwImageView pound = ImageButton.findViewById(R.id.contacts_dialpad_key_pound);
        HwImageView voicemail = ImageButton.findViewById(R.id.dialpad_key_voicemail);
        // Star and pound share one square size, taken from the star width.
        int dimension = (int) ContactDpiAdapter
                .getDialerPixelMaxFromId(R.dimen.contact_dialpad_star_button_width, mContext, dpi);
        if (star != null) {
            star.getLayoutParams().height = dimension;
            star.getLayoutParams().width = dimension;
        }
        if (pound != null) {
            pound.getLayoutParams().height = dimension;
            pound.getLayoutParams().width = dimension;
        }
        if (voicemail != null) {
            voicemail.getLayoutParams().height = (int) ContactDpiAdapter
                    .getDialerPixelMaxFromId(R.dimen.dialpad_key_voicemail_height, mContext, dpi);
            voicemail.getLayoutParams().width = (int) ContactDpiAdapter
                    .getDialerPixelMaxFromId(R.dimen.dialpad_key_voicemail_width, mContext, dpi);
        }
    }

    private void resetKeyPadTextSizeForHiCar(HwTextView number, HwTextView ex_number, HwTextView letters) {
        if (number != null) {
            // Each size is 1.4 times the base dimension, for example 20 px becomes 28 px.
            number.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext
                    .getResources().getDimension(R.dimen.contacts_dialpad_key_numbers_size) * 1.4f);
        }
        if (ex_number != null) {
            ex_number.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext
                    .getResources().getDimension(R.dimen.contacts_dialpad_ex_key_numbers_size) * 1.4f);
        }
        if (letters != null) {
            letters.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext
                    .getResources().getDimension(R.dimen.contacts_dialpad_key_letters_size) * 1.4f);
        }
    }

    @SuppressLint("ResourceAsColor")
    private void initKeyboardListener() {
        if (mKeyboardBgView == null || mContext == null) {
            return;
        }
        // Runs on every layout change of the background view. setKeyboardBackgroundImageMatrix
        // returns early when the height did not change.
        mKeyboardLayoutListener = (v, left, top, right, bottom,
                                            oldLeft, oldTop, oldRight, oldBottom) -> {
            boolean isDrawableInThemes = CommonUtil.isDrawableInThemes(mContext.getResources());
            setKeyboardBackgroundImageMatrix(oldBottom - oldTop,
                            bottom - top);
            if (mAdditionalButtonLinearLayout == null) {
                return;
            }
            // When the theme supplies the drawable, the additional buttons are made transparent so
            // the themed background shows through.
            if (isDrawableInThemes) {
                mAdditionalButtonLinearLayout.setBackgroundResource(android.R.color.transparent);
            } else {
                mAdditionalButtonLinearLayout.setBackgroundResource(R.color.magic_listcard_bg);
            }
        };

        mKeyboardBgView.addOnLayoutChangeListener(mKeyboardLayoutListener);
    }

    private void setKeyboardBackgroundImageMatrix(int oldHeight, int newHeight) {
        if (mResource == null) {
            return;
        }
        // An unchanged height needs no new matrix. A zero height would produce a zero scale.
        if (newHeight == oldHeight || newHeight == 0) {
            return;
        }
        int offset = 0;
        // Outside the split layout, the function row and the divider above the dial row are added
        // to the height used for the first scaling.
        if (!CommonUtilMethods.isDialNeedSplitLayout(mContext)) {
            offset += mResource.getDimensionPixelSize(R.dimen.dialpad_hihonor_function_row_height)
                    + mResource.getDimensionPixelSize(R.dimen.dialpad_dial_top_divider_height);
        }
        int viewHeight;
        if (oldHeight == 0) {
            viewHeight = newHeight + offset;
        } else {
            // After the first layout the taller of the two heights is used, so a shrinking view
            // keeps the larger scale.
            viewHeight = Math.max(oldHeight, newHeight);
        }
        mKeyboardBgView.setImageResource(R.drawable.dialpad_background_drawable);
        Rect rect = mKeyboardBgView.getDrawable().getBounds();
        int rectW = rect.width();
        int rectH = rect.height();
        // An empty drawable bound would divide by zero in the scale below.
        if (rectW == 0 || rectH == 0) {
            return;
        }
        // Before the first layout the view width is 0, so the screen width is used instead.
        int viewWidth = mKeyboardBgView.getWidth() == 0
                ? mResource.getDisplayMetrics().widthPixels
                : mKeyboardBgView.getWidth();
        viewWidth = viewWidth - mKeyboardBgView.getPaddingLeft()
                - mKeyboardBgView.getPaddingRight();
        viewHeight = viewHeight - mKeyboardBgView.getPaddingTop()
                - mKeyboardBgView.getPaddingBottom();
        float scale;
        float dx = 0.0f;
        float dy = 0.0f;
        // Comparing rectW * viewHeight with viewWidth * rectH compares the two aspect ratios
        // without dividing. If the drawable is relatively wider, it is scaled to the view height
        // and centred horizontally; otherwise it is scaled to the width and centred vertically.
        // Either way the view is covered. Example: drawable 100x50 in a 200x200 view gives 20000 >
        // 10000, so scale = 200 / 50 = 4, and dx = (200 - 400) * 0.5 = -100.
        if (rectW * viewHeight > viewWidth * rectH) {
            scale = (float) viewHeight / rectH;
            dx = (viewWidth - scale * rectW) * 0.5f;
        } else {
            scale = (float) viewWidth / rectW;
            dy = (viewHeight - scale * rectH) * 0.5f;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        dx = Math.round(dx);
        dy = Math.round(dy);
        // On the first layout (oldHeight 0), the image was sized for newHeight + offset, so it is
        // moved up by offset. When the view shrinks, it is moved up by the lost height, since it
        // stays scaled for the larger old height. When the view grows, no extra shift is applied.
        if (oldHeight == 0 || oldHeight > newHeight) {
            dy = (oldHeight == 0 ? -offset : (newHeight - oldHeight)) + dy;
        }
        matrix.postTranslate(dx, dy);
        mKeyboardBgView.setImageMatrix(matrix);
    }

    public int getModeChangedTableRow0Visible() {
        return mLastVisible;
    }

    public boolean isInMultiWindowMode() {
        return mFragment != null && mFragment.getActivity() != null
                && mFragment.getActivity().isInMultiWindowMode();
    }

    private boolean isHideRow0() {
        // && binds tighter than ||, so freedom window mode hides row 0 only when not in the
        // three-window mode.
        return FoldDeviceUtils.isVerticalInwardFoldState()
                || AppSplitScreenUtils.isFreedomWindowMode(mFragment) && !CommonUtilMethods.isInMultiThreeWindowMode()
                || mContext.getResources().getBoolean(R.bool.hide_dial_pad_show_table_0) || isHideRow0InSplitMode();
    }

    private class CustomizedMenuListener implements SplitActionBarView.OnCustomMenuListener {
        @Override
        public boolean onCustomSplitMenuItemClick(int viewId) {
            // Ids not handled here return false, so the caller can handle them.
            if (viewId == R.string.menu_deleteContact) {
                mFragmentStateCallBack.startToDeleteMultiCallLog();
            } else if (viewId == R.string.dialer) {
                mDialerView.startShowOrHideDialpad();
            } else if (viewId == R.string.menu_greeting) {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(GreetingContract.Greetings.CONTENT_URI);
                intent.putExtra("phone_account_id", mPhoneAccountId);
                // The greeting screen intent is limited to this app's package.
                intent.setPackage(mContext.getPackageName());
                ActivityStartHelper.startActivity(mContext, intent, "");
            } else {
                return false;
            }
            return true;
        }

        @Override
        public boolean onCustomMenuItemClick(MenuItem item) {
            return mFragmentStateCallBack.performOnOptionsItemSelected(item);
        }

        @Override
        public void onPrepareOptionsMenu(Menu menu) {
            mFragmentStateCallBack.performOnPrepareOptionsMenu(menu);
        }
    }

    /**
     * Holds the container only weakly, so queued messages do not keep it alive.
     */
    private static final class DialerContainerHandler extends Handler {
        private WeakReference<DialerContainer> mWeakRef;

        private DialerContainerHandler(DialerContainer container) {
            mWeakRef = new WeakReference<>(container);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DialerContainer dialerContainer = mWeakRef.get();
            // Messages that arrive after the container is gone or the fragment is detached are
            // dropped, so the views are not touched.
            if (dialerContainer == null || dialerContainer.mFragmentStateCallBack.isFragmentNotAttached()) {
                HwLog.i("DialerContainerHandler", false, "Skipping "
                        + "DialerContainerHandler#handleMessage due to host is invalid.");
                return;
            }
            switch (msg.what) {
                case 259: // allow deleting digits again
                    dialerContainer.mEnableDelete = true;
                    break;
                case 9000: // refresh the dial button states
                    dialerContainer.checkVideoCallVisibility();
                    dialerContainer.mDialButtonView.resetState();
                    dialerContainer.mDialButtonView
                            .updateButtonStates(false, false, dialerContainer.mImsState);
                    dialerContainer.mDialPadAnimate.updateDialerButtonStates();
                    break;
                case 9001: // refresh the single card button
                    HwLog.i("DialerContainerHandler", false, "update single card dialpad bin "
                            + "mode message -> updateSingleCardButton");
                    dialerContainer.mDialButtonView.updateSingleCardButton();
                    break;
                default:
                    break;
            }
        }
    }

    private class GuideGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            // The framework can pass a null first event, so the fling is ignored.
            if (event1 == null || event2 == null) {
                return false;
            }
            // a downward swipe hides the digits
            if (!CommonUtilMethods.isDialNeedSplitLayout(mContext) && !mHasResponseLongClick
                    && event2.getY() - event1.getY() > 200 && velocityY > velocityX) {
                mDialerView.setDigitsVisible(false, true);
            }
            return super.onFling(event1, event2, velocityX, velocityY);
        }
    }

    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is read on the receiver thread. The refresh itself is posted to mHandler
            // so the views are updated on that handler's thread.
            final String action = SafetyIntentHelper.getAction(intent);
            mHandler.post(() -> {
                HwLog.i("DialerContainer", false, "mBroadcastReceiver action: " + action);
                // Broadcasts received while paused are skipped, not queued.
                if (mBePause) {
                    HwLog.i("DialerContainer", false, "BePaused, no need to refresh buttons");
                    return;
                }
                if ("com.hihonor.android.dsdscardmanager.SIM_CARD_NAME_SUB1_UPDATED_ACTION".equals(action)
                        || "com.hihonor.android.dsdscardmanager.SIM_CARD_NAME_SUB2_UPDATED_ACTION".equals(action)) {
                    mDialButtonView.updateButtonStates(true, true);
                } else if ("android.intent.action.PHONE_STATE".equals(action)) {
                    mDialButtonView.updateButtonStates(true, true);
                } else {
                    HwLog.d("DialerContainer", false, "onReceive: do nothing");
                }
            });
        }
    }

    public class EmptyRecyclerViewAdapter extends RecyclerView.Adapter<EmptyRecyclerViewAdapter.EmptyViewHolder> {
        private LayoutInflater mInflater;
        private ChoiceItem[] mChoiceItems = null;
        private boolean mIsVtLteOn = false;

        public EmptyRecyclerViewAdapter(Context context) {
            initData(context);
        }

        public void initData(Context context) {
            mIsVtLteOn = VtLteManager.isVtLteOn(context);
            if (mCust != null) {
                mIsVtLteOn = mCust.updateVideoButtonVisibilityLand(mIsVtLteOn);

            }
            // The array size must match getItemCount. Example: video on and not a wifi-only tablet
            // gives 3 + 1 - 0 = 4 items (new contact, existing contact, video call, message). A
            // wifi-only tablet without video gives 2 items.
            mChoiceItems = new ChoiceItem[3 + (mIsVtLteOn ? 1 : 0) - (mIsWifiOnlyTablet ? 1 : 0)];
            mInflater = LayoutInflater.from(context);
            mChoiceItems[0] = new ChoiceItem(context.getString(
                    R.string.pickerNewContactText), 0, R.drawable.ic_dialer_selector_new_contact);
            mChoiceItems[1] = new ChoiceItem(context.getString(
                    R.string.contact_saveto_existed_contact),
                    3, R.drawable.ic_dialer_selector_add_exist_contact);
            if (mIsVtLteOn) {
                mChoiceItems[2] = new ChoiceItem(context.getString(
                        R.string.contact_menu_video_call), 4, R.drawable.ic_dialer_selector_video_call);
            }
            if (!mIsWifiOnlyTablet) {
                // The message item goes right after video when video is shown, otherwise at index
                // 2. It is left out on wifi-only tablets, which is what removes the slot from the
                // array size.
                mChoiceItems[2 + (mIsVtLteOn ? 1 : 0)] = new ChoiceItem(context.getString(
                        R.string.contact_menu_send_message), 2, R.drawable.ic_dialer_selector_send_sms);
            }
        }

        @Override
        public int getItemCount() {
            // Uses the same formula as the array size in initData. If the two drift apart,
            // onBindViewHolder indexes past the array or leaves items unbound.
            return 3 + (mIsVtLteOn ? 1 : 0) - (mIsWifiOnlyTablet ? 1 : 0);
        }

        @Override
        public EmptyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = mInflater.inflate(R.layout.dialpad_empty_list_item, parent, false);
            EmptyViewHolder viewHolder = new EmptyViewHolder(itemView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final EmptyViewHolder holder, final int position) {
            holder.itemIcon.setImageResource(mChoiceItems[position].mIconId);
            holder.itemTitle.setText(mChoiceItems[position].text);
            // Only the last item has no divider.
            holder.itemDivider.setVisibility((position == mChoiceItems.length - 1) ? View.GONE
                    : View.VISIBLE);
            ChoiceItem choice = mChoiceItems[position];
            // The click listener gets the ChoiceItem back from the tag.
            holder.itemView.setTag(choice);
            holder.itemView.setOnClickListener(mEmptyListButtonListener);
            // Id 2 is the send-message choice. It is dimmed and disabled while ride mode is on.
            // The else branch restores alpha and enabled state because holders are reused across
            // positions.
            if (choice != null && choice.id == 2) {
                boolean isRideMode = MagicFeatureManager.isRideModeEnabled();
                holder.itemView.setAlpha(isRideMode ? 0.2f : 1f);
                holder.itemView.setEnabled(!isRideMode);
            } else {
                holder.itemView.setAlpha(1f);
                holder.itemView.setEnabled(true);
            }
            MdmUtils.refreshAddtionButtonsForLandscapeDialer(holder.itemView, choice != null ? choice.id : -1);
        }

        private class EmptyViewHolder extends RecyclerView.ViewHolder {
            HwTextView itemTitle;
            HwImageView itemIcon;
            View itemDivider;

            public EmptyViewHolder(View itemView) {
                super(itemView);
                itemTitle = itemView.findViewById(R.id.dialpadlisttext);
                itemIcon = itemView.findViewById(R.id.dialpadlist_icon);
                itemDivider = itemView.findViewById(R.id.dialpadlist_divider);
            }
        }
    }

    public static class ChoiceItem {
        String text;
        int id;
        int mIconId;

        public ChoiceItem(String text, int id, int drawableId) {
            this.text = text;
            this.id = id;
            mIconId = drawableId;
        }
    }

    public interface DialerEventHandler extends DialpadKeyButton.KeyTimes {
        boolean onKeyPressed(int keyCode);
    }
}
