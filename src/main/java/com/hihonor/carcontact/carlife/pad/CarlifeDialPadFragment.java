/*
 * Runs a car-screen dial pad: key presses are fed into an edit field as key events, and the
 * field's text-change callbacks toggle the cursor and schedule a delayed refresh of the call
 * buttons. Pressing a call button goes through dialButtonPressed and callEntry, which starts a
 * privileged call intent for result. One Handler handles all delayed work by message code:
 * refreshing the buttons, querying the last outgoing number, and reloading SIM names. The flags
 * mIsDialButtonClickable and mIsClearDigitsOnStop, plus mLastNumberDialed, are shared across click
 * handling, lifecycle callbacks and that handler. onViewCreated registers the call-log observer,
 * onResume creates the tone generator and registers the SIM-name observer and broadcast receiver,
 * and onPause releases or unregisters them again.
 */
package com.hihonor.carcontact.carlife.pad;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DialerKeyListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.hihonor.android.content.IntentEx;
import com.hihonor.android.util.NoExtAPIException;
import com.hihonor.carcontact.R;
import com.hihonor.carcontact.carlife.SimStateChangeReceiver;
import com.hihonor.carcontact.carlife.theme.CarLifeThemeManager;
import com.hihonor.carcontact.common.DisplayUtils;
import com.hihonor.carcontact.common.LogUtils;
import com.hihonor.carcontact.common.StatisticalHelper;
import com.hihonor.carcontact.dial.calllog.CallLog;
import com.hihonor.carcontact.dial.calllog.CallLogChangeListener;
import com.hihonor.carcontact.dial.contact.ContactsUtils;
import com.hihonor.carcontact.dial.utils.DialerConfig;
import com.hihonor.carcontact.dial.utils.permissions.PermissionUtils;
import com.hihonor.carcontact.dial.utils.phone.SimConstants;
import com.hihonor.carcontact.dial.utils.phone.SimFactoryManager;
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
import com.hihonor.uikit.car.hwtextview.widget.HwTextView;
import com.hihonor.uikit.hwedittext.widget.HwEditText;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * Fragment that displays a twelve-button pad for dialing a phone number.
 */
public class CarlifeDialPadFragment extends Fragment implements View.OnClickListener,
        View.OnLongClickListener, View.OnKeyListener, TextWatcher,
        SimStateChangeReceiver.SimStateChangeListener, CallLogChangeListener {
    private static final String TAG = CarlifeDialPadFragment.class.getSimpleName();
    /**
     * Message codes for DialPadFragmentHandler. Each sender removes pending messages with the same
     * code before sending, so a burst of requests collapses into one handling.
     */
    private static final int UPDATE_DIAL_BTN = 1000;
    private static final int DELAYED_UPDATE_MODE = 9000;
    private static final int UPDATE_LAST_DIALPAD_NUMBER = 9003;
    private static final int QUERY_LAST_DIALPAD_NUMBER = 9004;
    /** The length of DTMF tones in milliseconds */
    private static final int TONE_LENGTH_MS = 100;
    /**
     * Passed as the ToneGenerator volume, which the platform takes on a 0 to 100 scale.
     */
    private static final int TONE_RELATIVE_VOLUME = 80;

    /**
     * Read from the "dtmf_tone" setting in onResume, with a default of 1 that counts as enabled
     * when the setting is absent. playTone and stopTone both return early when it is false.
     */
    private boolean mIsDtmfToneEnabled;
    /**
     * Filled by getSettingsSimName and written onto the SIM call buttons by updateButtonStates.
     */
    private String mCard1Name;
    private String mCard2Name;

    /** Should we clear digits after fragment onPause/onStop */
    private boolean mIsClearDigitsOnStop;

    /**
     * Stores if current digits is empty or not.
     */
    private boolean mIsEmptyBeforeTextChange;

    // digits widget
    private HwEditText mDigits;

    /**
     * At any time either the generic dial button or one or both SIM buttons are meant to be
     * visible; updateButtonStates picks which from the SIM state.
     */
    private LinearLayout mSimCard1;
    private LinearLayout mSimCard2;
    private HwImageButton mDialButton;

    /**
     * Delete key in the digits header. A click removes one character and a long click clears all
     * of them.
     */
    private HwImageButton mDelete;
    /**
     * The car-mode context from DisplayUtils when one exists, otherwise the activity. Resources,
     * settings reads and every observer and receiver registration and unregistration go through
     * this same context, so the pairs match.
     */
    private Context mContext;

    /**
     * Guards creation of mToneGenerator in onResume, its release in onPause, and its use in
     * playTone and stopTone, so a tone is never started on a released generator.
     */
    private final Object mToneGeneratorLock = new Object();
    private ToneGenerator mToneGenerator;

    /**
     * Registered in onResume and unregistered in onPause. It only holds the fragment weakly.
     */
    private final BroadcastReceiver mAirPlaneReceiver = new AirplaneModeBroadcastReceiver(
            CarlifeDialPadFragment.this);
    /**
     * Set only through notifyCallLogIsEmpty. Combined with isDigitsEmpty in updateButtonStates to
     * decide whether the call buttons are enabled.
     */
    private boolean mIsCallLogEmpty = false;
    /**
     * Text size of the digits field when loadDigits first runs. The value 0.0f marks it as not yet
     * captured, so later calls keep the first value.
     */
    private float mInitTextSize = 0.0f;

    /**
     * Created in the field initializer, so its no-argument Handler constructor binds to the Looper
     * of the thread that builds the fragment. All debounced work and the call-log observer
     * callbacks run there.
     */
    private final Handler mDelayedUpdateModeHandler = new DialPadFragmentHandler(this);
    /**
     * Last toast returned by DialpadUtils.showUnableCallToast. It is handed back on the next
     * blocked call attempt.
     */
    private Toast mInCallToastForHiCar = null;

    /**
     * sim name change listener
     */
    private final ContentObserver mCardNameObserver = new ContentObserver(new Handler()) {
        // The observer is registered with notifyForDescendants false for this one setting URI. The
        // URI check skips other changes; SIM names are reloaded before the buttons are redrawn
        // with them.
        @Override
        public void onChange(boolean selfChange, Uri uri) {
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
     * Latest outgoing number from the call log. It is stored by the handler only while resumed and
     * emptied in onPause. When the dial button is pressed with an empty field, this number is put
     * into the field instead of calling.
     */
    private String mLastNumberDialed = "";
    /**
     * Container holding the digits field and the delete button. When it is absent, loadDigits
     * never runs.
     */
    private View mDigitsHeaderLayout = null;

    // the digits input saved from the last pause
    private String mInput;
    /**
     * When true, the next non-empty text change moves the cursor to position 0 once and then
     * resets the flag.
     */
    private boolean mIsCursorPositionFirst;

    // whether digits input widget is displayed now
    private boolean mIsDigitsShow;
    /**
     * Set through setHeadView. When present at onViewCreated, the digits header is forced visible.
     */
    private ViewPagerIndicator mTabBar;
    /**
     * Guard against starting two calls from repeated taps. dialButtonPressed clears it, and every
     * failure path in callEntry, onActivityResult with request code 1, and refreshDialState set it
     * back.
     */
    private boolean mIsDialButtonClickable = true;

    /**
     * Must be called before onViewCreated for the digits header and tab bar to be shown and
     * mIsDigitsShow to be forced true.
     */
    public void setHeadView(ViewPagerIndicator tabBar) {
        this.mTabBar = tabBar;
    }

    /**
     * Callbacks arrive on mDelayedUpdateModeHandler's thread. The observer is registered in
     * onViewCreated for the call-log URI and its descendants, and unregistered in onDestroy. Each
     * change re-enables dialing and schedules a last-number query.
     */
    private final ContentObserver mCallLogObserver = new ContentObserver(mDelayedUpdateModeHandler) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            LogUtils.i(TAG, "mCallLogObserver onChange called");
            refreshDialState();
        }
    };

    /**
     * Expects a layout that holds button_text and button_image children. A null layout is ignored.
     */
    private void setDialBtnTextAndImage(LinearLayout linearLayout, String text, int resId) {
        if (linearLayout != null) {
            TextView textView = linearLayout.findViewById(R.id.button_text);
            AppCompatImageView dialBtnImage = linearLayout.findViewById(R.id.button_image);
            textView.setText(text);
            dialBtnImage.setImageResource(resId);
        }
    }

    /**
     * Greys out or restores the label colour and enables or disables the whole layout, so the
     * label colour matches the clickable state.
     */
    private void updateDialBtnTextAndImageState(LinearLayout linearLayout, boolean shouldEnabled) {
        if (linearLayout != null) {
            HwTextView textView = linearLayout.findViewById(R.id.button_text);
            textView.setTextColor(shouldEnabled
                    ? mContext.getColor(R.color.carlife_ic_dialer_enbale_color)
                    : mContext.getColor(R.color.carlife_ic_dialer_disable_color));
            linearLayout.setEnabled(shouldEnabled);
        }
    }

    /**
     * Records whether the field was empty so onTextChanged can detect a change between empty and
     * non-empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        mIsEmptyBeforeTextChange = TextUtils.isEmpty(s);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only those changes invalidate the options menu. For example, going from "" to "1" does,
        // but going from "1" to "12" does not.
        if (mIsEmptyBeforeTextChange != TextUtils.isEmpty(s)) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.invalidateOptionsMenu();
            }
        }
    }

    /**
     * Runs after each edit, including programmatic setText and the key events injected by
     * keyPressed.
     */
    @Override
    public void afterTextChanged(Editable input) {
        if (isDigitsEmpty()) {
            // No more digits entered, hide cursor
            if (mDigits != null) {
                mDigits.setCursorVisible(false);
            }
            // With no digits left, focus moves to key one so D-pad navigation starts on the
            // keypad. getView() is assumed non-null here, which holds once the watcher is attached
            // in onViewCreated.
            getView().findViewById(R.id.one).requestFocus();
        } else {
            // Digits are being entered, show cursor which is hidden from begin
            mDigits.setCursorVisible(true);
            if (mIsCursorPositionFirst) {
                // Move the cursor to the start once the text has been laid out
                mDigits.postDelayed(() -> {
                    mDigits.setSelection(0);
                    mIsCursorPositionFirst = false;
                }, 0L);
            }
        }
        // Each edit restarts a 500 ms timer. For example, three digits typed 100 ms apart produce
        // a single updateButtonStates call, 500 ms after the last one.
        updateDialPadBtnDelayed();
    }

    /**
     * Reflects the stored flag and not the live visibility. onViewCreated may force it to true.
     */
    public boolean isDigitsShow() {
        return mIsDigitsShow;
    }

    /**
     * Picks the working context first, because the DialerConfig reads below and everything later
     * use mContext.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i(TAG, "onCreate");
        Optional<Context> carModeContextOptional = DisplayUtils.getCarModeContext(getActivity());
        if (carModeContextOptional.isPresent()) {
            mContext = carModeContextOptional.get();
        } else {
            mContext = getActivity();
        }
        // Restores what onPause saved: whether the digits were shown and their text.
        mIsDigitsShow = DialerConfig.getIsDigitsShow(mContext);
        mInput = DialerConfig.getDigitsInput(mContext);
        if (savedInstanceState != null) {
            // This is used to make sure that the number the user typed into the dialpad
            // is cleared when fragment resumes from recreation
            mIsClearDigitsOnStop = savedInstanceState.getBoolean("cleanDigits");
        }
    }

    /**
     * Returns no view when the inflater is null. The landscape car layout is always used.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        LogUtils.i(TAG, "onCreateView");
        if (inflater == null) {
            return null;
        }
        return inflater.inflate(R.layout.carlife_dialpad_fragment_land, container, false);
    }

    /**
     * Order matters here. The digits field and call buttons must exist before initViews, because
     * the theme code dereferences mDialButton, mSimCard1 and mSimCard2 directly.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mDigitsHeaderLayout = view.findViewById(R.id.carlife_digits_container);
        if (mDigitsHeaderLayout != null) {
            mDigits = mDigitsHeaderLayout.findViewById(R.id.carlife_digits);
            // Kept inside the null check because loadDigits looks up the delete button through
            // mDigitsHeaderLayout.
            loadDigits();
        }
        View callBtnPanel = view.findViewById(R.id.call_btn_panel);
        DisplayUtils.setDialPadMarginEnd(getContext(), callBtnPanel);
        initCallButtons(view);
        setupKeypad(view);
        if (mDigits != null) {
            // The cursor starts hidden. Restoring non-empty text below runs afterTextChanged,
            // which shows it again.
            mDigits.setCursorVisible(false);
            // Restores the saved input only if the digits were visible when the fragment last
            // paused, and puts the cursor at the end.
            if (mIsDigitsShow && mInput != null) {
                mDigits.setText(mInput);
                mDigits.setSelection(mDigits.getText().length());
            }
            // With a tab bar attached, the header is shown whatever was saved, and the keypad's up
            // and left focus is pointed at the delete button.
            if (mDigitsHeaderLayout != null && mTabBar != null) {
                mDigitsHeaderLayout.setVisibility(View.VISIBLE);
                mTabBar.setVisibility(View.VISIBLE);
                mIsDigitsShow = true;
                adjustNextFocus();
            }
        }
        // Paired with the unregistration in onDestroy, not in onDestroyView.
        SafetyRegisterHelper.registerContentObserver(mContext, CallLog.Calls.CONTENT_URI, true,
                mCallLogObserver);
        initViews(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Reads the dark-mode state from CarLifeThemeManager and applies the themed resources.
     */
    private void initViews(View view) {
        boolean isInNightMode = CarLifeThemeManager.getManager().isDarkMode();
        initViewsByTheme(view, isInNightMode);
    }

    /**
     * Does nothing once the fragment is detached and getContext() is null.
     */
    private void initViewsByTheme(View view, boolean isInNightMode) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        initDigitsContainerByTheme(context, isInNightMode);
        initDialButtonsByTheme(context, view, isInNightMode);
        initCallButtonsPanelByTheme(isInNightMode);
    }

    /**
     * The colour comes from the resource, so the same call serves both day and night.
     */
    private void initDigitsContainerByTheme(Context context, boolean isInNightMode) {
        int textColor = context.getColor(R.color.carlife_digit_edit_text_color);
        if (mDigits != null) {
            mDigits.setTextColor(textColor);
        }
    }

    /**
     * Star and pound are image buttons and get drawables. The ten digit keys are text buttons and
     * get a text colour. All twelve share the same background selector.
     */
    private void initDialButtonsByTheme(Context context, View view, boolean isInNightMode) {
        // text color of the digit buttons
        int textColor = context.getColor(R.color.carlife_digit_btn_text_color);

        // selector bg of digit button which is rectangle
        int resIdButtonBg = R.drawable.carlife_btn_dialpad_bg;

        // set image and backdrop for star & pound Button
        Drawable starImage = context.getDrawable(R.drawable.carlife_ic_contact_dialpad_star);
        HwImageButton star = view.findViewById(R.id.star);
        star.setBackgroundResource(resIdButtonBg);
        star.setImageDrawable(starImage);
        Drawable poundImage = context.getDrawable(R.drawable.carlife_ic_contact_dialpad_pound);
        HwImageButton pound = view.findViewById(R.id.pound);
        pound.setBackgroundResource(resIdButtonBg);
        pound.setImageDrawable(poundImage);

        // set text color and bg for digit button
        initDialButton(view, R.id.one, resIdButtonBg, textColor);
        initDialButton(view, R.id.two, resIdButtonBg, textColor);
        initDialButton(view, R.id.three, resIdButtonBg, textColor);
        initDialButton(view, R.id.four, resIdButtonBg, textColor);
        initDialButton(view, R.id.five, resIdButtonBg, textColor);
        initDialButton(view, R.id.six, resIdButtonBg, textColor);
        initDialButton(view, R.id.seven, resIdButtonBg, textColor);
        initDialButton(view, R.id.eight, resIdButtonBg, textColor);
        initDialButton(view, R.id.nine, resIdButtonBg, textColor);
        initDialButton(view, R.id.zero, resIdButtonBg, textColor);
    }

    /**
     * All three call buttons share one background and one focus outline, so switching between them
     * in updateButtonStates keeps the look.
     */
    private void initCallButtonsPanelByTheme(boolean isInNightMode) {
        int dialerBtnBgColor = R.drawable.carlife_btn_dialer_bg;
        mDialButton.setBackgroundResource(dialerBtnBgColor);
        mSimCard1.setBackgroundResource(dialerBtnBgColor);
        mSimCard2.setBackgroundResource(dialerBtnBgColor);

        // set the Foreground for mDialButton/mSimCard1/mSimCard2.
        int magicAccent = mContext.getColor(R.color.carlife_magic_accent);
        int outlineRadius = mContext.getResources()
                .getDimensionPixelSize(R.dimen.hi_car_shape_btn_call_round);
        setCallButtonForgound(mDialButton, magicAccent, outlineRadius);
        setCallButtonForgound(mSimCard1, magicAccent, outlineRadius);
        setCallButtonForgound(mSimCard2, magicAccent, outlineRadius);
    }

    /**
     * The focus outline is set as the foreground so it draws on top of the button background when
     * the button has focus.
     */
    private void setCallButtonForgound(View view, int outlineColor, int outlineRadius) {
        HwOutlineDrawable hwOutlineDrawableFocus = new HwFocusedOutlineDrawable(mContext, null,
                view, view, true);
        hwOutlineDrawableFocus.setOutlineRadius(outlineRadius);
        hwOutlineDrawableFocus.setOutlineColor(outlineColor);
        view.setForeground(hwOutlineDrawableFocus);
    }

    /**
     * Makes each digit key focusable so it can be reached with D-pad or rotary navigation.
     */
    private void initDialButton(View view, int buttonId, int resIdButtonBg, int textColor) {
        HwButton dialButton = view.findViewById(buttonId);
        dialButton.setTextColor(textColor);
        dialButton.setBackgroundResource(resIdButtonBg);
        dialButton.setFocusable(true);
    }

    /**
     * Ends with updateButtonStates so the right call button is visible before the first onResume.
     */
    private void initCallButtons(View view) {
        // Dial button related.
        mSimCard1 = view.findViewById(R.id.nameDialButton1);
        mSimCard2 = view.findViewById(R.id.nameDialButton2);

        // Add content description on Btn for Talkback.
        mSimCard1.setContentDescription(mContext.getString(R.string.description_dial_button) + "1");
        mSimCard2.setContentDescription(mContext.getString(R.string.description_dial_button) + "2");

        mDialButton = view.findViewById(R.id.dialButton);
        mDialButton.setOnClickListener(this);
        mSimCard1.setOnClickListener(this);
        mSimCard2.setOnClickListener(this);
        updateButtonStates();
    }

    /**
     * Called when the call log changes; updates the dial buttons while no digits are entered.
     *
     * @param isCallLogEmpty call log is empty or not.
     */
    public void notifyCallLogIsEmpty(boolean isCallLogEmpty) {
        // Ignored while digits are present or the field is missing, so mIsCallLogEmpty keeps its
        // old value then. Digits alone already keep the buttons enabled.
        if (null != mDigits && mDigits.getText().length() < 1) {
            LogUtils.d(TAG, "setNotifyCallLogChanged isEmpty=" + isCallLogEmpty);
            mIsCallLogEmpty = isCallLogEmpty;
            updateButtonStates();
        }
    }

    /**
     * Attaches this fragment as click, key, long-click and text listener. The phone-number
     * formatting watcher is added after this fragment's own watcher.
     */
    private void loadDigits() {
        if (mDigits != null) {
            // Restricts hardware-key input to characters that can be dialed.
            mDigits.setKeyListener(DialerKeyListener.getInstance());
            if (Float.compare(mInitTextSize, 0.0f) == 0) {
                mInitTextSize = mDigits.getTextSize();
            }
            mDigits.setOnClickListener(this);
            mDigits.setOnKeyListener(this);
            mDigits.setOnLongClickListener(this);
            mDigits.addTextChangedListener(this);
        }
        mDelete = mDigitsHeaderLayout.findViewById(R.id.carlife_deleteButton);
        mDelete.setOnClickListener(this);
        mDelete.setOnLongClickListener(this);
        PhoneNumberFormatter.setPhoneNumberFormattingTextWatcher(mContext, mDigits);
    }

    /**
     * When the header is shown, up and left from the top keypad row lead to the delete button;
     * otherwise they lead to the dialer tab.
     */
    private void adjustNextFocus() {
        View rootView = getView();
        if (rootView == null) {
            return;
        }
        if (mIsDigitsShow) {
            rootView.findViewById(R.id.one).setNextFocusUpId(R.id.carlife_deleteButton);
            rootView.findViewById(R.id.two).setNextFocusUpId(R.id.carlife_deleteButton);
            rootView.findViewById(R.id.three).setNextFocusUpId(R.id.carlife_deleteButton);
            rootView.findViewById(R.id.one).setNextFocusLeftId(R.id.carlife_deleteButton);
            mDialButton.setNextFocusUpId(R.id.carlife_deleteButton);
            mSimCard1.setNextFocusUpId(R.id.carlife_deleteButton);
        } else {
            rootView.findViewById(R.id.one).setNextFocusUpId(R.id.hicar_viewpage_tab_dialer);
            rootView.findViewById(R.id.two).setNextFocusUpId(R.id.hicar_viewpage_tab_dialer);
            rootView.findViewById(R.id.three).setNextFocusUpId(R.id.hicar_viewpage_tab_dialer);
            rootView.findViewById(R.id.one).setNextFocusLeftId(R.id.hicar_viewpage_tab_dialer);
            mDialButton.setNextFocusUpId(R.id.hicar_viewpage_tab_dialer);
            mSimCard1.setNextFocusUpId(R.id.hicar_viewpage_tab_dialer);
        }
    }

    /**
     * Works in two stages. With an empty field and a known last number, for example "123", the
     * first press only fills in "123" and the next press calls it. An empty field with no last
     * number does nothing.
     */
    private void dialButtonPressed(int slotId) {
        LogUtils.d(TAG, "dialButtonPressed slotId==" + slotId);
        if (isDigitsEmpty()) {
            // No number entered.
            if (!TextUtils.isEmpty(mLastNumberDialed)) {
                // a last dialed number present, put last dialed number to mDigits.
                if (mDigits != null) {
                    mDigits.setText(mLastNumberDialed);
                    mDigits.setSelection(mDigits.getText().length());
                }
            }
        } else {
            LogUtils.d(TAG, "mIsDialButtonClickable==" + mIsDialButtonClickable);
            final String number = mDigits.getText().toString();
            // Guards against repeated taps starting a second call. The flag is set back to true by
            // onActivityResult with request code 1, by refreshDialState, and by callEntry when it
            // starts no call.
            if (!mIsDialButtonClickable) {
                // a call is already being started, ignore repeated clicks
                return;
            }
            // Cleared before callEntry. callEntry sets the flag back to true on each path that
            // starts no activity, so if it is still false afterwards, a call activity was started.
            mIsDialButtonClickable = false;
            callEntry(number, slotId);
            // We don't clear digits immediately on every call, and not at all when none started.
            if (!mIsDialButtonClickable) {
                // The digits are cleared later, by onActivityResult, onResume or onStop, whichever
                // comes first.
                mIsClearDigitsOnStop = true;
            }
        }
    }

    /**
     * Checks, in order: whether the HiCar screen is already in a call, whether the number is
     * valid, whether a SIM is usable, and whether the app has permission. Each failure re-enables
     * the dial button and returns without starting anything.
     */
    private void callEntry(String number, int slotId) {
        LogUtils.i(TAG, " callEntry started.");
        if (!checkInCallingForHiCar(mContext)) {
            LogUtils.w(TAG, " callEntry no checkInCallingForHiCar(mContext).");
            mIsDialButtonClickable = true;
            return;
        }
        // These three literal strings are rejected the same way as an empty number.
        List<String> strings = Arrays.asList("-1", "-2", "-3");
        if (TextUtils.isEmpty(number) || strings.contains(number)) {
            LogUtils.w(TAG, "callEntry start number is invalid");
            mIsDialButtonClickable = true;
            return;
        }
        // A SIM counts only if it is both inserted and enabled. The same test is used in
        // updateButtonStates.
        boolean isSim1Present = SimFactoryManager.getInstance().isSimCard1Present() && SimFactoryManager
                .getInstance().isSimEnabled(0);
        boolean isSim2Present = SimFactoryManager.getInstance().isSimCard2Present() && SimFactoryManager
                .getInstance().isSimEnabled(1);
        if (!isSim1Present && !isSim2Present) {
            // we're both sim unavailable
            Toast.makeText(mContext, getString(R.string.mobile_network_not_available),
                    Toast.LENGTH_SHORT).show();
            mIsDialButtonClickable = true;
            return;
        }
        // Builds the call URI from the raw field text. New-task and exclude-from-recents keep the
        // call screen out of this task and out of the recents list.
        final Intent intent = new Intent(IntentEx.getActionCallPrivileged(),
                ContactsUtils.getCallUri(number));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // A slot of -1 adds no subscription extra, so the choice of SIM is left to the system.
        if (slotId != -1) {
            intent.putExtra(SimConstants.SUBSCRIPTION, SimFactoryManager.getInstance()
                    .getSubscriptionIdBasedOnSlot(slotId));
        }
        try {
            if (PermissionUtils.hasPermission(mContext, "android.permission.CALL_PRIVILEGED")) {
                StatisticalHelper.carLifeCallReport(0);
                // Request code 1 is what onActivityResult checks to re-enable dialing and clear
                // the digits.
                ActivityStartHelper.startActivityForResult(this, intent, 1);
                Activity activity = getActivity();
                if (activity != null) {
                    // A transition of (0, 0) turns off the window animation for the started call
                    // screen.
                    activity.overridePendingTransition(0, 0);
                }
            } else {
                LogUtils.w(TAG, "has not CALL_PRIVILEGED permission.");
                mIsDialButtonClickable = true;
            }
        } catch (ActivityNotFoundException e) {
            LogUtils.e(TAG, "ACTION_CALL Activity NotFound:");
            mIsDialButtonClickable = true;
        } catch (IllegalStateException e) {
            LogUtils.e(TAG, "ACTION_CALL Activity start failed:");
            mIsDialButtonClickable = true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the call started by callEntry is handled. The flag is reset first so the user can
        // dial again right away.
        if (requestCode == 1) {
            mIsDialButtonClickable = true;
            refreshDigitState();
        }
    }

    /**
     * Digits one to nine respond only to clicks. Zero, star and pound also take long clicks, which
     * insert plus, pause and wait.
     */
    private void setupKeypad(View fragmentView) {
        // Button clicks are handled in onClick()
        fragmentView.findViewById(R.id.one).setOnClickListener(this);
        fragmentView.findViewById(R.id.two).setOnClickListener(this);
        fragmentView.findViewById(R.id.three).setOnClickListener(this);
        fragmentView.findViewById(R.id.four).setOnClickListener(this);
        fragmentView.findViewById(R.id.five).setOnClickListener(this);
        fragmentView.findViewById(R.id.six).setOnClickListener(this);
        fragmentView.findViewById(R.id.seven).setOnClickListener(this);
        fragmentView.findViewById(R.id.eight).setOnClickListener(this);
        fragmentView.findViewById(R.id.nine).setOnClickListener(this);
        View star = fragmentView.findViewById(R.id.star);
        star.setOnLongClickListener(this);
        star.setOnClickListener(this);
        View zero = fragmentView.findViewById(R.id.zero);
        zero.setOnLongClickListener(this);
        zero.setOnClickListener(this);
        View pound = fragmentView.findViewById(R.id.pound);
        pound.setOnLongClickListener(this);
        pound.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        LogUtils.i(TAG, "onResume");
        super.onResume();
        // query the last dialed number from the call log.
        refreshDialState();
        ContentResolver contentResolver = mContext.getContentResolver();
        if (contentResolver != null) {
            mIsDtmfToneEnabled = SettingsWrapper.getInt(contentResolver, "dtmf_tone", 1) == 1;
        }

        // The generator is created lazily and under the lock. If creation fails it stays null, and
        // playTone then only logs.
        synchronized (mToneGeneratorLock) {
            if (mToneGenerator == null) {
                try {
                    mToneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, TONE_RELATIVE_VOLUME);
                } catch (NoExtAPIException e) {
                    LogUtils.e(TAG, "Exception caught while creating local tone generator");
                    mToneGenerator = null;
                } catch (RuntimeException e) {
                    LogUtils.e(TAG, "RuntimeException caught while creating local tone generator");
                    mToneGenerator = null;
                }
            }
        }
        // Clears digits left over from a started call, in case onStop or onActivityResult did not
        // already do so.
        if (mIsClearDigitsOnStop) {
            mIsClearDigitsOnStop = false;
            if (null != mDigits) {
                mDigits.getText().clear();
            }
        }

        // Registered here and unregistered in onPause, so SIM and airplane changes are only
        // followed while the fragment is visible.
        registerSettingContentOb(mContext);
        registerAirPlaneModeReceiver(mContext);
        updateButtonStates();
    }

    private void refreshDialState() {
        LogUtils.i(TAG, "refreshDialState");
        mIsDialButtonClickable = true;
        queryLastDailpadNumber();
    }

    /**
     * Uses the same clear-once pattern as onResume and onStop: the flag is reset first, so only
     * the first of these to run clears the text.
     */
    private void refreshDigitState() {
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
        stopTone();
        if (mDigitsHeaderLayout != null && mDigits != null) {
            // Saves the header visibility and the typed text for onCreate to restore. isShown is
            // false if any ancestor is hidden.
            DialerConfig.setIsDigitsShow(mContext, mDigitsHeaderLayout.isShown());
            DialerConfig.setDigitsInput(mContext, mDigits.getText().toString());
        }

        // need to clear the Tone Generator
        synchronized (mToneGeneratorLock) {
            if (mToneGenerator != null) {
                mToneGenerator.release();
                mToneGenerator = null;
            }
        }
        // Drops the cached number so a value from before the pause can't prefill the field. The
        // handler stores a new one only after the fragment resumes again.
        mLastNumberDialed = "";
        SafetyRegisterHelper.unRegisterContentObserver(mContext, mCardNameObserver);
        unRegisterAirPlaneModeReceiver(mContext);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Saved so that onCreate can restore the pending clear after recreation.
            outState.putBoolean("cleanDigits", mIsClearDigitsOnStop);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears after a started call once the fragment is no longer visible.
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
        // Paired with the registration in onViewCreated.
        SafetyRegisterHelper.unRegisterContentObserver(mContext, mCallLogObserver);
    }

    /**
     * Inserts a pause (KEYCODE_COMMA) or wait (KEYCODE_SEMICOLON) at the cursor when allowed,
     * otherwise a star or pound.
     *
     * @param keyCode the keyCode.
     */
    private void checkAndSendKeyPress(int keyCode) {
        // With an empty field, a long press on star or pound inserts star or pound itself.
        if (isDigitsEmpty()) {
            // No number typed, just send star or pound
            sendKeyPress(false, keyCode);
            return;
        }
        String phoneNumber = mDigits.getText().toString();
        int startPos = mDigits.getSelectionStart();
        int endPos = mDigits.getSelectionEnd();
        // A start of -1 means there is no selection. Comma always becomes a pause; semicolon is
        // checked against the end of the text.
        if (startPos == -1) {
            int length = 0;
            if (keyCode == KeyEvent.KEYCODE_COMMA) {
                sendKeyPress(true, keyCode);
            } else if (keyCode == KeyEvent.KEYCODE_SEMICOLON) {
                length = phoneNumber.length();
                sendKeyPress(showWait(length, length, phoneNumber), keyCode);
            }
            return;
        }
        // Puts a reversed selection into ascending order so the checks below see start <= end.
        if (startPos > endPos) {
            int temp = startPos;
            startPos = endPos;
            endPos = temp;
        }
        // A pause or wait can't be the first character, so star or pound is inserted instead.
        if (startPos == 0) {
            sendKeyPress(false, keyCode);
            return;
        }
        if (keyCode == KeyEvent.KEYCODE_COMMA) {
            sendKeyPress(true, keyCode);
        } else if (keyCode == KeyEvent.KEYCODE_SEMICOLON) {
            sendKeyPress(showWait(startPos, endPos, phoneNumber), keyCode);
        }
    }

    /**
     * Decides whether a wait character may go at the cursor or over the selection. It is refused
     * next to an existing ';' or when a position is past the end. For example, "12;" with the
     * cursor at 3 gives false, so pound is inserted; "123" with the cursor at 3 gives true.
     * Callers make sure startPos is at least 1, so charAt(startPos - 1) stays in range.
     */
    private static boolean showWait(int startPos, int endPos, String phoneNumber) {
        if (startPos == endPos) {
            if (startPos > phoneNumber.length()) {
                return false;
            }
            if (phoneNumber.charAt(startPos - 1) == ';') {
                return false;
            }
            if (phoneNumber.length() > startPos && phoneNumber.charAt(startPos) == ';') {
                return false;
            }
        } else if (startPos > phoneNumber.length() || endPos > phoneNumber.length()) {
            return false;
        } else {
            if (phoneNumber.charAt(startPos - 1) == ';') {
                return false;
            }
        }
        return true;
    }

    /**
     * With showWait false, comma falls back to star and semicolon to pound. Other key codes are
     * dropped.
     */
    private void sendKeyPress(boolean showWait, int keyCode) {
        if (showWait) {
            keyPressed(keyCode);
        } else if (keyCode == KeyEvent.KEYCODE_COMMA) {
            keyPressed(KeyEvent.KEYCODE_STAR);
        } else if (keyCode == KeyEvent.KEYCODE_SEMICOLON) {
            keyPressed(KeyEvent.KEYCODE_POUND);
        }
    }

    /**
     * Sends a key-down event into the field so the key listener, the formatter and the text
     * watchers all treat it as typing.
     */
    private void keyPressed(int keyCode) {
        if (mDigits == null) {
            return;
        }
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        mDigits.onKeyDown(keyCode, event);
        // If the cursor is at the end of the text we hide it.
        final int length = mDigits.length();
        if (length == mDigits.getSelectionStart() && length == mDigits.getSelectionEnd()) {
            mDigits.setCursorVisible(false);
        }
    }

    /**
     * Consumes the enter key on the digits field.
     *
     * @param view view
     * @param keyCode keyCode
     * @param keyEvent keyEvent
     * @return true if is handled, false if not.
     */
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        if (null == view) {
            return false;
        }

        if (view.getId() != R.id.carlife_digits) {
            return false;
        }

        // Returning true consumes Enter, so the field does not act on it.
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
                return true;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onClick(View viewGroup) {
        if (viewGroup == null) {
            return;
        }

        // Handles delete, dial, the field, SIM buttons, zero, pound and star. onClickDialpad then
        // runs for every view and handles digits one to nine.
        int viewId = viewGroup.getId();
        if (viewId == R.id.carlife_deleteButton) {
            keyPressed(KeyEvent.KEYCODE_DEL);
        } else if (viewId == R.id.dialButton) {
            // The generic dial button uses the default dial slot. The SIM buttons below pass slot
            // 0 or 1 explicitly.
            dialButtonPressed(SimFactoryManager.getInstance().getDefaultDialSimSlotId());
        } else if (viewId == R.id.carlife_digits) {
            digitsEditorTextPressed();
        } else if (viewGroup == mSimCard1) {
            dialButtonPressed(0);
        } else if (viewGroup == mSimCard2) {
            dialButtonPressed(1);
        } else if (viewId == R.id.zero) {
            onClick(ToneGenerator.TONE_DTMF_0, KeyEvent.KEYCODE_0);
        } else if (viewId == R.id.pound) {
            onClick(ToneGenerator.TONE_DTMF_P, KeyEvent.KEYCODE_POUND);
        } else if (viewId == R.id.star) {
            onClick(ToneGenerator.TONE_DTMF_S, KeyEvent.KEYCODE_STAR);
        } else {
            LogUtils.i(TAG, "onClick-->viewId ==" + viewId);
        }
        onClickDialpad(viewGroup);
    }

    /**
     * Plays the DTMF tone before inserting the key.
     */
    private void onClick(int toneNumber, int keyNumber) {
        playTone(toneNumber);
        keyPressed(keyNumber);
    }

    /**
     * Any view other than digits one to nine only logs here, including views already handled by
     * onClick.
     */
    private void onClickDialpad(View viewGroup) {
        int viewId = viewGroup.getId();
        if (viewId == R.id.one) {
            onClick(ToneGenerator.TONE_DTMF_1, KeyEvent.KEYCODE_1);
        } else if (viewId == R.id.two) {
            onClick(ToneGenerator.TONE_DTMF_2, KeyEvent.KEYCODE_2);
        } else if (viewId == R.id.three) {
            onClick(ToneGenerator.TONE_DTMF_3, KeyEvent.KEYCODE_3);
        } else if (viewId == R.id.four) {
            onClick(ToneGenerator.TONE_DTMF_4, KeyEvent.KEYCODE_4);
        } else if (viewId == R.id.five) {
            onClick(ToneGenerator.TONE_DTMF_5, KeyEvent.KEYCODE_5);
        } else if (viewId == R.id.six) {
            onClick(ToneGenerator.TONE_DTMF_6, KeyEvent.KEYCODE_6);
        } else if (viewId == R.id.seven) {
            onClick(ToneGenerator.TONE_DTMF_7, KeyEvent.KEYCODE_7);
        } else if (viewId == R.id.eight) {
            onClick(ToneGenerator.TONE_DTMF_8, KeyEvent.KEYCODE_8);
        } else if (viewId == R.id.nine) {
            onClick(ToneGenerator.TONE_DTMF_9, KeyEvent.KEYCODE_9);
        } else {
            LogUtils.i(TAG, "onClickDialpad no number clicked");
        }
    }

    /**
     * Shows the cursor when the field is tapped, but only if it holds text.
     */
    private void digitsEditorTextPressed() {
        if (!isDigitsEmpty()) {
            mDigits.setCursorVisible(true);
        }
    }

    /**
     * Returning true consumes the long press, so the view's click does not also fire. For example,
     * a long press on zero inserts only "+" and not "0".
     */
    @Override
    public boolean onLongClick(View viewGroup) {
        if (mDigits == null || viewGroup == null) {
            return false;
        }
        final Editable digits = mDigits.getText();

        int viewId = viewGroup.getId();
        if (viewId == R.id.carlife_deleteButton) {
            // Clears all digits, then resets the delete button's pressed look.
            digits.clear();
            mDelete.setPressed(false);
            return true;
        } else if (viewId == R.id.zero) {
            keyPressed(KeyEvent.KEYCODE_PLUS);
            return true;
        } else if (viewId == R.id.star) {
            checkAndSendKeyPress(KeyEvent.KEYCODE_COMMA);
            return true;
        } else if (viewId == R.id.pound) {
            checkAndSendKeyPress(KeyEvent.KEYCODE_SEMICOLON);
            return true;
        } else if (viewId == R.id.carlife_digits) {
            mDigits.setCursorVisible(true);
            return true;
        }
        return false;
    }

    /**
     * The ringer mode starts as silent, so no tone plays if the activity or the audio service is
     * unavailable. A tone plays only in normal ringer mode.
     */
    private void playTone(int tone) {
        if (!mIsDtmfToneEnabled) {
            return;
        }

        // Also do nothing if the phone is in silent or vibrate mode.
        // The ringer mode is re-checked on every call.
        int ringerMode = AudioManager.RINGER_MODE_SILENT;
        Activity activity = getActivity();
        if (activity != null) {
            if (activity.getSystemService(Context.AUDIO_SERVICE) instanceof AudioManager) {
                AudioManager audioManager =
                        (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                if (audioManager != null) {
                    ringerMode = audioManager.getRingerMode();
                }
            }
        }
        if ((ringerMode == AudioManager.RINGER_MODE_SILENT)
                || (ringerMode == AudioManager.RINGER_MODE_VIBRATE)) {
            return;
        }

        synchronized (mToneGeneratorLock) {
            if (mToneGenerator == null) {
                LogUtils.w(TAG, "playTone: mToneGenerator == null, tone: "
                        + tone);
                return;
            }

            // Start the new tone (will stop any playing tone)
            mToneGenerator.startTone(tone, TONE_LENGTH_MS);
        }
    }

    /**
     * Stops the current tone before the generator is released in onPause. It uses the same lock as
     * playTone.
     */
    private void stopTone() {
        if (!mIsDtmfToneEnabled) {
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

    /**
     * A missing field counts as empty.
     */
    private boolean isDigitsEmpty() {
        return mDigits == null || mDigits.length() == 0;
    }

    /**
     * Picks the visible call button. Two usable SIMs with no default show both SIM buttons. Two
     * SIMs with default slot 0 or 1 show only that SIM's button. Zero or one usable SIM shows the
     * generic dial button. With two SIMs and a default slot other than 0 or 1, visibility stays as
     * it was.
     */
    private void updateButtonStates() {
        LogUtils.i(TAG, "updateButtonStates");
        if (null == mSimCard1 || null == mSimCard2 || null == mDialButton) {
            // button is null meaning init fail, do not update state
            return;
        }

        // the buttons are disabled only when there is neither input nor call log
        boolean shouldBtnEnabled = true;
        // For example, with an empty call log and no digits the buttons are disabled; typing a
        // digit enables them after the delayed refresh.
        if (mIsCallLogEmpty && isDigitsEmpty()) {
            shouldBtnEnabled = false;
        }
        boolean isSim1Present = SimFactoryManager.getInstance().isSimCard1Present()
                && SimFactoryManager.getInstance().isSimEnabled(0);
        boolean isSim2Present = SimFactoryManager.getInstance().isSimCard2Present()
                && SimFactoryManager.getInstance().isSimEnabled(1);
        boolean isDoubleCardPresent = isSim1Present && isSim2Present;
        if (isDoubleCardPresent && SimFactoryManager.getInstance().isDefaultSimNotSet()) {
            LogUtils.i(TAG, "updateButtonStates isDefaultSimNotSet");
            mSimCard1.setVisibility(View.VISIBLE);
            mSimCard2.setVisibility(View.VISIBLE);
            mDialButton.setVisibility(View.GONE);
            getSettingsSimName();
            setDialBtnTextAndImage(mSimCard1, mCard1Name,
                    R.drawable.carlife_icsvg_call_sim1_selector_dialer);
            setDialBtnTextAndImage(mSimCard2, mCard2Name,
                    R.drawable.carlife_icsvg_call_sim2_selector_dialer);
            updateDialBtnTextAndImageState(mSimCard1, shouldBtnEnabled);
            updateDialBtnTextAndImageState(mSimCard2, shouldBtnEnabled);
            // getView() is assumed non-null. The buttons are set only after onViewCreated has
            // started, which makes this hold.
            getView().findViewById(R.id.pound).setNextFocusRightId(R.id.nameDialButton1);
        } else if (isDoubleCardPresent && !SimFactoryManager.getInstance().isDefaultSimNotSet()) {
            if (SimFactoryManager.getInstance().getDefaultDialSimSlotId() == 0) {
                LogUtils.i(TAG, "updateButtonStates sim1");
                mSimCard1.setVisibility(View.VISIBLE);
                mSimCard2.setVisibility(View.GONE);
                mDialButton.setVisibility(View.GONE);
                getSettingsSimName();
                setDialBtnTextAndImage(mSimCard1, mCard1Name,
                        R.drawable.carlife_icsvg_call_sim1_selector_dialer);
                updateDialBtnTextAndImageState(mSimCard1, shouldBtnEnabled);
                getView().findViewById(R.id.pound).setNextFocusRightId(R.id.nameDialButton1);
            } else if (SimFactoryManager.getInstance().getDefaultDialSimSlotId() == 1) {
                LogUtils.i(TAG, "updateButtonStates sim2");
                mSimCard1.setVisibility(View.GONE);
                mSimCard2.setVisibility(View.VISIBLE);
                mDialButton.setVisibility(View.GONE);
                getSettingsSimName();
                setDialBtnTextAndImage(mSimCard2, mCard2Name,
                        R.drawable.carlife_icsvg_call_sim2_selector_dialer);
                updateDialBtnTextAndImageState(mSimCard2, shouldBtnEnabled);
                getView().findViewById(R.id.pound).setNextFocusRightId(R.id.nameDialButton2);
            }
        } else {
            LogUtils.i(TAG, "updateButtonStates single card");
            mSimCard1.setVisibility(View.GONE);
            mSimCard2.setVisibility(View.GONE);
            mDialButton.setVisibility(View.VISIBLE);
            mDialButton.setEnabled(shouldBtnEnabled);
            getView().findViewById(R.id.pound).setNextFocusRightId(R.id.dialButton);
        }
        // The SIM buttons' focus links are set in every case, so hidden buttons are also ready
        // when they become visible.
        mSimCard1.setNextFocusLeftId(R.id.one);
        mSimCard1.setNextFocusRightId(R.id.nameDialButton2);
        mSimCard1.setNextFocusUpId(R.id.hicar_viewpage_tab_dialer);
        mSimCard1.setNextFocusDownId(R.id.nameDialButton2);
        mSimCard2.setNextFocusLeftId(R.id.nameDialButton1);
        mSimCard2.setNextFocusRightId(R.id.nameDialButton2);
        mSimCard2.setNextFocusUpId(R.id.nameDialButton1);
        mSimCard2.setNextFocusDownId(R.id.nameDialButton2);
        if (mIsDigitsShow) {
            mDialButton.setNextFocusUpId(R.id.carlife_deleteButton);
        } else {
            mDialButton.setNextFocusUpId(R.id.hicar_viewpage_tab_dialer);
        }
    }

    /**
     * Asks ContactsUtils to refresh its SIM names from settings, then caches both names for the
     * button labels.
     */
    private void getSettingsSimName() {
        ContactsUtils.setSimcardName(mContext);
        mCard1Name = ContactsUtils.getSim1CardName();
        mCard2Name = ContactsUtils.getSim2CardName();
    }

    /**
     * Updates the dial buttons after a short delay.
     */
    private void updateDialPadBtnDelayed() {
        // Replaces any pending refresh, so the buttons update 500 ms after the latest edit.
        mDelayedUpdateModeHandler.removeMessages(DELAYED_UPDATE_MODE);
        Message message = Message.obtain();
        message.what = DELAYED_UPDATE_MODE;
        mDelayedUpdateModeHandler.sendMessageDelayed(message, 500);
    }

    /**
     * The value goes through the handler so it is assigned on the handler's thread, and only if
     * the fragment is resumed when the message runs.
     */
    private void updateLastDailpadNumber(String lastNumberDialed) {
        mDelayedUpdateModeHandler.removeMessages(UPDATE_LAST_DIALPAD_NUMBER);
        Message message = mDelayedUpdateModeHandler.obtainMessage();
        message.what = UPDATE_LAST_DIALPAD_NUMBER;
        message.obj = lastNumberDialed;
        mDelayedUpdateModeHandler.sendMessage(message);
    }

    /**
     * The 500 ms delay merges bursts of call-log changes and resumes into a single query.
     */
    private void queryLastDailpadNumber() {
        mDelayedUpdateModeHandler.removeMessages(QUERY_LAST_DIALPAD_NUMBER);
        Message message = mDelayedUpdateModeHandler.obtainMessage();
        message.what = QUERY_LAST_DIALPAD_NUMBER;
        mDelayedUpdateModeHandler.sendMessageDelayed(message, 500);
    }

    /**
     * Reads the most recent outgoing number. The sort string ends in "LIMIT 1", so at most one row
     * comes back, and the cursor is closed by try-with-resources. If the query throws,
     * mQueriedNumber keeps the value it had before the query.
     */
    private void queryLastOutgoingCall() {
        // doInBackground runs off the main thread and keeps its result in the task.
        // onPostExecute runs on the main thread.
        final String numberBeforeQuery = mLastNumberDialed;
        new AsyncTask<String, Void, Boolean>() {
            private String mQueriedNumber = numberBeforeQuery;

            @Override
            protected Boolean doInBackground(String[] args) {
                // Read on the main thread before the task started; the return value compares
                // against it.
                final boolean emptyBeforeQuery = TextUtils.isEmpty(mQueriedNumber);
                HwLog.authPrintf(TAG, "queryLastOutgoingCall",
                        "\u8bfb\u53d6\u901a\u8bdd\u8bb0\u5f55");
                try (Cursor cursor = mContext.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                        new String[] {"number"}, android.provider.CallLog.Calls.TYPE + " = ?",
                        new String[] {String.valueOf(android.provider.CallLog.Calls.OUTGOING_TYPE)},
                        "date DESC LIMIT 1")) {
                    if (cursor != null && cursor.moveToFirst()) {
                        mQueriedNumber = CursorHelperKt.getStringSafely(cursor, 0, "");
                    } else {
                        // There were no recent calls
                        mQueriedNumber = "";
                    }
                } catch (SQLException e) {
                    LogUtils.e(
                            TAG,
                            "queryLastOutgoingCall " + ExceptionMapping.getMappedException("SQLException"));
                } catch (Exception e) {
                    LogUtils.e(TAG, "queryLastOutgoingCall got exception");
                }
                final boolean emptyAfterQuery = TextUtils.isEmpty(mQueriedNumber);
                // True exactly when the emptiness changed. For example, "" before and "123" after
                // gives true, and "123" before and "" after gives true. Both empty or both
                // non-empty gives false, and mLastNumberDialed is then left as it is.
                return emptyBeforeQuery == !emptyAfterQuery;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result != null && result) {
                    // Goes through the handler, so the value is dropped if the fragment has been
                    // detached or paused by then.
                    updateLastDailpadNumber(mQueriedNumber);
                }
            }
        }.execute();
    }

    /**
     * Observes only the default-SIM slot setting, without descendants, to match the URI check in
     * mCardNameObserver.
     */
    private void registerSettingContentOb(Context context) {
        SafetyRegisterHelper.registerContentObserver(context, Settings.Global.getUriFor(
                "default_simcard_slotid"), false, mCardNameObserver);
    }

    /**
     * Listens for airplane-mode changes and for the two SIM-operator change actions. Each of these
     * leads to updateDialBtn.
     */
    private void registerAirPlaneModeReceiver(Context context) {
        if (context == null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        intentFilter.addAction("android.intent.action.ACTION_DSDS_SUB1_OPERATOR_CHANGED");
        intentFilter.addAction("android.intent.action.ACTION_DSDS_SUB2_OPERATOR_CHANGED");
        SafetyRegisterHelper.registerReceiver(context, mAirPlaneReceiver, intentFilter, 2);
    }

    private void unRegisterAirPlaneModeReceiver(Context context) {
        if (context == null) {
            return;
        }
        // Uses the same context as the registration.
        SafetyRegisterHelper.unregisterReceiver(context, mAirPlaneReceiver);
    }

    /**
     * Refreshes the SIM names after a delay.
     */
    private void updateDialBtn() {
        // Each airplane or operator broadcast restarts the 2000 ms delay. When it fires, the
        // handler reloads the SIM names and refreshes the buttons.
        if (mDelayedUpdateModeHandler.hasMessages(UPDATE_DIAL_BTN)) {
            mDelayedUpdateModeHandler.removeMessages(UPDATE_DIAL_BTN);
        }
        // For example, two broadcasts 500 ms apart cause one refresh, 2000 ms after the second.
        mDelayedUpdateModeHandler.sendEmptyMessageDelayed(UPDATE_DIAL_BTN, 2000);
    }

    @Override
    public void notifySimStateChanged() {
        // Ignored unless resumed, since onResume runs updateButtonStates anyway.
        if (isResumed()) {
            LogUtils.d(TAG, "notifySimStateChanged");
            updateButtonStates();
        }
    }

    /**
     * Receiver of the Airplane mode.
     */
    private static class AirplaneModeBroadcastReceiver extends BroadcastReceiver {
        /**
         * Held weakly so a receiver that is still registered doesn't keep a destroyed fragment
         * alive.
         */
        private final WeakReference<CarlifeDialPadFragment> mFragment;

        AirplaneModeBroadcastReceiver(CarlifeDialPadFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        /**
         * Drops broadcasts with a null context, intent or action, or when the fragment has been
         * collected. Only the three registered actions trigger the delayed refresh.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null) {
                LogUtils.w(TAG, "context is null...");
                return;
            } else if (intent == null || intent.getAction() == null) {
                LogUtils.w(TAG, "is null...");
                return;
            }
            CarlifeDialPadFragment fragment = mFragment.get();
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
     * Runs the debounced work described by the message codes. It holds the fragment weakly, so
     * messages still queued do not keep a destroyed fragment alive.
     */
    private static class DialPadFragmentHandler extends Handler {
        private final WeakReference<CarlifeDialPadFragment> mDialPadFragmentWeakReference;

        DialPadFragmentHandler(CarlifeDialPadFragment dialPadFragment) {
            mDialPadFragmentWeakReference = new WeakReference<>(dialPadFragment);
        }

        @Override
        public void handleMessage(Message inputMessage) {
            CarlifeDialPadFragment dialPadFragment = mDialPadFragmentWeakReference.get();
            if (dialPadFragment == null) {
                LogUtils.w(TAG, "dialPadFragment WeakReference is null");
                return;
            } else if (!dialPadFragment.isAdded() || dialPadFragment.isRemoving()) {
                LogUtils.w(TAG, "dialpad is not show now, do not update");
                return;
            }
            switch (inputMessage.what) {
                case UPDATE_DIAL_BTN:
                    dialPadFragment.getSettingsSimName();
                    dialPadFragment.updateButtonStates();
                    LogUtils.d(TAG, "updateDialBtn..");
                    break;
                case DELAYED_UPDATE_MODE:
                    dialPadFragment.updateButtonStates();
                    break;
                case UPDATE_LAST_DIALPAD_NUMBER:
                    // Accepts only a String payload and only while resumed, which matches onPause
                    // clearing the cached number.
                    if (inputMessage.obj instanceof String && dialPadFragment.isResumed()) {
                        dialPadFragment.mLastNumberDialed = (String) inputMessage.obj;
                    }
                    break;
                case QUERY_LAST_DIALPAD_NUMBER:
                    dialPadFragment.queryLastOutgoingCall();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Puts focus on key one when this dial pad's tab is selected. It does nothing if the view or
     * key is missing.
     */
    public void requestFocusForFragmentSelected() {
        View rootView = getView();
        if (rootView == null) {
            return;
        }
        View one = rootView.findViewById(R.id.one);
        if (one == null) {
            return;
        }
        one.requestFocus();
    }

    /**
     * Returns false for a null context, or when the HiCar screen is shown during a call; in that
     * case it also shows the unable-to-call toast. Otherwise it returns true.
     */
    private boolean checkInCallingForHiCar(Context context) {
        if (context == null) {
            return false;
        }
        if (HiCarUtils.isInHiCarScreen(context) && HiCarUtils.isInCalling(context)) {
            mInCallToastForHiCar = (Toast) DialpadUtils.showUnableCallToast(context,
                    Optional.ofNullable(mInCallToastForHiCar), 1).orElse(null);
            return false;
        } else {
            return true;
        }
    }
}
