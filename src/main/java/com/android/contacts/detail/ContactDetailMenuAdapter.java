/*
 * A RecyclerView adapter for a menu of phone numbers. Each row shows an entry's number as the
 * title and a subtitle built from its type, an optional geographic location and a default marker.
 * The caller supplies the list and click listener; the list is kept by reference. Binding takes
 * either a subtitle path or a hidden-subtitle path, and clears the TalkBack description whenever
 * the subtitle path did not set one.
 */
package com.android.contacts.detail;

import android.content.Context;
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

public class ContactDetailMenuAdapter extends RecyclerView.Adapter<ContactDetailMenuAdapter.MenuViewHolder> {

    private Context mContext;
    private OnItemClickListener listener;
    private List<DetailViewEntry> mPhonelist;

    public ContactDetailMenuAdapter(Context context) {
        this.mContext = context;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the list by reference without notifying the adapter, so changes show only when the
     * view next queries the count or rebinds.
     */
    public void setPhoneList(List<DetailViewEntry> phonelist) {
        this.mPhonelist = phonelist;
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_phone_call_menu_item, parent, false);
        MenuViewHolder viewHolder = new MenuViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, final int position) {
        DetailViewEntry detailViewEntry = null;
        if (mPhonelist != null) {
            detailViewEntry = mPhonelist.get(position);
        }
        if (detailViewEntry == null) {
            return;
        }
        // A subtitle is shown when the entry has a type label or comes from a no-name call;
        // otherwise it is cleared and hidden.
        boolean setContentDescription = !TextUtils.isEmpty(detailViewEntry.typeString) || detailViewEntry.isFromNoNameCall;

        boolean isDescriptionSet = false;
        if (setContentDescription) {
            isDescriptionSet = isSetContentDescription(detailViewEntry, holder);
        } else if (holder.subtitle != null) {
            holder.subtitle.setText(null);
            holder.subtitle.setVisibility(View.GONE);
        }
        // Holders are recycled, so clearing the description here stops a previous row's TalkBack
        // text from staying on this row.
        if (!isDescriptionSet) {
            ContactDetailTalkBackHelper.setDescription(holder.subtitle, null);
        }

        holder.title.setText(detailViewEntry.data);
        holder.itemView.setTag(detailViewEntry);
        // The click handler captures the bind-time position, and setListener must have been called
        // before any row is tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, position);
            }
        });
    }

    /**
     * VoIP entries show only their type and return false, so the caller clears the description.
     * Other entries show the computed type and location and report whether the helper set a
     * description.
     */
    private boolean isSetContentDescription(DetailViewEntry outterEntry, MenuViewHolder holder) {
        boolean descriptionIsSet = false;
        String location = getTypeAndLocation(outterEntry);
        if (holder.subtitle != null) {
            if (outterEntry.isVoipNumber) {
                holder.subtitle.setText(outterEntry.typeString);
            } else {
                holder.subtitle.setText(location);
                descriptionIsSet = ContactDetailTalkBackHelper.setDescriptionForDetailItemView(
                        mContext, holder.subtitle, outterEntry, location);
            }
            holder.subtitle.setVisibility(View.VISIBLE);
        }
        return descriptionIsSet;
    }

    /**
     * No-name calls, and all entries when geocoding is off, use the plain type string. Otherwise
     * the location lookup supplies the text. A primary number then gets the default label joined
     * on through the code_space format.
     */
    private String getTypeAndLocation(DetailViewEntry entry) {
        final boolean showGeoNumberLocation = PhoneCapabilityTester.isGeoCodeFeatureEnabled();
        String locationOrType;
        if (entry.isFromNoNameCall) {
            locationOrType = entry.typeString;
        } else if (showGeoNumberLocation){
            locationOrType = getTypeAndLocationForNum(entry);
        } else {
            locationOrType = entry.typeString;
        }
        String typeAndLocation = locationOrType;
        if (entry.isPrimary) {
            typeAndLocation = mContext.getString(R.string.code_space, typeAndLocation,
                    mContext.getResources().getString(R.string.contacts_default));
        }
        return typeAndLocation;
    }

    /**
     * For numbers handled by the China phone rule, the normalized form may be used for lookup. The
     * number is cleaned, then looked up in the location cache, falling back to the loader on a
     * miss. In the China area the smart group data is updated with the original number, the new
     * location and the entry's old location. Yellow-page entries keep only their type. An empty
     * location yields the type alone when unknown locations are hidden, and otherwise the type
     * joined with the unknown-location string.
     */
    private String getTypeAndLocationForNum(DetailViewEntry entry) {
        String typeAndLocationForNum;
        final String geoNum = NumberIdentityConstant.handleWithChinaPhoneOrFixNumberLogic(entry.data)
                ? getGeoNumber(entry) : entry.data;

        final String num = HighlighterUtils.cleanNumber(geoNum, false);
        String numLoc = NumberLocationCache.getLocation(num);

        if (null == numLoc) {
            numLoc = NumberLocationLoader.getAndUpdateGeoNumLocation(mContext, num);
        }

        if (MagicFeatureManager.isChinaArea()) {
            SmartGroupUtil.updateNumberLocation(mContext, entry.originalPhoneNum, numLoc, entry.location);
        }
        if (entry.isYellowPage){
            typeAndLocationForNum = entry.typeString;
        } else {
            if (TextUtils.isEmpty(numLoc)) {
                if (MagicFeatureManager.isHideUnknownGeo()) {
                    typeAndLocationForNum = entry.typeString;
                } else {
                    numLoc = mContext.getResources().getString(R.string.numberLocationUnknownLocation2);
                    typeAndLocationForNum = mContext.getString(R.string.code_and,
                        entry.typeString, numLoc);
                }
            } else {
                typeAndLocationForNum =  mContext.getString(R.string.code_and,
                    entry.typeString, numLoc);
            }
        }
        return typeAndLocationForNum;
    }

    /**
     * If normalizedNumber exists and isn't a 400/800 number, use it instead of data.
     */
    private String getGeoNumber(DetailViewEntry entry) {
        // The pattern allows an optional +86, 0086 or 86 prefix, then 400 or 800 and seven digits.
        // For example, "+864001234567" matches, so data is used. "+8613800000000" does not match,
        // so the normalized number is used. A null normalized number also falls back to data.
        if (entry == null) {
            return null;
        }
        if (entry.normalizedNumber != null && !entry.normalizedNumber.matches(
                "^((\\+86)|(0086)|(86))?[4,8]00\\d{7}$")) {
            return entry.normalizedNumber;
        }
        return entry.data;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, matching the null guard in onBindViewHolder.
        if (mPhonelist != null) {
            return mPhonelist.size();
        } else {
            return 0;
        }
    }

    /**
     * Caches the title and subtitle views once per inflated row. Subtitle may be null if the
     * layout lacks that id, which the binding code checks for.
     */
    public static class MenuViewHolder extends RecyclerView.ViewHolder {

        HwTextView title;
        HwTextView subtitle;

        public MenuViewHolder(View itemView) {
            super(itemView);

            title = (HwTextView) itemView.findViewById(R.id.title);
            subtitle = (HwTextView) itemView.findViewById(R.id.sub_title);

        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * A non-static inner class, so it can only be constructed through an enclosing adapter
     * instance.
     */
    public class MenuItem {
        private String title;
        private String subtitle;

        public MenuItem(String title, String subtitle) {
            this.title = title;
            this.subtitle = subtitle;
        }
    }
}
