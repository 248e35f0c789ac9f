/*
 * Contract for the presenter of one smart-search row, which joins a model read from the search
 * cursor to a row view. The implementation expects the model and view first, then
 * createSmartSearchDataByCursor, then controlListItemDisplayByData;
 * setViewLandBackgroundWhenNeedSplitScreen uses what that last call stored.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.presenter;

import android.database.Cursor;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.android.contacts.dialpad.HwCustDialpadFragment;
import com.hihonor.contacts.dialpadfeature.dialpad.ISmartSearchListItemView;
import com.hihonor.contacts.dialpadfeature.dialpad.cspcommon.util.DialerHighlighter;
import com.hihonor.contacts.dialpadfeature.dialpad.model.SmartSearchListItemModel;
import com.hihonor.contacts.dialpadfeature.dialpad.util.PhoneCallDetailsHelper;

/**
 * Binds one smart-search row: reads the row's data from the cursor and shows it.
 */
public interface ISmartSearchListItemPresenter {
    void setSmartSearchListItemModel(SmartSearchListItemModel model);

    void setSmartSearchListItemView(ISmartSearchListItemView view);

    void controlDividersDisplay(boolean isUpDivider);

    void createSmartSearchDataByCursor(Cursor cursor, FragmentActivity activity);

    void controlListItemDisplayByData(int width, FragmentActivity activity, boolean isEnterpriseContact,
            PhoneCallDetailsHelper phoneCallDetailsHelper, DialerHighlighter dialerHighlighter,
            boolean isScrolling, String queryString, HwCustDialpadFragment custDialpadFragment);

    void setViewLandBackgroundWhenNeedSplitScreen(FragmentActivity activity, long selectCallLogId,
            Uri selectContactUri, String newContactNumber, int selectHashCode);

    /**
     * The implementation keeps only newNumber, which decides whether a call-log row is shown as
     * voicemail on the next display call.
     */
    void updateVoicemailNumbers(String oldNumber, String newNumber);
}
