package com.android.contacts.activities;

import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.SparseArray;

import com.android.contacts.cardwidget.CardWidgetBO;
import com.android.contacts.cardwidget.CardWidgetManager;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.util.WidgetUtil;
import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.util.ActivityStartHelper;
import com.hihonor.contacts.standardlib.util.HelpUtils;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * Edit screen of the extra small widget: its one contact, at card index 0. The launcher opens it
 * by name with the widget id.
 */
public class ExtraSmallCardEditActivity extends CardEditBaseActivity {
    private HwTextView mContact;
    private boolean mHasCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.mContext = this;
        mAppWidgetId = getIntent().getIntExtra("appWidgetId", -1);
        setContentView(R.layout.activity_extra_small_card_edit);
        super.onCreate(savedInstanceState);
        CommonUtilMethods.setHideOverlayWindows(this);
        WidgetUtil.adapterColumnLayout(this, findViewById(R.id.card_content_layout), 12, 5);
    }

    @Override
    protected void initView() {
        mContact = findViewById(R.id.contact1);
        CardWidgetManager.getInstance(mContext).queryCardInfoByAppWidgetIdFromEditActivity(this, mAppWidgetId);
        Intent intent = new Intent("com.hihonor.contacts.action.MIMIC_WINDOW_PICK");
        intent.setType(Phone.CONTENT_TYPE);
        intent.putExtra("has_no_setting_entry_profile", true);
        intent.setPackage(mContext.getPackageName());
        findViewById(R.id.item1).setOnClickListener(view -> {
            ActivityStartHelper.startActivityForResult(ExtraSmallCardEditActivity.this, intent, 1);
            overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
        });
    }

    @Override
    public void updateUI(SparseArray<SparseArray<CardWidgetBO>> cardWidgetIdArrays) {
        SparseArray<CardWidgetBO> cards = cardWidgetIdArrays == null ? null : cardWidgetIdArrays.get(mAppWidgetId);
        CardWidgetBO card = cards == null ? null : cards.get(0);
        mHasCard = card != null;
        setTextUtil(mContact, mHasCard ? CommonUtilMethods.getFormatStringForMirror(card.getDisplayName())
                : getString(R.string.card_edit_not_set));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || requestCode != 1) {
            return;
        }
        CardWidgetBO card = new CardWidgetBO();
        card.setAppWidgetId(mAppWidgetId);
        card.setCardIndex(0);
        card.setCardType(0);
        if (data != null && data.getData() != null) {
            card.setDataId(HelpUtils.formatToLong(data.getData().getLastPathSegment(), -1L));
            CardWidgetManager.getInstance(mContext).insertOrUpdateCardDataFromEditActivity(card, mHasCard);
        } else {
            CardWidgetManager.getInstance(mContext).deleteCardDataFromEditActivity(card);
        }
    }
}
