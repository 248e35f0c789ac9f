package com.hihonor.contacts.dialpadfeature.dialpad;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.TableRow;

import androidx.fragment.app.Fragment;
import com.hihonor.contacts.dialpadfeature.R;
import com.hihonor.contacts.dialpadfeature.dialpad.cspcommon.performance.PLog;
import com.hihonor.contacts.dialpadfeature.dialpad.util.CommonUtilMethods;
import com.hihonor.contacts.dialpadfeature.dialpad.util.ContactDpiAdapter;
import com.hihonor.contacts.dialpadfeature.dialpad.util.ContactImsConfig;
import com.hihonor.contacts.dialpadfeature.dialpad.util.HapticFeedback;
import com.hihonor.contacts.dialpadfeature.dialpad.util.HwLog;
import com.hihonor.contacts.dialpadfeature.dialpad.util.MagicFeatureManager;
import com.hihonor.contacts.dialpadfeature.dialpad.util.MdmUtils;
import com.hihonor.contacts.dialpadfeature.dialpad.util.PhoneCapabilityTester;
import com.hihonor.contacts.standardlib.hwsdk.SystemPropertiesF;
import com.hihonor.contacts.standardlib.util.HiCarUtils;
import com.hihonor.simstate.ImsStateChangeBroadcastReceiver;
import com.hihonor.uikit.hwimagebutton.widget.HwImageButton;
import com.dorbebex.vieweffect.hnlighteffect.framework.HnLightScene;
import java.util.Optional;
import java.util.function.Consumer;

public class DialerContainer implements View.OnClickListener, DialpadKeyButton.OnPressedListener, View.OnLongClickListener,
        ImsStateChangeBroadcastReceiver.ImsStateChangeListener, ContactImsConfig.ImsConfigChangeListener, View.OnTouchListener {
    /**
     * Gates the HiCar D-pad center handling. While false, those key events are passed on
     * unconsumed.
     */
    protected boolean mCanClickDialpad;

    /**
     * Read once when the class loads. A later change to the property has no effect until the
     * process restarts.
     */
    private static final boolean ISLON = SystemPropertiesF.getBoolean("msc.config.front_fp_navi", false);

    public static HnLightScene lightScene;

    private Context mContext;

    private Resources mResource;

    private HapticFeedback mHaptic;

    private boolean mIsUnfoldState;

    private Fragment mFragment;

    private IDialerCallBack mFragmentStateCallBack;

    private boolean mIsTalkBackEnable;

    private boolean mIsTalkBackSpeedDialEnable;

    private MenuItem mGreetingMenu;

    private View mDeleteButton;

    private View mFragmentView;

    public final ViewOutlineProvider NumOutLineProvider;

    private final boolean mIsWifiOnlyTablet;

    private void updateVoiceMailStatus(int index, int visibility) {
        if (mFragmentView == null) {
            return;
        }
        // Visibility is applied only when the index points at key one, because only that key
        // carries the voicemail icon.
        if (BUTTON_IDS[index] != R.id.contacts_dialpad_one) {
            return;
        }
        mFragmentView.findViewById(R.id.dialpad_key_voicemail).setVisibility(visibility);
    }

    private boolean isHideRow0InSplitMode() {
        Fragment fragment = mFragment;
        if (fragment != null && CommonUtilMethods.isSplit(fragment.getActivity())) {
            int dialPadModeInSplit = getDialPadModeInSplit(CommonUtilMethods.getSplitHeight(mFragment.getActivity()));
            // Row 0 is hidden in the same two split modes that shrink the key height in
            // getDialerHeight.
            if (dialPadModeInSplit == 1 || dialPadModeInSplit == 2) {
                return true;
            }
            return false;
        }
        return false;
    }

    private int getButtonHeightSplit() {
        if (mIsUnfoldState) {
            return ContactDpiAdapter.getDialerPixelFromId(R.dimen.dialpad_hihonor_item_height_foldable, mContext);
        }
        int dialerPixelFromId = ContactDpiAdapter.getDialerPixelFromId(R.dimen.custom_dialpad_hihonor_item_height, mContext);
        Fragment fragment = mFragment;
        if (fragment != null && CommonUtilMethods.isSplit(fragment.getActivity())) {
            int dialPadModeInSplit = getDialPadModeInSplit(CommonUtilMethods.getSplitHeight(mFragment.getActivity()));
            // Split mode 1 uses the split_two height and mode 2 the split_one height. Any other
            // mode keeps the default item height. The unfolded state is checked first and wins
            // over split mode.
            if (dialPadModeInSplit != 1) {
                if (dialPadModeInSplit == 2) {
                    return ContactDpiAdapter.getDialerPixelFromId(R.dimen.dialpad_btn_item_height_split_one, mContext);
                }
                return dialerPixelFromId;
            }
            return ContactDpiAdapter.getDialerPixelFromId(R.dimen.dialpad_btn_item_height_split_two, mContext);
        }
        return dialerPixelFromId;
    }

    private void updateDialerHeight(DialpadKeyButton dialpadKeyButton) {
        ViewGroup viewGroup = (ViewGroup) dialpadKeyButton.getParent();
        ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
        // The height goes on the key's parent row, not on the key. Calling setLayoutParams again
        // asks for a new layout so the change takes effect.
        layoutParams.height = getDialerHeight();
        viewGroup.setLayoutParams(layoutParams);
    }

    private int getDialerHeight() {
        if (mIsUnfoldState) {
            return ContactDpiAdapter.getDialerPixelFromId(R.dimen.dialpad_hihonor_item_height_foldable, mContext);
        }
        int dialerPixelFromId = ContactDpiAdapter.getDialerPixelFromId(R.dimen.custom_dialpad_hihonor_item_height, mContext);
        Fragment fragment = mFragment;
        if (fragment != null && CommonUtilMethods.isSplit(fragment.getActivity())) {
            int dialPadModeInSplit = getDialPadModeInSplit(CommonUtilMethods.getSplitHeight(mFragment.getActivity()));
            if (dialPadModeInSplit != 1) {
                if (dialPadModeInSplit == 2) {
                    return ContactDpiAdapter.getDialerPixelFromId(R.dimen.dialpad_btn_item_height_split_one, mContext);
                }
                return dialerPixelFromId;
            }
            return ContactDpiAdapter.getDialerPixelFromId(R.dimen.dialpad_btn_item_height_split_two, mContext);
        }
        return dialerPixelFromId;
    }

    private void setupKeypadHonor(View view) {
        setupKeypadHonorView(view);
        setDialpadViewListener(view);
    }

    private void setupKeypadHonorView(View view) {
        boolean isEnableSpeedDial = true;
        // Speed dial stays on when either the platform check or the customer check passes. It is
        // off only when both fail.
        if (!PhoneCapabilityTester.isSpeedDialForPlatformEnabled(mContext) && !PhoneCapabilityTester.isCMCCCustomer(mContext)) {
            isEnableSpeedDial = false;
        }
        HwLog.d("DialerContainer", false, "setupKeypadHonor isEnableSpeedDial --> %{public}b", Boolean.valueOf(isEnableSpeedDial));
        Resources resources = mContext.getResources();
        int i = 0;
        while (true) {
            int[] buttonIds = BUTTON_IDS;
            if (i < buttonIds.length) {
                // The cast requires every key in this layout to be a DialpadButton.
                DialpadButton dialpadButton = (DialpadButton) view.findViewById(buttonIds[i]);
                // -1 is MATCH_PARENT for both width and height, so each key fills its table cell.
                dialpadButton.setLayoutParams(new TableRow.LayoutParams(-1, -1));
                configureKeypadLargeThemeListeners(dialpadButton, buttonIds[i]);
                // BUTTON_IDS, LAYOUT_IDS, NUMBER_IDS and LETTER_IDS are read with the same index,
                // so they must stay parallel and be at least as long as BUTTON_IDS.
                setDialpadListener(dialpadButton, view.findViewById(LAYOUT_IDS[i]), isEnableSpeedDial, mIsTalkBackEnable);
                dialpadButton.setContentDescription(resources.getString(NUMBER_IDS[i]) + ", " + resources.getString(LETTER_IDS[i]));
                i++;
            } else {
                return;
            }
        }
    }

    private void addLightObject(View view, ViewOutlineProvider viewOutlineProvider, boolean enabled) {
        // lightScene is static and shared by all instances. Until it is set, light objects are
        // silently skipped.
        if (lightScene == null || view == null) {
            return;
        }
        lightScene.addLightObject(view, viewOutlineProvider, enabled);
    }

    private void setDialpadViewListener(View view) {
        View oneLayout = view.findViewById(R.id.contacts_dialpad_one_layout);
        oneLayout.setOnLongClickListener(this);
        View starLayout = view.findViewById(R.id.contacts_dialpad_star_layout);
        View starButton = view.findViewById(R.id.contacts_dialpad_star);
        // Star, zero and pound layouts always take click and long-click, independent of the
        // speed-dial setting applied to the digit keys.
        starLayout.setOnClickListener(this);
        starLayout.setOnLongClickListener(this);
        // The light effect is registered on the button view, not on its layout, and starts
        // disabled.
        addLightObject(starButton, NumOutLineProvider, false);
        View zeroLayout = view.findViewById(R.id.contacts_dialpad_zero_layout);
        View zeroButton = view.findViewById(R.id.contacts_dialpad_zero);
        zeroLayout.setOnClickListener(this);
        zeroLayout.setOnLongClickListener(this);
        addLightObject(zeroButton, NumOutLineProvider, false);
        View poundLayout = view.findViewById(R.id.contacts_dialpad_pound_layout);
        View poundButton = view.findViewById(R.id.contacts_dialpad_pound);
        poundLayout.setOnClickListener(this);
        poundLayout.setOnLongClickListener(this);
        addLightObject(poundButton, NumOutLineProvider, false);
        View newContactView = view.findViewById(R.id.new_contact);
        newContactView.setOnClickListener(this);

        CommonUtilMethods.setViewButtonTypeForAccessibility(mContext, newContactView);
        View addExistContactView = view.findViewById(R.id.add_exist_contact);
        addExistContactView.setOnClickListener(this);
        CommonUtilMethods.setViewButtonTypeForAccessibility(mContext, addExistContactView);
        View sendSmsView = view.findViewById(R.id.send_sms);
        CommonUtilMethods.setViewButtonTypeForAccessibility(mContext, sendSmsView);
        // The SMS view may be absent from the layout, so the listener is set only when it was
        // found.
        Optional.ofNullable(sendSmsView).ifPresent(new Consumer<View>() {
            @Override
            public void accept(View smsView) {
                smsView.setOnClickListener(DialerContainer.this);
            }
        });

        // Row 0 is refreshed after all listeners are attached.
        MdmUtils.refreshTableRow0ForDialer(view);
    }

    private void configureKeypadListeners(DialpadKeyButton dialpadKeyButton, int buttonId) {
        dialpadKeyButton.setOnPressedListener(this);
        if (buttonId == R.id.contacts_dialpad_one) {
            // The voicemail description is set only when running as the "com.hihonor.contacts"
            // component. Otherwise it is cleared to null.
            dialpadKeyButton.setVoiceMailContentDescription("com.hihonor.contacts".equals(getComponent()) ? this.mResource.getString(R.string.voicemail) : null);
        } else if (buttonId == R.id.contacts_dialpad_two || buttonId == R.id.contacts_dialpad_three || buttonId == R.id.contacts_dialpad_four || buttonId == R.id.contacts_dialpad_five || buttonId == R.id.contacts_dialpad_six || buttonId == R.id.contacts_dialpad_seven || buttonId == R.id.contacts_dialpad_eight || buttonId == R.id.contacts_dialpad_nine) {
            dialpadKeyButton.setSpeedDialContentDescription(this.mResource.getString(R.string.button_speed_dial));
        } else if (buttonId == R.id.contacts_dialpad_zero) {
            dialpadKeyButton.setLongHoverContentDescription(this.mResource.getString(R.string.long_hover_content_description_plus));
        } else {
            HwLog.i("DialerContainer", false, "mismatch buttonId, skipping configureKeypadListeners.");
        }
    }

    private void configureKeypadLargeThemeListeners(DialpadButton dialpadButton, int buttonId) {
        dialpadButton.setOnPressedListener(this);
        if (buttonId == R.id.contacts_dialpad_one) {
            dialpadButton.setVoiceMailContentDescription("com.hihonor.contacts".equals(getComponent()) ? this.mResource.getString(R.string.voicemail) : null);
        } else if (buttonId == R.id.contacts_dialpad_two || buttonId == R.id.contacts_dialpad_three || buttonId == R.id.contacts_dialpad_four || buttonId == R.id.contacts_dialpad_five || buttonId == R.id.contacts_dialpad_six || buttonId == R.id.contacts_dialpad_seven || buttonId == R.id.contacts_dialpad_eight || buttonId == R.id.contacts_dialpad_nine) {
            dialpadButton.setSpeedDialContentDescription(this.mResource.getString(R.string.button_speed_dial));
        } else if (buttonId == R.id.contacts_dialpad_zero) {
            dialpadButton.setLongHoverContentDescription(this.mResource.getString(R.string.long_hover_content_description_plus));
        } else {
            HwLog.i("DialerContainer", false, "mismatch buttonId, skipping configureKeypadLargeThemeListeners.");
        }
    }

    private void updateDialPadNumberLongDescription(boolean isSpeedDialEnable) {
        if (mFragmentView == null) {
            return;
        }
        // Key one's view type decides which button class the whole keypad is cast to. A mixed
        // layout would fail the cast in the chosen loop.
        if (mFragmentView.findViewById(R.id.contacts_dialpad_one) instanceof HwImageButton) {
            updateKeypadHonorLongDescription(mFragmentView, isSpeedDialEnable);
        } else {
            updateKeypadLongDescription(mFragmentView, isSpeedDialEnable);
        }
    }

    private void updateKeypadLongDescription(View view, boolean isSpeedDialEnable) {
        int i = 0;
        while (true) {
            int[] buttonIds = BUTTON_IDS;
            if (i < buttonIds.length) {
                ((DialpadKeyButton) view.findViewById(buttonIds[i])).setSpeedDialEnable(isSpeedDialEnable);
                i++;
            } else {
                return;
            }
        }
    }

    private void updateKeypadHonorLongDescription(View view, boolean isSpeedDialEnable) {
        int i = 0;
        while (true) {
            int[] buttonIds = BUTTON_IDS;
            if (i < buttonIds.length) {
                ((DialpadButton) view.findViewById(buttonIds[i])).setSpeedDialEnable(isSpeedDialEnable);
                i++;
            } else {
                return;
            }
        }
    }

    private void setDialpadListener(View button, View layout, boolean isEnableSpeedDial, boolean isTalkBackEnable) {
        if (isTalkBackEnable) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    // With TalkBack a plain click enters the key, because touch handling is not
                    // used in this mode.
                    onTalkBackDialerClick();
                    playToneForAccessibility(clickedView.getId());
                    keyPressedByViewId(clickedView.getId());
                }
            });
            int id = button.getId();
            // Star, pound and zero get a long-click handler even with speed dial off.
            if (isEnableSpeedDial || id == R.id.contacts_dialpad_star || id == R.id.contacts_dialpad_pound || id == R.id.contacts_dialpad_zero) {
                button.setOnLongClickListener(this);
            }
        } else {
            // Without TalkBack the key itself is made inert and the touch goes to the enclosing
            // layout through onTouch. Long-press on the layout is wired only when speed dial is
            // enabled.
            button.setLongClickable(false);
            button.setClickable(false);
            button.setOnTouchListener(null);
            layout.setOnTouchListener(this);
            if (isEnableSpeedDial) {
                layout.setOnLongClickListener(this);
            }
        }
        // The HiCar key listener is added whether or not TalkBack is on.
        if (HiCarUtils.isInHiCarScreen(mContext)) {
            button.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View keyView, int keyCode, KeyEvent keyEvent) {
                    // 23 is KEYCODE_DPAD_CENTER
                    if (keyCode == 23 && mCanClickDialpad) {
                        int action = keyEvent.getAction();
                        int id = keyView.getId();
                        playTone(action, id, false);
                        // Action 0 is KeyEvent.ACTION_DOWN, so only the press enters a digit, but
                        // the tone is fed both the down and the up action. Both branches return
                        // true, so the release is consumed as well and never reaches other
                        // handlers.
                        if (action == 0) {
                            onPressedKeyPressed(keyView);
                            return true;
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    private void configDialpadKeyButtonOne(View view) {
        View voicemailView = view.findViewById(R.id.dialpad_key_voicemail);
        if (voicemailView == null) {
            return;
        }
        // The icon is hidden on Wi-Fi-only tablets and in any component other than
        // "com.hihonor.contacts".
        if (mIsWifiOnlyTablet || !"com.hihonor.contacts".equals(getComponent())) {
            // 4 is View.INVISIBLE, so the voicemail icon keeps its space and the key one layout
            // does not shift.
            voicemailView.setVisibility(4);
        }
    }

    private void onPressedKeyPressed(View view) {
        int id = view.getId();
        if (MagicFeatureManager.isChinaArea() && mIsTalkBackSpeedDialEnable && mIsTalkBackEnable) {
            CharSequence contentDescription = view.getContentDescription();
            if (contentDescription != null) {
                // The content description is built as "number, letters" in setupKeypadHonorView,
                // so split[0] is the digit label: "2, ABC" announces just "2". Changing that
                // format changes what TalkBack speaks here.
                String[] split = contentDescription.toString().split(", ");
                if (!TextUtils.isEmpty(split[0])) {
                    view.announceForAccessibility(split[0]);
                }
            }
        }
        if (id == R.id.contacts_dialpad_one) {
            // Values are Android KeyEvent key codes: 7 is KEYCODE_0, 8 to 16 are KEYCODE_1 to
            // KEYCODE_9, 17 is KEYCODE_STAR and 18 is KEYCODE_POUND.
            keyPressed(8);
        } else if (id == R.id.contacts_dialpad_two) {
            keyPressed(9);
        } else if (id == R.id.contacts_dialpad_three) {
            keyPressed(10);
        } else if (id == R.id.contacts_dialpad_four) {
            keyPressed(11);
        } else if (id == R.id.contacts_dialpad_five) {
            keyPressed(12);
        } else if (id == R.id.contacts_dialpad_six) {
            keyPressed(13);
        } else if (id == R.id.contacts_dialpad_seven) {
            keyPressed(14);
        } else if (id == R.id.contacts_dialpad_eight) {
            keyPressed(15);
        } else if (id == R.id.contacts_dialpad_nine) {
            keyPressed(16);
        } else if (id == R.id.contacts_dialpad_zero) {
            keyPressed(7);
        } else if (id == R.id.contacts_dialpad_pound) {
            keyPressed(18);
        } else if (id == R.id.contacts_dialpad_star) {
            keyPressed(17);
        } else {
            HwLog.d("DialerContainer", false, "onPressedKeyPressed: do nothing");
        }
    }

    // Maps a key view or key layout id to its index in BUTTON_IDS, or -1 if unknown.
    private int transViewIdToKeyIdx(int viewId) {
        int keyIdx;
        if (viewId == R.id.contacts_dialpad_one || viewId == R.id.contacts_dialpad_one_layout) {
            keyIdx = 0;
        } else if (viewId == R.id.contacts_dialpad_two || viewId == R.id.contacts_dialpad_two_layout) {
            keyIdx = 1;
        } else if (viewId == R.id.contacts_dialpad_three || viewId == R.id.contacts_dialpad_three_layout) {
            keyIdx = 2;
        } else if (viewId == R.id.contacts_dialpad_four || viewId == R.id.contacts_dialpad_four_layout) {
            keyIdx = 3;
        } else if (viewId == R.id.contacts_dialpad_five || viewId == R.id.contacts_dialpad_five_layout) {
            keyIdx = 4;
        } else if (viewId == R.id.contacts_dialpad_six || viewId == R.id.contacts_dialpad_six_layout) {
            keyIdx = 5;
        } else if (viewId == R.id.contacts_dialpad_seven || viewId == R.id.contacts_dialpad_seven_layout) {
            keyIdx = 6;
        } else if (viewId == R.id.contacts_dialpad_eight || viewId == R.id.contacts_dialpad_eight_layout) {
            keyIdx = 7;
        } else if (viewId == R.id.contacts_dialpad_nine || viewId == R.id.contacts_dialpad_nine_layout) {
            keyIdx = 8;
        } else if (viewId == R.id.contacts_dialpad_star_layout || viewId == R.id.contacts_dialpad_star) {
            // Star, zero and pound follow the nine digits in keypad row order. Either the key view
            // or its layout maps to the same index.
            keyIdx = 9;
        } else if (viewId == R.id.contacts_dialpad_zero_layout || viewId == R.id.contacts_dialpad_zero) {
            keyIdx = 10;
        } else if (viewId == R.id.contacts_dialpad_pound_layout || viewId == R.id.contacts_dialpad_pound) {
            keyIdx = 11;
        } else {
            HwLog.d("DialerContainer", false, "transViewIdToKeyIdx: do nothing");
            keyIdx = -1;
        }
        return keyIdx;
    }

    private synchronized void initHaptic() {
        HapticFeedback hapticFeedback = new HapticFeedback();
        try {
            if (mContext == null) {
                return;
            }
            hapticFeedback.init(mContext, this.mResource.getBoolean(R.bool.config_enable_dialer_key_vibration));
        } catch (Resources.NotFoundException e) {
            HwLog.e("DialerContainer", "Vibrate control bool missing.", e);
        }
        // The instance is stored even when the vibration flag was missing and init threw, so later
        // calls reuse it rather than retrying. A null mContext returns before this line, leaving
        // mHaptic null so the next call tries again.
        this.mHaptic = hapticFeedback;
        if (ISLON) {
            // Applied after the instance is stored, and only when the ISLON property was set at
            // class load.
            hapticFeedback.setLon();
        }
    }

    /**
     * May return null while mContext is null. Synchronized with initHaptic so two first callers
     * cannot each create an instance.
     */
    private synchronized HapticFeedback getHapticFeedback() {
        if (this.mHaptic == null) {
            initHaptic();
        }
        return this.mHaptic;
    }

    private boolean isInView(View view, int x, int y) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // x and y are taken as relative to the view, and the bounds are exclusive. A point at
        // exactly 0 or at the full width or height counts as outside.
        return x < view.getWidth() && x > 0 && y < view.getHeight() && y > 0;
    }

    private void keyPressedByViewId(int viewId) {
        PLog.d(1001, "DialpadFragment.onTouch for jlog");
        // Only keys one to nine are entered here. Any other id is logged and ignored.
        if (viewId == R.id.contacts_dialpad_one || viewId == R.id.contacts_dialpad_one_layout) {
            keyPressed(8);
        } else if (viewId == R.id.contacts_dialpad_two || viewId == R.id.contacts_dialpad_two_layout) {
            keyPressed(9);
        } else if (viewId == R.id.contacts_dialpad_three || viewId == R.id.contacts_dialpad_three_layout) {
            keyPressed(10);
        } else if (viewId == R.id.contacts_dialpad_four || viewId == R.id.contacts_dialpad_four_layout) {
            keyPressed(11);
        } else if (viewId == R.id.contacts_dialpad_five || viewId == R.id.contacts_dialpad_five_layout) {
            keyPressed(12);
        } else if (viewId == R.id.contacts_dialpad_six || viewId == R.id.contacts_dialpad_six_layout) {
            keyPressed(13);
        } else if (viewId == R.id.contacts_dialpad_seven || viewId == R.id.contacts_dialpad_seven_layout) {
            keyPressed(14);
        } else if (viewId == R.id.contacts_dialpad_eight || viewId == R.id.contacts_dialpad_eight_layout) {
            keyPressed(15);
        } else if (viewId == R.id.contacts_dialpad_nine || viewId == R.id.contacts_dialpad_nine_layout) {
            keyPressed(16);
        } else {
            HwLog.d("DialerContainer", false, "keyPressedByViewId: do nothing");
        }
    }

    private void invalidateDialerOptionMenuIfNeeded() {
        // The menu is invalidated only while the delete button or the greeting menu is still
        // unset, so that it gets rebuilt and binds them.
        if (mDeleteButton == null || mGreetingMenu == null) {
            IDialerCallBack callBack = mFragmentStateCallBack;
            if (callBack != null) {
                callBack.performInvalidateOptionsMenu();
            } else {
                HwLog.e("DialerContainer", "Failed 2 invalidate opt menu, cuz mFragmentStateCallBack is NULL.");
            }
        }
    }
}
