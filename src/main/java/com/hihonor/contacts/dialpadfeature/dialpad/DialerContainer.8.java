package com.hihonor.contacts.dialpadfeature.dialpad;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import com.android.contacts.dialpad.HwCustDialpadFragmentHelper;
import com.hihonor.contacts.dialpadfeature.R;
import com.hihonor.contacts.dialpadfeature.dialpad.animator.DialPadAnimate;
import com.hihonor.contacts.dialpadfeature.dialpad.cspcommon.util.ViewUtil;
import com.hihonor.contacts.dialpadfeature.dialpad.featurezgygote.FeatureHubServiceKt;
import com.hihonor.contacts.dialpadfeature.dialpad.gravity.GravityView;
import com.hihonor.contacts.dialpadfeature.dialpad.gravity.SingleHandAdapter;
import com.hihonor.contacts.dialpadfeature.dialpad.util.CommonUtilMethods;
import com.hihonor.contacts.dialpadfeature.dialpad.util.ContactDpiAdapter;
import com.hihonor.contacts.dialpadfeature.dialpad.util.ContactImsConfig;
import com.hihonor.contacts.dialpadfeature.dialpad.util.ContactsPropertyChangeReceiver;
import com.hihonor.contacts.dialpadfeature.dialpad.util.HwLog;
import com.hihonor.contacts.dialpadfeature.dialpad.util.SingleHandModeManager;
import com.hihonor.contacts.dialpadfeature.dialpad.util.VtLteUtils;
import com.hihonor.contacts.standardlib.SafetyRegisterHelper;
import com.hihonor.simstate.ImsStateChangeBroadcastReceiver;
import com.hihonor.simstate.VtLteManager;
import com.hihonor.uikit.hwimagebutton.widget.HwImageButton;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import java.util.Optional;

/**
 * Holds the dialpad container views and handles the single-hand left/right layouts, the
 * addition-button list, the video-call row and the split-screen action bar. Clicks, long clicks,
 * key presses, touches and IMS config changes are routed here.
 */
public class DialerContainer implements View.OnClickListener, View.OnLongClickListener,
        DialpadKeyButton.OnPressedListener, View.OnTouchListener,
        ImsStateChangeBroadcastReceiver.ImsStateChangeListener,
        ContactImsConfig.ImsConfigChangeListener {
    private View mDialerContainer;

    /**
     * Last hand mode applied to the views; -1 hides both hand layouts.
     */
    private int mCurMode;

    private ViewStub mRightHandStub;

    private ViewStub mLeftHandStub;

    private FrameLayout mGravityParent;

    private RelativeLayout mRightHandLayout;

    private RelativeLayout mLeftHandLayout;

    private SingleHandModeManager mSingleHandMode;

    private SingleHandAdapter mSingleHandAdapter;

    private DialPadAnimate mDialPadAnimate;

    protected SplitActionBarView mSplitActionBarView;

    private int mSingleHandWidth;

    private ContentObserver mSingleHandModeObserver;

    private ContentObserver mSingleHandModeSwitchObserver;

    /**
     * False while a single-hand animation runs.
     */
    protected boolean mCanClickDialpad;

    private int mNormalWidth;

    private View mFragmentView;

    private HwRecyclerView mNewContactOption;

    private Handler mHandler;
    private boolean mBePause;
    private Context mContext;

    private String mDigitsText;

    private IDialerCallBack mFragmentStateCallBack;

    private EmptyRecyclerViewAdapter mEmptyRecyclerViewAdapter;

    private HwCustDialpadFragmentHelper mCust;

    private DialerButtonView mDialButtonView;
    private View mTableRowVt;

    private boolean mCachedAdditionButtonIconLoaded = false;
    private float mTranslationX;

    private boolean mIsSingleHandModeSwitchRegister = false;

    private boolean mIsSingleHandModeRegister = false;

    private boolean mIsLandMenuForSplitLoaded = false;

    private final View.OnClickListener changeHandModeOperationListener;

    private final ContactsPropertyChangeReceiver.BigScreenListener mListener;

    private final boolean mIsInHiCarScreen;
    private void showAddtionButtonsLandscape(boolean needLoadLayout, boolean isShowAddtionButtons) {
        // if in car and dialpad in side, no need to add new contact btn.
        if (mIsInHiCarScreen && mNewContactOption != null) {
            mNewContactOption.setVisibility(View.GONE);
            return;
        }
        if (!isShowAddtionButtons) {
            if (mNewContactOption != null) {
                setAddtionButtonsHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                mNewContactOption.setVisibility(View.VISIBLE);
                // The list stays VISIBLE but gets no adapter and wraps its content, so it shows no
                // rows.
                mNewContactOption.setAdapter(null);
            }
            setTableTopRowVisibility(View.GONE, false);
        } else if (needLoadLayout) {
            if (mNewContactOption != null) {
                // When the buttons are shown with a fresh layout, the list fills its parent and is
                // backed by the empty-view adapter.
                setAddtionButtonsHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                mNewContactOption.setVisibility(View.VISIBLE);
                mNewContactOption.setAdapter(mEmptyRecyclerViewAdapter);
            }
        } else {
            if (mNewContactOption != null) {
                setAddtionButtonsHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                mNewContactOption.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Caller must ensure mNewContactOption is non-null; every caller checks this first.
     */
    private void setAddtionButtonsHeight(int newHeight) {
        ViewGroup.LayoutParams params = mNewContactOption.getLayoutParams();
        params.height = newHeight;
        mNewContactOption.setLayoutParams(params);
    }

    private void showAddtionButtonsNormal(boolean couldShowAdditionButton, boolean isNeedSplitScreen) {
        if (!isNeedSplitScreen) {
            if (mNewContactOption != null) {
                mNewContactOption.setVisibility(View.GONE);
            }
            setTableTopRowVisibility(View.GONE, false);
        } else if (couldShowAdditionButton) {
            // Icons are set once per instance; the flag stops repeated image loads on later calls.
            if (!mCachedAdditionButtonIconLoaded) {
                ((HwImageView) mFragmentView.findViewById(R.id.dialer_selector_new_contact))
                        .setImageResource(R.drawable.ic_dialer_selector_new_contact);
                ((HwImageView) mFragmentView.findViewById(R.id.dialer_selector_add_exist_contact))
                        .setImageResource(R.drawable.ic_dialer_selector_add_exist_contact);
                // The send-SMS button may be absent from the layout, so it is set only if found.
                // The other two icons are assumed present.
                Optional.ofNullable((HwImageView) mFragmentView.findViewById(R.id.dialer_selector_send_sms))
                        .ifPresent(dialerSelectorSendSms -> dialerSelectorSendSms
                                .setImageResource(R.drawable.ic_dialer_selector_send_sms));
                mCachedAdditionButtonIconLoaded = true;
            }
            setTableTopRowVisibility(View.VISIBLE, false);
            if (HwLog.IS_HWDBG_ON) {
                HwLog.d("DialerContainer", false, "mTableRow0 set VISIBLE2");
            }
            changeDialerDigitsHeight();
        } else {
            if (mNewContactOption != null) {
                mNewContactOption.setVisibility(View.GONE);
            }
            showEncryptCallWhenSetEmptyList();
            if (HwLog.IS_HWDBG_ON) {
                HwLog.d("DialerContainer", false, "mTableRow0 set GONE2");
            }
            changeDialerDigitsHeight();
        }
    }

    private void initSingleHandMode() {
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d("DialerContainer", false, "initSingleHandMode");
        }
        // Runs once: a ViewStub can be inflated only once, so the null mRightHandLayout marks the
        // stubs as already used.
        if (mRightHandLayout == null && mRightHandStub != null && mLeftHandStub != null && mSingleHandMode != null) {
            final View view = mRightHandStub.inflate();
            final View leftView = mLeftHandStub.inflate();
            if (ContactDpiAdapter.isNotSrcDpi()) {
                // Example: a 1080 px screen with a 300 px single-hand width shifts the left-hand
                // view 780 px along x. Both views then share one LayoutParams instance.
                leftView.setTranslationX(mNormalWidth - mSingleHandWidth);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mSingleHandWidth,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(params);
                leftView.setLayoutParams(params);
            }
            mRightHandLayout = view.findViewById(R.id.right_hand_mode_view);
            mLeftHandLayout = leftView.findViewById(R.id.left_hand_mode_view);
            mDialPadAnimate.setHandLayout(mRightHandLayout, mLeftHandLayout);
            HwImageButton rightHandButton = view.findViewById(R.id.right_hand_mode_btn);
            ViewUtil.setStateListIcon(mContext, rightHandButton, false);
            HwImageButton leftModeButton = leftView.findViewById(R.id.left_hand_mode_btn);
            ViewUtil.setStateListIcon(mContext, leftModeButton, false);
            mDialPadAnimate.setHandModeButton(leftModeButton);
            if (mSingleHandAdapter != null && mDialerContainer != null && mDialerContainer instanceof GravityView) {
                mSingleHandAdapter.setAnimatedViews(mRightHandLayout, mLeftHandLayout, (GravityView) mDialerContainer,
                        mGravityParent);
            }
            if (mRightHandLayout != null && mLeftHandLayout != null) {
                mRightHandLayout.setOnClickListener(this.changeHandModeOperationListener);
                mLeftHandLayout.setOnClickListener(this.changeHandModeOperationListener);
            }
            // Observers are registered only after the hand layouts and listeners are bound, so an
            // early onChange finds the views in place.
            if (mSingleHandMode.isSingleHandFeatureEnabled()) {
                initSwitchObserver();
            }
            registerSingleMode();
            ContactsPropertyChangeReceiver.registerBigScreenListener(mListener);
        }
    }

    private void initSwitchObserver() {
        final Uri UriToObserve = mSingleHandMode.getUriForSingleHandModeSwitch();
        if (UriToObserve == null) {
            HwLog.d("DialerContainer", false, "uriToObserve is null, return");
            return;
        } else {
            if (HwLog.IS_HWDBG_ON) {
                HwLog.d("DialerContainer", false, "uriToObserve :: %{public}s", UriToObserve.toString());
            }
        }
        mSingleHandModeSwitchObserver = new ContentObserver(mHandler) {
            @Override
            public void onChange(boolean selfChange) {
                if (HwLog.IS_HWDBG_ON) {
                    HwLog.d("DialerContainer", false, "mSingleHandModeSwitchObserver onChange");
                }
                if (!mFragmentStateCallBack.isFragmentStateInvalid()) {
                    return;
                }
                if (mSingleHandMode != null) {
                    int curMode = mSingleHandMode.getCurrentHandMode();
                    // Acts only when the mode differs from the last one applied, so repeated
                    // notifications cause no redundant relayout.
                    if (curMode != mCurMode) {
                        updateDialpadHandModeView(mSingleHandMode.getCurrentHandMode(), false,
                                false);
                        mDialButtonView.updateButtonStates(true, false);
                    }
                }
            }
        };
        // The flag keeps the observer from being registered twice for the same instance.
        if (!mIsSingleHandModeSwitchRegister) {
            SafetyRegisterHelper
                    .registerContentObserver(mContext, mSingleHandMode.getUriForSingleHandModeSwitch(), false,
                            mSingleHandModeSwitchObserver);
            mIsSingleHandModeSwitchRegister = true;
        }
    }

    private void registerSingleMode() {
        if (mSingleHandMode == null) {
            HwLog.d("DialerContainer", false, "mSingleHandMode is null, return");
            return;
        }
        Uri mUriToObserve = mSingleHandMode.getUriForSingleHandMode();
        if (mUriToObserve == null) {
            HwLog.d("DialerContainer", false, "mUriToObserve is null, return");
            return;
        } else {
            if (HwLog.IS_HWDBG_ON) {
                HwLog.d("DialerContainer", false, "registerSingleMode :: %{public}s", mUriToObserve.toString());
            }
        }
        mSingleHandModeObserver = new ContentObserver(mHandler) {
            @Override
            public void onChange(boolean selfChange) {
                HwLog.e("DialerContainer", "mSingleHandModeObserver onChange mBePause:" + mBePause);
                if (!mFragmentStateCallBack.isFragmentStateInvalid()) {
                    return;
                }
                // Hand-mode changes are ignored while paused. Only a mode different from mCurMode
                // triggers a relayout and button refresh.
                if (mSingleHandMode == null || mBePause) {
                    return;
                }
                int curMode = mSingleHandMode.getCurrentHandMode();
                HwLog.e("DialerContainer", "registerSingleMode :: " + curMode + " mCurMode:" + mCurMode);
                if (mCurMode != curMode) {
                    updateDialpadHandModeView(curMode, false, false, false);
                    mDialButtonView.updateButtonStates(true, false);
                }
            }
        };
        // The flag keeps the observer from being registered twice for the same instance.
        if (!mIsSingleHandModeRegister) {
            SafetyRegisterHelper.registerContentObserver(mContext, mUriToObserve, false, mSingleHandModeObserver);
            mIsSingleHandModeRegister = true;
        }
    }

    /**
     * Applies a hand mode to the views. Nothing happens when the fragment state is invalid.
     */
    private void setUpViewsVisibilityInSingleHandMode(final int mode, boolean fromMotion, boolean needAnim) {
        HwLog.d("DialerContainer", false,
                "setUpViewsVisibilityInSingleHandMode mode:%{public}d fromMotion:%{public}b anim:%{public}b",
                mode, fromMotion, needAnim);
        if (this.mFragmentStateCallBack.isFragmentStateInvalid()) {
            return;
        }
        // mCurMode is updated before the mSingleHandMode null check. Observers compare against it
        // and skip a relayout for a mode that is already applied.
        mCurMode = mode;
        changeDialerDigitsHeight();
        onUpdateSingleHandView(mode, true, needAnim);
        if (mSingleHandMode == null) {
            return;
        }
        // -1 hides both layouts. 2 shows the right-hand layout, and any other mode shows the
        // left-hand one.
        if (mode == -1) {
            if (mRightHandLayout != null) {
                setSingleHandViewGone(mRightHandLayout, View.GONE);
            }
            if (mLeftHandLayout != null) {
                setSingleHandViewGone(mLeftHandLayout, View.GONE);
            }
            return;
        }
        final boolean isRightHand = mode == 2;
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d("DialerContainer", false, "setUpViewsVisibilityInSingleHandMode singleHandMode: %{public}d", mode);
        }
        // When the change comes from motion, layout visibility is left alone here and only the
        // single-hand view update above is applied.
        if (!fromMotion) {
            if (mRightHandLayout != null) {
                setSingleHandViewGone(mRightHandLayout, isRightHand ? View.VISIBLE : View.GONE);
            }
            if (mLeftHandLayout != null) {
                setSingleHandViewGone(mLeftHandLayout, isRightHand ? View.GONE : View.VISIBLE);
            }
        }
    }

    private void setSingleHandViewGone(View view, int visibility) {
        view.setVisibility(visibility);
    }

    private void initKeyLayoutParams(Context context) {
        mSingleHandAdapter = new SingleHandAdapter(context);
        mSingleHandAdapter.setAnimatorListener(new SingleHandAdapter.AnimatorListener() {
            @Override
            public void onAnimatorStart(ObjectAnimator animation) {
                // Dialpad clicks are blocked while a single-hand animation runs and re-enabled
                // when it ends.
                mCanClickDialpad = false;
            }

            @Override
            public void onAnimatorEnd(ObjectAnimator animation) {
                mCanClickDialpad = true;
            }
        });
        // Screen width is read once here. mSingleHandWidth uses mContext, so mContext must be set
        // before this runs.
        mNormalWidth = context.getResources().getDisplayMetrics().widthPixels;
        mSingleHandWidth = DialpadDimenUtil.getDimenPixelSize(mContext, R.dimen.contact_dialpad_single_hand_width);
        mTranslationX = mSingleHandWidth;
    }

    private void showSingleHandLayout() {
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d("DialerContainer", false, "showSingleHandLayout");
        }
        if (mSingleHandMode == null) {
            return;
        }
        // Single-hand layouts are created lazily, and never in the split dial layout.
        if (mLeftHandLayout == null && !CommonUtilMethods.isDialNeedSplitLayout(mContext)) {
            initSingleHandMode();
        }
        int singleHandMode = mSingleHandMode.getCurrentHandMode();
        // 1 is left hand mode, 2 is right hand mode; 0 and -1 hide both hand layouts
        if (singleHandMode == 0 || singleHandMode == -1) {
            if (mLeftHandLayout != null) {
                setSingleHandViewGone(mLeftHandLayout, View.GONE);
            }
            if (mRightHandLayout != null) {
                setSingleHandViewGone(mRightHandLayout, View.GONE);
            }
        } else if (mLeftHandLayout != null && singleHandMode == 1) {
            setSingleHandViewGone(mLeftHandLayout, View.VISIBLE);
        } else {
            if (mLeftHandLayout != null) {
                setSingleHandViewGone(mLeftHandLayout, View.GONE);
            }
        }
        // The right-hand layout is handled separately so any mode other than 2 leaves it GONE.
        if (mRightHandLayout != null && singleHandMode == 2) {
            setSingleHandViewGone(mRightHandLayout, View.VISIBLE);
        } else {
            if (mRightHandLayout != null) {
                setSingleHandViewGone(mRightHandLayout, View.GONE);
            }
        }

        // Digits height depends on which hand layout is visible, so it is recomputed after the
        // visibility change.
        changeDialerDigitsHeight();
    }

    private void checkVideoCallVisibility() {
        if (mCust != null && mCust.isAttVideoCallFeatureEnabled()) {
            mCust.updateVideoButtonVisibility(mFragmentView);
        } else if (CommonUtilMethods.isDialNeedSplitLayout(mContext)) {
            if (mEmptyRecyclerViewAdapter == null) {
                return;
            }
            // Data is rebuilt only when the VT LTE state differs from the one the adapter was
            // built with. Otherwise the rows are just refreshed while VT is on.
            if (mEmptyRecyclerViewAdapter.mIsVtLteOn != VtLteManager.isVtLteOn(mContext)) {
                mEmptyRecyclerViewAdapter.initData(mContext);
                mEmptyRecyclerViewAdapter.notifyDataSetChanged();
            } else if (mEmptyRecyclerViewAdapter.mIsVtLteOn) {
                mEmptyRecyclerViewAdapter.notifyDataSetChanged();
            } else {
                HwLog.d("DialerContainer", false, "checkVideoCallVisibility: do nothing");
            }
        } else {
            if (mFragmentView == null) {
                return;
            }
            // Without a video row, the short save-to-existing label is still set. This path
            // assumes that view exists; the later path checks for null.
            if (mTableRowVt == null) {
                HwTextView saveto = mFragmentView.findViewById(R.id.saveto_existed_contact);
                saveto.setText(R.string.contact_saveto_existed_contact_short);
                return;
            }
            Optional.ofNullable(mTableRowVt).ifPresent(view -> {
                // The video row shows only when digits are entered and the current app is
                // Contacts.
                if (!TextUtils.isEmpty(mDigitsText)
                        && FeatureHubServiceKt.isCurrentAppContacts(view.getContext())) {
                    int vtVisibility = VtLteManager.isVtLteOn(mContext) ? View.VISIBLE : View.GONE;
                    int existExist = getNewContactVisibility();
                    // Visibility constants combine bitwise: VISIBLE is 0 and GONE is 8, so the row
                    // shows only when both values are VISIBLE; 0 | 8 gives 8 (GONE).
                    view.setVisibility(vtVisibility | existExist);
                    VtLteUtils.updateVideoCallViewStatus(view);
                } else {
                    view.setVisibility(View.GONE);
                }
                view.setOnClickListener(this);
            });
            HwTextView saveto = mFragmentView.findViewById(R.id.saveto_existed_contact);
            if (saveto != null) {
                saveto.setText(R.string.contact_saveto_existed_contact_short);
            }
        }
    }

    private void initMenuForSplit() {
        // Only for split-screen; the flag below makes the rest run once.
        if (!CommonUtilMethods.calcIfNeedSplitScreen(mContext)) {
            return;
        }
        HwLog.i("DialerContainer", false, "initMenuForSplit");
        // The stub is replaced on inflation, so a second inflate would not find it. The flag
        // prevents that.
        if (mIsLandMenuForSplitLoaded) {
            return;
        }
        SplitActionBarView.SetButtonDetails enterSearch = null;
        // The enter-search button is left null in the split dial layout.
        if (!CommonUtilMethods.isDialNeedSplitLayout(mContext)) {
            enterSearch =
                    new SplitActionBarView.SetButtonDetails(R.drawable.ic_contacts_keyboard_down, R.string.dialer);
        }
        SplitActionBarView.SetButtonDetails menu =
                new SplitActionBarView.SetButtonDetails(R.menu.dialpad_options, R.string.contacts_title_menu);
        SplitActionBarView.SetButtonDetails exit =
                new SplitActionBarView.SetButtonDetails(R.drawable.ic_trash_normal, R.string.menu_deleteContact);
        SplitActionBarView.SetButtonDetails confirm = new SplitActionBarView.SetButtonDetails(
                R.drawable.ic_contact_ans_vvm, R.string.menu_greeting);

        View menuViewStub =
                ((ViewStub) mFragmentView.findViewById(R.id.stub_menu_view)).inflate();
        if (menuViewStub instanceof SplitActionBarView) {
            mSplitActionBarView = (SplitActionBarView) menuViewStub;
            mFragmentStateCallBack.initBaseSplitActionBarView(mSplitActionBarView);
            mSplitActionBarView.fillDetails(enterSearch, exit, confirm, menu, true);
            mSplitActionBarView.setVisibility(3, false);
            if (CommonUtilMethods.isDialNeedSplitLayout(mContext)) {
                mSplitActionBarView.setVisibility(8);
            }
            mSplitActionBarView.setOnCustomMenuListener(new CustomizedMenuListener());
        }
        // Set even if the inflated view is not a SplitActionBarView, so inflation is never
        // retried.
        mIsLandMenuForSplitLoaded = true;
    }
}
