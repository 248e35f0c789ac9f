/*
 * RecyclerView adapter that shows a profile's detail entries as rows with a data line and a type
 * line. Binding picks the type text by the entry's MIME type. Phone and email rows go through
 * getTypeAndLocation, which for phones may add a number location from NumberLocationCache or
 * NumberLocationLoader and for both may append the default label. Each row's actions container
 * carries its entry as the view tag and shares one click listener, so the listener can get the
 * tapped entry from the tag.
 */
package com.android.contacts.profile;

import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.contacts.dialpadfeature.dialpad.compactbility.NumberLocationLoader;
import com.android.contacts.detail.ContactDetailEntry.DetailViewEntry;
import com.android.contacts.group.SmartGroupUtil;
import com.android.contacts.hap.MagicFeatureManager;
import com.android.contacts.hap.numberidentity.NumberIdentityConstant;
import com.android.contacts.util.PhoneCapabilityTester;
import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.NumberLocationCache;
import com.hihonor.contacts.standardlib.util.cspcommon.HighlighterUtils;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.List;

public class ProfileSimpleCardAdapter extends
        RecyclerView.Adapter<ProfileSimpleCardAdapter.ViewHolder> {
    private final Context mContext;
    private final LayoutInflater mInflater;
    /**
     * May be null, in which case getItemCount reports 0.
     */
    private List<DetailViewEntry> mAllEntries;
    private final View.OnClickListener mPrimaryActionClickListener;

    public ProfileSimpleCardAdapter(Context context,
            List<DetailViewEntry> entries, View.OnClickListener listener) {
        mContext = context;
        mAllEntries = entries;
        mPrimaryActionClickListener = listener;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Swaps the list without any notify call, so rows refresh only after the caller notifies the
     * adapter.
     */
    public void setContent(List<DetailViewEntry> entries) {
        mAllEntries = entries;
    }

    /**
     * A null list or an out-of-range position returns a fresh DetailViewEntry instead of throwing.
     * The test position > size - 1 is the same as position >= size, so with an empty list every
     * position takes this path.
     */
    public DetailViewEntry getItem(int position) {
        if (mAllEntries == null || position < 0 || position > mAllEntries.size() - 1) {
            return new DetailViewEntry();
        }
        return mAllEntries.get(position);
    }

    @Override
    public int getItemCount() {
        return (mAllEntries == null) ? 0 : mAllEntries.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.profile_simple_card_detail_item_layout,
                parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Hides the divider under the last row only; with 3 entries, rows 0 and 1 show it and row
        // 2 hides it.
        holder.itemView.findViewById(R.id.call_detail_divider)
                .setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
        DetailViewEntry entry = getItem(position);
        setDetailData(holder, entry);
        // The tag is set on every bind because a recycled holder would otherwise keep the previous
        // entry.
        holder.mActionsViewContainer.setTag(entry);
        holder.mActionsViewContainer.setOnClickListener(mPrimaryActionClickListener);
    }

    private void setDetailData(ViewHolder holder, DetailViewEntry entry) {
        // The mimetype check must come first, since a switch on a null String throws
        // NullPointerException.
        if (entry.mimetype == null || holder == null) {
            return;
        }
        String typeAndLocation = "";
        // Phone and email rows get a composed type; relation, IM, event and postal rows show
        // typeString; website, SIP, nickname, note and the phonetic-name pseudo type show kind;
        // any other type leaves the views as they were.
        switch(entry.mimetype) {
            case CommonDataKinds.Phone.CONTENT_ITEM_TYPE:
                typeAndLocation = getTypeAndLocation(entry, true, false);
                setDetailData(holder, entry.data, typeAndLocation);
                break;
            case CommonDataKinds.Email.CONTENT_ITEM_TYPE:
                typeAndLocation = getTypeAndLocation(entry, false, true);
                setDetailData(holder, entry.data, typeAndLocation);
                break;
            case CommonDataKinds.Relation.CONTENT_ITEM_TYPE:
            case CommonDataKinds.Im.CONTENT_ITEM_TYPE:
            case CommonDataKinds.Event.CONTENT_ITEM_TYPE:
            case CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE:
                setDetailData(holder, entry.data, entry.typeString);
                break;
            case CommonDataKinds.Website.CONTENT_ITEM_TYPE:
            case CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE:
            case CommonDataKinds.Nickname.CONTENT_ITEM_TYPE:
            case CommonDataKinds.Note.CONTENT_ITEM_TYPE:
            case "#phoneticName":
                setDetailData(holder, entry.data, entry.kind);
                break;
            default:
                break;
        }
    }

    private void setDetailData(ViewHolder holder, String dataText, String typeText) {
        holder.mDataTextView.setText(dataText);
        holder.mTypeTextView.setText(typeText);
    }

    /**
     * A location is looked up only for phone rows with the geocode feature on; otherwise
     * typeString is used. Primary phone or email rows then get a space and the default label, so
     * typeString Work on a primary email becomes Work followed by that label.
     */
    private String getTypeAndLocation(DetailViewEntry entry, boolean isPhone, boolean isEmail) {
        String numberLocation = "";
        if (!PhoneCapabilityTester.isGeoCodeFeatureEnabled() || !isPhone) {
            numberLocation = entry.typeString;
        } else {
            numberLocation = getTypeAndLocationForNum(entry);
        }
        return ((isPhone || isEmail) && entry.isPrimary)
                ? numberLocation + " " + mContext.getResources()
                .getString(R.string.contacts_default)
                : numberLocation;
    }

    private String getTypeAndLocationForNum(DetailViewEntry entry) {
        // Numbers that handleWithChinaPhoneOrFixNumberLogic accepts use getGeoNumber's choice. The
        // number is cleaned before the cache lookup, and a cache miss falls back to
        // NumberLocationLoader.
        String phoneNumber = NumberIdentityConstant.handleWithChinaPhoneOrFixNumberLogic(
                entry.data) ? getGeoNumber(entry) : entry.data;
        phoneNumber = HighlighterUtils.cleanNumber(phoneNumber, false);
        String numberLocation = NumberLocationCache.getLocation(phoneNumber);
        if (numberLocation == null) {
            numberLocation =
                    NumberLocationLoader.getAndUpdateGeoNumLocation(mContext, phoneNumber);
        }
        // In the China area the resolved location is also passed to SmartGroupUtil, with the
        // original number and the entry's stored location.
        if (MagicFeatureManager.isChinaArea()) {
            SmartGroupUtil.updateNumberLocation(
                    mContext, entry.originalPhoneNum, numberLocation, entry.location);
        }
        // With no location, the result is typeString alone when unknown geo is hidden, or
        // otherwise typeString, a dash and the unknown-location label. A found location gives
        // Mobile - followed by that location.
        if (TextUtils.isEmpty(numberLocation)) {
            if (MagicFeatureManager.isHideUnknownGeo()) {
                return entry.typeString;
            }
            numberLocation =
                    mContext.getResources().getString(R.string.numberLocationUnknownLocation2);
            return entry.typeString + " - " + numberLocation;
        }
        return entry.typeString + " - " + numberLocation;
    }

    /**
     * Prefers normalizedNumber unless it is null or matches the pattern: an optional 86, 0086 or
     * +86 prefix, one character from [4,8], then 00 and seven digits. For example, 4001234567
     * matches, so the raw data is used.
     */
    private String getGeoNumber(DetailViewEntry entry) {
        if (entry == null) {
            return null;
        }
        if (entry.normalizedNumber != null
                && !entry.normalizedNumber.matches(
                "^((\\+86)|(0086)|(86))?[4,8]00\\d{7}$")) {
            return entry.normalizedNumber;
        }
        return entry.data;
    }

    /**
     * Looks up the three child views once per inflated row, so binding avoids repeated
     * findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        View mActionsViewContainer;
        HwTextView mDataTextView;
        HwTextView mTypeTextView;

        public ViewHolder(View view) {
            super(view);
            mActionsViewContainer = view.findViewById(R.id.actions_view_container);
            mDataTextView = (HwTextView) view.findViewById(R.id.data);
            mTypeTextView = (HwTextView) view.findViewById(R.id.type);
        }
    }
}
