/*
 * Lets the user choose a contact for each of the four slots of a 4*1 card widget, and saves or
 * clears each choice. onCreate reads the widget id and sets up the layout and theme; initView
 * binds the four contact labels, asks CardWidgetManager for this widget's stored cards and opens a
 * contact picker for the tapped row. updateUI fills the labels from stored cards and notes which
 * slots already hold data in mUpdateDBFlag. onActivityResult passes the picked contact to
 * handleResultCallManager, which hands that flag to CardWidgetManager when it saves the slot.
 */
package com.android.contacts.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.SparseArray;
import android.view.View;

import com.android.contacts.cardwidget.CardWidgetBO;
import com.android.contacts.cardwidget.CardWidgetManager;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.util.HwLog;
import com.android.contacts.util.WidgetUtil;
import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.util.ActivityStartHelper;
import com.hihonor.contacts.standardlib.util.HelpUtils;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.HashMap;
import java.util.Map;

/**4*1微卡编辑界面
 */
public class SmallCardEditActivity extends CardEditBaseActivity {

    private static final String TAG = "SmallCardEditActivity";

    /**
     * Contact-name labels for slots 1 to 4; updateUI and setEmptyUI write to them by slot number.
     */
    private HwTextView mContactIndexOne;
    private HwTextView mContactIndexTwo;
    private HwTextView mContactIndexThree;
    private HwTextView mContactIndexFour;

    /**
     * Maps slot number 1 to 4 to whether updateUI found a stored card for that slot;
     * handleResultCallManager passes the value to insertOrUpdateCardDataFromEditActivity.
     */
    private final Map<Integer, Boolean> mUpdateDBFlag = new HashMap();

    @Override
    public void updateUI(SparseArray<SparseArray<CardWidgetBO>> cardWidgetIdArrays) {
        // Every slot is reset to the "not set" text with a FALSE flag first, so a slot with no
        // stored card shows as empty rather than keeping an old name.
        setEmptyUI();
        if (cardWidgetIdArrays == null) {
            HwLog.e(TAG, false, "cardWidgetIdArrays is null!");
            return;
        }
        // Only the cards stored under this activity's widget id are shown; cards for other widgets
        // in the array are ignored.
        SparseArray<CardWidgetBO> cardWidgetBOs = cardWidgetIdArrays.get(mAppWidgetId);
        if(cardWidgetBOs == null || cardWidgetBOs.size() <= 0){
            return;
        }
        for(int i=0; i<cardWidgetBOs.size(); i++){
            CardWidgetBO cardWidgetBO = cardWidgetBOs.valueAt(i);
            if (cardWidgetBO == null) {
                HwLog.i(TAG, false, "cardWidgetBO is null, skip this time!");
                continue;
            }
            String sourDesplayName = cardWidgetBO.getDisplayName();
            // The stored display name goes through getFormatStringForMirror before it is shown.
            String desplayName = CommonUtilMethods.getFormatStringForMirror(sourDesplayName);
            int mCardIndex = cardWidgetBO.getCardIndex();
            // The card index picks the label and flag entry; an index outside 1 to 4 is logged and
            // that card is skipped.
            switch (mCardIndex) {
                case 1://4*1第一个卡片
                    setTextUtil(mContactIndexOne, desplayName);
                    mUpdateDBFlag.put(1, Boolean.TRUE);
                    break;
                case 2://4*1第二个卡片
                    setTextUtil(mContactIndexTwo, desplayName);
                    mUpdateDBFlag.put(2, Boolean.TRUE);
                    break;
                case 3://4*1第三个卡片
                    setTextUtil(mContactIndexThree, desplayName);
                    mUpdateDBFlag.put(3, Boolean.TRUE);
                    break;
                case 4://4*1第四个卡片
                    setTextUtil(mContactIndexFour, desplayName);
                    mUpdateDBFlag.put(4, Boolean.TRUE);
                    break;
                default:
                    HwLog.e(TAG, false, "updateUI invalid index!");
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mContext and mAppWidgetId are set, and the content view is inflated, before
        // super.onCreate, so all three are in place when the base class's onCreate runs.
        this.mContext = this;
        if (getIntent() != null) {
            // Without an "appWidgetId" extra the id stays -1.
            mAppWidgetId = getIntent().getIntExtra("appWidgetId", -1);
        } else {
            HwLog.i(TAG, false, "onCreate getIntent is null!");
        }
        setContentView(R.layout.activity_small_card_edit);
        super.onCreate(savedInstanceState);
        CommonUtilMethods.setHideOverlayWindows(this);
        adapterSmallCardOnlineTheme();
        WidgetUtil.adapterColumnLayout(this, findViewById(R.id.card_content_layout), 12, 5);
    }

    /**
     * Applies the online-theme adaptation to the divider, title, arrow and contact views of the
     * second, third and fourth rows; rows two and three also have a divider above them.
     */
    private void adapterSmallCardOnlineTheme() {
        boolean onlineTheme = CommonUtilMethods.isOnlineTheme(getResources());
        HwTextView titleView;
        HwImageView arrowImageView;
        HwTextView contactView;
        View firstDivider = findViewById(R.id.divider1);
        titleView = findViewById(R.id.title2);
        arrowImageView = findViewById(R.id.arrow2);
        contactView = findViewById(R.id.contact2);
        adapterImage(firstDivider, onlineTheme, true);
        adapterTextView(titleView, onlineTheme, true);
        adapterImage(arrowImageView, onlineTheme, false);
        adapterTextView(contactView, onlineTheme, false);
        View secondDivider = findViewById(R.id.divider2);
        titleView = findViewById(R.id.title3);
        arrowImageView = findViewById(R.id.arrow3);
        contactView = findViewById(R.id.contact3);
        adapterImage(secondDivider, onlineTheme, true);
        adapterTextView(titleView, onlineTheme, true);
        adapterImage(arrowImageView, onlineTheme, false);
        adapterTextView(contactView, onlineTheme, false);
        titleView = findViewById(R.id.title4);
        arrowImageView = findViewById(R.id.arrow4);
        contactView = findViewById(R.id.contact4);
        adapterTextView(titleView, onlineTheme, true);
        adapterImage(arrowImageView, onlineTheme, false);
        adapterTextView(contactView, onlineTheme, false);
    }

    @Override
    protected void initView() {
        mContactIndexOne = findViewById(R.id.contact1);
        mContactIndexTwo = findViewById(R.id.contact2);
        mContactIndexThree = findViewById(R.id.contact3);
        mContactIndexFour = findViewById(R.id.contact4);
        // Passes this activity so the stored cards for mAppWidgetId can be delivered back to it.
        CardWidgetManager.getInstance(mContext).queryCardInfoByAppWidgetIdFromEditActivity(this, mAppWidgetId);
        // One picker intent is shared by all four rows; only the request code differs.
        Intent intent = new Intent();
        intent.setAction("com.hihonor.contacts.action.MIMIC_WINDOW_PICK");
        intent.setType(Phone.CONTENT_TYPE);
        intent.putExtra("has_no_setting_entry_profile", true);
        intent.setPackage(mContext.getPackageName());
        findViewById(R.id.item1).setOnClickListener(view -> {
            // The request code equals the slot number (1 for row one), and onActivityResult uses
            // it to tell which slot the pick belongs to.
            ActivityStartHelper.startActivityForResult(SmallCardEditActivity.this, intent, 1);
            overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
        });
        findViewById(R.id.item2).setOnClickListener(view -> {
            ActivityStartHelper.startActivityForResult(SmallCardEditActivity.this, intent, 2);
            overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
        });
        findViewById(R.id.item3).setOnClickListener(view -> {
            ActivityStartHelper.startActivityForResult(SmallCardEditActivity.this, intent, 3);
            overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
        });
        findViewById(R.id.item4).setOnClickListener(view -> {
            ActivityStartHelper.startActivityForResult(SmallCardEditActivity.this, intent, 4);
            overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
        });
        //初始为FALSE
        for (int i = 1; i <= 4; i++) {
            // Each slot starts with no stored card until updateUI marks it.
            mUpdateDBFlag.put(i, Boolean.FALSE);
        }
    }

    private void setEmptyUI() {
        setTextUtil(mContactIndexOne, getResources().getString(R.string.card_edit_not_set));
        setTextUtil(mContactIndexTwo, getResources().getString(R.string.card_edit_not_set));
        setTextUtil(mContactIndexThree, getResources().getString(R.string.card_edit_not_set));
        setTextUtil(mContactIndexFour, getResources().getString(R.string.card_edit_not_set));
        for (int i = 1; i <= 4; i++) {
            mUpdateDBFlag.put(i, Boolean.FALSE);//设置全部标志位为FALSE
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks change nothing; a result is acted on only for request codes 1
        // to 4.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    handleResultCallManager(data, 1);
                    break;
                case 2:
                    handleResultCallManager(data, 2);
                    break;
                case 3:
                    handleResultCallManager(data, 3);
                    break;
                case 4:
                    handleResultCallManager(data, 4);
                    break;
                default:
                    HwLog.i(TAG, false, "onActivityResult requestCode unknown");
                    break;
            }
        }
    }

    /**
     * Builds a card for this widget and slot and either saves the picked contact into it or
     * deletes it.
     */
    private void handleResultCallManager(Intent data, int index) {
        CardWidgetBO cardWidgetBO = new CardWidgetBO();
        cardWidgetBO.setAppWidgetId(mAppWidgetId);
        cardWidgetBO.setCardIndex(index);
        cardWidgetBO.setCardType(1);
        if (data != null && data.getData() != null) {
            Uri selectedContactUri = data.getData();
            if (selectedContactUri == null) {
                HwLog.e(TAG, false, "selectedContactUri is null!");
                return;
            }
            // The data id is read from the last path segment of the returned Uri, with -1L passed
            // as the fallback; for example a Uri ending in "/42" gives 42.
            long dataIdLong = HelpUtils.formatToLong(selectedContactUri.getLastPathSegment(), -1L);
            cardWidgetBO.setDataId(dataIdLong);
            CardWidgetManager.getInstance(mContext)
                    .insertOrUpdateCardDataFromEditActivity(cardWidgetBO, mUpdateDBFlag.get(index));
        } else {
            // A result with no data Uri deletes the slot's stored card.
            CardWidgetManager.getInstance(mContext).deleteCardDataFromEditActivity(cardWidgetBO);
        }
    }
}
