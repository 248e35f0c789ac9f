/*
 * Runs a car-screen dial pad: key presses, long presses and the delete button edit a
 * DigitsEditText that lives in a header layout handed in through setHeadView, and the dial buttons
 * turn its text into a privileged call intent for the default SIM slot or a chosen one. One
 * Handler serializes the delayed work: refreshing buttons after edits, querying the call log for
 * the newest outgoing number, storing that number, and rereading SIM names after airplane or
 * operator broadcasts. The digits text and header visibility are saved through DialerConfig on
 * pause and restored in onCreate and onViewCreated. mIsDialButtonClickable and
 * mIsClearDigitsOnStop together block a second dial while a call starts and clear the input once
 * the call screen returns. setHeadView must run before onViewCreated, or the digits field and
 * delete button are never wired up.
 */
package com.hihonor.carcontact.dial.pad;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DialerKeyListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.hihonor.android.content.IntentEx;
import com.hihonor.android.util.NoExtAPIException;
import com.hihonor.carcontact.R;
import com.hihonor.carcontact.common.DisplayUtils;
import com.hihonor.carcontact.common.LogUtils;
import com.hihonor.carcontact.dial.AutoDialerActivity;
import com.hihonor.carcontact.dial.SimStateChangeReceiver;
import com.hihonor.carcontact.dial.calllog.CallLog;
import com.hihonor.carcontact.dial.calllog.CallLogChangeListener;
import com.hihonor.carcontact.dial.contact.ContactsUtils;
import com.hihonor.carcontact.dial.utils.DialerConfig;
import com.hihonor.carcontact.dial.utils.HiCarThemeManager;
import com.hihonor.carcontact.dial.utils.permissions.PermissionUtils;
import com.hihonor.carcontact.dial.utils.phone.SimConstants;
import com.hihonor.carcontact.dial.utils.phone.SimFactoryManager;
import com.hihonor.carcontact.dial.widget.DigitsEditText;
import com.hihonor.carcontact.dial.widget.ViewPagerIndicator;
import com.hihonor.contacts.dialpadfeature.dialpad.util.DialpadUtils;
import com.hihonor.contacts.standardlib.CursorHelperKt;
import com.hihonor.contacts.standardlib.PhoneNumberFormatter;
import com.hihonor.contacts.standardlib.SafetyRegisterHelper;
import com.hihonor.contacts.standardlib.log.ExceptionMapping;
import com.hihonor.contacts.standardlib.log.HwLog;
import com.hihonor.contacts.standardlib.util.ActivityStartHelper;
import com.hihonor.contacts.standardlib.util.HiCarUtils;
import com.hihonor.contacts.standardlib.util.SettingsWrapper;
import com.hihonor.contacts.standardlib.widget.HwFocusedOutlineDrawable;
import com.hihonor.contacts.standardlib.widget.HwOutlineDrawable;
import com.hihonor.uikit.car.hwbutton.widget.HwButton;
import com.hihonor.uikit.car.hwimagebutton.widget.HwImageButton;
import com.hihonor.uikit.car.hwimageview.widget.HwImageView;
import com.hihonor.uikit.car.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Optional;

/**
 * This class deals with all the view manipulation of the Dialer input. The user
 * interacts with the 0-9 numeric pad, clears the input field and places the
 * call.
 */
public class DialPadFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener,
        View.OnKeyListener, TextWatcher, SimStateChangeReceiver.SimStateChangeListener, CallLogChangeListener,
        HiCarThemeManager.ThemeObserver {
    private static final String TAG = DialPadFragment.class.getSimpleName();

    /**
     * Looked up from the external header layout, so it stays null when no header was set before
     * onViewCreated; most methods null-check it or go through isDigitsEmpty for that reason.
     */
    private DigitsEditText mDigits;
    /**
     * Per-slot dial layouts for slot 0 and slot 1, visible only while no default SIM is set;
     * onClick tells them apart by identity, not by id.
     */
    private LinearLayout mSimCard1;
    private LinearLayout mSimCard2;
    private HwImageButton mDelete;
    /**
     * Single dial button that dials on the slot from getDefaultDialSimSlotId; shown instead of the
     * two SIM layouts once a default SIM exists.
     */
    private HwImageButton mDialButton;
    /**
     * Car-mode context from DisplayUtils when one is available, else the hosting activity; set in
     * onCreate and used for resources, colors, settings and every observer or receiver
     * registration.
     */
    private Context mContext;

    /**
     * Whether the digits should be cleared once the call screen returns.
     */
    private boolean mIsClearDigitsOnStop;
    /**
     * Reread from the "dtmf_tone" setting on each onResume, with 1 as the default and the only
     * value that enables tones; gates both playTone and stopTone.
     */
    private boolean mIsDtmfToneEnabled;

    /**
     * The DTMF tone, when enabled, is a 100ms long DTMF tone.
     */
    private ToneGenerator mToneGenerator;
    /**
     * Guards mToneGenerator across its creation in onResume, its release in onPause and its use in
     * playTone and stopTone.
     */
    private final Object mToneGeneratorLock = new Object();

    /**
     * When true, the next non-empty text change posts a move of the caret to position 0 and then
     * resets the flag, so it acts once.
     */
    private boolean mIsCursorPositionFirst;
    /**
     * Digits text read back from DialerConfig in onCreate; onViewCreated only puts it into the
     * field when the header was showing at the last pause.
     */
    private String mInput;
    private boolean mIsDigitsShow;
    /**
     * Captured in beforeTextChanged so onTextChanged can tell whether the text crossed between
     * empty and non-empty.
     */
    private boolean mIsEmptyBeforeTextChange;
    /**
     * Must stay declared above mCallLogObserver, whose field initializer passes this handler to
     * its ContentObserver; field initializers run in textual order, so moving it below would hand
     * that observer null.
     */
    private final Handler mDelayedUpdateModeHandler = new DialPadFragmentHandler(this);

    /**
     * Registered in onResume and unregistered in onPause; it only holds the fragment weakly.
     */
    private final BroadcastReceiver mAirPlaneReceiver = new AirplaneModeBroadcastReceiver(this);
    /**
     * Whether show that call log is empty when opening dialpad.
     */
    private boolean mIsCallLogEmpty = false;
    /**
     * Initial text size of the digits field.
     */
    private float mInitTextSize = 0.0f;

    private Toast mInCallToastForHiCar = null;

    private ViewPagerIndicator mTabBar;

    /**
     * Observes the default sim card setting to refresh the card names.
     */
    private final ContentObserver mCardNameObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(final boolean selfChange, final Uri uri) {
            // A null uri cannot be compared to the setting uri, so the change is ignored.
            if (uri == null) {
                return;
            }
            LogUtils.i(TAG, "mCardNameObserver-->onChange");
            if (uri.equals(Settings.Global.getUriFor("default_simcard_slotid"))) {
                getSettingsSimName();
                updateButtonStates();
            } else {
                LogUtils.i(TAG, "mCardNameObserver-->uri not match");
            }
        }
    };

    /**
     * Last dialed number, used to refill the input when dialing with empty digits.
     */
    private String mLastNumberDialed = "";

    /**
     * Header layout holding the digits.
     */
    private View mDigitsHeaderLayout = null;

    /**
     * Display names of the sim cards.
     */
    private String mCard1Name;
    private String mCard2Name;

    /**
     * Set false  when the dialer button is click,
     * Set true when the dialer call is come back.
     */
    private boolean mIsDialButtonClickable = true;

    /**
     * Decides whether a long press on # may insert PhoneNumberUtils.WAIT for the selection [start,
     * end] in str, refusing when the range runs past the text or a WAIT already sits right before
     * start (or, for a collapsed caret, right after it), so two waits never touch. Callers reach
     * it only with start of at least 1 and non-empty text. Example: str "12;3" with start = end =
     * 3 gives charAt(2) == ';', so false and a plain # is typed instead; with "12" and start = end
     * = 2 every check passes and it returns true.
     */
    static private boolean showWait(final int start, final int end, final String str) {
        if (start == end) {
            if (start > str.length()) {
                return false;
            }
            if (str.charAt(start - 1) == PhoneNumberUtils.WAIT) {
                return false;
            }
            if (str.length() > start && str.charAt(start) == PhoneNumberUtils.WAIT) {
                return false;
            }
        } else {
            // For a range selection only the character before start is examined; what follows end
            // is not checked.
            if (start > str.length() || end > str.length()) {
                return false;
            }
            if (str.charAt(start - 1) == PhoneNumberUtils.WAIT) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sets the label and icon of a SIM dial layout through its button_text and button_image
     * children; a null layout is ignored.
     */
    private void setDialBtnTextAndImage(final LinearLayout typeLayoutDialBtn, final String text, final int res) {
        if (typeLayoutDialBtn != null) {
            final HwTextView textView = typeLayoutDialBtn.findViewById(R.id.button_text);
            final HwImageView imageView = typeLayoutDialBtn.findViewById(R.id.button_image);
            textView.setText(text);
            imageView.setImageResource(res);
        }
    }

    /**
     * Must be called before onViewCreated: loadDigits finds the digits field and delete button
     * inside digitsHeaderLayout, and showDigitsHeader swaps its visibility against tabBar.
     */
    public void setHeadView(final View digitsHeaderLayout, final ViewPagerIndicator tabBar) {
        mDigitsHeaderLayout = digitsHeaderLayout;
        mTabBar = tabBar;
    }

    /**
     * Recolors the label with the enabled or disabled dialer color and sets the enabled state on
     * the whole layout, not only on the text.
     */
    private void updateDialBtnTextAndImageState(final LinearLayout typeLayoutDialBtn, final boolean isEnable) {
        if (typeLayoutDialBtn != null) {
            final HwTextView textView = typeLayoutDialBtn.findViewById(R.id.button_text);
            textView.setTextColor(isEnable ?
                    mContext.getColor(R.color.hi_ic_dialer_enbale_color) :
                    mContext.getColor(R.color.hi_ic_dialer_disable_color));
            typeLayoutDialBtn.setEnabled(isEnable);
        }
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count,
                                  final int after) {
        mIsEmptyBeforeTextChange = TextUtils.isEmpty(s);
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // The options menu is invalidated only when the text crosses between empty and non-empty,
        // not on every keystroke.
        if (mIsEmptyBeforeTextChange != TextUtils.isEmpty(s)) {
            final Activity activity = getActivity();
            if (activity != null) {
                activity.invalidateOptionsMenu();
            }
        }
    }

    @Override
    public void afterTextChanged(final Editable editable) {
        // Empty text hides the caret and the header and moves focus back to key one; non-empty
        // text shows both. Either way the button refresh is scheduled rather than run at once.
        if (isDigitsEmpty()) {
            if (mDigits != null) {
                mDigits.setCursorVisible(false);
            }
            showDigitsHeader(false);
            getView().findViewById(R.id.one).requestFocus();
        } else {
            showDigitsHeader(true);
            mDigits.setCursorVisible(true);
            if (mIsCursorPositionFirst) {
                // Posted instead of applied directly so the selection change runs after the
                // current edit has finished dispatching to the text watchers.
                mDigits.postDelayed(() -> {
                    mDigits.setSelection(0);
                    mIsCursorPositionFirst = false;
                }, 0);
            }
            if (!TextUtils.isEmpty(mDigits.getText())) {
                mDigits.adjustFontSize();
            }
        }
        // Any pending refresh is replaced, so a burst of edits yields one updateButtonStates call
        // 500 ms after the last one.
        updateDialPadBtnDelayed();
    }

    public boolean isDigitsShow() {
        return mIsDigitsShow;
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        LogUtils.i(TAG, "onCreate");
        // The car-mode context is preferred so resources resolve for the car display.
        Optional<Context> context = DisplayUtils.getCarModeContext(getActivity());
        if (context.isPresent()) {
            mContext = context.get();
        } else {
            mContext = getActivity();
        }
        // Header visibility and text saved by onPause are restored here and applied in
        // onViewCreated.
        mIsDigitsShow = DialerConfig.getIsDigitsShow(mContext);
        mInput = DialerConfig.getDigitsInput(mContext);
        // Restoring cleanDigits lets a call started before the fragment was recreated still clear
        // the input when the call screen returns.
        if (bundle != null) {
            mIsClearDigitsOnStop = bundle.getBoolean("cleanDigits");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        LogUtils.i(TAG, "onCreateView");
        // A null inflater yields no view, and the fragment then has no UI.
        if (inflater == null) {
            return null;
        } else {
            return inflater.inflate(R.layout.hicar_dialpad_fragment_land, container, false);
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a header layout mDigits stays null and the restore step below is skipped.
        if (mDigitsHeaderLayout != null) {
            mDigits = mDigitsHeaderLayout.findViewById(R.id.digits);
            loadDigits();
        }

        final View layoutRoot = view.findViewById(R.id.call_btn_panel);
        DisplayUtils.setDialPadMarginEnd(getContext(), layoutRoot);

        // Call buttons are looked up before the keypad is wired, and initViews runs last because
        // the theme code dereferences mDialButton, the SIM layouts and mDelete set up by
        // initCallButtons and loadDigits.
        initCallButtons(view);
        setupKeypad(view);

        // The caret starts hidden; saved text is restored only when the header was showing and
        // text was saved, with the caret placed after the last character.
        if (mDigits != null) {
            mDigits.setCursorVisible(false);
            if (mIsDigitsShow) {
                if (mInput != null) {
                    mDigits.setText(mInput);
                    mDigits.setSelection(mDigits.getText().length());
                    showDigitsHeader(true);
                } else {
                    showDigitsHeader(false);
                }
            } else {
                showDigitsHeader(false);
            }
        }

        // Watches the call log including descendant uris; unregistered in onDestroy, not in
        // onDestroyView.
        SafetyRegisterHelper.registerContentObserver(mContext,
                CallLog.Calls.CONTENT_URI, true, mCallLogObserver);

        initViews(view);
        // Added per view and removed in onDestroyView, matching the view's lifetime.
        HiCarThemeManager.getManager().addThemeObserver(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HiCarThemeManager.getManager().removeObserver(this);
    }

    private void initViews(View view) {
        initViewsByTheme(view, HiCarThemeManager.getManager().isDarkMode());
    }

    /**
     * Returns without changes when the fragment has no context, since every color and drawable
     * below is resolved from it.
     */
    private void initViewsByTheme(View view, boolean isDarkMode) {
        final Context context = getContext();
        if (context == null) {
            return;
        }

        initDigitsContainerByTheme(context, isDarkMode);
        initDialButtonsByTheme(context, view, isDarkMode);
        initCallButtonsPanelByTheme(isDarkMode);
    }

    /**
     * Chooses the delete button art and the digits text color for the theme; colorId holds a
     * resolved color value, not a resource id.
     */
    private void initDigitsContainerByTheme(Context context, boolean isDarkMode) {
        int colorId;
        if (isDarkMode) {
            mDelete.setBackgroundResource(R.drawable.hicar_delete_btn_bg_dark);
            mDelete.setImageDrawable(context.getDrawable(R.drawable.hicar_btn_delete_number_dark));
            colorId = context.getColor(R.color.hi_car_digit_edit_text_color_dark);
        } else {
            mDelete.setBackgroundResource(R.drawable.hicar_delete_btn_bg_light);
            mDelete.setImageDrawable(context.getDrawable(R.drawable.hicar_btn_delete_number_light));
            colorId = context.getColor(R.color.hi_car_digit_edit_text_color_light);
        }
        if (mDigits != null) {
            mDigits.setTextColor(colorId);
        }
    }

    /**
     * Applies the theme to the keypad: the star key is an image button and gets a themed icon,
     * while the other eleven keys are HwButtons that get text color and background.
     */
    private void initDialButtonsByTheme(Context context, View view, boolean isDarkMode) {
        int textColor;
        int backgroundResource;
        Drawable starIcon;
        if (isDarkMode) {
            textColor = context.getColor(R.color.hi_car_digit_btn_text_color_dark);
            backgroundResource = R.drawable.hicar_btn_dialpad_bg_dark;
            starIcon = context.getDrawable(R.drawable.hicar_ic_star_icon_dark);
        } else {
            textColor = context.getColor(R.color.hi_car_digit_btn_text_color_light);;
            backgroundResource = R.drawable.hicar_btn_dialpad_bg_light;
            starIcon = context.getDrawable(R.drawable.hicar_ic_star_icon_light);
        }
        HwImageButton sRightBtn = view.findViewById(R.id.star);
        sRightBtn.setBackgroundResource(backgroundResource);
        sRightBtn.setImageDrawable(starIcon);

        initDialButton(view, R.id.one, backgroundResource, textColor);
        initDialButton(view, R.id.two, backgroundResource, textColor);
        initDialButton(view, R.id.three, backgroundResource, textColor);
        initDialButton(view, R.id.four, backgroundResource, textColor);
        initDialButton(view, R.id.five, backgroundResource, textColor);
        initDialButton(view, R.id.six, backgroundResource, textColor);
        initDialButton(view, R.id.seven, backgroundResource, textColor);
        initDialButton(view, R.id.eight, backgroundResource, textColor);
        initDialButton(view, R.id.nine, backgroundResource, textColor);
        initDialButton(view, R.id.zero, backgroundResource, textColor);
        initDialButton(view, R.id.pound, backgroundResource, textColor);
    }

    /**
     * Gives the dial button and both SIM layouts the themed background and a rounded focus outline
     * whose radius comes from hi_car_shape_btn_call_round.
     */
    private void initCallButtonsPanelByTheme(boolean isDarkMode) {
        int foregroundColor;

        final int roundSize = mContext.getResources()
                .getDimensionPixelSize(R.dimen.hi_car_shape_btn_call_round);

        if (isDarkMode) {
            foregroundColor = mContext.getColor(R.color.hicar_magic_color_accent_dark);
            mDialButton.setBackgroundResource(R.drawable.hicar_btn_dialer_bg_dark);
            mSimCard1.setBackgroundResource(R.drawable.hicar_btn_dialer_bg_dark);
            mSimCard2.setBackgroundResource(R.drawable.hicar_btn_dialer_bg_dark);
        } else {
            foregroundColor = mContext.getColor(R.color.hicar_magic_color_accent_light);
            mDialButton.setBackgroundResource(R.drawable.hicar_btn_dialer_bg_light);
            mSimCard1.setBackgroundResource(R.drawable.hicar_btn_dialer_bg_light);
            mSimCard2.setBackgroundResource(R.drawable.hicar_btn_dialer_bg_light);
        }

        setCallButtonForgound(mDialButton, foregroundColor, roundSize);
        setCallButtonForgound(mSimCard1, foregroundColor, roundSize);
        setCallButtonForgound(mSimCard2, foregroundColor, roundSize);
    }

    /**
     * Builds a separate focused-outline drawable per view, with the given corner radius and color,
     * and sets it as that view's foreground.
     */
    private void setCallButtonForgound(View btnView, int fgColor, int roundSize) {
        HwOutlineDrawable nameDialButtonFg = new HwFocusedOutlineDrawable(mContext, null, btnView, btnView, true);
        nameDialButtonFg.setOutlineRadius(roundSize);
        nameDialButtonFg.setOutlineColor(fgColor);
        btnView.setForeground(nameDialButtonFg);
    }

    private void initDialButton(View viewRoot, int id, int backgroundResource, int textColor) {
        final HwButton button = viewRoot.findViewById(id);
        button.setTextColor(textColor);
        button.setBackgroundResource(backgroundResource);
    }

    /**
     * Content descriptions are the dial button string plus "1" or "2" for the slot; all three call
     * controls share this fragment as click listener, and the initial visibility and enabled state
     * come from updateButtonStates.
     */
    private void initCallButtons(final View view) {
        mSimCard1 = view.findViewById(R.id.nameDialButton1);
        mSimCard2 = view.findViewById(R.id.nameDialButton2);
        mSimCard1.setContentDescription(mContext.getString(R.string.description_dial_button) + "1");
        mSimCard2.setContentDescription(mContext.getString(R.string.description_dial_button) + "2");
        mDialButton = view.findViewById(R.id.dialButton);
        mDialButton.setOnClickListener(this);
        mSimCard1.setOnClickListener(this);
        mSimCard2.setOnClickListener(this);
        updateButtonStates();
    }

    @Override
    public void notifyCallLogIsEmpty(final boolean isCallLogEmpty) {
        // Ignored while digits are typed, because typed digits already keep the call buttons
        // enabled regardless of the call log.
        if (mDigits != null && mDigits.getText().length() < 1) {
            LogUtils.d(TAG, "setNotifyCallLogChanged isEmpty=" + isCallLogEmpty);
            mIsCallLogEmpty = isCallLogEmpty;
            updateButtonStates();
        }
    }

    /**
     * DialerKeyListener limits key input to dialable characters. The initial text size is captured
     * only on the first call, with 0 meaning not yet captured. The phone number formatting watcher
     * is attached after this fragment's own watcher.
     */
    private void loadDigits() {
        if (mDigits != null) {
            mDigits.setKeyListener(DialerKeyListener.getInstance());
            if (Float.compare(mInitTextSize, 0.0f) == 0) {
                mInitTextSize = mDigits.getTextSize();
            }
            mDigits.setOnClickListener(this);
            mDigits.setOnKeyListener(this);
            mDigits.setOnLongClickListener(this);
            mDigits.addTextChangedListener(this);
        }

        mDelete = mDigitsHeaderLayout.findViewById(R.id.deleteButton);
        mDelete.setOnClickListener(this);
        mDelete.setOnLongClickListener(this);
        PhoneNumberFormatter.setPhoneNumberFormattingTextWatcher(mContext, mDigits);
    }

    /**
     * Returns early, changing neither the preference nor mIsDigitsShow, when the header or tab bar
     * is missing. Otherwise the header and tab bar are made mutually exclusive and the choice is
     * saved. mIsDigitsShow is set before adjustNextFocus because that method reads it.
     */
    private void showDigitsHeader(final boolean isShow) {
        if (mDigitsHeaderLayout == null || mTabBar == null) {
            return;
        }
        DialerConfig.setIsDigitsShow(mContext, isShow);
        if (isShow == false) {
            mDigitsHeaderLayout.setVisibility(View.GONE);
            mTabBar.setVisibility(View.VISIBLE);
            mIsDigitsShow = false;
            adjustNextFocus();
        } else {
            mDigitsHeaderLayout.setVisibility(View.VISIBLE);
            mTabBar.setVisibility(View.GONE);
            mIsDigitsShow = true;
            adjustNextFocus();
            final FragmentActivity activity = getActivity();
            if (activity instanceof AutoDialerActivity) {
                ((AutoDialerActivity) activity).initDefaultFoucsId();
            }
        }
    }

    /**
     * Points D-pad navigation up or left out of the top key row and up out of the dial controls to
     * the delete button while the header shows, and to the dialer tab otherwise.
     */
    private void adjustNextFocus() {
        final View view = getView();
        if (view == null) {
            return;
        }
        if (mIsDigitsShow) {
            view.findViewById(R.id.one).setNextFocusUpId(R.id.deleteButton);
            view.findViewById(R.id.two).setNextFocusUpId(R.id.deleteButton);
            view.findViewById(R.id.three).setNextFocusUpId(R.id.deleteButton);
            view.findViewById(R.id.one).setNextFocusLeftId(R.id.deleteButton);
            mDialButton.setNextFocusUpId(R.id.deleteButton);
            mSimCard1.setNextFocusUpId(R.id.deleteButton);
        } else {
            view.findViewById(R.id.one).setNextFocusUpId(R.id.hicar_viewpage_tab_dialer);
            view.findViewById(R.id.two).setNextFocusUpId(R.id.hicar_viewpage_tab_dialer);
            view.findViewById(R.id.three).setNextFocusUpId(R.id.hicar_viewpage_tab_dialer);
            view.findViewById(R.id.one).setNextFocusLeftId(R.id.hicar_viewpage_tab_dialer);
            mDialButton.setNextFocusUpId(R.id.hicar_viewpage_tab_dialer);
            mSimCard1.setNextFocusUpId(R.id.hicar_viewpage_tab_dialer);
        }
    }

    private void dialButtonPressed(int slotId) {
        LogUtils.d(TAG, "dialButtonPressed slotId==" + slotId);
        // With no digits nothing is dialed: the last outgoing number, if known, is put into the
        // field so a second press dials it. Example: empty field and mLastNumberDialed "123" hide
        // the header, then setText("123") fires afterTextChanged, which shows it again with the
        // caret after "3".
        if (isDigitsEmpty()) {
            showDigitsHeader(false);
            if (!TextUtils.isEmpty(mLastNumberDialed)) {
                // Recall the last outgoing call.
                if (mDigits != null) {
                    mDigits.setText(mLastNumberDialed);
                    mDigits.setSelection(mDigits.getText().length());
                }
            }
        } else {
            LogUtils.d(TAG, "mIsDialButtonClickable==" + mIsDialButtonClickable);
            final String number = mDigits.getText().toString();
            // Guards against a double dial. The flag stays false until onActivityResult, onResume
            // or a refused call attempt sets it back.
            if (!mIsDialButtonClickable) {
                return;
            }
            mIsDialButtonClickable = false;
            callEntry(number, slotId);
            // set the flag wait to clear digits
            if (!mIsDialButtonClickable) {
                mIsClearDigitsOnStop = true;
            }
        }
    }

    /**
     * Refuses to dial, restoring mIsDialButtonClickable, when HiCar reports a call in progress,
     * the number is empty or one of the listed special values, or CALL_PRIVILEGED is not granted;
     * otherwise it starts the call with request code 1.
     */
    private void callEntry(String number, int slotId) {
        if (!checkInCallingForHiCar(mContext)) {
            mIsDialButtonClickable = true;
            return;
        }
        boolean isEmptyNumber = TextUtils.isEmpty(number);
        // special values that must not be dialed
        boolean isNotCallPCVNumber = Arrays.asList("-1", "-2", "-3").contains(number);
        if (isEmptyNumber || isNotCallPCVNumber) {
            LogUtils.w(TAG, "callEntry start number is invalid");
            mIsDialButtonClickable = true;
            return;
        }
        Intent intent = new Intent(IntentEx.getActionCallPrivileged(), ContactsUtils.getCallUri(number));
        // NEW_TASK starts the call screen in its own task and EXCLUDE_FROM_RECENTS keeps it out of
        // the recents list.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // if slotId is invalid, do not pass SUBSCRIPTION
        if (slotId != -1) {
            intent.putExtra(SimConstants.SUBSCRIPTION,
                    SimFactoryManager.getInstance().getSubscriptionIdBasedOnSlot(slotId));
        }
        try {
            if (!PermissionUtils.hasPermission(mContext, "android.permission.CALL_PRIVILEGED")) {
                LogUtils.w(TAG, "has not CALL_PRIVILEGED permission.");
                mIsDialButtonClickable = true;
                return;
            }
            // Request code 1 is the one onActivityResult checks to re-enable dialing.
            ActivityStartHelper.startActivityForResult(this, intent, 1);
            final Activity activity = getActivity();
            if (activity != null) {
                // Zero enter and exit animations suppress the activity transition.
                activity.overridePendingTransition(0, 0);
            }
        } catch (ActivityNotFoundException ecx) {
            LogUtils.e(TAG, "ACTION_CALL Activity NotFound:");
            mIsDialButtonClickable = true;
        } catch (IllegalStateException ex) {
            LogUtils.e(TAG, "ACTION_CALL Activity start failed:");
            mIsDialButtonClickable = true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the call started with request code 1 re-enables dialing and clears the digits
        // marked for clearing.
        if (requestCode == 1) {
            mIsDialButtonClickable = true;
            refreshDigitState();
        }
    }

    /**
     * All twelve keys type on click; only star, zero and pound also take a long press, for pause,
     * plus and wait.
     */
    private void setupKeypad(final View fragmentView) {
        fragmentView.findViewById(R.id.one).setOnClickListener(this);
        fragmentView.findViewById(R.id.two).setOnClickListener(this);
        fragmentView.findViewById(R.id.three).setOnClickListener(this);
        fragmentView.findViewById(R.id.four).setOnClickListener(this);
        fragmentView.findViewById(R.id.five).setOnClickListener(this);
        fragmentView.findViewById(R.id.six).setOnClickListener(this);
        fragmentView.findViewById(R.id.seven).setOnClickListener(this);
        fragmentView.findViewById(R.id.eight).setOnClickListener(this);
        fragmentView.findViewById(R.id.nine).setOnClickListener(this);

        final View star = fragmentView.findViewById(R.id.star);
        star.setOnLongClickListener(this);
        star.setOnClickListener(this);
        final View zero = fragmentView.findViewById(R.id.zero);
        zero.setOnLongClickListener(this);
        zero.setOnClickListener(this);
        final View pound = fragmentView.findViewById(R.id.pound);
        pound.setOnLongClickListener(this);
        pound.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        LogUtils.i(TAG, "onResume");
        super.onResume();
        // Re-enables dialing and schedules the call log query 500 ms later, which refills
        // mLastNumberDialed after onPause emptied it.
        refreshDialState();
        if (mContext.getContentResolver() != null) {
            mIsDtmfToneEnabled = SettingsWrapper.getInt(mContext.getContentResolver(), "dtmf_tone", 1) == 1;
        }
        // establish the tone generator if it is not there yet.
        synchronized (mToneGeneratorLock) {
            // The generator is created lazily and only once per resume cycle; on failure it stays
            // null and playTone logs and skips.
            if (mToneGenerator == null) {
                try {
                    mToneGenerator = new ToneGenerator(8, 80);
                } catch (NoExtAPIException e) {
                    LogUtils.e(TAG, "Exception caught while creating local tone generator");
                    mToneGenerator = null;
                } catch (RuntimeException e) {
                    LogUtils.e(TAG, "RuntimeException caught while creating local tone generator");
                    mToneGenerator = null;
                }
            }
        }
        // clean digits input state.
        if (mIsClearDigitsOnStop) {
            mIsClearDigitsOnStop = false;
            if (null != mDigits) {
                mDigits.getText().clear();
            }
        }
        // The header is shown again only when DialerConfig reports tab value 2 and digits are
        // present; otherwise it is hidden.
        if (DialerConfig.getCurrentTabSpf(mContext) == 2 && !isDigitsEmpty()) {
            showDigitsHeader(true);
        } else {
            showDigitsHeader(false);
        }
        // Both registrations are undone in onPause, so they are active only while resumed.
        registerSettingContentOb(mContext);
        registAirPlaneModeReceiver(mContext);
        updateButtonStates();
    }

    /**
     * Called from onResume and from the call log observer; re-enables dialing and queues a fresh
     * last-number query.
     */
    private void refreshDialState() {
        LogUtils.i(TAG, "refreshDialState");
        mIsDialButtonClickable = true;
        queryLastDailpadNumber();
    }

    /**
     * Clears digits only when a started call marked them, then resets the mark so later returns
     * keep the input.
     */
    private void refreshDigitState() {
        // clean digits input state after a call.
        if (mIsClearDigitsOnStop) {
            mIsClearDigitsOnStop = false;
            if (null != mDigits) {
                mDigits.getText().clear();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.i(TAG, "onPause");
        // The tone is stopped before the generator is released below.
        stopTone();
        if (mDigitsHeaderLayout != null && mDigits != null) {
            // isShown also reflects ancestor visibility, so the saved flag is false when any
            // parent of the header is hidden.
            DialerConfig.setIsDigitsShow(mContext, mDigitsHeaderLayout.isShown());
            DialerConfig.setDigitsInput(mContext, mDigits.getText().toString());
        }
        synchronized (mToneGeneratorLock) {
            if (mToneGenerator != null) {
                mToneGenerator.release();
                mToneGenerator = null;
            }
        }
        // Emptied so a stale number is not recalled before the next query in onResume stores a
        // fresh one.
        mLastNumberDialed = "";
        SafetyRegisterHelper.unRegisterContentObserver(mContext, mCardNameObserver);
        unRegistAirPlaneModeReceiver(mContext);
    }

    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (bundle != null) {
            // Saves the pending-clear mark so onCreate can restore it after recreation.
            bundle.putBoolean("cleanDigits", mIsClearDigitsOnStop);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the input when the fragment stops while a started call is still pending, so it is
        // empty on return.
        if (mIsClearDigitsOnStop) {
            mIsClearDigitsOnStop = false;
            if (null != mDigits) {
                mDigits.getText().clear();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.i(TAG, "onDestroy");
        // Pairs with the registration in onViewCreated.
        SafetyRegisterHelper.unRegisterContentObserver(mContext, mCallLogObserver);
    }

    /**
     * Handles a long press on * or # according to the current cursor position.
     * At the head of the input the plain * or # is typed; otherwise a pause or
     * wait character is typed when allowed.
     *
     * @param keyCode KeyEvent.KEYCODE_COMMA for '*' (pause),
     *                KeyEvent.KEYCODE_SEMICOLON for '#' (wait)
     */
    private void checkAndSendKeyPress(final int keyCode) {
        // Empty input always gets the plain * or #.
        if (isDigitsEmpty()) {
            sendKeyPress(false, keyCode);
            return;
        }
        final String dialString = mDigits.getText().toString();
        int start = mDigits.getSelectionStart();
        int end = mDigits.getSelectionEnd();
        // A start of -1 means the field reports no selection; the caret is then treated as sitting
        // after the last character.
        if (start != -1) {
            // Orders the ends so start is the lower index, whichever way the selection was made.
            if (start > end) {
                final int swap = start;
                start = end;
                end = swap;
            }
            // At the head of the input the plain * or # is typed, which also keeps showWait from
            // reading charAt(-1).
            if (start == 0) {
                sendKeyPress(false, keyCode);
            } else {
                // Pause is always allowed after the first character; wait is allowed only where
                // showWait permits. Example: text "12" with the caret at 2 and # held gives
                // showWait(2, 2, "12") true, so KEYCODE_SEMICOLON is sent.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_COMMA:
                        sendKeyPress(true, keyCode);
                        break;
                    case KeyEvent.KEYCODE_SEMICOLON:
                        final boolean can = showWait(start, end, dialString);
                        sendKeyPress(can, keyCode);
                        break;
                    default:
                        break;
                }
            }
        } else {
            final int curPos = dialString.length();
            switch (keyCode) {
                case KeyEvent.KEYCODE_COMMA:
                    sendKeyPress(true, keyCode);
                    break;
                case KeyEvent.KEYCODE_SEMICOLON:
                    final boolean can = showWait(curPos, curPos, dialString);
                    sendKeyPress(can, keyCode);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends the pause or wait key when allowed, otherwise falls back to STAR for COMMA and POUND
     * for SEMICOLON; any other key code is dropped when not allowed.
     */
    private void sendKeyPress(final boolean can, final int keyCode) {
        if (can) {
            keyPressed(keyCode);
        } else {
            switch (keyCode) {
                case KeyEvent.KEYCODE_COMMA:
                    keyPressed(KeyEvent.KEYCODE_STAR);
                    break;
                case KeyEvent.KEYCODE_SEMICOLON:
                    keyPressed(KeyEvent.KEYCODE_POUND);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Feeds a synthetic ACTION_DOWN into the digits field so the key listener edits the text at
     * the caret as a real key would; no matching key-up is sent.
     */
    private void keyPressed(final int keyCode) {
        if (mDigits == null) {
            return;
        }
        final KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        mDigits.onKeyDown(keyCode, event);
        final int imeCursorPosition = mDigits.length();
        // hide the cursor when it sits at the end of the input.
        if (imeCursorPosition == mDigits.getSelectionStart() && imeCursorPosition == mDigits.getSelectionEnd()) {
            mDigits.setCursorVisible(false);
        }
    }

    @Override
    public boolean onKey(final View view, final int keyCode, final KeyEvent event) {
        boolean ret = false;
        if (view == null) {
            return false;
        }
        // consume the enter key on the digits field.
        if (view.getId() == R.id.digits && keyCode == KeyEvent.KEYCODE_ENTER) {
            ret = true;
        }
        return ret;
    }

    /**
     * Handles clicks on the dialpad keys, the delete button, the digits field
     * and the dial buttons.
     *
     * @param view the clicked view
     */
    @Override
    public void onClick(final View view) {
        if (view == null) {
            return;
        }
        final int viewId = view.getId();
        if (viewId == R.id.deleteButton) {
            keyPressed(KeyEvent.KEYCODE_DEL);
        } else if (viewId == R.id.dialButton) {
            dialButtonPressed(SimFactoryManager.getInstance().getDefaultDialSimSlotId());
        } else if (viewId == R.id.digits) {
            digitsEditorTextPressed();
        } else {
            // The SIM controls are layouts compared by identity; slot 0 and slot 1 are passed
            // straight to dialButtonPressed.
            if (view == mSimCard1) {
                dialButtonPressed(0);
            } else if (view == mSimCard2) {
                dialButtonPressed(1);
            } else {
                // Zero, pound and star play DTMF tones 0, 11 and 10 and type their keys here; keys
                // one to nine are handled by onClickDialpad below.
                if (viewId == R.id.zero) {
                    onClick(0, KeyEvent.KEYCODE_0);
                } else if (viewId == R.id.pound) {
                    onClick(11, KeyEvent.KEYCODE_POUND);
                } else if (viewId == R.id.star) {
                    onClick(10, KeyEvent.KEYCODE_STAR);
                } else {
                    LogUtils.i(TAG, "onClick-->viewId ==" + viewId);
                }
            }
        }
        // Runs for every click, including delete and dial, but only acts for keys one to nine and
        // only logs for any other view.
        onClickDialpad(view);
    }

    /**
     * Plays the DTMF tone for the key before typing its character.
     */
    private void onClick(final int num, final int keyCode) {
        playTone(num);
        keyPressed(keyCode);
    }

    private void onClickDialpad(final View view) {
        final int viewId = view.getId();
        if (viewId == R.id.one) {
            onClick(1, KeyEvent.KEYCODE_1);
        } else if (viewId == R.id.two) {
            onClick(2, KeyEvent.KEYCODE_2);
        } else if (viewId == R.id.three) {
            onClick(3, KeyEvent.KEYCODE_3);
        } else if (viewId == R.id.four) {
            onClick(4, KeyEvent.KEYCODE_4);
        } else if (viewId == R.id.five) {
            onClick(5, KeyEvent.KEYCODE_5);
        } else if (viewId == R.id.six) {
            onClick(6, KeyEvent.KEYCODE_6);
        } else if (viewId == R.id.seven) {
            onClick(7, KeyEvent.KEYCODE_7);
        } else if (viewId == R.id.eight) {
            onClick(8, KeyEvent.KEYCODE_8);
        } else if (viewId == R.id.nine) {
            onClick(9, KeyEvent.KEYCODE_9);
        } else {
            // if you are here: no num clicked.
            LogUtils.i(TAG, "onClickDialpad no number clicked");
        }
    }

    private void digitsEditorTextPressed() {
        // Tapping the field shows the caret only when there is text to place it in.
        if (!isDigitsEmpty()) {
            mDigits.setCursorVisible(true);
        }
    }

    @Override
    public boolean onLongClick(final View view) {
        // Returning true consumes the long press, so no click follows it on release.
        if (mDigits == null || view == null) {
            return false;
        }
        final Editable digits = this.mDigits.getText();
        final int viewId = view.getId();
        if (viewId == R.id.deleteButton) {
            // Clears all digits at once; the pressed state is reset after the clear.
            digits.clear();
            mDelete.setPressed(false);
            return true;
        }
        if (viewId == R.id.zero) {
            // Long press on zero types plus.
            keyPressed(KeyEvent.KEYCODE_PLUS);
            return true;
        }
        // long press on * and # inputs a pause or wait character.
        if (viewId == R.id.star) {
            checkAndSendKeyPress(KeyEvent.KEYCODE_COMMA);
            return true;
        }
        if (viewId == R.id.pound) {
            checkAndSendKeyPress(KeyEvent.KEYCODE_SEMICOLON);
            return true;
        }
        if (viewId == R.id.digits) {
            // A long press on the field shows the caret and consumes the event.
            mDigits.setCursorVisible(true);
            return true;
        }
        return false;
    }

    /**
     * Plays the specified tone for 100 milliseconds.
     */
    private void playTone(final int tone) {
        // if local tone playing is disabled, just return.
        if (!mIsDtmfToneEnabled) {
            return;
        }
        // Also do nothing if the phone is in silent mode or the ringer mode is unknown.
        int ringerMode = AudioManager.RINGER_MODE_SILENT;
        final Activity activity = getActivity();
        if (activity != null) {
            final AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                ringerMode = audioManager.getRingerMode();
            }
        }
        // Vibrate mode is treated like silent and suppresses the tone.
        if (ringerMode == AudioManager.RINGER_MODE_SILENT || ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
            return;
        }
        // start the tone if its not null
        synchronized (mToneGeneratorLock) {
            if (mToneGenerator == null) {
                LogUtils.w(TAG, "playTone: mToneGenerator == null, tone: " + tone);
                return;
            }
            // The tone lasts 100 ms and is started under the lock, so onPause cannot release the
            // generator mid-call.
            mToneGenerator.startTone(tone, 100);

        }

    }

    // Stops the currently playing tone.
    private void stopTone() {
        // if local tone playing is disabled, just return.
        if (!mIsDtmfToneEnabled) {
            // With tones disabled nothing is playing, so nothing is stopped.
            return;
        }
        synchronized (mToneGeneratorLock) {
            if (mToneGenerator == null) {
                LogUtils.w(TAG, "stopTone: mToneGenerator == null");
                return;
            }
            mToneGenerator.stopTone();

        }

    }

    // check if digit is empty
    private boolean isDigitsEmpty() {
        // A missing field counts as empty, so callers treat an absent header as no input.
        return mDigits == null || mDigits.length() == 0;
    }

    private void updateButtonStates() {
        if (mSimCard1 != null && mSimCard2 != null && mDialButton != null) {
            // Calling is enabled when the call log has entries or digits are typed. Example: an
            // empty call log and empty digits disable the call controls; typing "5" enables them
            // after the 500 ms delayed refresh.
            boolean isDialPadStateEnable = (!mIsCallLogEmpty || !isDigitsEmpty());

            // With no default SIM the two per-slot layouts replace the single dial button, and
            // their names are reread each time; pound's right focus then leads to whichever call
            // control is visible.
            if (SimFactoryManager.getInstance().isDefaultSimNotSet()) {
                mSimCard1.setVisibility(View.VISIBLE);
                mSimCard2.setVisibility(View.VISIBLE);
                mDialButton.setVisibility(View.GONE);

                getSettingsSimName();
                setDialBtnTextAndImage(mSimCard1, mCard1Name,
                        R.drawable.hicar_call_sim1_selector_dialer);
                setDialBtnTextAndImage(mSimCard2, mCard2Name,
                        R.drawable.hicar_call_sim2_selector_dialer);

                updateDialBtnTextAndImageState(mSimCard1, isDialPadStateEnable);
                updateDialBtnTextAndImageState(mSimCard2, isDialPadStateEnable);
                getView().findViewById(R.id.pound).setNextFocusRightId(R.id.nameDialButton1);
            } else {
                mSimCard1.setVisibility(View.GONE);
                mSimCard2.setVisibility(View.GONE);
                mDialButton.setVisibility(View.VISIBLE);

                mDialButton.setEnabled(isDialPadStateEnable);
                getView().findViewById(R.id.pound).setNextFocusRightId(R.id.dialButton);
            }
            // SIM layout focus links are reset on every refresh, whatever their visibility.
            mSimCard1.setNextFocusLeftId(R.id.one);
            mSimCard1.setNextFocusRightId(R.id.nameDialButton2);
            mSimCard1.setNextFocusUpId(R.id.hicar_viewpage_tab_dialer);
            mSimCard1.setNextFocusDownId(R.id.nameDialButton2);
            mSimCard2.setNextFocusLeftId(R.id.nameDialButton1);
            mSimCard2.setNextFocusRightId(R.id.nameDialButton2);
            mSimCard2.setNextFocusUpId(R.id.nameDialButton1);
            mSimCard2.setNextFocusDownId(R.id.nameDialButton2);

            if (mIsDigitsShow) {
                mDialButton.setNextFocusUpId(R.id.deleteButton);
            } else {
                mDialButton.setNextFocusUpId(R.id.hicar_viewpage_tab_dialer);
            }
        }
    }

    /**
     * Calls setSimcardName with the current context, then reads the names for slot 1 and slot 2
     * into the fields used by the SIM layouts.
     */
    private void getSettingsSimName() {
        ContactsUtils.setSimcardName(mContext);
        mCard1Name = ContactsUtils.getSim1CardName();
        mCard2Name = ContactsUtils.getSim2CardName();
    }

    /**
     * Debounces button refreshes: message 9000 is replaced by a new one 500 ms out on every call.
     */
    private void updateDialPadBtnDelayed() {
        mDelayedUpdateModeHandler.removeMessages(9000);
        final Message message = Message.obtain();
        message.what = 9000;
        mDelayedUpdateModeHandler.sendMessageDelayed(message, 500);
    }

    /**
     * Delivered on the handler's thread; case 9003 stores the value in mLastNumberDialed while
     * the fragment is resumed.
     */
    private void updateLastDailpadNumber(String lastNumberDialed) {
        // An older pending 9003 is removed, so only the newest value reaches the handler, and the
        // new one is sent without delay.
        mDelayedUpdateModeHandler.removeMessages(9003);
        final Message message = mDelayedUpdateModeHandler.obtainMessage();
        message.what = 9003;
        message.obj = lastNumberDialed;
        mDelayedUpdateModeHandler.sendMessage(message);
    }

    /**
     * Replaces any pending 9004 and posts a new one 500 ms out, so a burst of call log changes
     * triggers one query.
     */
    private void queryLastDailpadNumber() {
        mDelayedUpdateModeHandler.removeMessages(9004);
        final Message msg = mDelayedUpdateModeHandler.obtainMessage();
        msg.what = 9004;
        mDelayedUpdateModeHandler.sendMessageDelayed(msg, 500);
    }

    /**
     * Turns airplane mode and per-SIM operator change broadcasts into a delayed refresh of SIM
     * names and call buttons, holding the fragment weakly.
     */
    private static class AirplaneModeBroadcastReceiver extends BroadcastReceiver {
        private final WeakReference<DialPadFragment> mFragment;

        /**
         * Set the fragment to be a weak reference.
         *
         * @param fragment for handler 'WeakReference'.
         */
        AirplaneModeBroadcastReceiver(DialPadFragment fragment) {
            mFragment = new WeakReference<DialPadFragment>(fragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null) {
                LogUtils.w(TAG, "context is null...");
                return;
            }
            if (intent == null || intent.getAction() == null) {
                LogUtils.w(TAG, "is null...");
                return;
            }
            // The fragment may already be collected; the broadcast is then dropped.
            DialPadFragment fragment = mFragment.get();
            if (fragment == null) {
                LogUtils.w(TAG, "fragment WeakReference is null...");
                return;
            }
            String action = intent.getAction();
            if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(action)
                    || "android.intent.action.ACTION_DSDS_SUB1_OPERATOR_CHANGED".equals(action)
                    || "android.intent.action.ACTION_DSDS_SUB2_OPERATOR_CHANGED".equals(action)) {
                fragment.updateDialBtn();
            }
        }
    }

    /**
     * Reads the newest outgoing call log number on a background thread and posts it through
     * message 9003 only when its emptiness differs from mLastNumberDialed as captured on the main
     * thread before the task started.
     */
    private void queryLastOutgoingCall() {
        final String numberBeforeQuery = mLastNumberDialed;
        new AsyncTask<String, Void, Boolean>() {
            private String mQueriedNumber = numberBeforeQuery;

            @Override
            public Boolean doInBackground(String... args) {
                // Emptiness of the number read on the main thread before the task started; the
                // return value compares against it.
                final boolean isEmpty = TextUtils.isEmpty(mQueriedNumber);

                HwLog.authPrintf(TAG, "queryLastOutgoingCall", "读取通话记录");

                try {
                    final String[] projection = {"number"};
                    final String selection = "type = ?";
                    final String[] selectionArgs = {String.valueOf(android.provider.CallLog.Calls.OUTGOING_TYPE)};
                    // The LIMIT is appended to the sort order, so only the newest row by date is
                    // read. Only outgoing call log rows qualify.
                    final String sortOrder = "date DESC LIMIT 1";
                    // try-with-resources closes the cursor on every path; an SQLException leaves
                    // mQueriedNumber at its starting value, so the comparison below returns false.
                    try (Cursor cursor = mContext.getContentResolver().query(CallLog.Calls.CONTENT_URI, projection,
                            selection, selectionArgs, sortOrder)) {
                        if (cursor != null && cursor.moveToFirst()) {
                            // Column 0 is the only projected column, number; a null value reads as
                            // an empty string.
                            mQueriedNumber = CursorHelperKt.getStringSafely(cursor, 0, "");
                        } else {
                            // No outgoing call on record yields an empty number.
                            mQueriedNumber = "";
                        }
                    } catch (SQLException e) {
                        LogUtils.e(TAG, "queryLastOutgoingCall " + ExceptionMapping.getMappedException("SQLException"));
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "queryLastOutgoingCall got exception");
                }

                // True only when the emptiness of the number flipped during the query:
                // empty before and a number after, or a number before and empty after. A change
                // from "123" to "456" gives false, so no 9003 message is posted for it.
                return (isEmpty == !TextUtils.isEmpty(mQueriedNumber));
            }

            @Override
            public void onPostExecute(Boolean result) {
                // onPostExecute runs on the main thread, so the message is posted from there.
                if (result != null && result) {
                    updateLastDailpadNumber(mQueriedNumber);
                }
            }
        }.execute();
    }

    /**
     * Built with the fragment's handler so onChange is delivered through it; each change
     * re-enables dialing and queues a fresh query.
     */
    private final ContentObserver mCallLogObserver =
            new ContentObserver(mDelayedUpdateModeHandler) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            LogUtils.i(TAG, "mCallLogObserver onChange called");
            refreshDialState();
        }
    };

    /**
     * Carries the fragment's delayed work while holding it weakly, and drops messages once the
     * fragment is gone, not added or being removed.
     */
    private static class DialPadFragmentHandler extends Handler {
        private final WeakReference<DialPadFragment> mDialPadFragmentWeakReference;

        /**
         * Set the fragment to be a weak reference.
         *
         * @param fragment for handler 'WeakReference'.
         */
        DialPadFragmentHandler(final DialPadFragment fragment) {
            mDialPadFragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(final Message msg) {
            final DialPadFragment dialPadFragment = mDialPadFragmentWeakReference.get();
            if (dialPadFragment == null) {
                LogUtils.w(TAG, "dialPadFragment WeakReference is null");
                return;
            }
            if (!dialPadFragment.isAdded() || dialPadFragment.isRemoving()) {
                LogUtils.w(TAG, "dialpad is not show now, do not update");
                return;
            }

            // 9000 refreshes the buttons, 9003 stores the last number, 9004 queries the call log
            // and 1000 rereads the sim names and refreshes the buttons. Each sender removes its own
            // code before posting.
            switch (msg.what) {
                case 9000:
                    dialPadFragment.updateButtonStates();
                    break;
                case 9003:
                    // Stored only while resumed, since onPause empties the value and onResume
                    // queries a fresh one.
                    if (msg.obj instanceof String && dialPadFragment.isResumed()) {
                        dialPadFragment.mLastNumberDialed = (String) msg.obj;
                    }
                    break;
                case 9004:
                    dialPadFragment.queryLastOutgoingCall();
                    break;
                case 1000:
                    dialPadFragment.getSettingsSimName();
                    dialPadFragment.updateButtonStates();
                    LogUtils.d(TAG, "updateDialBtn..");
                    break;
                default:
                    break;
            }
        }
    }

    private void registerSettingContentOb(final Context context) {
        // Observes only the exact default_simcard_slotid uri, not its descendants.
        SafetyRegisterHelper.registerContentObserver(
                context, Settings.Global.getUriFor("default_simcard_slotid"), false,
                mCardNameObserver);
    }

    /**
     * Registers for airplane mode and both DSDS operator change actions, exported so broadcasts
     * sent by other apps are delivered too; a null context skips it.
     */
    private void registAirPlaneModeReceiver(final Context context) {
        if (context == null) {
            return;
        }
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        filter.addAction("android.intent.action.ACTION_DSDS_SUB1_OPERATOR_CHANGED");
        filter.addAction("android.intent.action.ACTION_DSDS_SUB2_OPERATOR_CHANGED");
        SafetyRegisterHelper.registerReceiver(context, mAirPlaneReceiver, filter,
                Context.RECEIVER_EXPORTED);
    }

    private void unRegistAirPlaneModeReceiver(final Context context) {
        if (context == null) {
            return;
        }
        SafetyRegisterHelper.unregisterReceiver(context, mAirPlaneReceiver);
    }

    private void updateDialBtn() {
        // Any pending refresh is dropped first, so repeated broadcasts produce one SIM name and
        // button update 2000 ms after the last.
        if (mDelayedUpdateModeHandler.hasMessages(1000)) {
            mDelayedUpdateModeHandler.removeMessages(1000);
        }
        final int DELAYEDUP_DATEMODECARDNAME = 1000;
        mDelayedUpdateModeHandler.sendEmptyMessageDelayed(DELAYEDUP_DATEMODECARDNAME, 2000);
    }

    @Override
    public void notifySimStateChanged() {
        // SIM changes are applied only while resumed; onResume refreshes the buttons itself.
        if (isResumed()) {
            LogUtils.d(TAG, "notifySimStateChanged");
            updateButtonStates();
        }
    }

    @Override
    public void onThemeModeChanged(boolean isDarkMode) {
        // Reapplies every themed background, color and icon for the new mode on the current view.
        initViewsByTheme(this.getView(), isDarkMode);
    }

    /**
     * Request the dialpad focus when the tab is selected.
     */
    public void requestFocusForFragmentSelected() {
        // Does nothing when the view or key one is absent.
        final View fragmentView = getView();
        if (fragmentView == null) {
            return;
        }

        final View buttonOne = fragmentView.findViewById(R.id.one);
        if (buttonOne == null) {
            return;
        }
        buttonOne.requestFocus();
    }

    /**
     * Returns false, blocking the dial, for a null context or when HiCar reports its screen in use
     * and a call already in progress, in which case a long toast is shown and kept for the next
     * call; otherwise it returns true.
     */
    private boolean checkInCallingForHiCar(Context context) {
        if (context == null) {
            return false;
        }
        if (HiCarUtils.isInHiCarScreen(context) && HiCarUtils.isInCalling(context)) {
            Optional<Toast> toast =
                DialpadUtils.showUnableCallToast(context, Optional.ofNullable(mInCallToastForHiCar), Toast.LENGTH_LONG);
            mInCallToastForHiCar = toast.orElse(null);
            return false;
        }
        return true;
    }
}
