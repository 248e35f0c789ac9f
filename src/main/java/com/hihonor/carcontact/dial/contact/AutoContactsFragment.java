/*
 * Shows the device's raw contacts as a list with starred contacts first, plus a letter keyboard
 * that drives contact search; tapping a row dials that contact. refreshData starts two
 * asynchronous queries, and ContactsAsyncQueryHandler waits for both cursors, merges them, fills
 * mContactBeanList without duplicates, then setAdapter binds a new ContactsAdapter. Key presses go
 * out through StateListener, the host calls doSearchContact, and the results come back through
 * onSearchComplate into SearchContactsAdapter. mRootView keeps the contact layout at child 0 and
 * the search pad at child 1, and search mode switches which one is visible.
 */
package com.hihonor.carcontact.dial.contact;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.MergeCursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.RawContacts;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.hihonor.android.util.NoExtAPIException;
import com.hihonor.android.widget.ListView;
import com.hihonor.carcontact.R;
import com.hihonor.carcontact.common.CursorHelper;
import com.hihonor.carcontact.common.DisplayUtils;
import com.hihonor.carcontact.common.LogUtils;
import com.hihonor.carcontact.dial.AutoDialerActivity;
import com.hihonor.carcontact.dial.utils.CommonUtils;
import com.hihonor.carcontact.dial.utils.DialerConfig;
import com.hihonor.carcontact.dial.utils.HiCarThemeManager;
import com.hihonor.carcontact.dial.widget.KeyboardButton;
import com.hihonor.cspcommon.util.SearchContract;
import com.hihonor.contacts.dialpadfeature.dialpad.hwsearch.HwSearchCursor;
import com.hihonor.contacts.dialpadfeature.dialpad.util.DialpadUtils;
import com.hihonor.contacts.standardlib.CursorHelperKt;
import com.hihonor.contacts.standardlib.SafetyRegisterHelper;
import com.hihonor.contacts.standardlib.util.HiCarUtils;
import com.hihonor.contacts.standardlib.util.cspcommon.HighlighterUtils;
import com.hihonor.uikit.car.hwbutton.widget.HwButton;
import com.hihonor.uikit.car.hwimageview.widget.HwImageView;
import com.hihonor.uikit.car.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

/**
 * Two registrations are paired with lifecycle callbacks: the theme observer is added in
 * onViewCreated and removed in onDestroyView, and the raw-contacts content observer is registered
 * in onCreateView and unregistered in onDestroy. Most view fields are assigned in onCreateView and
 * initPadView, so other methods assume those ran first.
 */
public class AutoContactsFragment extends Fragment implements HiCarThemeManager.ThemeObserver {
    private static final String TAG = "AutoContactsFragment ";

    /**
     * View ids for the dynamically built grid keyboard, 71 in all; initAlphaGridLayout gives the
     * button at letter position i the id BUTTON_IDS[i]. The focus wiring and the activity's focus
     * target look buttons up by these ids, so the grid letter list must not hold more entries than
     * this array.
     */
    private static final int[] BUTTON_IDS = {
            R.id.keybutton_10000, R.id.keybutton_10001, R.id.keybutton_10002,
            R.id.keybutton_10003, R.id.keybutton_10004, R.id.keybutton_10005,
            R.id.keybutton_10006, R.id.keybutton_10007, R.id.keybutton_10008,
            R.id.keybutton_10009, R.id.keybutton_10010, R.id.keybutton_10011,
            R.id.keybutton_10012, R.id.keybutton_10013, R.id.keybutton_10014,
            R.id.keybutton_10015, R.id.keybutton_10016, R.id.keybutton_10017,
            R.id.keybutton_10018, R.id.keybutton_10019, R.id.keybutton_10020,
            R.id.keybutton_10021, R.id.keybutton_10022, R.id.keybutton_10023,
            R.id.keybutton_10024, R.id.keybutton_10025, R.id.keybutton_10026,
            R.id.keybutton_10027, R.id.keybutton_10028, R.id.keybutton_10029,
            R.id.keybutton_10030, R.id.keybutton_10031, R.id.keybutton_10032,
            R.id.keybutton_10033, R.id.keybutton_10034, R.id.keybutton_10035,
            R.id.keybutton_10036, R.id.keybutton_10037, R.id.keybutton_10038,
            R.id.keybutton_10039, R.id.keybutton_10040, R.id.keybutton_10041,
            R.id.keybutton_10042, R.id.keybutton_10043, R.id.keybutton_10044,
            R.id.keybutton_10045, R.id.keybutton_10046, R.id.keybutton_10047,
            R.id.keybutton_10048, R.id.keybutton_10049, R.id.keybutton_10050,
            R.id.keybutton_10051, R.id.keybutton_10052, R.id.keybutton_10053,
            R.id.keybutton_10054, R.id.keybutton_10055, R.id.keybutton_10056,
            R.id.keybutton_10057, R.id.keybutton_10058, R.id.keybutton_10059,
            R.id.keybutton_10060, R.id.keybutton_10061, R.id.keybutton_10062,
            R.id.keybutton_10063, R.id.keybutton_10064, R.id.keybutton_10065,
            R.id.keybutton_10066, R.id.keybutton_10067, R.id.keybutton_10068,
            R.id.keybutton_10069, R.id.keybutton_10070
    };

    /**
     * Letters sent by the fixed keyboard in the default alphabet; entry i pairs with
     * mAlphaIdArray[i], so the two arrays must stay the same length and in the same A to Z order.
     */
    private static final String[] ALPHA_STRING_ARRAY = {"A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y",
            "Z"};

    /**
     * Button ids of the fixed 26-key pad, in alphabetical order; a button's position here is the
     * index passed to onAlphaBtnClick and also the index setPadButtonPress uses into
     * mAlphaButtonList.
     */
    private final int[] mAlphaIdArray = {
            R.id.alpha_a, R.id.alpha_b, R.id.alpha_c, R.id.alpha_d, R.id.alpha_e,
            R.id.alpha_f, R.id.alpha_g, R.id.alpha_h, R.id.alpha_i, R.id.alpha_j, R.id.alpha_k,
            R.id.alpha_l, R.id.alpha_m, R.id.alpha_n, R.id.alpha_o, R.id.alpha_p, R.id.alpha_q,
            R.id.alpha_r, R.id.alpha_s, R.id.alpha_t, R.id.alpha_u, R.id.alpha_v, R.id.alpha_w,
            R.id.alpha_x, R.id.alpha_y, R.id.alpha_z};

    /**
     * Columns read back in refreshContactData: _ID becomes the bean's dial id, CONTACT_ID is the
     * de-duplication key, and phonebook_label becomes the section header text.
     */
    private final String[] mProjections = {
            ContactsContract.RawContacts._ID,
            "display_name",
            "phonebook_label",
            RawContacts.CONTACT_ID
    };

    /**
     * Uses a weak reference to the fragment, so pending delayed focus posts and observer callbacks
     * do not keep a destroyed fragment alive; it also serves as the delivery handler for
     * mContactObserver.
     */
    private final Handler mHandler = new ContactFragmentHandler(this);

    /**
     * Rows shown by ContactsAdapter: starred contacts first, then the rest, with no contact id
     * repeated. List positions equal adapter positions, which lets the item click listener index
     * it directly.
     */
    private final List<ContactBean> mContactBeanList = new ArrayList<>(4);

    /**
     * The clicked position indexes mContactBeanList directly; this works because ContactsAdapter
     * maps each row one-to-one onto that list and getItem returns null. The dialled id is the raw
     * contact _ID stored by refreshContactData. overridePendingTransition(0, 0) turns off the
     * activity transition animation after dialContact.
     */
    private final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LogUtils.i(TAG, "mOnItemClickListener position = " + position);
            if (position < 0) {
                return;
            }

            // Dialling is refused, with a toast, while a call is already in progress on the car
            // screen; see checkStartCallStatusForHiCar.
            if (!checkStartCallStatusForHiCar(mContext)) {
                return;
            }

            long contactId = mContactBeanList.get(position).getContactId();
            ContactsUtils.dialContact(mContext, contactId, false);
            if (getActivity() != null) {
                getActivity().overridePendingTransition(0, 0);
            }
        }
    };

    /**
     * Reads the row through the search adapter; getItem returns null for an out-of-range position,
     * so the instanceof test also covers a stale position.
     */
    private final AdapterView.OnItemClickListener mOnSearchItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object item = mSearchAdapter.getItem(position);
            if (!(item instanceof ContactBean)) {
                return;
            }

            if (!checkStartCallStatusForHiCar(mContext)) {
                return;
            }

            long contactId = ((ContactBean) item).getContactId();
            ContactsUtils.dialContact(mContext, contactId, false);
            if (getActivity() != null) {
                getActivity().overridePendingTransition(0, 0);
            }

            // Search mode is left 750 ms after dialling, so the pad stays in place while the call
            // screen comes up; the post goes through mHandler on the main thread.
            mHandler.postDelayed(() -> exitContactsSearchMode(), 750);
        }
    };

    private ListView mContactList;

    private ListView mSearchResultList;

    private ContactsAdapter mAdapter;

    private SearchContactsAdapter mSearchAdapter;

    private LayoutInflater mInflater;

    private Context mContext;

    private TableLayout mSearchKeyboard;

    private RelativeLayout mListContainer;

    private LinearLayout mLoadingContainer;

    private HwTextView mNoContact;

    private HwTextView mSearchNoContact;

    private View mGotoSearchView;

    private LinearLayout mRootView;

    private boolean mIsShowPad;

    private boolean mIsDarkMode = true;

    private RelativeLayout mSearchListContainer;

    private FrameLayout mSearchGuideContaner;

    private int mTableLayoutId;

    private int mContactItemLayoutId;

    private int mContactLayoutId;

    private List<HwButton> mAlphaButtonList;

    private ContactsAsyncQueryHandler mAsyncQueryHandler = null;

    /**
     * Runs on mHandler's thread. Registration in onCreateView passes true for descendants, so any
     * change under the raw-contacts URI reruns both list queries through refreshData.
     */
    private final ContentObserver mContactObserver = new ContentObserver(mHandler) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            LogUtils.i(TAG, "mContactObserver onChange called");
            refreshData();
        }
    };

    private StateListener mSelfStateListener = null;

    private Toast mInCallToastForHiCar = null;

    private View mAlphapadContainer;

    private GridLayout mSearchKeyboardGlobal;

    private int mKeyboardRowCount;

    private List<String> mAlphaLetterList;

    private boolean mIsDefaultAlphabet;

    private List<View> mKeyButtonList = new ArrayList<>();

    /**
     * Handles the 26 fixed pad keys and the search entry bar. A key is found by a linear scan of
     * mAlphaIdArray, and its position becomes the letter index; any other id is only logged.
     */
    private final View.OnClickListener mOnClickListener = view -> {
        int viewId = view.getId();
        for (int i = 0; i < mAlphaIdArray.length; i++) {
            if (viewId == mAlphaIdArray[i]) {
                onAlphaBtnClick(i);
                return;
            }
        }
        if (viewId == R.id.search_view) {
            enterContactsSearchMode();
        } else {
            LogUtils.i(TAG, "invalid view id");
        }
    };

    /**
     * Handles the grid keyboard keys. The index of the clicked view in mKeyButtonList equals its
     * letter index in mAlphaLetterList, because initAlphaGridLayout adds the buttons in letter
     * order.
     */
    private final View.OnClickListener mKeyBtnOnClickListener = view -> {
        if ((mKeyButtonList == null) || (view == null)) {
            return;
        }
        int viewId = view.getId();
        for (int i = 0; i < mKeyButtonList.size(); i++) {
            View v = mKeyButtonList.get(i);
            if (v == null) {
                continue;
            }
            if (v.getId() == viewId) {
                onAlphaBtnClick(i);
                return;
            }
        }
    };

    /**
     * Turns a key index into a letter and passes it to the host listener. It reads the fixed A to
     * Z array when the locale uses the default alphabet and mAlphaLetterList otherwise; for
     * example index 2 gives "C" in the default case. Out-of-range indexes are logged and dropped,
     * and nothing is sent when no listener is set.
     */
    private void onAlphaBtnClick(int index) {
        if (mIsDefaultAlphabet) {
            if (index < ALPHA_STRING_ARRAY.length) {
                if (mSelfStateListener != null) {
                    mSelfStateListener.onContactsKeyboardInput(ALPHA_STRING_ARRAY[index]);
                }
            } else {
                LogUtils.w(TAG, "index out of ALPHA_STRING_ARRAY!");
            }
        } else {
            if (index < mAlphaLetterList.size()) {
                if (mSelfStateListener != null) {
                    mSelfStateListener.onContactsKeyboardInput(mAlphaLetterList.get(index));
                }
            } else {
                LogUtils.w(TAG, "index out of mAlphaLetterList!");
            }
        }
    }

    /**
     * Reads the starting theme, chooses a context, decides between the fixed A to Z pad and the
     * locale grid, and picks the landscape layouts that onCreateView and ContactsAdapter inflate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i(TAG, "onCreate");
        HighlighterUtils.convertToPinyin(null);
        mIsDarkMode = HiCarThemeManager.getManager().isDarkMode();
        // Uses the car-mode display context when DisplayUtils supplies one and falls back to the
        // hosting activity otherwise; every resource lookup through mContext depends on this
        // choice.
        mContext = DisplayUtils.getCarModeContext(getActivity()).orElseGet(this::getActivity);
        mIsDefaultAlphabet = CommonUtils.isNormLocale();
        if (!mIsDefaultAlphabet) {
            // buildAlphabets must run before calculateRowCount, because the row count is derived
            // from the size of mAlphaLetterList and is 0 while that list is null.
            buildAlphabets();
            mKeyboardRowCount = calculateRowCount();
        }

        mContactItemLayoutId = R.layout.hicar_contact_list_item_land;
        mTableLayoutId = R.layout.hicar_fg_alphapad_layout_land;
        mContactLayoutId = R.layout.hicar_fg_contact_layout_land;
    }

    /**
     * Builds the two-child root: the contact layout is added at index 0 and initPadView adds the
     * search pad at index 1, which the search mode switch and focus code depend on. If the
     * inflated root is not a LinearLayout, null is returned and nothing else is set up. The query
     * handler is created before refreshData because the queries are started through it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        View view = inflater.inflate(R.layout.hicar_contact_content_layout, container, false);
        mRootView = (view instanceof LinearLayout) ? (LinearLayout) view : null;
        if (mRootView == null) {
            return mRootView;
        }
        View layout = inflater.inflate(mContactLayoutId, null, false);
        if (!(layout instanceof RelativeLayout)) {
            return mRootView;
        }
        RelativeLayout contactView = (RelativeLayout) layout;
        mListContainer = contactView.findViewById(R.id.list_container);
        mLoadingContainer = contactView.findViewById(R.id.loading_container);
        View progressBar = contactView.findViewById(R.id.progress_bar_dark);
        progressBar.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mNoContact = contactView.findViewById(R.id.tv_no_contact);
        // Clears whatever the root layout brought with it, so the contact view really sits at
        // child 0 and the pad added later at child 1.
        mRootView.removeAllViews();
        mRootView.addView(contactView, 0);

        // Must run after the contact view is at index 0, because initPadView appends the pad at
        // index 1.
        initPadView(mIsDarkMode);

        mGotoSearchView = contactView.findViewById(R.id.search_view);
        mGotoSearchView.setOnClickListener(mOnClickListener);

        ListView lvDark = contactView.findViewById(R.id.contact_list_dark);
        lvDark.setOnItemClickListener(mOnItemClickListener);
        ListView lvLight = contactView.findViewById(R.id.contact_list_light);
        lvLight.setOnItemClickListener(mOnItemClickListener);
        // Both themed lists exist in the layout; only the one matching the current theme is shown
        // and kept as mContactList, and the other is GONE.
        if (mIsDarkMode) {
            mContactList = lvDark;
            lvLight.setVisibility(View.GONE);
            lvDark.setVisibility(View.VISIBLE);
        } else {
            mContactList = lvLight;
            lvDark.setVisibility(View.GONE);
            lvLight.setVisibility(View.VISIBLE);
        }
        mAsyncQueryHandler = new ContactsAsyncQueryHandler(mContext.getContentResolver(), this);
        refreshData();
        // The content observer stays registered until onDestroy, across view recreation.
        SafetyRegisterHelper.registerContentObserver(mContext, RawContacts.CONTENT_URI, true, mContactObserver);
        return mRootView;
    }

    /**
     * initViews relies on the views found in onCreateView and initPadView, so it has to run after
     * them; the theme observer is added here so theme callbacks only reach a fragment whose views
     * exist.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        HiCarThemeManager.getManager().addThemeObserver(this);
    }

    @Override
    public void onDestroyView() {
        HiCarThemeManager.getManager().removeObserver(this);
        super.onDestroyView();
    }

    private void initViews() {
        initViewsByTheme(HiCarThemeManager.getManager().isDarkMode());
    }

    /**
     * Does nothing when the fragment has no context. Otherwise it applies theme colors and icons
     * to the loading text and both empty-state labels, and points the search bar's down and right
     * focus at whichever contact list is visible in that theme.
     */
    private void initViewsByTheme(boolean isDarkMode) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        Drawable drawableRes;
        int tipsTextColor;
        int loadingTextColor;
        if (isDarkMode) {
            drawableRes = context.getDrawable(R.drawable.hicar_ic_contacts_no_contact_dark);
            tipsTextColor = context.getColor(R.color.hi_car_tips_text_color_dark);
            loadingTextColor = context.getColor(R.color.hi_car_loading_text_color_dark);
            mGotoSearchView.setNextFocusDownId(R.id.contact_list_dark);
            mGotoSearchView.setNextFocusRightId(R.id.contact_list_dark);
        } else {
            drawableRes = context.getDrawable(R.drawable.hicar_ic_contacts_no_contact_light);
            tipsTextColor = context.getColor(R.color.hi_car_tips_text_color_light);
            loadingTextColor = context.getColor(R.color.hi_car_loading_text_color_light);
            mGotoSearchView.setNextFocusDownId(R.id.contact_list_light);
            mGotoSearchView.setNextFocusRightId(R.id.contact_list_light);
        }
        HwTextView loadingText = mLoadingContainer.findViewById(R.id.loading_text);
        loadingText.setTextColor(loadingTextColor);
        mNoContact.setCompoundDrawablesWithIntrinsicBounds(null, drawableRes, null, null);
        mNoContact.setTextColor(tipsTextColor);
        mSearchNoContact.setCompoundDrawablesWithIntrinsicBounds(null, drawableRes, null, null);
        mSearchNoContact.setTextColor(tipsTextColor);

        initSearchLayoutByTheme(isDarkMode);
        initAlphaPadLayoutByTheme(context, isDarkMode);
    }


    /**
     * A new drawable is fetched for every button, so each view gets its own background instance.
     * After the backgrounds it reapplies key text colors and listeners, then restyles the search
     * guide.
     */
    private void initAlphaPadLayoutByTheme(Context context, boolean isDarkMode) {
        if (mAlphaButtonList == null) {
            LogUtils.i(TAG, "mAlphaButtonList is null");
            return;
        }
        LogUtils.i(TAG, "mAlphaButtonList size = " + mAlphaButtonList.size());
        Drawable drawable;
        for (HwButton button : mAlphaButtonList) {
            if (isDarkMode) {
                drawable = context.getDrawable(R.drawable.hicar_btn_dialpad_bg_dark);
            } else {
                drawable = context.getDrawable(R.drawable.hicar_btn_dialpad_bg_light);
            }
            if (button != null) {
                button.setBackground(drawable);
            }
        }

        setPadButtonPress(isDarkMode);
        initSearchGuideByTheme(isDarkMode);
    }

    /**
     * Restyles the search entry bar: background, divider, search icon and hint text color all
     * follow the chosen theme.
     */
    private void initSearchLayoutByTheme(boolean isDarkMode) {
        Context context = getContext();
        Drawable drawableRes;
        Drawable searchIconRes;
        int dividerLineColor;
        int descriptionTextColor;
        if (isDarkMode) {
            drawableRes = context.getDrawable(R.drawable.search_layout_bg_dark);
            searchIconRes = context.getDrawable(R.drawable.hicar_ic_public_search_dark);
            dividerLineColor = context.getColor(R.color.hi_car_listview_item_between_color_dark);
            descriptionTextColor = context.getColor(R.color.hi_car_contact_search_view_text_color_dark);
        } else {
            drawableRes = context.getDrawable(R.drawable.search_layout_bg_light);
            searchIconRes = context.getDrawable(R.drawable.hicar_ic_public_search_light);
            dividerLineColor = context.getColor(R.color.hi_car_listview_item_between_color_light);
            descriptionTextColor = context.getColor(R.color.hi_car_contact_search_view_text_color_light);
        }
        mGotoSearchView.setBackground(drawableRes);
        View dividerLine = mGotoSearchView.findViewById(R.id.search_divider_line);
        dividerLine.setBackgroundColor(dividerLineColor);
        View searchIcon = mGotoSearchView.findViewById(R.id.search_btn);
        searchIcon.setBackground(searchIconRes);
        HwTextView description = mGotoSearchView.findViewById(R.id.search_description);
        description.setTextColor(descriptionTextColor);
    }

    /**
     * Restyles the first-use search guide. The four letter chips get the same button look, and the
     * second description text is rebuilt from HTML so its highlighted parts pick up the theme's
     * accent color.
     */
    private void initSearchGuideByTheme(boolean isDarkMode) {
        Context context = getContext();
        int linkTextColor;
        int descriptionTextColor;
        int descriptionBtnColor;
        int descriptionBtnBgRes;
        int okBtnBgRes;
        int okBtnFgRes;
        int accentColor;
        if (isDarkMode) {
            linkTextColor = context.getColor(R.color.hicar_magic_text_color_link_dark);
            descriptionTextColor = context.getColor(R.color.hi_car_contact_search_descprition_text_color_dark);
            descriptionBtnColor = context.getColor(R.color.hi_car_contact_search_descprition_btn_color_dark);
            descriptionBtnBgRes = R.drawable.hicar_btn_car_button_key_normal_dark;
            okBtnBgRes = R.drawable.hicar_ok_btn_bg_dark;
            okBtnFgRes = R.drawable.hicar_ok_btn_fg_dark;
            accentColor = context.getColor(R.color.hicar_magic_color_accent_dark);
        } else {
            linkTextColor = context.getColor(R.color.hicar_magic_text_color_link_light);
            descriptionTextColor = context.getColor(R.color.hi_car_contact_search_descprition_text_color_light);
            descriptionBtnColor = context.getColor(R.color.hi_car_contact_search_descprition_btn_color_light);
            descriptionBtnBgRes = R.drawable.hicar_btn_car_button_key_normal_light;
            okBtnBgRes = R.drawable.hicar_ok_btn_bg_light;
            okBtnFgRes = R.drawable.hicar_ok_btn_fg_light;
            accentColor = context.getColor(R.color.hicar_magic_color_accent_light);
        }

        HwButton searchGuideGotIt = mSearchGuideContaner.findViewById(R.id.search_guide_got_it);
        searchGuideGotIt.setForeground(context.getDrawable(okBtnFgRes));
        searchGuideGotIt.setTextColor(linkTextColor);
        searchGuideGotIt.setBackgroundResource(okBtnBgRes);
        HwTextView tvSearchGuideDescription0 = mSearchGuideContaner.findViewById(R.id.contacts_search_guide_description0);
        tvSearchGuideDescription0.setTextColor(descriptionTextColor);

        HwTextView tvSearchGuideDescription1 = mSearchGuideContaner.findViewById(R.id.contacts_search_guide_description1);
        // The same accent color is passed as all four format arguments of the string resource, and
        // the result is parsed as HTML with legacy mode.
        tvSearchGuideDescription1.setText(Html.fromHtml(
                context.getString(R.string.hi_car_dialpad_guide_description_1,
                        accentColor, accentColor, accentColor, accentColor),
                Html.FROM_HTML_MODE_LEGACY));
        tvSearchGuideDescription1.setTextColor(descriptionTextColor);

        HwTextView tvSearchGuideDescription2 = mSearchGuideContaner.findViewById(
                R.id.contacts_search_guide_description2);
        tvSearchGuideDescription2.setTextColor(descriptionTextColor);
        HwTextView tvSearchGuideDescriptionR = mSearchGuideContaner.findViewById(
                R.id.contacts_search_guide_description_btn_r);
        setTextColorAndBackground(tvSearchGuideDescriptionR, descriptionBtnColor, descriptionBtnBgRes);

        HwTextView tvSearchGuideDescriptionY = mSearchGuideContaner.findViewById(
                R.id.contacts_search_guide_description_btn_y);
        setTextColorAndBackground(tvSearchGuideDescriptionY, descriptionBtnColor, descriptionBtnBgRes);

        HwTextView tvSearchGuideDescriptionF = mSearchGuideContaner.findViewById(
                R.id.contacts_search_guide_description_btn_f);
        setTextColorAndBackground(tvSearchGuideDescriptionF, descriptionBtnColor, descriptionBtnBgRes);

        HwTextView tvSearchGuideDescriptionW = mSearchGuideContaner.findViewById(
                R.id.contacts_search_guide_description_btn_w);
        setTextColorAndBackground(tvSearchGuideDescriptionW, descriptionBtnColor, descriptionBtnBgRes);
    }

    private void setTextColorAndBackground(HwTextView textView, int textColor, int backgroundRes) {
        textView.setTextColor(textColor);
        textView.setBackgroundResource(backgroundRes);
    }

    /**
     * Shows the fixed A to Z pad used in default-alphabet locales.
     */
    private void showLocalPadView() {
        if (mSearchKeyboard != null) {
            mSearchKeyboard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The grid is rebuilt every time it is shown, so its buttons always carry the current theme's
     * background and text color.
     */
    private void showGlobalPadView() {
        if (mAlphapadContainer != null) {
            mAlphapadContainer.setVisibility(View.VISIBLE);
        }

        if (mSearchKeyboardGlobal != null) {
            initAlphaGridLayout();
            mSearchKeyboardGlobal.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the grid's letters: the locale's phonebook labels first, then A to Z. The
     * LinkedHashSet keeps first-seen order and drops repeats, so a Latin letter already among the
     * locale labels keeps its earlier place and is not added again. 65 + i runs from 'A' at i = 0
     * to 'Z' at i = 25.
     */
    private void buildAlphabets() {
        mAlphaLetterList = new ArrayList<>();
        String[] phoneBookLabelAlphabets = CommonUtils.getAlphabets(mContext);

        Set<String> alphabetSet = new LinkedHashSet<>();
        alphabetSet.addAll(Arrays.asList(phoneBookLabelAlphabets));

        // Always append the Latin letters A-Z after the locale alphabet
        for (int i = 0; i < 26; i++) {
            alphabetSet.add("" + (char) (65 + i));
        }

        mAlphaLetterList.addAll(alphabetSet);
    }

    /**
     * Ceiling division by the grid's 10 columns; for example 33 letters give 33 / 10 = 3 with
     * remainder 3, so 4 rows. A null letter list gives 0.
     */
    private int calculateRowCount() {
        if (mAlphaLetterList == null) {
            return 0;
        }
        int size = mAlphaLetterList.size();
        int result = size / 10;
        if (size % 10 > 0) {
            result++;
        }
        return result;
    }

    /**
     * Rebuilds the grid from scratch: old buttons are removed and mKeyButtonList is refilled in
     * letter order. Each button has width 0 and weight 1, so the 10 columns share the width
     * equally; letter i goes to row i / 10 and column i % 10, for example i = 23 lands in row 2,
     * column 3. Ids come from BUTTON_IDS so focus links and clicks can find each button.
     */
    private void initAlphaGridLayout() {
        if (mKeyButtonList == null || mSearchKeyboardGlobal == null || mInflater == null) {
            return;
        }
        mKeyButtonList.clear();
        mSearchKeyboardGlobal.removeAllViews();
        mSearchKeyboardGlobal.setColumnCount(10);
        mSearchKeyboardGlobal.setRowCount(mKeyboardRowCount);

        boolean isDarkMode = HiCarThemeManager.getManager().isDarkMode();
        for (int i = 0; i < mAlphaLetterList.size(); i++) {
            View btn = mInflater.inflate(R.layout.search_keyboardbtn_layout, null);
            setButtonBackground(isDarkMode, btn, i);
            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
            layoutParams.width = 0;
            layoutParams.height = CommonUtils.getKeyButtonHeight(mContext);
            layoutParams.rowSpec = GridLayout.spec(i / 10, 1, 1f);
            layoutParams.columnSpec = GridLayout.spec(i % 10, 1, 1f);
            layoutParams.setMargins(6, 6, 6, 6);
            btn.setId(BUTTON_IDS[i]);
            mKeyButtonList.add(btn);
            mSearchKeyboardGlobal.addView(btn, layoutParams);
        }
    }

    /**
     * Returns early for a null view, an index outside the letter list, or a missing context. The
     * background applies to any view, but the letter text and its color are set only when the
     * inflated view is a KeyboardButton.
     */
    private void setButtonBackground(boolean isDarkMode, View view, int index) {
        if ((view == null) || (index < 0) || (index >= mAlphaLetterList.size())) {
            return;
        }
        Context context = getContext();
        if (context == null) {
            return;
        }
        Drawable drawable;
        int textColorRes;
        if (isDarkMode) {
            drawable = context.getDrawable(R.drawable.hicar_btn_dialpad_bg_dark);
            textColorRes = R.color.hi_car_digit_btn_text_color_dark;
        } else {
            drawable = context.getDrawable(R.drawable.hicar_btn_dialpad_bg_light);
            textColorRes = R.color.hi_car_digit_btn_text_color_light;
        }
        view.setBackground(drawable);

        if (view instanceof KeyboardButton) {
            KeyboardButton btn = (KeyboardButton) view;
            btn.setText(mAlphaLetterList.get(index));
            btn.setTextColor(mContext.getColor(textColorRes));
        }

    }

    /**
     * Has to run after initAlphaGridLayout, because each rebuild inflates new buttons that have no
     * listener yet; showSearchKeyboard calls the two in that order.
     */
    private void setKeyButtonListener() {
        if (mKeyButtonList == null) {
            return;
        }
        for (View v : mKeyButtonList) {
            if (v != null) {
                v.setOnClickListener(mKeyBtnOnClickListener);
            }
        }
    }

    /**
     * Inflates the search pad, binds the search adapter to the themed result list, and in
     * non-default locales inflates the grid keyboard. mAlphaButtonList always collects the 26
     * fixed keys, because setPadButtonPress and the theme code iterate over them whichever
     * keyboard is shown.
     */
    private void initPadView(boolean isDarkMode) {
        View view = mInflater.inflate(mTableLayoutId, null);
        initSearchResultListView(isDarkMode, view);
        mSearchAdapter = new SearchContactsAdapter();
        mSearchResultList.setAdapter(mSearchAdapter);
        mSearchNoContact = view.findViewById(R.id.tv_search_no_contact);
        mSearchListContainer = view.findViewById(R.id.search_list_container);
        mSearchKeyboard = view.findViewById(R.id.alpha_pad);

        if (!mIsDefaultAlphabet) {
            initGlobalSearchKeyboard(view);
        }

        mSearchGuideContaner = view.findViewById(R.id.contacts_search_guide_container);
        mAlphaButtonList = new ArrayList<>(mAlphaIdArray.length);
        for (int id : mAlphaIdArray) {
            mAlphaButtonList.add(mSearchKeyboard.findViewById(id));
        }

        HwButton searchGuideGotIt = mSearchGuideContaner.findViewById(R.id.search_guide_got_it);
        // Closing the guide saves that it has been seen, so enterContactsSearchMode skips it next
        // time. The search area then replaces the guide, the keyboard appears, and focus moves to
        // the Q key after 50 ms so the newly shown views are laid out first.
        searchGuideGotIt.setOnClickListener(v -> {
            DialerConfig.setShowContactsSearchGuide(mContext, false);
            view.findViewById(R.id.search_root_container).setVisibility(View.VISIBLE);
            view.findViewById(R.id.contacts_search_guide_container).setVisibility(View.GONE);
            showSearchKeyboard();
            mSelfStateListener.onContactsSearchGuideFinish();
            mHandler.postDelayed(() -> view.findViewById(R.id.alpha_q).requestFocus(), 50);
        });

        Optional<DisplayMetrics> displayMetrics = DisplayUtils.getDisplayMetrics(getContext());
        if (displayMetrics.isPresent()) {
            DisplayMetrics metrics = displayMetrics.get();
            int screenWidth = metrics.widthPixels;
            ViewGroup.LayoutParams layoutParams = searchGuideGotIt.getLayoutParams();
            // In landscape the button takes half of the screen width left after 128 dp; for
            // example 1920 px at density 2 gives (1920 - 256) / 2 = 832 px. In portrait it takes
            // half the width.
            if (DisplayUtils.isLand()) {
                layoutParams.width = (screenWidth - (int) (128 * metrics.density)) / 2;
            } else {
                layoutParams.width = screenWidth / 2;
            }
            searchGuideGotIt.setLayoutParams(layoutParams);
        }
        // Index 1 is the search pad slot that the search mode switch toggles.
        mRootView.addView(view, 1);
    }

    /**
     * Both result lists get the search click listener; the one matching the theme becomes
     * mSearchResultList, and the other is made INVISIBLE here but GONE by initListViewByTheme
     * later.
     */
    private void initSearchResultListView(boolean isDarkMode, View searchView) {
        if (searchView == null) {
            return;
        }
        ListView resultListDark = searchView.findViewById(R.id.contact_search_result_list_dark);
        resultListDark.setOnItemClickListener(mOnSearchItemClickListener);
        ListView resultListLight = searchView.findViewById(R.id.contact_search_result_list_light);
        resultListLight.setOnItemClickListener(mOnSearchItemClickListener);
        if (isDarkMode) {
            mSearchResultList = resultListDark;
            resultListDark.setVisibility(View.VISIBLE);
            resultListLight.setVisibility(View.INVISIBLE);
        } else {
            mSearchResultList = resultListLight;
            resultListDark.setVisibility(View.INVISIBLE);
            resultListLight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the fixed pad and inflates the stub holding the grid keyboard. A ViewStub can be
     * inflated only once, after which it leaves the hierarchy and is no longer found by id; in
     * that case the container fields stay as they were.
     */
    private void initGlobalSearchKeyboard(View view) {
        if (view == null) {
            return;
        }
        if (mSearchKeyboard != null && mSearchKeyboard.getVisibility() == View.VISIBLE) {
            mSearchKeyboard.setVisibility(View.GONE);
        }
        ViewStub viewStub = view.findViewById(R.id.view_stub);
        View inflateView = null;
        if (viewStub != null) {
            inflateView = viewStub.inflate();
        }
        if (inflateView != null) {
            mAlphapadContainer = inflateView.findViewById(R.id.alpha_pad_container);
            mSearchKeyboardGlobal = inflateView.findViewById(R.id.alpha_pad_gridlayout);
        }
    }

    /**
     * Saves the first visible contact row under a fixed key so setAdapter can scroll back to it
     * after the next load.
     */
    @Override
    public void onPause() {
        super.onPause();
        LogUtils.i(TAG, "onPause");
        int firstVisiblePosition = mContactList.getFirstVisiblePosition();
        DialerConfig.setListPosition(mContext, firstVisiblePosition, "mCurrentPosition_Contacts");
    }

    /**
     * Pairs with the registration in onCreateView; the observer outlives view destruction and
     * stops only here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.i(TAG, "onDestroy");
        SafetyRegisterHelper.unRegisterContentObserver(mContext, mContactObserver);
    }

    /**
     * Shows the loading state and starts the starred and full queries. Their completion order is
     * not fixed, so the handler holds whichever cursor arrives first until both are present.
     */
    private void refreshData() {
        CommonUtils.handleLoadingContainer(mLoadingContainer, mListContainer, true);
        getStarContactData();
        getContactData();
    }

    /**
     * Full list under token 0: raw contacts not marked deleted, ordered by the primary sort key
     * with localized collation so the header letters come out grouped.
     */
    private void getContactData() {
        Uri baseUri = RawContacts.CONTENT_URI;
        mAsyncQueryHandler.startQuery(0,
                null,
                baseUri,
                mProjections,
                RawContacts.DELETED + "=0 ",
                null,
                RawContacts.SORT_KEY_PRIMARY + " COLLATE LOCALIZED asc");
    }

    /**
     * With Locale.ENGLISH the format gives "(starred = 1) AND (deleted = 0) AND
     * (primary_meetime_contact is NULL)" whatever the device locale; the result runs under token 1
     * with the same sort order as the full list.
     */
    private void getStarContactData() {
        Uri baseUri = RawContacts.CONTENT_URI;
        String select = String.format(Locale.ENGLISH, "(%s = 1) AND " + "(%s = 0) AND " + "(%s is NULL)",
                RawContacts.STARRED, RawContacts.DELETED,
                "primary_meetime_contact");
        mAsyncQueryHandler.startQuery(1,
                null,
                baseUri,
                mProjections,
                select,
                null,
                RawContacts.SORT_KEY_PRIMARY + " COLLATE LOCALIZED asc");
    }

    /**
     * Public entry used by the host with the typed text. The query string is passed as the cookie,
     * so the completion can pair the results with the text to highlight; the listener hears
     * onContactsSearchStart here and onContactsSearchFinish from onSearchComplate.
     */
    public void doSearchContact(String searchString) {
        Uri baseUri = getHwSearchUri(searchString);
        String[] searchProjection = getSearchProjection();
        String sortOrder = getHwSearchSortOrder(searchString);
        mSelfStateListener.onContactsSearchStart();
        mAsyncQueryHandler.startQuery(2,
                searchString,
                baseUri,
                searchProjection,
                null,
                null,
                sortOrder);
    }

    /**
     * Called after each completed load with the number of starred rows, which ContactsAdapter uses
     * to split favorites from lettered sections. The saved scroll position is restored only when
     * it still falls inside the new list; then loading is hidden and key colors and listeners are
     * reapplied.
     */
    private void setAdapter(int starContactCount) {
        mAdapter = new ContactsAdapter(starContactCount);
        mContactList.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        int currentPostion = DialerConfig.getListPosition(mContext, "mCurrentPosition_Contacts");
        if (currentPostion < mContactBeanList.size()) {
            mContactList.setSelection(currentPostion);
        }
        CommonUtils.handleLoadingContainer(mLoadingContainer, mListContainer, false);
        setPadButtonPress(mIsDarkMode);
    }

    /**
     * Results reach the screen only while the pad is showing, but the listener is told the search
     * finished in every case. An empty result shows the no-contact label; otherwise the list
     * scrolls to the first match. The keyboard is hidden either way so the results have the space.
     */
    private void onSearchComplate(List<SearchContactBean> contactList, String searchString) {
        if (mIsShowPad) {
            mSearchAdapter.setSearchedContacts(contactList, searchString);
            mSearchAdapter.notifyDataSetChanged();
            mSearchListContainer.setVisibility(View.VISIBLE);
            hideKeyBoard();
            if (contactList.size() > 0) {
                mSearchResultList.setSelection(0);
                mSearchNoContact.setVisibility(View.GONE);
            } else {
                mSearchNoContact.setVisibility(View.VISIBLE);
            }
        }
        mSelfStateListener.onContactsSearchFinish();
    }

    /**
     * INVISIBLE rather than GONE keeps the keyboard's space in the layout, so the result list does
     * not shift.
     */
    private void hideKeyBoard() {
        if (mIsDefaultAlphabet) {
            if (mSearchKeyboard != null) {
                mSearchKeyboard.setVisibility(View.INVISIBLE);
            }
        } else {
            if (mAlphapadContainer != null) {
                mAlphapadContainer.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The views swap back only when search mode is on and the pad child exists; the listener is
     * notified and the search bar takes focus even when no swap happened.
     */
    public void exitContactsSearchMode() {
        if (mRootView == null) {
            return;
        }
        int childCount = mRootView.getChildCount();
        if (mIsShowPad && childCount > 1) {
            mRootView.getChildAt(0).setVisibility(View.VISIBLE);
            mRootView.getChildAt(1).setVisibility(View.GONE);
            mIsShowPad = false;
        }
        if (mSelfStateListener != null) {
            mSelfStateListener.exitContactsSearchMode();
        }
        mGotoSearchView.requestFocus();
    }

    /**
     * Assumes onCreateView built the two-child root. The guide is shown instead of the keyboard
     * while the stored flag says it has not been dismissed; otherwise the keyboard appears and
     * focus moves to the Q key after 50 ms, once the newly visible views are laid out.
     */
    private void enterContactsSearchMode() {
        mIsShowPad = true;
        View v = mRootView.getChildAt(1);
        mRootView.getChildAt(0).setVisibility(View.GONE);
        v.setVisibility(View.VISIBLE);
        if (DialerConfig.isShowContactsSearchGuide(mContext)) {
            v.findViewById(R.id.search_root_container).setVisibility(View.GONE);
            v.findViewById(R.id.contacts_search_guide_container).setVisibility(View.VISIBLE);
            v.findViewById(R.id.search_guide_got_it).requestFocus();
        } else {
            v.findViewById(R.id.search_root_container).setVisibility(View.VISIBLE);
            v.findViewById(R.id.contacts_search_guide_container).setVisibility(View.GONE);
            showSearchKeyboard();
            mHandler.postDelayed(() -> v.findViewById(R.id.alpha_q).requestFocus(), 50);
        }
        if (mSelfStateListener != null) {
            mSelfStateListener.enterContactsSearchMode();
        }
    }

    /**
     * For the grid keyboard the order is rebuild, then focus wiring, then listeners, because the
     * last two work on the freshly inflated buttons. Earlier results are hidden so the keyboard
     * starts on an empty result area.
     */
    public void showSearchKeyboard() {
        if (!mIsDefaultAlphabet) {
            showGlobalPadView();
            setFocusForGlobalKeyboard();
            setKeyButtonListener();
        } else {
            showLocalPadView();
        }

        if (mSearchListContainer != null) {
            mSearchListContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Tells the host activity which grid button should take focus, then wires focus around the
     * grid. When the activity's delete button is visible, moving up or left from the top row goes
     * to go_search; otherwise it goes to the search bar container.
     */
    private void setFocusForGlobalKeyboard() {
        Activity activity = getActivity();
        boolean needAdjust = false;
        if (activity instanceof AutoDialerActivity) {
            int id = BUTTON_IDS[0];
            ((AutoDialerActivity) activity).setFocusIdForGlobal(id);
            View v = activity.findViewById(R.id.delete_char_btn);
            if ((v != null) && (v.getVisibility() == View.VISIBLE)) {
                needAdjust = true;
            }
        }
        setFocusForKeyButtons(needAdjust);
    }

    /**
     * The first ten ids form the grid's top row, whose up focus goes to the chosen neighbor. The
     * loop then links row ends across rows: at i = 9, (9 + 1) % 10 == 0, so right moves to id 10;
     * at i = 10, 10 % 10 == 0, so left moves back to id 9. The loop stops before the last button,
     * so it gets no extra link.
     */
    private void setFocusForKeyButtons(boolean needAdjust) {
        if (mRootView == null) {
            return;
        }
        View v = mRootView.getChildAt(1);
        if (v == null) {
            return;
        }
        View nextView = v.findViewById(BUTTON_IDS[0]);
        if (nextView != null) {
            if (needAdjust) {
                nextView.setNextFocusLeftId(R.id.go_search);
            } else {
                nextView.setNextFocusLeftId(R.id.search_bar_container);
            }
        }
        for (int i = 0; i < 10; i++) {
            nextView = v.findViewById(BUTTON_IDS[i]);
            if (nextView != null) {
                if (needAdjust) {
                    nextView.setNextFocusUpId(R.id.go_search);
                } else {
                    nextView.setNextFocusUpId(R.id.search_bar_container);
                }
            }
        }
        // Link the row ends so horizontal focus wraps into the adjacent row
        for (int i = 1; i < mKeyButtonList.size() - 1; i++) {
            nextView = v.findViewById(BUTTON_IDS[i]);
            if (nextView == null) {
                continue;
            }
            if ((i + 1) % 10 == 0) {
                nextView.setNextFocusRightId(BUTTON_IDS[i + 1]);
            } else if (i % 10 == 0) {
                nextView.setNextFocusLeftId(BUTTON_IDS[i - 1]);
            }
        }
    }

    /**
     * Iterates by index over the 26 fixed keys, so mAlphaButtonList must hold one entry per
     * letter. Both the text color and the click listener are set again on each call, from
     * setAdapter and from theme changes.
     */
    private void setPadButtonPress(boolean isDarkMode) {
        LogUtils.i(TAG, "isDarkMode = " + isDarkMode);
        int textColor;
        for (int i = 0; i < ALPHA_STRING_ARRAY.length; i++) {
            HwButton button = mAlphaButtonList.get(i);

            if (isDarkMode) {
                textColor = R.color.hi_car_digit_btn_text_color_dark;
            } else {
                textColor = R.color.hi_car_digit_btn_text_color_light;
            }
            button.setOnClickListener(mOnClickListener);
            button.setTextColor(mContext.getColor(textColor));
        }
    }

    /**
     * Holds the fragment weakly, so queued messages do not keep a destroyed fragment alive, and
     * drops messages while the fragment is not added or is being removed. Code 110 scrolls the
     * contact list so the row in arg1 is at the top.
     */
    private static class ContactFragmentHandler extends Handler {
        private final WeakReference<AutoContactsFragment> mFragment;

        ContactFragmentHandler(AutoContactsFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            AutoContactsFragment fragment = mFragment.get();
            if (fragment == null) {
                LogUtils.w(TAG, "AutoContactsFragment WeakReference is null");
                return;
            }

            if (!fragment.isAdded() || fragment.isRemoving()) {
                LogUtils.w(TAG, "AutoContactsFragment is not show now");
                return;
            }

            switch (msg.what) {
                case 110:
                    fragment.mContactList.setSelectionFromTop(msg.arg1, 0);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A null listener is ignored, so the listener set earlier stays in place.
     */
    public void setStateChangeListener(StateListener listener) {
        if (listener != null) {
            mSelfStateListener = listener;
        }
    }

    /**
     * Ignored until the first load has created mAdapter. The first visible rows are read before
     * the themed lists are swapped, because the newly visible list starts at the top; each
     * position is restored only when it is still inside its data.
     */
    @Override
    public void onThemeModeChanged(boolean isDarkMode) {
        if (mAdapter == null) {
            return;
        }
        mIsDarkMode = isDarkMode;
        int firstPostion = mContactList.getFirstVisiblePosition();
        int searchPosition = mSearchResultList.getFirstVisiblePosition();
        initListViewByTheme(isDarkMode);
        if (firstPostion >= 0 && firstPostion < mContactBeanList.size()) {
            mContactList.setSelection(firstPostion);
        }
        if (searchPosition >= 0 && searchPosition < mSearchAdapter.getCount()) {
            mSearchResultList.setSelection(searchPosition);
        }
        initViewsByTheme(isDarkMode);
    }

    /**
     * Looks the four lists up from the root, so both the contact child and the pad child are
     * searched. The adapters are rebound to the newly visible lists and refreshed so every row is
     * rebound with the new theme colors.
     */
    private void initListViewByTheme(boolean isDarkMode) {
        ListView lvLight = mRootView.findViewById(R.id.contact_list_light);
        ListView lvDark = mRootView.findViewById(R.id.contact_list_dark);
        ListView resultListDark = mRootView.findViewById(R.id.contact_search_result_list_dark);
        ListView resultListLight = mRootView.findViewById(R.id.contact_search_result_list_light);

        if (isDarkMode) {
            mContactList = lvDark;
            lvLight.setVisibility(View.GONE);
            lvDark.setVisibility(View.VISIBLE);
            mSearchResultList = resultListDark;
            resultListLight.setVisibility(View.GONE);
            resultListDark.setVisibility(View.VISIBLE);
        } else {
            mContactList = lvLight;
            lvDark.setVisibility(View.GONE);
            lvLight.setVisibility(View.VISIBLE);
            mSearchResultList = resultListLight;
            resultListDark.setVisibility(View.GONE);
            resultListLight.setVisibility(View.VISIBLE);
        }
        mContactList.setAdapter(mAdapter);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

        mSearchResultList.setAdapter(mSearchAdapter);
        if (mSearchAdapter != null) {
            mSearchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The typed text becomes an encoded path segment, so a '/' in it cannot split the path. For
     * "li" the result is the filter URI with /li appended and the query parameters
     * search_type=search_contacts, search_contacts_multi=true and has_phone_number=false.
     */
    private Uri getHwSearchUri(String queryString) {
        Uri baseUri = SearchContract.ContactsSearch.CONTACTS_CONTENT_FILTER_URI;
        Uri searchUri = getHwSearchBaseUri(baseUri, queryString);
        Uri.Builder builder = searchUri.buildUpon();
        builder.appendQueryParameter("has_phone_number",
                "false");
        return builder.build();
    }

    private Uri getHwSearchBaseUri(Uri baseUri, String queryString) {
        return Uri.withAppendedPath(baseUri,
                Uri.encode(queryString))
                .buildUpon().appendQueryParameter("search_type",
                        "search_contacts")
                .build().buildUpon()
                .appendQueryParameter("search_contacts_multi",
                        "true").build();
    }

    private String[] getSearchProjection() {
        return SearchContract.ContactQuery.CONTACTS_SEARCH_PROJECTION_PRIMARY;
    }

    /**
     * Sorts by the pinyin_name column when the query is not empty and the default locale's
     * language is Chinese ("zh"), and by the primary sort key otherwise.
     */
    private String getHwSearchSortOrder(String query) {
        String sortKey = RawContacts.SORT_KEY_PRIMARY;
        if (!TextUtils.isEmpty(query) && Locale.CHINESE.getLanguage().equals(
                Locale.getDefault().getLanguage())) {
            sortKey = "pinyin_name";
        }
        return sortKey;
    }

    /**
     * For the grid keyboard the argument is ignored and setFocusForGlobalKeyboard decides from the
     * delete button's visibility. For the fixed pad the top-row keys Q to P move up to go_search
     * when needAdjust is true and to the search bar container otherwise, and Q's left neighbor
     * follows the same choice.
     */
    public void adjustKeyboardFocusSequence(boolean needAdjust) {
        if (!mIsDefaultAlphabet) {
            setFocusForGlobalKeyboard();
        } else {
            View v = mRootView.getChildAt(1);
            if (needAdjust) {
                v.findViewById(R.id.alpha_q).setNextFocusLeftId(R.id.go_search);
            } else {
                v.findViewById(R.id.alpha_q).setNextFocusLeftId(R.id.search_bar_container);
            }
            if (needAdjust) {
                v.findViewById(R.id.alpha_q).setNextFocusUpId(R.id.go_search);
                v.findViewById(R.id.alpha_w).setNextFocusUpId(R.id.go_search);
                v.findViewById(R.id.alpha_e).setNextFocusUpId(R.id.go_search);
                v.findViewById(R.id.alpha_r).setNextFocusUpId(R.id.go_search);
                v.findViewById(R.id.alpha_t).setNextFocusUpId(R.id.go_search);
                v.findViewById(R.id.alpha_y).setNextFocusUpId(R.id.go_search);
                v.findViewById(R.id.alpha_u).setNextFocusUpId(R.id.go_search);
                v.findViewById(R.id.alpha_i).setNextFocusUpId(R.id.go_search);
                v.findViewById(R.id.alpha_o).setNextFocusUpId(R.id.go_search);
                v.findViewById(R.id.alpha_p).setNextFocusUpId(R.id.go_search);
            } else {
                v.findViewById(R.id.alpha_q).setNextFocusUpId(R.id.search_bar_container);
                v.findViewById(R.id.alpha_w).setNextFocusUpId(R.id.search_bar_container);
                v.findViewById(R.id.alpha_e).setNextFocusUpId(R.id.search_bar_container);
                v.findViewById(R.id.alpha_r).setNextFocusUpId(R.id.search_bar_container);
                v.findViewById(R.id.alpha_t).setNextFocusUpId(R.id.search_bar_container);
                v.findViewById(R.id.alpha_y).setNextFocusUpId(R.id.search_bar_container);
                v.findViewById(R.id.alpha_u).setNextFocusUpId(R.id.search_bar_container);
                v.findViewById(R.id.alpha_i).setNextFocusUpId(R.id.search_bar_container);
                v.findViewById(R.id.alpha_o).setNextFocusUpId(R.id.search_bar_container);
                v.findViewById(R.id.alpha_p).setNextFocusUpId(R.id.search_bar_container);
            }
        }
    }

    /**
     * Moves focus to the search bar only while it is visible; refreshContactView hides it when
     * there are no contacts.
     */
    public void requestFocusForFragmentSelected() {
        if (mGotoSearchView != null && mGotoSearchView.getVisibility() == View.VISIBLE) {
            mGotoSearchView.requestFocus();
        }
    }

    /**
     * Keeps the latest cursors for tokens 0 and 1 between callbacks, because the list is built
     * only once both exist. The fragment is held weakly so a slow query does not keep it alive.
     */
    private static class ContactsAsyncQueryHandler extends AsyncQueryHandler {
        private final WeakReference<AutoContactsFragment> mReference;
        private Cursor mContactCursor;
        private Cursor mStarCursor;
        private int mStarContactCount;
        private int mContactCount;

        ContactsAsyncQueryHandler(ContentResolver cr, AutoContactsFragment fragment) {
            super(cr);
            mReference = new WeakReference<>(fragment);
        }

        // Tokens: 0 = all contacts, 1 = starred contacts, 2 = search
        @Override
        protected synchronized void onQueryComplete(int token, Object cookie, Cursor cursor) {
            super.onQueryComplete(token, cookie, cursor);
            LogUtils.d(TAG, "cursor = " + cursor + " token = " + token);
            switch (token) {
                case 0:
                case 1:
                    processQueryAllContactsCompletes(token, cursor);
                    break;
                case 2:
                    processSearchContactsCompletes(cursor, cookie);
                    break;
                default:
                    // A token outside the three used here has no handler, so its cursor is closed
                    // straight away.
                    CursorHelper.closeCursor(cursor);
                    break;
            }
        }

        /**
         * The first cursor to arrive is stored and the method returns; the second triggers the
         * merge. A cursor closed by an earlier round counts as missing, so a stale cursor is never
         * paired with a fresh one. For example, token 1 arriving first finds mContactCursor closed
         * and waits; token 0 then completes the pair.
         */
        private void processQueryAllContactsCompletes(int token, Cursor cursor) {
            AutoContactsFragment autoContactsFragment = mReference.get();
            if ((autoContactsFragment == null) || (cursor == null)) {
                return;
            }
            switch (token) {
                case 0:
                    mContactCursor = cursor;
                    break;
                case 1:
                    mStarCursor = cursor;
                    break;
                default:
                    CursorHelper.closeCursor(cursor);
                    return;
            }
            // Wait until both the starred and the full query have delivered their cursors
            if ((mContactCursor == null) || (mContactCursor.isClosed())) {
                return;
            }
            if ((mStarCursor == null) || (mStarCursor.isClosed())) {
                return;
            }
            mStarContactCount = mStarCursor.getCount();
            mContactCount = mContactCursor.getCount();
            Cursor mergeCursor = null;
            try {
                // Starred rows come first when there are any. With no starred rows the full cursor
                // is used alone, and with both empty mergeCursor stays null, which empties the
                // list.
                if (mStarContactCount > 0) {
                    mergeCursor = new MergeCursor(new Cursor[]{mStarCursor, mContactCursor});
                } else if (mContactCount > 0) {
                    mergeCursor = mContactCursor;
                }
                LogUtils.d(TAG, "mStarContactCount = " + mStarContactCount + " mContactCount = " + mContactCount);
                // The empty-state view depends only on the full list's count, so a phone with
                // contacts but no favorites still shows the list and the search bar.
                refreshContactView(autoContactsFragment, mContactCount);
                refreshContactData(autoContactsFragment, mergeCursor);
            } catch (SecurityException sec) {
                LogUtils.e(TAG, "SecurityException in ContactsAsyncQueryHandler");
            } catch (NoExtAPIException nofext) {
                LogUtils.e(TAG, "Exception in ContactsAsyncQueryHandler");
            } finally {
                // Both source cursors are closed after every merge round, which is what makes the
                // isClosed checks treat them as missing on the next refresh.
                if (mergeCursor != null) {
                    mergeCursor.close();
                }
                CursorHelper.closeCursor(mStarCursor);
                CursorHelper.closeCursor(mContactCursor);
            }
            // Runs after the finally block even when an exception was caught, so loading is always
            // dismissed and the adapter always matches mContactBeanList.
            autoContactsFragment.setAdapter(mStarContactCount);
        }

        /**
         * Toggles between the empty-state label and the search entry bar; with no contacts,
         * searching is not offered.
         */
        private void refreshContactView(AutoContactsFragment fragment, int contactCount) {
            if (contactCount > 0) {
                fragment.mNoContact.setVisibility(View.GONE);
                fragment.mGotoSearchView.setVisibility(View.VISIBLE);
            } else {
                fragment.mNoContact.setVisibility(View.VISIBLE);
                fragment.mGotoSearchView.setVisibility(View.GONE);
            }
        }

        /**
         * De-duplicates by CONTACT_ID, keeping the first row seen. Starred rows come first in the
         * merged cursor, so a starred contact stays in the favorites block and its later copy in
         * the full list is skipped; for example contact 7 at row 0 is dropped when the full list
         * reaches it again. Rows whose CONTACT_ID reads as the fallback 0 all share one key.
         */
        private void refreshContactData(AutoContactsFragment fragment, Cursor cursor) {
            fragment.mContactBeanList.clear();

            if (cursor == null) {
                return;
            }

            // The cursor given here comes only from a non-empty count, so moveToFirst lands on a
            // row before the do-while reads it.
            cursor.moveToFirst();
            SparseArray<ContactBean> duplicateRemoval = new SparseArray<>(cursor.getCount());
            do {
                int contactId = CursorHelperKt.getIntSafely(cursor, cursor.getColumnIndex(RawContacts.CONTACT_ID), 0);
                if (duplicateRemoval.indexOfKey(contactId) >= 0) {
                    LogUtils.i(TAG, "Ignore repeat contact, contact id = " + contactId);
                    // continue in a do-while jumps to the loop condition, so the cursor still
                    // advances past the skipped row.
                    continue;
                }

                String displayName = cursor.getString(cursor.getColumnIndex("display_name"));
                int contactIdInRaw = CursorHelperKt.getIntSafely(cursor, cursor.getColumnIndex(RawContacts._ID), 0);
                String sortKey = CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("phonebook_label"), "");
                ContactBean bean = new ContactBean();
                bean.setDisplayName(displayName);
                // The stored id is the raw contact _ID, not CONTACT_ID; the list click listener
                // passes this value to dialContact.
                bean.setContactId(contactIdInRaw);
                bean.setSortKey(sortKey);
                duplicateRemoval.put(contactId, bean);
                fragment.mContactBeanList.add(bean);
            } while (CursorHelperKt.moveToNextSafely(cursor));
            CursorHelper.closeCursor(cursor);
        }

        /**
         * The cookie must be the query string; anything else, or a null or empty cursor, reports
         * an empty result. The cursor is wrapped in HwSearchCursor to read each row's match
         * information, and only rows whose match type is 40 or 32 are kept. A missing required
         * column closes the cursor and returns without reporting a result.
         */
        private void processSearchContactsCompletes(Cursor cursor, Object cookie) {
            AutoContactsFragment autoContactsFragment = mReference.get();
            if (autoContactsFragment == null) {
                CursorHelper.closeCursor(cursor);
                return;
            }
            if (!(cookie instanceof String)) {
                autoContactsFragment.onSearchComplate(new ArrayList<>(1), "");
                return;
            }
            if ((null == cursor) || (0 >= cursor.getCount())) {
                autoContactsFragment.onSearchComplate(new ArrayList<>(1), "");
                CursorHelper.closeCursor(cursor);
                return;
            }
            HwSearchCursor.HwSearchContactsCursor hwCursor = new HwSearchCursor.HwSearchContactsCursor(cursor);
            int rawContactIndex = 0;
            int sortKeyIndex = 0;
            int nameIndex = 0;
            try {
                rawContactIndex = hwCursor.getColumnIndexOrThrow("raw_contact_id");
                sortKeyIndex = hwCursor.getColumnIndexOrThrow("sort_key");
                nameIndex = hwCursor.getColumnIndexOrThrow("display_name");
            } catch (IllegalArgumentException e) {
                LogUtils.e(TAG, "processSearchContactsCompletes get Colunm idx with Exception");
                CursorHelper.closeCursor(hwCursor);
                return;
            }
            List<SearchContactBean> contactBeanList = new ArrayList<>(cursor.getCount());
            cursor.moveToFirst();
            do {
                SearchContactBean contactBean = new SearchContactBean();
                int[] matchColumns = hwCursor.getMatchInfoArray(4);
                int searchMatchType = getSearchMatchType(matchColumns);
                if ((searchMatchType != 40) && (searchMatchType != 32)) {
                    // As in the list loop, continue jumps to the loop condition, so the next row
                    // is still read.
                    continue;
                }
                contactBean.setContactId(hwCursor.getLong(rawContactIndex));
                contactBean.setDisplayName(hwCursor.getString(nameIndex));
                contactBean.setSortKey(hwCursor.getString(sortKeyIndex));
                contactBean.setSearchMatchType(searchMatchType);
                contactBean.setMatchTypeArray(matchColumns);
                contactBeanList.add(contactBean);
            } while (CursorHelperKt.moveToNextSafely(cursor));
            CursorHelper.closeCursor(hwCursor);
            autoContactsFragment.onSearchComplate(contactBeanList, (String) cookie);
        }

        // Returns the last match type of 40 or 32 found, or -1 if there is none
        private int getSearchMatchType(int[] matchColumns) {
            // Later matching entries overwrite earlier ones; for example {32, 40} gives 40, {40,
            // 5, 32} gives 32, and an array with neither value gives -1, which the caller rejects.
            int searchMatchType = -1;
            for (int matchColumn : matchColumns) {
                if ((matchColumn == 40) ||
                        (matchColumn == 32)) {
                    searchMatchType = matchColumn;
                }
            }
            return searchMatchType;
        }
    }

    /**
     * In the list path mContactId holds the raw contact _ID; in the search path it holds the
     * cursor's raw_contact_id. Either way the value is passed to dialContact.
     */
    private static class ContactBean {
        private long mContactId;
        private String mDisplayName;
        private String mSortKey;

        long getContactId() {
            return mContactId;
        }

        void setContactId(long contactId) {
            this.mContactId = contactId;
        }

        String getDisplayName() {
            return mDisplayName;
        }

        void setDisplayName(String displayName) {
            this.mDisplayName = displayName;
        }

        String getSortKey() {
            return mSortKey;
        }

        void setSortKey(String sortKey) {
            this.mSortKey = sortKey;
        }
    }

    /**
     * Rows below the star count show the favorite icon and no header. The first row after them
     * always shows its label, and each later row shows its label only when it differs from the
     * previous row's. For example, with 2 starred rows and labels A, B, A, A, C, rows 0 and 1 get
     * icons, row 2 shows "A", row 3 hides its header and row 4 shows "C".
     */
    private class ContactsAdapter extends BaseAdapter {

        private final int mStarContacts;

        ContactsAdapter(int starContact) {
            this.mStarContacts = starContact;
        }

        @Override
        public int getCount() {
            return (mContactBeanList == null) ? 0 : mContactBeanList.size();
        }

        @Override
        public Object getItem(int i) {
            // No item object is returned; the click listener reads mContactBeanList by position
            // instead.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = mInflater.inflate(mContactItemLayoutId, viewGroup, false);
                holder = new ViewHolder();
                holder.mPhoto = view.findViewById(R.id.photo);
                holder.mName = view.findViewById(R.id.contact_name);
                holder.mAlpha = view.findViewById(R.id.section_head);
                holder.mDivider = view.findViewById(R.id.divider);
                view.setTag(holder);
            } else {
                Object tag = view.getTag();
                if (!(tag instanceof ViewHolder)) {
                    // A recycled view without a ViewHolder tag is not reused, and a blank view is
                    // returned in its place.
                    return new View(getContext());
                }
                holder = (ViewHolder) tag;
            }
            ContactBean contactBean = mContactBeanList.get(i);
            String name = contactBean.getDisplayName();
            // A contact with no display name is listed under the missing-name string.
            if (TextUtils.isEmpty(name)) {
                name = getResources().getString(R.string.hi_car_missing_name);
            }
            holder.mName.setText(name);
            if (i < mStarContacts) {
                holder.mPhoto.setVisibility(View.VISIBLE);
                holder.mAlpha.setVisibility(View.GONE);
            } else if (i == mStarContacts) {
                holder.mPhoto.setVisibility(View.INVISIBLE);
                String sortKey = contactBean.getSortKey();
                holder.mAlpha.setVisibility(View.VISIBLE);
                holder.mAlpha.setText(sortKey);
            } else {
                holder.mPhoto.setVisibility(View.INVISIBLE);
                String sortKey = contactBean.getSortKey();
                String pre = (i - 1 >= 0) ? mContactBeanList.get(i - 1).getSortKey() : " ";
                if (sortKey.equals(pre)) {
                    holder.mAlpha.setVisibility(View.GONE);
                } else {
                    holder.mAlpha.setVisibility(View.VISIBLE);
                    holder.mAlpha.setText(sortKey);
                }
            }
            // The divider is hidden on the last row only.
            holder.mDivider.setVisibility((i == getCount() - 1) ? View.GONE : View.VISIBLE);
            updateHolderByTheme(getContext(), holder, mIsDarkMode);

            return view;
        }

        /**
         * Colors are applied at every bind, so after a theme change notifyDataSetChanged is enough
         * to restyle all visible rows.
         */
        private void updateHolderByTheme(Context context, ViewHolder holder, boolean isDarkMode) {
            int nameColor;
            int sectionHeadColor;
            int dividerColor;
            int photoBg;
            if (isDarkMode) {
                nameColor = context.getColor(R.color.hi_car_contact_list_name_color_dark);
                sectionHeadColor = context.getColor(R.color.hi_car_contact_list_section_head_color_dark);
                dividerColor = context.getColor(R.color.hi_car_listview_item_between_color_dark);
                photoBg = R.drawable.hicar_ic_favorite_dark;
            } else {
                nameColor = context.getColor(R.color.hi_car_contact_list_name_color_light);
                sectionHeadColor = context.getColor(R.color.hi_car_contact_list_section_head_color_light);
                dividerColor = context.getColor(R.color.hi_car_listview_item_between_color_light);
                photoBg = R.drawable.hicar_ic_favorite_light;
            }
            holder.mName.setTextColor(nameColor);
            holder.mAlpha.setTextColor(sectionHeadColor);
            holder.mDivider.setBackgroundColor(dividerColor);
            holder.mPhoto.setBackgroundResource(photoBg);
        }
    }

    /**
     * Caches the custom item view, which renders highlighted names, along with its name label and
     * divider.
     */
    private static class SearchViewHolder {
        private ContactsSearchListItemView mItemView;
        private HwTextView mName;
        private View mDivider;
    }

    /**
     * Holds the current results and the query they came from; the query drives highlighting in
     * each row. setSearchedContacts only swaps references, so the caller must call
     * notifyDataSetChanged afterwards.
     */
    private class SearchContactsAdapter extends BaseAdapter {
        private List<SearchContactBean> mSearchedContacts;
        private String mQueryString = "";

        public void setSearchedContacts(List<SearchContactBean> contacts, String queryString) {
            this.mSearchedContacts = contacts;
            mQueryString = queryString;
        }

        @Override
        public int getCount() {
            return mSearchedContacts == null ? 0 : mSearchedContacts.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns null for a position past the end, which the search click listener relies on
            // to ignore stale clicks.
            if (mSearchedContacts == null || i >= mSearchedContacts.size()) {
                return null;
            }
            return mSearchedContacts.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            SearchViewHolder holder;
            if (view == null) {
                view = mInflater.inflate(R.layout.hicar_search_contact_list_item_land, viewGroup,
                        false);
                if (!(view instanceof ContactsSearchListItemView)) {
                    return new View(getContext());
                }
                holder = new SearchViewHolder();
                holder.mItemView = (ContactsSearchListItemView) view;
                holder.mName = view.findViewById(R.id.contact_name);
                holder.mDivider = view.findViewById(R.id.divider);
                view.setTag(holder);
            } else {
                Object tag = view.getTag();
                if (!(tag instanceof SearchViewHolder)) {
                    // A recycled view without a SearchViewHolder tag is returned unchanged,
                    // without binding row i.
                    return view;
                }
                holder = (SearchViewHolder) tag;
            }
            SearchContactBean contactBean = mSearchedContacts.get(i);
            holder.mItemView.setSearchMatchType(contactBean.getSearchMatchType());
            holder.mItemView.setMatchTypeArray(contactBean.geMatchTypeArray());
            String name = contactBean.getDisplayName();
            holder.mDivider.setVisibility(i == getCount() - 1 ? View.GONE : View.VISIBLE);
            updateHolderByTheme(getContext(), holder, name, mIsDarkMode);
            return view;
        }

        /**
         * A missing name shows the placeholder string without highlighting; otherwise the item
         * view draws the name with the parts matching mQueryString in the theme's highlight color.
         */
        private void updateHolderByTheme(Context context, SearchViewHolder holder, String name,
                                         boolean isDarkMode) {
            int nameColor;
            int dividerColor;
            int highlightColor;
            if (isDarkMode) {
                nameColor = context.getColor(R.color.hi_car_contact_list_name_color_dark);
                dividerColor = context.getColor(R.color.hi_car_listview_item_between_color_dark);
                highlightColor = context.getColor(R.color.hicar_magic_functional_blue_dark);
            } else {
                nameColor = context.getColor(R.color.hi_car_contact_list_name_color_light);
                dividerColor = context.getColor(R.color.hi_car_listview_item_between_color_light);
                highlightColor = context.getColor(R.color.hicar_magic_functional_blue_light);
            }
            holder.mName.setTextColor(nameColor);
            holder.mDivider.setBackgroundColor(dividerColor);
            if (TextUtils.isEmpty(name)) {
                holder.mName.setText(getResources().getString(R.string.hi_car_missing_name));
            } else {
                holder.mItemView.showDisplayName(name, mQueryString, highlightColor);
            }
        }
    }

    /**
     * Caches the row's star icon, name, section header and divider, so getView avoids repeated
     * findViewById calls.
     */
    private static class ViewHolder {
        private HwImageView mPhoto;
        private HwTextView mName;
        private HwTextView mAlpha;
        private View mDivider;
    }

    /**
     * Adds match data to a search row. The match type starts at 40, and
     * processSearchContactsCompletes overwrites both fields for every row it keeps.
     */
    private static class SearchContactBean extends ContactBean {
        private int[] mMatchTypeArray = null;
        private int mSearchMatchType = 40;

        public int[] geMatchTypeArray() {
            return mMatchTypeArray;
        }

        public void setMatchTypeArray(int[] array) {
            mMatchTypeArray = array;
        }

        public int getSearchMatchType() {
            return mSearchMatchType;
        }

        public void setSearchMatchType(int type) {
            mSearchMatchType = type;
        }
    }

    /**
     * Callbacks to the hosting screen. Entering and leaving search mode, each key press, the start
     * and finish of a search and the dismissal of the guide are all reported here. The fragment
     * does not run a search itself on key input; the host is expected to call doSearchContact.
     */
    public interface StateListener {
        void enterContactsSearchMode();

        void exitContactsSearchMode();

        void onContactsKeyboardInput(String input);

        void onContactsSearchStart();

        void onContactsSearchFinish();

        void onContactsSearchGuideFinish();
    }

    /**
     * Returns false for a null context, and also when HiCarUtils reports both the car screen and
     * an active call; in that case it shows the unable-to-call toast. The previous toast is passed
     * in and the returned one kept, so repeated taps reuse a single toast.
     */
    private boolean checkStartCallStatusForHiCar(Context context) {
        if (context == null) {
            return false;
        }
        if (HiCarUtils.isInHiCarScreen(context) && HiCarUtils.isInCalling(context)) {
            mInCallToastForHiCar = DialpadUtils.showUnableCallToast(context,
                    Optional.ofNullable(mInCallToastForHiCar),
                    1).orElse(null);
            return false;
        }
        return true;
    }
}
