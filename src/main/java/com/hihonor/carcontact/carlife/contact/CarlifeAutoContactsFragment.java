/*
 * Shows the phone's contacts in a car-screen list, with starred contacts first, and offers a
 * letter pad for searching them by name. onCreateView builds a root with the contact list as child
 * 0 and the search pad as child 1, then starts two async queries whose results are merged into
 * mContactBeanList once both arrive. Pad taps send letters to the StateListener, which is expected
 * to call doSearchContact; that search returns through the same query handler to onSearchComplate.
 * enterContactsSearchMode and exitContactsSearchMode swap the two root children, and a
 * ContentObserver reloads the list whenever raw contacts change.
 */
package com.hihonor.carcontact.carlife.contact;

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
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.hihonor.android.util.NoExtAPIException;
import com.hihonor.android.widget.ListView;
import com.hihonor.carcontact.R;
import com.hihonor.carcontact.carlife.CarlifeDialerActivity;
import com.hihonor.carcontact.carlife.CarlifeUtils;
import com.hihonor.carcontact.carlife.theme.CarLifeThemeManager;
import com.hihonor.carcontact.common.CursorHelper;
import com.hihonor.carcontact.common.DisplayUtils;
import com.hihonor.carcontact.common.LogUtils;
import com.hihonor.carcontact.dial.contact.ContactsSearchListItemView;
import com.hihonor.carcontact.dial.utils.CommonUtils;
import com.hihonor.carcontact.dial.utils.DialerConfig;
import com.hihonor.carcontact.dial.widget.KeyboardButton;
import com.hihonor.cspcommon.util.SearchContract;
import com.hihonor.contacts.dialpadfeature.dialpad.hwsearch.HwSearchCursor;
import com.hihonor.contacts.dialpadfeature.dialpad.util.DialpadUtils;
import com.hihonor.contacts.standardlib.CursorHelperKt;
import com.hihonor.contacts.standardlib.SafetyRegisterHelper;
import com.hihonor.contacts.standardlib.util.HiCarUtils;
import com.hihonor.contacts.standardlib.util.cspcommon.HighlighterUtils;
import com.hihonor.uikit.car.hwbutton.widget.HwButton;
import com.hihonor.uikit.car.hwimagebutton.widget.HwImageButton;
import com.hihonor.uikit.car.hwtextview.widget.HwTextView;
import com.hihonor.uikit.hwsearchview.widget.HwSearchView.HwSearchAutoComplete;
import com.hihonor.uikit.phone.hwsearchview.widget.HwSearchView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

/**
 * Contacts fragment for CarLife.
 */
public class CarlifeAutoContactsFragment extends Fragment {
    private static final String TAG = "CarlifeContactsFragment ";

    private ListView mContactList;

    private LinearLayout mLoadingContainer;

    private RelativeLayout mListContainer;

    private HwTextView mNoContact;

    private View mGotoSearchView;

    /**
     * Letters for the locale-specific grid keyboard, built only when the locale is not the default
     * one; each index matches a grid button position and BUTTON_IDS entry.
     */
    private List<String> mAlphaLetterList;

    private List<HwButton> mAlphaButtonList;

    /**
     * Ids of the 26 fixed pad buttons in a to z order, so an index found here maps directly to
     * ALPHA_STRING_ARRAY in onAlphaBtnClick.
     */
    private final int[] mAlphaIdArray = new int[]{R.id.alpha_a, R.id.alpha_b, R.id.alpha_c,
            R.id.alpha_d, R.id.alpha_e, R.id.alpha_f, R.id.alpha_g, R.id.alpha_h, R.id.alpha_i,
            R.id.alpha_j,R.id.alpha_k, R.id.alpha_l, R.id.alpha_m, R.id.alpha_n, R.id.alpha_o,
            R.id.alpha_p, R.id.alpha_q, R.id.alpha_r, R.id.alpha_s, R.id.alpha_t, R.id.alpha_u,
            R.id.alpha_v, R.id.alpha_w, R.id.alpha_x, R.id.alpha_y, R.id.alpha_z};


    /**
     * Ids handed out to grid keyboard buttons by position, 71 in all, so the locale letter list
     * must not grow past 71 letters or initAlphaGridLayout indexes past the end.
     */
    private static final int[] BUTTON_IDS = {
            R.id.keybutton_10000, R.id.keybutton_10001, R.id.keybutton_10002, R.id.keybutton_10003,
            R.id.keybutton_10004, R.id.keybutton_10005, R.id.keybutton_10006, R.id.keybutton_10007,
            R.id.keybutton_10008, R.id.keybutton_10009, R.id.keybutton_10010, R.id.keybutton_10011,
            R.id.keybutton_10012, R.id.keybutton_10013, R.id.keybutton_10014, R.id.keybutton_10015,
            R.id.keybutton_10016, R.id.keybutton_10017, R.id.keybutton_10018, R.id.keybutton_10019,
            R.id.keybutton_10020, R.id.keybutton_10021, R.id.keybutton_10022, R.id.keybutton_10023,
            R.id.keybutton_10024, R.id.keybutton_10025, R.id.keybutton_10026, R.id.keybutton_10027,
            R.id.keybutton_10028, R.id.keybutton_10029, R.id.keybutton_10030, R.id.keybutton_10031,
            R.id.keybutton_10032, R.id.keybutton_10033, R.id.keybutton_10034, R.id.keybutton_10035,
            R.id.keybutton_10036, R.id.keybutton_10037, R.id.keybutton_10038, R.id.keybutton_10039,
            R.id.keybutton_10040, R.id.keybutton_10041, R.id.keybutton_10042, R.id.keybutton_10043,
            R.id.keybutton_10044, R.id.keybutton_10045, R.id.keybutton_10046, R.id.keybutton_10047,
            R.id.keybutton_10048, R.id.keybutton_10049, R.id.keybutton_10050, R.id.keybutton_10051,
            R.id.keybutton_10052, R.id.keybutton_10053, R.id.keybutton_10054, R.id.keybutton_10055,
            R.id.keybutton_10056, R.id.keybutton_10057, R.id.keybutton_10058, R.id.keybutton_10059,
            R.id.keybutton_10060, R.id.keybutton_10061, R.id.keybutton_10062, R.id.keybutton_10063,
            R.id.keybutton_10064, R.id.keybutton_10065, R.id.keybutton_10066, R.id.keybutton_10067,
            R.id.keybutton_10068, R.id.keybutton_10069, R.id.keybutton_10070
    };

    private HwImageButton mAlphaClearBtn;

    private SearchContactsAdapter mSearchAdapter;

    private LayoutInflater mInflater;

    private LinearLayout mRootView;

    /**
     * Columns read back by refreshContactData; both the full and the starred query use this
     * projection so the two cursors can be stacked in a MergeCursor.
     */
    private final String[] mProjections = new String[]{
            RawContacts._ID,
            RawContacts.DISPLAY_NAME_PRIMARY,
            "phonebook_label",
            RawContacts.CONTACT_ID
    };

    private ContactsAdapter mAdapter;

    /**
     * Declared before mContactObserver because field initializers run in text order and the
     * observer needs this handler to be non-null.
     */
    private final Handler mHandler = new ContactFragmentHandler(this);

    /**
     * Rows the contact list adapter shows, rebuilt from the merged cursor each time both queries
     * finish; the click listener indexes it by list position.
     */
    private final List<ContactBean> mContactBeanList = new ArrayList<>(4);

    /**
     * True while the search pad (root child 1) is showing; onSearchComplate ignores results when
     * it is false.
     */
    private boolean mIsShowPad;

    private ListView mSearchResultList;

    private RelativeLayout mSearchListContainer;

    private HwTextView mSearchNoContact;

    private Context mContext;

    /**
     * Dials the id held by the bean at the clicked row, which refreshContactData fills from the
     * raw contact _ID column, then removes the activity transition animation.
     */
    private final AdapterView.OnItemClickListener mOnItemClickListener = (parent, view, position, id) -> {
        LogUtils.i(TAG, "mOnItemClickListener position = " + position);
        if (position < 0) {
            return;
        }
        if (!checkStartCallStatusForHiCar(mContext)) {
            return;
        }
        long contactId = mContactBeanList.get(position).getContactId();
        CarlifeUtils.dialContact(mContext, contactId, false, 2);
        if (getActivity() != null) {
            getActivity().overridePendingTransition(0 , 0);
        }
    };

    /**
     * Search results come from the adapter rather than mContactBeanList; after dialing, search
     * mode is left 750 ms later through mHandler.
     */
    private final AdapterView.OnItemClickListener mOnSearchItemClickListener =
            (parent, view, position, id) -> {
                Object itemObj = mSearchAdapter.getItem(position);
                if (!(itemObj instanceof ContactBean)) {
                    return;
                }
                if (!checkStartCallStatusForHiCar(mContext)) {
                    return;
                }
                long contactId = ((ContactBean) itemObj).getContactId();
                CarlifeUtils.dialContact(mContext, contactId, false, 2);
                if (getActivity() != null) {
                    getActivity().overridePendingTransition(0 , 0);
                }
                mHandler.postDelayed(this::exitContactsSearchMode, 750);
            };

    private boolean mIsDarkMode = true;

    /**
     * True when CommonUtils treats the locale as the default one, which selects the fixed 26-key
     * table pad; false selects the generated grid pad.
     */
    private boolean mIsDefaultAlphabet;

    /**
     * Grid rows needed for mAlphaLetterList at 10 keys per row, set only for non-default locales.
     */
    private int mKeyboardRowCount;

    /**
     * Generated letter grid from the ViewStub, used only for non-default locales.
     */
    private GridLayout mSearchKeyboardGlobal;

    /**
     * Fixed 26-letter table keyboard inside the pad view; its buttons are always collected into
     * mAlphaButtonList, even in grid mode.
     */
    private TableLayout mSearchKeyboard=null;

    /**
     * Container of the generated grid; hideKeyBoard hides this one in grid mode.
     */
    private View mAlphapadContainer=null;

    // layout resource ids
    private int mContactItemLayoutId;

    private int mTableLayoutId;

    private int mContactLayoutId;

    private FrameLayout mSearchGuideContaner;

    /**
     * Created in onCreateView before the first refreshData, which needs it; doSearchContact also
     * relies on it being set.
     */
    private ContactsAsyncQueryHandler mAsyncQueryHandler = null;

    /**
     * Fires for any change under the raw contacts URI, including descendants, and reloads both
     * lists; onDestroy unregisters it.
     */
    private final ContentObserver mContactObserver = new ContentObserver(mHandler) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            LogUtils.i(TAG, "mContactObserver onChange called");
            refreshData();
        }
    };

    /**
     * The interface StateListener
     *
     */
    public interface StateListener {
        /**
         * The onContactsSearchStart method
         */
        void onContactsSearchStart();

        /**
         * The onContactsSearchFinish method
         */
        void onContactsSearchFinish();

        /**
         * The enterContactsSearchMode method
         *
         */
        void enterContactsSearchMode();

        /**
         * The exitContactsSearchMode method
         */
        void exitContactsSearchMode();

        /**
         * The onContactsKeyboardInput method
         *
         * @param strInput String
         */
        void onContactsKeyboardInput(String strInput);

        /**
         * The onContactsSearchGuideFinish method
         */
        void onContactsSearchGuideFinish();
    }

    /**
     * Receives search lifecycle events; the got-it button, onSearchComplate and doSearchContact
     * call it without a null check, so it must be set before those paths run.
     */
    private StateListener mSelfStateListener = null;

    /**
     * Last toast shown for a blocked call, passed back into DialpadUtils so a repeated tap can
     * reuse it.
     */
    private Toast mInCallToastForHiCar = null;

    /**
     * Reads theme and locale once; the locale choice decides which pad initPadView builds and
     * whether alphabet data is prepared.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i(TAG, "onCreate");
        HighlighterUtils.convertToPinyin(null);
        mIsDarkMode = CarLifeThemeManager.getManager().isDarkMode();
        // Uses the car-mode display context when DisplayUtils provides one, falling back to the
        // hosting activity.
        mContext = DisplayUtils.getCarModeContext(getActivity()).orElseGet(this::getActivity);
        mIsDefaultAlphabet = CommonUtils.isNormLocale();
        if (!mIsDefaultAlphabet) {
            buildAlphabets();
            mKeyboardRowCount = calculateRowCount();
        }
        mContactItemLayoutId = R.layout.carlife_contact_list_item_land;
        mTableLayoutId = R.layout.carlife_fg_alphapad_layout_land;
        mContactLayoutId = R.layout.carlife_fg_contact_layout_land;
    }

    /**
     * Inflates the root and, when it is a LinearLayout, adds the contact layout and the pad, wires
     * list and search entry clicks, starts loading data and registers the observer.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        View view = mInflater.inflate(R.layout.carlife_contact_content_layout, container, false);
        mRootView = view instanceof LinearLayout ? (LinearLayout) view : null;
        // A root that is not a LinearLayout yields a null view, and none of the setup below runs.
        if (mRootView == null) {
            return mRootView;
        }
        // mRootView must hold the contact layout as child 0 and the pad view as child 1. Entering and
        // leaving search mode, and the focus code, address them by these indexes, so initPadView
        // has to run after this layout is added at 0.
        View layout = mInflater.inflate(mContactLayoutId, null, false);
        if (layout instanceof RelativeLayout) {
            RelativeLayout layoutRL = (RelativeLayout) layout;
            mListContainer=layoutRL.findViewById(R.id.carlife_list_container);
            mLoadingContainer=layoutRL.findViewById(R.id.carlife_loading_container);
            View mLoadingProgressBar=layoutRL.findViewById(R.id.carlife_progress_bar);
            mLoadingProgressBar.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            mNoContact=layoutRL.findViewById(R.id.tv_no_contact);

            // Clears whatever the root layout inflated with so the contact layout lands at index 0
            // before initPadView adds the pad at index 1.
            mRootView.removeAllViews();
            mRootView.addView(layoutRL, 0);
            initPadView(mIsDarkMode);
            mGotoSearchView = layoutRL.findViewById(R.id.search_view);
            mGotoSearchView.setOnClickListener(mOnClickListener);
            mGotoSearchView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        mGotoSearchView.setBackgroundResource(R.drawable.carlife_focus_radius_m);
                    } else {
                        mGotoSearchView.setBackgroundDrawable(null);
                    }
                }
            });
            ListView contactList = layoutRL.findViewById(R.id.contact_list);
            contactList.setOnItemClickListener(mOnItemClickListener);
            mContactList = contactList;
            mContactList.setVisibility(View.VISIBLE);
            // Created before refreshData because both queries are started through this handler.
            mAsyncQueryHandler = new ContactsAsyncQueryHandler(mContext.getContentResolver(), this);

            // Shows the loading container and starts the starred and full queries; the list fills
            // in when the second result arrives.
            refreshData();
            SafetyRegisterHelper.registerContentObserver(mContext,
                    ContactsContract.RawContacts.CONTENT_URI, true, mContactObserver);
        }
        return mRootView;
    }

    /**
     * initViews touches views found in onCreateView, so it runs here after the view exists.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initViews() {
        initViewsByTheme(CarLifeThemeManager.getManager().isDarkMode());
    }

    /**
     * Applies colors, icons and focus routes to views created in onCreateView and initPadView;
     * returns early when the fragment has no context.
     */
    private void initViewsByTheme(boolean isDarkTheme) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        Drawable contactDrawable = context.getDrawable(R.drawable.carlife_icsvg_contacts_no_contact);
        int tipsTextColor = context.getColor(R.color.carlife_tips_text_color);
        int loadingTextColor = context.getColor(R.color.carlife_loading_text_color);
        // Moving down or right from the search entry goes to the contact list.
        mGotoSearchView.setNextFocusDownId(R.id.contact_list);
        mGotoSearchView.setNextFocusRightId(R.id.contact_list);

        HwTextView loadingTextView = mLoadingContainer.findViewById(R.id.carlife_loading_text);
        loadingTextView.setTextColor(loadingTextColor);

        mNoContact.setCompoundDrawablesWithIntrinsicBounds(null, contactDrawable, null, null);
        mNoContact.setTextColor(tipsTextColor);

        mSearchNoContact.setCompoundDrawablesWithIntrinsicBounds(null, contactDrawable, null,
                null);
        mSearchNoContact.setTextColor(tipsTextColor);
        initSearchLayoutByTheme(isDarkTheme);
        initAlphaPadLayoutByTheme(context, isDarkTheme);
        initDeleteBtn(context);
    }

    private void initDeleteBtn(Context context){
        if (mAlphaClearBtn == null) {
            LogUtils.i(TAG, "mAlphaClearBtn is null");
            return;
        }
        Drawable newBackground = context.getDrawable(R.drawable.carlife_btn_dialpad_bg);
        mAlphaClearBtn.setBackground(newBackground);
        Drawable deleteButton = context.getDrawable(R.drawable.carlife_btn_svg_delete_number);
        mAlphaClearBtn.setImageDrawable(deleteButton);
    }
    /**
     * Gives each fixed pad button its own drawable instance, then sets click listeners and text
     * color through setPadButtonPress.
     */
    private void initAlphaPadLayoutByTheme(Context activity, boolean isDarkTheme) {
        if (mAlphaButtonList == null) {
            LogUtils.i(TAG, "mAlphaButtonList is null");
            return;
        }
        LogUtils.i(TAG, "mAlphaButtonList size = " + mAlphaButtonList.size());
        for (HwButton button: mAlphaButtonList) {
            Drawable newBackground = activity.getDrawable(R.drawable.carlife_btn_dialpad_bg);
            if (button != null) {
                button.setBackground(newBackground);
            }
        }
        setPadButtonPress(isDarkTheme);
    }

    /**
     * Turns the search view into a tap target: it cannot take focus or text, and both it and its
     * background open search mode, with input coming from the pad instead.
     */
    private void initSearchLayoutByTheme(boolean isDarkTheme) {
        Context context = getContext();
        int dividerColor = context.getColor(R.color.carlife_listview_item_between_color);
        mGotoSearchView.findViewById(R.id.search_divider_line).setBackgroundColor(dividerColor);

        HwSearchView searchView = mGotoSearchView.findViewById(R.id.carlife_search_view);
        searchView.setQueryHint(getResources().getString(R.string.hi_car_search));
        searchView.setFocusable(false);
        searchView.setEnabled(false);
        searchView.setInputType(EditorInfo.TYPE_NULL);
        searchView.setOnClickListener(mOnClickListener);
        mGotoSearchView.findViewById(R.id.carlife_search_view_backgroud).
                setOnClickListener(mSearchViewOnClickListener);

        ((ImageView) searchView.findViewById(R.id.hwsearchview_search_src_icon)).
                setImageResource(R.drawable.icsvg_public_search);

        ((HwSearchAutoComplete) searchView.findViewById(R.id.search_src_text)).
                setHintTextColor(context.getColor(R.color.carlife_search_hint_color));
    }

    /**
     * Shows the fixed 26-key table pad used for the default locale.
     */
    private void showLocalPadView() {
        if (mSearchKeyboard !=null){
            mSearchKeyboard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the grid every time it is shown, so the buttons match the current theme and letter
     * list.
     */
    private void showGlobalPadView(){
        if(mAlphapadContainer!=null){
            mAlphapadContainer.setVisibility(View.VISIBLE);
        }
        if (mSearchKeyboardGlobal != null) {
            initAlphaGridLayout();
            mSearchKeyboardGlobal.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Puts the locale's alphabet first and then A to Z; the LinkedHashSet keeps first-seen order
     * and drops repeats, so Latin letters already in the locale set are not doubled.
     */
    private void buildAlphabets() {
        mAlphaLetterList = new ArrayList<>();
        String[] alphaArray = CommonUtils.getAlphabets(mContext);
        Set<String> alphaSet = new LinkedHashSet<>();
        alphaSet.addAll(Arrays.asList(alphaArray));
        for (int i = 0; i < 26; i++) {
            alphaSet.add("" + (char)('A' + i));
        }
        mAlphaLetterList.addAll(alphaSet);
    }

    /**
     * Rounds up to whole rows of 10: 26 letters give 3 rows, 33 give 4, and 30 give exactly 3.
     */
    private int calculateRowCount() {
        if (mAlphaLetterList == null) {
            return 0;
        }
        int len = mAlphaLetterList.size();
        int rowCount = len / 10;
        if (len % 10 > 0) {
            rowCount ++;
        }
        return rowCount;
    }

    /**
     * Grid buttons in letter order; its index is the letter index that mKeyBtnOnClickListener
     * reports.
     */
    private List<View> mKeyButtonList = new ArrayList<>();

    /**
     * Lays letter keys row by row into a 10-column grid, for example letter 23 goes to row 2,
     * column 3 with id BUTTON_IDS[23].
     */
    private void initAlphaGridLayout() {
        if (mKeyButtonList == null || mSearchKeyboardGlobal == null || mInflater == null) {
            return;
        }
        // Both are cleared first because this runs on every showSearchKeyboard, and stale buttons
        // would otherwise stay in the list and the grid.
        mKeyButtonList.clear();
        mSearchKeyboardGlobal.removeAllViews();
        mSearchKeyboardGlobal.setColumnCount(10);
        mSearchKeyboardGlobal.setRowCount(mKeyboardRowCount);

        boolean nightSymbol = CarLifeThemeManager.getManager().isDarkMode();
        for (int index = 0; index < mAlphaLetterList.size(); index++) {
            View intentButton = mInflater.inflate(R.layout.search_keyboardbtn_layout, null);
            setButtonBackground(nightSymbol, intentButton, index);
            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
            // Zero width with column weight 1 makes the 10 columns share the row width equally.
            layoutParams.width = 0;
            layoutParams.height = CommonUtils.getKeyButtonHeight(mContext);
            layoutParams.rowSpec = GridLayout.spec(index / 10, 1, 1f);
            layoutParams.columnSpec = GridLayout.spec(index % 10, 1, 1f);
            layoutParams.setMargins(6, 6, 6, 6);
            // Stable ids let the click listener and setFocusForKeyButtons find buttons by
            // position.
            intentButton.setId(BUTTON_IDS[index]);
            mKeyButtonList.add(intentButton);
            mSearchKeyboardGlobal.addView(intentButton, layoutParams);
        }
    }

    /**
     * Only KeyboardButton views get the letter text and color; an index outside mAlphaLetterList
     * or a missing context leaves the button untouched.
     */
    private void setButtonBackground(boolean nightSymbol, View button, int position) {
        if (button == null || (position < 0 || position >= mAlphaLetterList.size())) {
            return;
        }
        Context context = getContext();
        if (context == null) {
            return;
        }
        Drawable background = context.getDrawable(R.drawable.carlife_btn_dialpad_bg);
        int textColor = R.color.carlife_digit_btn_text_color;
        button.setBackground(background);
        if (button instanceof KeyboardButton) {
            KeyboardButton navText = ((KeyboardButton)button);
            navText.setText(mAlphaLetterList.get(position));
            navText.setTextColor(mContext.getColor(textColor));
        }
    }

    /**
     * Maps a pad index to a letter, through ALPHA_STRING_ARRAY for the fixed pad or
     * mAlphaLetterList for the grid, and passes it to the listener; an index past the end is
     * logged and dropped.
     */
    private void onAlphaBtnClick(int value) {
        LogUtils.i(TAG, "on Alpha Btn Click.");
        if (mIsDefaultAlphabet) {
            if (value < ALPHA_STRING_ARRAY.length) {
                if (mSelfStateListener != null) {
                    mSelfStateListener.onContactsKeyboardInput(ALPHA_STRING_ARRAY[value]);
                }
            } else {
                LogUtils.w(TAG, "index out of ALPHA_STRING_ARRAY!");
            }
        } else {
            if (value < mAlphaLetterList.size()) {
                if (mSelfStateListener != null) {
                    mSelfStateListener.onContactsKeyboardInput(mAlphaLetterList.get(value));
                }
            } else {
                LogUtils.w(TAG, "index out of mAlphaLetterList!");
            }
        }
    }

    /**
     * Attached after each grid rebuild, since the rebuild inflates new buttons without listeners.
     */
    private void setKeyButtonListener() {
        if (mKeyButtonList == null) {
            return;
        }
        for (View button : mKeyButtonList) {
            if (button != null) {
                button.setOnClickListener(mKeyBtnOnClickListener);
            }
        }
    }

    /**
     * Letters for the fixed pad, in the same a to z order as mAlphaIdArray, so index 0 is A and 25
     * is Z.
     */
    private static final String[] ALPHA_STRING_ARRAY = new String[] {"A", "B", "C", "D", "E", "F", "G",
            "H","I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X",
            "Y", "Z"
    };

    /**
     * Fixed pad buttons are found by their index in mAlphaIdArray; otherwise the two search entry
     * ids open search mode and any other id is only logged.
     */
    private final View.OnClickListener mOnClickListener = view -> {
            int viewId = view.getId();
            for (int index = 0; index < mAlphaIdArray.length; index++) {
                if (viewId == mAlphaIdArray[index]) {
                    onAlphaBtnClick(index);
                    return;
                }
            }
            if (viewId == R.id.carlife_search_view || viewId == R.id.search_view) {
                enterContactsSearchMode();
            } else {
                LogUtils.i(TAG, "invalid view id");
            }
       };

    /**
     * Finds the clicked grid button's position by id, which is its letter index.
     */
    private final View.OnClickListener mKeyBtnOnClickListener = view -> {
        if (mKeyButtonList == null || view == null) {
            return;
        }
        int viewId = view.getId();
        for (int index = 0; index < mKeyButtonList.size(); index++) {
            View button = mKeyButtonList.get(index);
            if (button == null || button.getId() != viewId) {
                continue;
            }
            onAlphaBtnClick(index);
            return;
        }
    };

    /**
     * Background of the search entry; opens search mode like the entry itself.
     */
    private final View.OnClickListener mSearchViewOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            enterContactsSearchMode();
        }
    };

    /**
     * Builds the search pad (results list, empty text, fixed keyboard, grid keyboard when needed,
     * and first-use guide) and adds it as root child 1.
     */
    private void initPadView(boolean isDarkTheme) {
        View padView = mInflater.inflate(mTableLayoutId, null);
        initSearchResultListView(isDarkTheme, padView);
        mSearchAdapter = new SearchContactsAdapter();
        mSearchResultList.setAdapter(mSearchAdapter);
        mSearchNoContact = padView.findViewById(R.id.tv_search_no_contact);
        mSearchListContainer = padView.findViewById(R.id.carlife_search_list_container);
        mSearchKeyboard = padView.findViewById(R.id.carlife_alpha_pad);
        if(!mIsDefaultAlphabet){
            initGlobalSearchKeyboard(padView);
        }
        mSearchGuideContaner = padView.findViewById(R.id.contacts_search_guide_container);
        // All 26 fixed buttons are collected even in grid mode, because setPadButtonPress reads 26
        // entries from this list.
        mAlphaButtonList = new ArrayList<>(mAlphaIdArray.length);
        for (int id : mAlphaIdArray) {
            mAlphaButtonList.add(mSearchKeyboard.findViewById(id));
        }
        mAlphaClearBtn = new HwImageButton(getActivity());
        mAlphaClearBtn = mSearchKeyboard.findViewById(R.id.carlife_alpha_deleteButton);

        HwButton gotItBtn = mSearchGuideContaner.findViewById(R.id.search_guide_got_it);
        // Dismissing the guide stores that it should not show again, reveals the search area and
        // keyboard, and tells the listener.
        gotItBtn.setOnClickListener(v -> {
            DialerConfig.setShowContactsSearchGuide(mContext , false);
            padView.findViewById(R.id.search_root_container).setVisibility(View.VISIBLE);
            padView.findViewById(R.id.contacts_search_guide_container).
                    setVisibility(View.GONE);
            showSearchKeyboard();
            mSelfStateListener.onContactsSearchGuideFinish();

            // Delayed by 50 ms so the newly shown keyboard can take focus on its q key.
            mHandler.postDelayed(() -> padView.findViewById(R.id.alpha_q).requestFocus(), 50);
        });

        // Landscape width is half of the screen minus 128 dp: a 1920 px wide screen at density 2
        // gives (1920 - 256) / 2 = 832 px; portrait uses half the width.
        Optional<DisplayMetrics> optionalDisplayMetrics = DisplayUtils.getDisplayMetrics(
                getContext());
        if (optionalDisplayMetrics.isPresent()) {
            DisplayMetrics displayMetrics = optionalDisplayMetrics.get();
            int screenWidth = displayMetrics.widthPixels;
            ViewGroup.LayoutParams layoutParams = gotItBtn.getLayoutParams();
            if (DisplayUtils.isLand()) {
                layoutParams.width = (screenWidth - (int) (128 * displayMetrics.density)) / 2;
            } else {
                layoutParams.width = screenWidth / 2;
            }
            gotItBtn.setLayoutParams(layoutParams);
        }

        // Index 1 is the slot that search mode and the focus code read back.
        mRootView.addView(padView, 1);
    }

    private void initSearchResultListView(boolean isDarkTheme, View view) {
        if (view == null) {
            return;
        }
        ListView searchResultView = (ListView) view.findViewById(R.id.contact_search_result_list);
        searchResultView.setOnItemClickListener(mOnSearchItemClickListener);
        mSearchResultList = searchResultView;
        mSearchResultList.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the fixed table keyboard and inflates the grid keyboard from its ViewStub; the grid
     * fields stay null if the stub is not found.
     */
    private void initGlobalSearchKeyboard(View padView){
        if (padView == null) {
            return;
        }
        if (mSearchKeyboard != null && mSearchKeyboard.getVisibility() == View.VISIBLE) {
            mSearchKeyboard.setVisibility(View.GONE);
        }
        ViewStub viewStub = padView.findViewById(R.id.view_stub);
        View view = null;
        if (viewStub != null) {
            view = viewStub.inflate();
        }
        if(view!=null){
            mAlphapadContainer = view.findViewById(R.id.alpha_pad_container);
            mSearchKeyboardGlobal = view.findViewById(R.id.alpha_pad_gridlayout);
        }
    }

    private static class ViewHolder {
        private HwTextView mName;

        private View mDivider;
    }

    private static class SearchViewHolder {
        private ContactsSearchListItemView mItemView;

        private HwTextView mName;

        private View mDivider;
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.i(TAG, "onPause");
        // Saved position is read back by setAdapter on the next list load.
        int position = mContactList.getFirstVisiblePosition();
        DialerConfig.setListPosition(mContext, position, "mCurrentPosition_Contacts");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.i(TAG, "onDestroy");
        SafetyRegisterHelper.unRegisterContentObserver(mContext,mContactObserver);
    }

    /**
     * Holds the fragment weakly so queued messages do not keep it alive, and drops messages once
     * it is detached or being removed.
     */
    private static class ContactFragmentHandler extends Handler {
        private final WeakReference<CarlifeAutoContactsFragment> mFragment;

        ContactFragmentHandler(CarlifeAutoContactsFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            CarlifeAutoContactsFragment fragment = mFragment.get();
            if (fragment == null) {
                LogUtils.w(TAG, "AutoContactsFragment WeakReference is null");
                return;
            }
            if (!fragment.isAdded() || fragment.isRemoving()) {
                LogUtils.w(TAG, "AutoContactsFragment is not show now");
                return;
            }
            // Message 110 scrolls the contact list so position arg1 sits at the top.
            if (msg.what == 110) {
                fragment.mContactList.setSelectionFromTop(msg.arg1, 0);
            }
        }
    }

    /**
     * Shows the loading view, then starts both queries; the loading view is hidden again in
     * setAdapter.
     */
    private void refreshData() {
        CommonUtils.handleLoadingContainer(mLoadingContainer , mListContainer , true);
        getStarContactData();
        getContactData();
    }

    /**
     * Token 0 loads every non-deleted raw contact, sorted by the localized primary sort key.
     */
    private void getContactData() {
        Uri contactUri = RawContacts.CONTENT_URI;
        String selection = RawContacts.DELETED + "=0 ";
        String sortOrder = RawContacts.SORT_KEY_PRIMARY + " COLLATE LOCALIZED asc";
        mAsyncQueryHandler.startQuery(0,
                null, contactUri, mProjections, selection,
                null, sortOrder);
    }

    /**
     * Token 1 loads starred, non-deleted raw contacts whose primary_meetime_contact is null, with
     * the same sort as the full list so both halves read alike.
     */
    private void getStarContactData() {
        Uri contactUri = RawContacts.CONTENT_URI;
        String selection = String.format(Locale.ENGLISH, "(%s = 1) AND (%s = 0) AND (%s is NULL)"
                , RawContacts.STARRED, RawContacts.DELETED, "primary_meetime_contact");
        String sortOrder = RawContacts.SORT_KEY_PRIMARY + " COLLATE LOCALIZED asc";
        mAsyncQueryHandler.startQuery(1,
                null, contactUri, mProjections, selection,
                null, sortOrder);
    }

    /**
     * Receives results for token 0 (all contacts), 1 (starred) and 2 (search) and turns them into
     * fragment state.
     */
    private static class ContactsAsyncQueryHandler extends AsyncQueryHandler {

        private final WeakReference<CarlifeAutoContactsFragment> mReference;

        /**
         * Kept across callbacks so the starred and full results, which can arrive in either order,
         * can be merged once both are present.
         */
        private Cursor mStarCursor;

        private Cursor mContactCursor;

        private int mStarContactCount;

        private int mContactCount;

        ContactsAsyncQueryHandler(ContentResolver cr, CarlifeAutoContactsFragment fragment) {
            super(cr);
            mReference = new WeakReference<>(fragment);
        }

        @Override
        protected synchronized void onQueryComplete(int TOKEN, Object cookie, Cursor cursor) {
            super.onQueryComplete(TOKEN, cookie, cursor);
            LogUtils.d(TAG , "cursor = " + cursor + " token = " + TOKEN);
            // Tokens 0 and 1 share the merge path; token 2 goes to search handling; any other
            // token's cursor is just closed.
            if (TOKEN == 0 || TOKEN == 1) {
                processQueryAllContactsCompletes(TOKEN, cursor);
            } else {
                if (TOKEN == 2) {
                    processSearchContactsCompletes(cursor, cookie);
                    return;
                }
                CursorHelper.closeCursor(cursor);
            }
        }

        /**
         * query contacts finished handler:
         * @param TOKEN int
         * @param cursor Cursor
         *
         * */
        private void processQueryAllContactsCompletes(int TOKEN, Cursor cursor) {
            // A null fragment or cursor leaves any cursor held from earlier untouched and does
            // nothing else.
            CarlifeAutoContactsFragment fragment = mReference.get();
            if (fragment == null || cursor == null) {
                return;
            }
            if (TOKEN == 0) {
                mContactCursor = cursor;
            } else if (TOKEN == 1) {
                mStarCursor = cursor;
            } else {
                CursorHelper.closeCursor(cursor);
                return;
            }
            // Both cursors are closed after each merge, so a closed one means its fresh result has
            // not arrived yet; the first result of a refresh waits here for the second.
            if (mContactCursor == null || mContactCursor.isClosed()) {
                return;
            }
            if (mStarCursor == null || mStarCursor.isClosed()) {
                return;
            }
            // Starred rows go first in the MergeCursor; with no starred rows the full cursor is
            // used alone, and with neither the result is null and the list is cleared.
            mStarContactCount = mStarCursor.getCount();
            mContactCount = mContactCursor.getCount();
            try (Cursor result = mStarContactCount > 0 ? new MergeCursor(new Cursor[]{
                    mStarCursor,
                    mContactCursor}) : mContactCount > 0
                    ? mContactCursor : null)
            {
                LogUtils.d(TAG, "mStarContactCount = " + mStarContactCount
                        + " mContactCount = " + mContactCount);
                refreshContactView(fragment, mContactCount);
                refreshContactData(fragment, result);
            } catch (SecurityException e) {
                LogUtils.e(TAG,"SecurityException in ContactsAsyncQueryHandler");
            } catch (NoExtAPIException e) {
                LogUtils.e(TAG,"Exception in ContactsAsyncQueryHandler");
            } finally {
                CursorHelper.closeCursor(mStarCursor);
                CursorHelper.closeCursor(mContactCursor);
            }
            fragment.setAdapter(mStarContactCount);
        }

        // Refresh contact visible by how many contacts saved.
        private void refreshContactView(CarlifeAutoContactsFragment fragment, int contactCount) {
            // The full-list count decides whether the empty-state text or the search entry shows.
            if (contactCount > 0) {
                fragment.mNoContact.setVisibility(View.GONE);
                fragment.mGotoSearchView.setVisibility(View.VISIBLE);
            } else {
                fragment.mNoContact.setVisibility(View.VISIBLE);
                fragment.mGotoSearchView.setVisibility(View.GONE);
            }
        }

        /**
         * Rebuilds mContactBeanList from the merged cursor, skipping rows whose CONTACT_ID was
         * seen already, so a contact with several raw contacts shows once and a starred contact
         * shows only in the starred block.
         */
        private void refreshContactData(CarlifeAutoContactsFragment fragment, Cursor cursor) {
            fragment.mContactBeanList.clear();
            if (cursor == null) {
                return;
            }
            // The caller passes a null cursor when both counts are zero, so a cursor here has at
            // least one row.
            cursor.moveToFirst();
            SparseArray<Object> contactMap = new SparseArray<>(cursor.getCount());
            do {
                int contactIdIndex = cursor.getColumnIndex(RawContacts.CONTACT_ID);
                int contactId = CursorHelperKt.getIntSafely(cursor, contactIdIndex, 0);
                // SparseArray is keyed by CONTACT_ID just to detect repeats; the bean itself gets
                // the raw contact _ID below.
                if (contactMap.indexOfKey(contactId) >= 0) {
                    LogUtils.i(TAG, "Ignore repeat contact, contact id = " + contactId);
                    continue;
                }

                String displayName = cursor.getString(cursor.getColumnIndex(
                        RawContacts.DISPLAY_NAME_PRIMARY));
                int rawIdIndex = cursor.getColumnIndex(RawContacts._ID);
                int rawContactId = CursorHelperKt.getIntSafely(cursor, rawIdIndex, 0);

                String phonebookLabel = CursorHelperKt.getStringSafely(
                        cursor, cursor.getColumnIndex("phonebook_label"), "");

                ContactBean bean = new ContactBean();
                bean.setDisplayName(displayName);
                bean.setContactId(rawContactId);
                bean.setSortKey(phonebookLabel);
                contactMap.put(contactId, bean);
                fragment.mContactBeanList.add(bean);
            } while (CursorHelperKt.moveToNextSafely(cursor));
            CursorHelper.closeCursor(cursor);
        }

        /**
         * Turns a search cursor into result beans and hands them to the fragment with the query,
         * which was sent as the cookie; a non-string cookie or empty cursor reports an empty
         * result.
         */
        private void processSearchContactsCompletes(Cursor cursor, Object cookie) {
            CarlifeAutoContactsFragment fragment = mReference.get();
            if (fragment == null) {
                CursorHelper.closeCursor(cursor);
                return;
            }
            if (!(cookie instanceof String)) {
                fragment.onSearchComplate(new ArrayList<>(1), "");
                return;
            }
            if (cursor == null || cursor.getCount() <= 0) {
                fragment.onSearchComplate(new ArrayList<>(1), "");
                CursorHelper.closeCursor(cursor);
                return;
            }
            // The wrapper supplies per-row match info; missing id, sort key or name columns abort
            // the search with no callback.
            HwSearchCursor.HwSearchContactsCursor searchCursor =
                    new HwSearchCursor.HwSearchContactsCursor(cursor);
            int rawContactIdIndex;
            int sortKeyIndex;
            int displayNameIndex;
            try {
                rawContactIdIndex = searchCursor.getColumnIndexOrThrow("raw_contact_id");
                sortKeyIndex = searchCursor.getColumnIndexOrThrow(ContactsContract.Contacts.SORT_KEY_PRIMARY);
                displayNameIndex = searchCursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME_PRIMARY);
            } catch (IllegalArgumentException e) {
                LogUtils.e(TAG, "processSearchContactsCompletes get Colunm idx with Exception");
                CursorHelper.closeCursor(searchCursor);
                return;
            }
            List<SearchContactBean> searchedContacts = new ArrayList<>(cursor.getCount());
            cursor.moveToFirst();
            do {
                SearchContactBean bean = new SearchContactBean();
                // Rows whose match info contains neither 40 nor 32 are skipped and do not become
                // results.
                int[] typeArray = searchCursor.getMatchInfoArray(4);
                int searchMatchType = getSearchMatchType(typeArray);
                if (searchMatchType != 40 && searchMatchType != 32) {
                    continue;
                }
                bean.setContactId(searchCursor.getLong(rawContactIdIndex));
                bean.setDisplayName(searchCursor.getString(displayNameIndex));
                bean.setSortKey(searchCursor.getString(sortKeyIndex));
                bean.setSearchMatchType(searchMatchType);
                bean.setMatchTypeArray(typeArray);
                searchedContacts.add(bean);
            } while (CursorHelperKt.moveToNextSafely(cursor));
            fragment.onSearchComplate(searchedContacts, (String) cookie);
            CursorHelper.closeCursor(searchCursor);
        }

        /**
         * Returns the last 40 or 32 found in the array, or -1 when neither occurs: [32, 0, 40, 0]
         * gives 40.
         */
        private int getSearchMatchType(int[] typeArray) {
            int searchMatchType = -1;
            for (int type : typeArray) {
                if (type == 40 || type == 32) {
                    searchMatchType = type;
                }
            }
            return searchMatchType;
        }
    }

    /**
     * Shows mContactBeanList by position; getItem returns null, so the click listener reads the
     * list directly.
     */
    private class ContactsAdapter extends BaseAdapter {
        private final int mStarContacts;

        ContactsAdapter(int starCount) {
            super();
            mStarContacts = starCount;
        }

        @Override
        public int getCount() {
            return mContactBeanList == null ? 0 : mContactBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses rows through a ViewHolder tag; a recycled view with some other tag is replaced by
         * an empty View.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder;
            if (view == null) {
                view = mInflater.inflate(mContactItemLayoutId, parent, false);
                holder = new ViewHolder();
                holder.mName = view.findViewById(R.id.contact_name);
                holder.mDivider = view.findViewById(R.id.divider);
                view.setTag(holder);
            } else {
                Object tag = view.getTag();
                if (!(tag instanceof ViewHolder)) {
                    return new View(getContext());
                }
                holder = (ViewHolder) tag;
            }
            // An empty display name is shown as the missing-name string.
            String displayName = mContactBeanList.get(position).getDisplayName();
            if (TextUtils.isEmpty(displayName)) {
                displayName = getResources().getString(R.string.hi_car_missing_name);
            }

            holder.mName.setText(displayName);
            // Hides the divider under the last row only.
            holder.mDivider.setVisibility(position == getCount() - 1 ? View.GONE :
                    View.VISIBLE);
            updateHolderByTheme(getActivity(), holder, mIsDarkMode);
            return view;
        }

        private void updateHolderByTheme(
                Context context, ViewHolder holder, boolean isDarkTheme) {
            int nameTextColor = R.color.carlife_contact_list_name_color;
            int mDivideidColor = R.color.carlife_listview_item_between_color;
            holder.mName.setTextColor(context.getColor(nameTextColor));
            holder.mDivider.setBackgroundColor(context.getColor(mDivideidColor));
        }
    }

    /**
     * One list or search row: the id dialed on click, the display name, and a sort key.
     */
    private static class ContactBean {
        private long mContactId;

        private String mDisplayName;

        private String mSortKey;

        long getContactId() {
            return mContactId;
        }

        void setContactId(long contactId) {
            mContactId = contactId;
        }

        String getDisplayName() {
            return mDisplayName;
        }

        void setDisplayName(String displayName) {
            mDisplayName = displayName;
        }

        void setSortKey(String sortKey) {
            mSortKey = sortKey;
        }
    }

    /**
     * Adds the match type and the match info array that the search row view uses for highlighting;
     * the type starts at 40 before it is set.
     */
    private static class SearchContactBean extends ContactBean {
        private int[] mMatchTypeArray = null;

        private int mSearchMatchType = 40;

        public int[] geMatchTypeArray() {
            return mMatchTypeArray;
        }

        public void setMatchTypeArray(int[] typeArray) {
            mMatchTypeArray = typeArray;
        }

        public int getSearchMatchType() {
            return mSearchMatchType;
        }

        public void setSearchMatchType(int matchType) {
            mSearchMatchType = matchType;
        }
    }

    /**
     * Shows results only while the pad is open, hiding the keyboard so the list can be seen; the
     * listener hears that the search finished whether or not the pad is open.
     */
    private void onSearchComplate(List<SearchContactBean> beans, String queryString) {
        if (mIsShowPad) {
            mSearchAdapter.setSearchedContacts(beans, queryString);
            mSearchAdapter.notifyDataSetChanged();
            mSearchListContainer.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the keyboard's layout space, so the pad does not reflow when results
            // appear.
            hideKeyBoard();
            if (beans.size() > 0) {
                mSearchResultList.setAdapter(mSearchAdapter);
                mSearchResultList.setSelection(0);
                mSearchResultList.setVisibility(View.VISIBLE);
                mSearchNoContact.setVisibility(View.GONE);
            } else {
                mSearchNoContact.setVisibility(View.VISIBLE);
            }
        }
        mSelfStateListener.onContactsSearchFinish();
    }

    /**
     * Hides whichever keyboard the locale uses: the table for the default alphabet, the grid
     * container otherwise.
     */
    private void hideKeyBoard() {
        if(mIsDefaultAlphabet) {
            if (mSearchKeyboard != null) {
                mSearchKeyboard.setVisibility(View.INVISIBLE);
            }
        }else{
            if(mAlphapadContainer!=null){
                mAlphapadContainer.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Lists search beans and highlights the query inside each name; the query is stored with the
     * beans so highlighting matches the results shown.
     */
    private class SearchContactsAdapter extends BaseAdapter {
        private List<SearchContactBean> mSearchedContacts;

        private String mQueryString = "";

        public void setSearchedContacts(List<SearchContactBean> beanList, String query) {
            mSearchedContacts = beanList;
            mQueryString = query;
        }

        @Override
        public int getCount() {
            int cnt = 0;
            if (mSearchedContacts == null) {
                cnt = 0;
            } else {
                cnt = mSearchedContacts.size();
            }
            return cnt;
        }

        @Override
        public Object getItem(int position) {
            if (mSearchedContacts == null || position >= mSearchedContacts.size()) {
                return null;
            }
            return mSearchedContacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            SearchViewHolder holder;
            if (view == null) {
                view = mInflater.inflate(R.layout.carlife_search_contact_list_item_land, parent,
                        false);
                // The row layout must inflate to a ContactsSearchListItemView; otherwise an empty
                // View is returned for that row.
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
                    return view;
                }
                holder = (SearchViewHolder) tag;
            }
            SearchContactBean bean = mSearchedContacts.get(position);
            holder.mItemView.setSearchMatchType(bean.getSearchMatchType());
            holder.mItemView.setMatchTypeArray(bean.geMatchTypeArray());
            String displayName = bean.getDisplayName();
            holder.mDivider.setVisibility(position == getCount() - 1 ? View.GONE :
                    View.VISIBLE);
            updateHolderByTheme(getContext(), holder, displayName, mIsDarkMode);
            return view;
        }

        private void updateHolderByTheme(
                Context context, SearchViewHolder holder, String name, boolean isDarkMode) {
            int nameTextColor = R.color.carlife_contact_list_name_color;
            int mDivideidColor = R.color.carlife_listview_item_between_color;
            int highLightTextColor = R.color.carlife_magic_functional_blue;
            holder.mName.setTextColor(context.getColor(nameTextColor));
            holder.mDivider.setBackgroundColor(
                    context.getColor(mDivideidColor));
            // Empty names get the missing-name string without highlighting; others are drawn by
            // the item view with the query shown in the highlight color.
            if (TextUtils.isEmpty(name)) {
                String displayName = getResources().getString(R.string.hi_car_missing_name);
                holder.mName.setText(displayName);
            } else {
                holder.mItemView.showDisplayName(name, mQueryString, context.getColor(highLightTextColor));
            }
        }
    }

    /**
     * Installs a fresh adapter after each load, restores the scroll position saved in onPause when
     * it still fits the list, hides loading, and rewires the fixed pad buttons.
     */
    private void setAdapter(int starContacts) {
        mAdapter = new ContactsAdapter(starContacts);
        mContactList.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        int currentPosition =
                DialerConfig.getListPosition(mContext, "mCurrentPosition_Contacts");
        // A saved position past the end, such as after contacts were deleted, is ignored and the
        // list stays at the top.
        if (currentPosition < mContactBeanList.size()) {
            mContactList.setSelection(currentPosition);
        }
        CommonUtils.handleLoadingContainer(mLoadingContainer , mListContainer , false);
        setPadButtonPress(mIsDarkMode);
    }

    /**
     * Exit contacts search mode, display contacts fragment
     *
     */
    public void exitContactsSearchMode() {
        if (mRootView == null) {
            return;
        }
        // Only swaps back when the pad is open and actually exists as child 1; the listener is
        // told and focus returns to the search entry either way.
        int childCount = mRootView.getChildCount();
        if (mIsShowPad && childCount > 1) {
            mRootView.getChildAt(0).setVisibility(View.VISIBLE);
            mRootView.getChildAt(1).setVisibility(View.GONE);
            mIsShowPad = false;
        }
        // notify the state listener
        if (mSelfStateListener != null) {
            mSelfStateListener.exitContactsSearchMode();
        }
        mGotoSearchView.requestFocus();
    }


    /**
     * Asks the dialer activity to rewire its clear button each time this fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        if (activity instanceof CarlifeDialerActivity) {
            ((CarlifeDialerActivity) activity).setClearBtnListener();
        }
    }

    /**
     * Enter contacts search mode, display search fragment
     *
     */
    public void enterContactsSearchMode() {
        // Hides the contact layout, shows the pad with its search area rather than the guide, and
        // shows the keyboard with results hidden.
        mIsShowPad = true;
        View view = mRootView.getChildAt(1);
        mRootView.getChildAt(0).setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
        FragmentActivity activity = getActivity();
        if (activity instanceof CarlifeDialerActivity) {
            ((CarlifeDialerActivity)activity).setClearBtnListener();
        }
        view.findViewById(R.id.search_root_container).setVisibility(View.VISIBLE);
        view.findViewById(R.id.contacts_search_guide_container).
                setVisibility(View.GONE);
        // Also resets the results list to INVISIBLE, so a new search starts with the keyboard
        // alone.
        showSearchKeyboard();
        // request focus for alpha_q after a short delay
        mHandler.postDelayed(() -> view.findViewById(R.id.alpha_q).requestFocus(),50);
        if (mSelfStateListener != null) {
            mSelfStateListener.enterContactsSearchMode();
        }
    }

    /**
     * In grid mode the grid is rebuilt first, and focus routes and listeners are applied
     * afterwards because the rebuild creates new buttons.
     */
    public void showSearchKeyboard() {
        if(!mIsDefaultAlphabet){
            showGlobalPadView();
            setFocusForGlobalKeyboard();
            setKeyButtonListener();
        }else{
            showLocalPadView();
        }
        if (mSearchListContainer != null) {
            mSearchListContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Tells the dialer activity which grid button should take focus, then routes focus for the pad
     * without the go-search entry.
     */
    private void setFocusForGlobalKeyboard() {
        FragmentActivity activity = getActivity();
        if(activity instanceof CarlifeDialerActivity){
            int focusId = BUTTON_IDS[0];
            ((CarlifeDialerActivity) activity).setFocusIdForGlobal(focusId);
        }
        setFocusForKeyButtons(false);
    }

    /**
     * Routes focus from the grid's top row and first key to the go-search entry or the search bar,
     * and links row ends: key 9 moves right to key 10, and key 10 moves left to key 9.
     */
    private void setFocusForKeyButtons(boolean isContact) {
        if (mRootView == null) {
            return;
        }
        View padView = mRootView.getChildAt(1);
        if (padView == null) {
            return;
        }
        View firstView = padView.findViewById(BUTTON_IDS[0]);
        if (firstView != null) {
            if (isContact) {
                firstView.setNextFocusLeftId(R.id.carlife_go_search);
            } else {
                firstView.setNextFocusLeftId(R.id.carlife_search_bar_container);
            }
        }
        // Assumes at least 10 keys; ids without a view in the pad are skipped.
        for (int col = 0; col < 10; col++) {
            View view = padView.findViewById(BUTTON_IDS[col]);
            if (view != null) {
                if (isContact) {
                    view.setNextFocusUpId(R.id.carlife_go_search);
                } else {
                    view.setNextFocusUpId(R.id.carlife_search_bar_container);
                }
            }
        }
        // Starts at 1 and stops before the last key so index + 1 and index - 1 stay inside the
        // list.
        for (int index = 1; index < mKeyButtonList.size() - 1; index++) {
            View view = padView.findViewById(BUTTON_IDS[index]);
            if (view == null) {
                continue;
            }
            if ((index + 1) % 10 == 0) {
                view.setNextFocusRightId(BUTTON_IDS[index + 1]);
            } else if (index % 10 == 0) {
                view.setNextFocusLeftId(BUTTON_IDS[index - 1]);
            }
        }
    }

    /**
     * Uses text color 0 when there is no context; reads 26 entries of mAlphaButtonList, which
     * initPadView fills from mAlphaIdArray.
     */
    private void setPadButtonPress(boolean isDarkTheme) {
        int textColor = 0;
        Context context = getContext();
        if (context != null) {
            textColor = context.getColor(R.color.carlife_digit_btn_text_color);
        }
        for (int index = 0; index < ALPHA_STRING_ARRAY.length; index++) {
            HwButton button = mAlphaButtonList.get(index);
            button.setOnClickListener(mOnClickListener);
            button.setTextColor(textColor);
        }
    }

    /**
     * SetStateChangeListener
     *
     * @param stateListener SaStateListener object
     */
    public void setStateChangeListener(StateListener stateListener) {
        // A null listener is ignored, so the current one stays in place.
        if (stateListener != null) {
            mSelfStateListener = stateListener;
        }
    }

    /**
     * Starts search query token 2 with the query as the cookie, so the result handler can pass it
     * on for highlighting; needs mAsyncQueryHandler from onCreateView.
     */
    public void doSearchContact(String query) {
        LogUtils.i(TAG, "doSearchContact start.");
        Uri contentFilterUri = getHwSearchUri(query);
        String[] projection = getSearchProjection();
        String sortOrder = getHwSearchSortOrder(query);
        mSelfStateListener.onContactsSearchStart();
        mAsyncQueryHandler.startQuery(2, query, contentFilterUri, projection, null,
                null, sortOrder);
    }

    /**
     * Adds has_phone_number=false to the base search URI, so contacts without numbers can match.
     */
    private Uri getHwSearchUri(String query) {
        Uri.Builder baseBuilder = getHwSearchBaseUri(
                SearchContract.ContactsSearch.CONTACTS_CONTENT_FILTER_URI, query).buildUpon();
        baseBuilder = baseBuilder.appendQueryParameter("has_phone_number", "false");
        return baseBuilder.build();
    }

    /**
     * Appends the encoded query as a path segment, then search_type=search_contacts and
     * search_contacts_multi=true; a query of "li" ends in
     * /li?search_type=search_contacts&search_contacts_multi=true.
     */
    private Uri getHwSearchBaseUri(Uri uri, String query) {
        return Uri.withAppendedPath(uri, Uri.encode(query)).buildUpon()
                .appendQueryParameter("search_type", "search_contacts")
                .build().buildUpon()
                .appendQueryParameter("search_contacts_multi", "true")
                .build();
    }

    private String[] getSearchProjection() {
        return SearchContract.ContactQuery.CONTACTS_SEARCH_PROJECTION_PRIMARY;
    }

    /**
     * pinyin_name is used only for a non-empty query under a Chinese default locale; every other
     * case sorts by the primary sort key.
     */
    private String getHwSearchSortOrder(String query) {
        if (TextUtils.isEmpty(query) || !Locale.CHINESE.getLanguage().equals(Locale.getDefault()
                .getLanguage())) {
            return RawContacts.SORT_KEY_PRIMARY;
        }
        return "pinyin_name";
    }

    /**
     * The method adjustKeyboardFocusSequence
     *  This method is used for adjusting the focus sequence for keyboard focus based on
     *  whether the go-search-view is included or not
     *
     * @param isContactView below views including go-search-view
     */
    public void adjustKeyboardFocusSequence(boolean isContactView) {
        // Grid keyboards use the shared grid routing, which always targets the search bar and
        // ignores isContactView.
        if(!mIsDefaultAlphabet){
            setFocusForGlobalKeyboard();
            return;
        }

        // q is the left end of the fixed pad's top row, and q to p make up that row, so these keys
        // get the left and up routes.
        View view = mRootView.getChildAt(1);
        if (isContactView) {
            view.findViewById(R.id.alpha_q).setNextFocusLeftId(R.id.carlife_go_search);
        } else {
            view.findViewById(R.id.alpha_q).setNextFocusLeftId(R.id.carlife_search_bar_container);
        }

        if (isContactView) {
            view.findViewById(R.id.alpha_q).setNextFocusUpId(R.id.carlife_go_search);
            view.findViewById(R.id.alpha_w).setNextFocusUpId(R.id.carlife_go_search);
            view.findViewById(R.id.alpha_e).setNextFocusUpId(R.id.carlife_go_search);
            view.findViewById(R.id.alpha_r).setNextFocusUpId(R.id.carlife_go_search);
            view.findViewById(R.id.alpha_t).setNextFocusUpId(R.id.carlife_go_search);
            view.findViewById(R.id.alpha_y).setNextFocusUpId(R.id.carlife_go_search);
            view.findViewById(R.id.alpha_u).setNextFocusUpId(R.id.carlife_go_search);
            view.findViewById(R.id.alpha_i).setNextFocusUpId(R.id.carlife_go_search);
            view.findViewById(R.id.alpha_o).setNextFocusUpId(R.id.carlife_go_search);
            view.findViewById(R.id.alpha_p).setNextFocusUpId(R.id.carlife_go_search);
        } else {
            view.findViewById(R.id.alpha_q).setNextFocusUpId(R.id.carlife_search_bar_container);
            view.findViewById(R.id.alpha_w).setNextFocusUpId(R.id.carlife_search_bar_container);
            view.findViewById(R.id.alpha_e).setNextFocusUpId(R.id.carlife_search_bar_container);
            view.findViewById(R.id.alpha_r).setNextFocusUpId(R.id.carlife_search_bar_container);
            view.findViewById(R.id.alpha_t).setNextFocusUpId(R.id.carlife_search_bar_container);
            view.findViewById(R.id.alpha_y).setNextFocusUpId(R.id.carlife_search_bar_container);
            view.findViewById(R.id.alpha_u).setNextFocusUpId(R.id.carlife_search_bar_container);
            view.findViewById(R.id.alpha_i).setNextFocusUpId(R.id.carlife_search_bar_container);
            view.findViewById(R.id.alpha_o).setNextFocusUpId(R.id.carlife_search_bar_container);
            view.findViewById(R.id.alpha_p).setNextFocusUpId(R.id.carlife_search_bar_container);
        }
    }

    /**
     * The method checkStartCallStatusForHiCar
     *      Checks whether a call can be started when the device is connected to HiCar.
     *      If a call is already in progress on the HiCar screen, a toast is shown and
     *      no new call is started.
     *
     * @param context the context
     * @return true or false
     */
    private boolean checkStartCallStatusForHiCar(Context context) {
        // Calls are allowed outside the car screen; on it, an ongoing call blocks the new one and
        // a long toast is shown, reusing the previous toast.
        if (context == null) {
            return false;
        }
        if(!HiCarUtils.isInHiCarScreen(context)){
            return true;
        }
        if (HiCarUtils.isInCalling(context)) {
            mInCallToastForHiCar = DialpadUtils.showUnableCallToast(context,
                    Optional.ofNullable(mInCallToastForHiCar), Toast.LENGTH_LONG).orElse(null);
            return false;
        }
        return true;
    }

    /**
     * The method requestFocusForFragmentSelected
     * This method is used for requesting focus for current contact fragment selected
     */
    public void requestFocusForFragmentSelected() {
        // Focus goes to the search entry only while it is visible, that is, when contacts exist.
        if (mGotoSearchView != null && mGotoSearchView.getVisibility() == View.VISIBLE) {
            mGotoSearchView.requestFocus();
        }
    }
}
