/*
 * Binds RTT transcript messages to a RecyclerView as chat rows. Each row shows the message text,
 * and a header with avatar, name and time appears only when the sender side differs from the
 * previous row. The constructor prepares the remote avatar once: a blurred round photo from the
 * given URI, or a default avatar drawable. setMinePhoto supplies the local avatar later, and
 * setMessageData swaps the whole list; both rebind every row. formatTimestamp picks a shorter or
 * longer date pattern relative to the current time, and the nested holder caches each row's views.
 */
package com.android.contacts.calllog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.android.contacts.ContactPhotoManager;
import com.android.contacts.util.ContactPhotoUtils;
import com.android.contacts.util.HwLog;
import com.android.dialer.rtt.RttTranscriptMessage;
import com.hihonor.contacts.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Display rtt message
 */
public class RttCallLogAdapter extends RecyclerView.Adapter<RttCallLogAdapter.RttCallLogItemViewHolder> {

    private static final String TAG = "RttCallLogAdapter";

    /**
     * Starts as an empty list, so getItemCount returns 0 and nothing is bound until setMessageData
     * is called.
     */
    private List<RttTranscriptMessage> mTranscriptMessageList = new ArrayList<RttTranscriptMessage>();

    private final Context mContext;
    /**
     * Set only when no remote photo bitmap could be produced; otherwise it stays null and is never
     * read.
     */
    private Drawable mRemoteDefaultDrawable;

    private final String mRemoteName;
    private final String mRemoteNumber;
    /**
     * Stays null when the URI is null or empty or when loading throws, which makes the constructor
     * build the default drawable instead.
     */
    private Bitmap mRemotePhotoBitmap = null;

    /**
     * Null until setMinePhoto receives a bitmap; until then, local rows fall back to a built-in
     * drawable.
     */
    private Bitmap mSelfPhotoBitmap = null;

    /**
     * Prepares either a remote photo bitmap, when a photo URI is given, or a default avatar
     * drawable, when it is not. A load failure is logged and falls back to the default avatar.
     */
    public RttCallLogAdapter(Context context, String remoteName, String remoteNumber,
                             String remotePhotoUri) {
        mContext = context;
        mRemoteName = remoteName;
        mRemoteNumber = remoteNumber;
        if (remotePhotoUri != null && !remotePhotoUri.isEmpty()) {
            try {
                // The URI is decoded into a bitmap, blurred, then turned into a round scaled
                // photo; only SecurityException and FileNotFoundException are caught here.
                mRemotePhotoBitmap =
                        ContactPhotoManager.createRoundPhotoWithScale(
                                ContactPhotoManager.blurImage(
                                        context, ContactPhotoUtils.getBitmapFromUri(
                                                context, Uri.parse(remotePhotoUri))));
            } catch (SecurityException e) {
                HwLog.w(TAG, false, "Permission Denial: READ_CONTACTS is required.");
            } catch (FileNotFoundException e) {
                HwLog.w(TAG, false, "Failed to get photo bitmap due to unable to retrieve file");
            }
        }
        // Checked after the try block, so a caught failure, a null result and a missing URI all
        // lead to the default avatar.
        if (mRemotePhotoBitmap == null) {
            ContactPhotoManager.DefaultImageRequest defaultRequest =
                    new ContactPhotoManager.DefaultImageRequest(remoteName,
                            ContactPhotoManager.getIdentifier(remoteNumber, false),
                            2,
                            true, true);
            mRemoteDefaultDrawable =
                    ContactPhotoManager.getDefaultAvatarDrawableForContact(
                            context.getResources(),  defaultRequest);
        }
    }

    /**
     * A null photo is ignored and any earlier photo is kept; a non-null photo rebinds every row
     * because local headers can appear at any position.
     */
    public void setMinePhoto(Bitmap photo) {
        if (photo != null) {
            mSelfPhotoBitmap = photo;
            notifyDataSetChanged();
        }
    }

    /**
     * The given list is stored as is, so changes the caller later makes to it show up on the next
     * rebind.
     */
    public void setMessageData(List<RttTranscriptMessage> transcriptMessageList) {
        mTranscriptMessageList = transcriptMessageList;
        notifyDataSetChanged();
    }

    @Override
    public RttCallLogItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.rttcall_history_item,
                parent, false);
        return new RttCallLogItemViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(final RttCallLogItemViewHolder holder, int position) {
        if (mTranscriptMessageList.isEmpty()) {
            return;
        }

        RttTranscriptMessage transcriptMessage = mTranscriptMessageList.get(position);
        boolean isRemote = transcriptMessage.getIsRemote();
        // A row repeats the sender when it is not the first and its remote flag matches the
        // previous message. For remote, remote, local, the header shows at positions 0 and 2 and
        // is hidden at 1.
        boolean isSameSender = ((position > 0) && (isRemote == mTranscriptMessageList.get(position - 1).getIsRemote()));

        // Visibility is set in both directions because a recycled holder may still have its header
        // hidden from an earlier row.
        holder.mRttHeadLayout.setVisibility(isSameSender ? View.GONE : View.VISIBLE);
        if (!isSameSender) {
            // Remote rows use the remote name when it is non-empty and the number otherwise; local
            // rows use a fixed string resource.
            holder.mRttCallName.setText(isRemote ?
                    ((mRemoteName != null && !mRemoteName.isEmpty()) ? mRemoteName : mRemoteNumber) :
                    mContext.getResources().getText(R.string.user_profile_contacts_list_header));
            holder.mRttCallTime.setText(formatTimestamp(transcriptMessage.getTimestamp()));

            if (!isRemote) {
                if (mSelfPhotoBitmap != null) {
                    holder.mRttCallHead.setImageBitmap(mSelfPhotoBitmap);
                } else {
                    holder.mRttCallHead.setImageDrawable(mContext.getDrawable(R.drawable.ic_contacts_list_me_magic_theme));
                }
            } else {
                if (mRemotePhotoBitmap != null) {
                    holder.mRttCallHead.setImageBitmap(mRemotePhotoBitmap);
                } else {
                    holder.mRttCallHead.setImageDrawable(mRemoteDefaultDrawable);
                }
            }
        }
        // The text is set for every row, with or without a header, so a recycled holder never
        // keeps old content.
        holder.mRttCallText.setText(transcriptMessage.getContent());
    }

    /**
     * Chooses the pattern by comparing the timestamp with the current moment in the default time
     * zone. The same calendar day gives hours and minutes, the same year adds month and day, and
     * anything else adds the year. A future timestamp follows the same rules.
     */
    public static String formatTimestamp(long timestamp) {
        //get current time
        Calendar now = Calendar.getInstance();
        now.setTime(new Date());

        //target time
        Calendar target = Calendar.getInstance();
        target.setTime(new  Date(timestamp));

        //is same year ?
        boolean isSameYear = now.get(Calendar.YEAR) == target.get(Calendar.YEAR);

        //is same day ?
        boolean isSameDay = (isSameYear && now.get(Calendar.DAY_OF_YEAR) == target.get(Calendar.DAY_OF_YEAR));

        SimpleDateFormat formatter = null;
        // The same-day test also requires the same year, since day of year alone would match the
        // same day in another year; one of the three branches always assigns the formatter.
        if (isSameDay) {
            //HH:mm
            formatter   =   new SimpleDateFormat("HH:mm");
        } else if (isSameYear) {
            //MM-dd HH:mm
            formatter   =   new SimpleDateFormat("MM-dd HH:mm");
        } else {
            //yyyy-MM-dd HH:mm
            formatter   =   new SimpleDateFormat("yyyy-MM-dd HH:mm");
        }

        return  formatter.format(new Date(timestamp));
    }

    @Override
    public int getItemCount() {
        return mTranscriptMessageList.size();
    }

    /**
     * Caches the row's header layout, avatar, name, time and text views so binding does not look
     * them up again.
     */
    public static class RttCallLogItemViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout mRttHeadLayout;
        public HwImageView mRttCallHead;
        public HwTextView mRttCallName;
        public HwTextView mRttCallTime;
        public HwTextView mRttCallText;

        /**
         * Private, so rows are created only through onCreateViewHolder with the inflated item
         * layout.
         */
        private RttCallLogItemViewHolder(View view) {
            super(view);
            mRttHeadLayout = view.findViewById(R.id.rtt_head_layout);
            mRttCallHead = view.findViewById(R.id.rtt_head);
            mRttCallName = view.findViewById(R.id.rttcall_name);
            mRttCallTime = view.findViewById(R.id.rttcall_time);
            mRttCallText = view.findViewById(R.id.rttcall_text);
        }
    }
}
