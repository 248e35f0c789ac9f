package com.android.contacts.calllog;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.contacts.PhoneCallDetails;
import com.hihonor.contacts.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

/**
 * The views of a call log row; set as the row's tag so menus can find the call it shows.
 */
public class CallLogListItemViews extends RecyclerView.ViewHolder {
    public final PhoneCallDetailsViews phoneCallDetailsViews;
    public final TextView dateView;
    public final HwImageView callTypeView;
    public final View detailButton;
    public String number;
    public int mNumPresentation;
    public String mPostDialDigits;
    public String mOriginMarkInfo;
    public int adapterPos;

    /**
     * The views that show the call's details and the details they show.
     */
    public static class PhoneCallDetailsViews {
        public final TextView nameView;
        public final TextView numberView;
        public PhoneCallDetails phoneCallDetails;

        PhoneCallDetailsViews(TextView nameView, TextView numberView) {
            this.nameView = nameView;
            this.numberView = numberView;
        }
    }

    public CallLogListItemViews(View itemView) {
        super(itemView);
        phoneCallDetailsViews = new PhoneCallDetailsViews(
                itemView.findViewById(R.id.call_log_name), itemView.findViewById(R.id.call_log_number));
        dateView = itemView.findViewById(R.id.call_log_date);
        callTypeView = itemView.findViewById(R.id.call_log_call_type);
        detailButton = itemView.findViewById(R.id.call_log_detail);
        itemView.setTag(this);
    }
}
