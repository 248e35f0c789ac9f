/*
 * Static helpers for the contact detail screen. They hold a process-wide loading flag, a click
 * listener that passes a number to IContactInfoListener.sendMessage, and a list adapter that shows
 * formatted numbers with their labels. UserAdapter copies the entries into NumberInfo rows once,
 * in its constructor. After that, getCount and getView read only that copy and the count stored
 * with it.
 */
package com.android.contacts.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.contacts.hap.CommonUtilMethods;
import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.PhoneNumberFormatter;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;

/**
 * the utils of ContactDetailActivity.
 */

public class ContactDetailUtils {
    /**
     * A static shared by every caller in the process, written through setLoading.
     */
    private static boolean sIsLoading;

    private ContactDetailUtils() {
    }

    /**
     * setLoading.
     *
     * @param flag Boolean
     */
    public static void setLoading(boolean flag) {
        sIsLoading = flag;
    }

    /**
     * Sends a message to the phone number when clicked.
     */
    public static class SendSmsListener implements View.OnClickListener {
        private String mPhoneNum;
        private IContactInfoListener mIContactInfoListener;

        /**
         * the construction of SendSmsListener.
         *
         * @param phoneNum             String
         * @param iContactInfoListener IContactInfoListener
         */

        public SendSmsListener(String phoneNum,
                               IContactInfoListener iContactInfoListener) {
            // The IP prefix is removed at construction, so the stored number follows the setting
            // at that moment, not at click time.
            if (CommonUtilMethods.isIpCallEnabled()) {
                mPhoneNum = CommonUtilMethods.deleteIpHead(phoneNum);
            } else {
                mPhoneNum = phoneNum;
            }
            mIContactInfoListener = iContactInfoListener;
        }

        @Override
        public void onClick(View view) {
            // A null number makes the click do nothing. Otherwise the number is parsed at click
            // time before it is handed to the listener.
            if (mPhoneNum != null) {
                String phoneNumber = PhoneNumberFormatter.parsePhoneNumber(mPhoneNum);
                mIContactInfoListener.sendMessage(phoneNumber);
            }
        }
    }

    /**
     * The UserAdapter is used as a CustomAdapter of ListView.
     */
    public static class UserAdapter extends BaseAdapter {

        /**
         * Fixed at construction time, so later changes to the entries do not show up in getCount.
         */
        private int mEspaceCount = 0;
        private Context mContext;
        private ArrayList<NumberInfo> mEspaceCallEntries;


        public UserAdapter(ArrayList<ContactDetailEntry.DetailViewEntry> entries, Context context) {
            mEspaceCallEntries = new ArrayList<>();
            mContext = context;
            // A null context leaves the list empty and the count 0, and the entries are not read.
            // With a non-null context, entries must be non-null.
            if (context != null) {
                int espaceSize = entries.size();
                for (int i = 0; i < espaceSize; i++) {
                    NumberInfo info = new NumberInfo();
                    // Each number is parsed and then formatted for display; typeString is copied
                    // as the label unchanged.
                    info.mNumber = PhoneNumberFormatter.formatNumber(context,
                        PhoneNumberFormatter.parsePhoneNumber(entries.get(i).data));
                    info.mLabel = entries.get(i).typeString;
                    mEspaceCallEntries.add(info);
                }
            }
            mEspaceCount = mEspaceCallEntries.size();
        }

        private static class ViewHolder {
            HwTextView number;
            HwTextView type;
            View divider;
        }

        @Override
        public int getCount() {
            return mEspaceCount;
        }

        @Override
        public Object getItem(int position) {
            // Rows are known only by their position; no item object or id is exposed.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                // With a null root, the layout_* attributes of the inflated root are not applied
                // from the XML.
                convertView = inflater.inflate(R.layout.contact_phone_number_selection_item, null);

                ViewHolder holder = new ViewHolder();
                holder.number = (HwTextView) convertView.findViewById(R.id.contacts_phone_number);
                holder.type = (HwTextView) convertView.findViewById(R.id.contacts_phone_label);

                holder.divider = convertView.findViewById(R.id.phone_number_selection_divider);
                convertView.setTag(holder);
            }

            Object tag = convertView.getTag();
            // Out-of-range positions or a foreign tag return the view unbound, still showing
            // whatever text it had before.
            if (position >= 0 && position < mEspaceCount && tag instanceof ViewHolder) {
                ViewHolder holder = (ViewHolder) tag;
                holder.number.setText(mEspaceCallEntries.get(position).mNumber);
                holder.type.setText(mEspaceCallEntries.get(position).mLabel);
                // The divider is hidden only on the last row, and INVISIBLE keeps its space. With
                // 3 rows, positions 0 and 1 show it and position 2 hides it.
                holder.divider.setVisibility(position == (mEspaceCount - 1) ? View.INVISIBLE
                        : View.VISIBLE);
            }

            return convertView;
        }
    }

    /**
     * Its fields are private but UserAdapter still reads them, because both are nested in the same
     * top-level class.
     */
    public static class NumberInfo {
        private String mNumber;
        private String mLabel;
    }
}
