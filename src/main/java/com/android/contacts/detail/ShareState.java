/*
 * Holds how a contact detail page was opened, along with several display flags about the contact,
 * and can be passed between components as a Parcelable. Callers set the launch mode, presentation
 * values and flags through setters. They then query derived answers such as isLaunchFromDialer,
 * isUnknownNumberCall and needShowDetailEntry. writeToParcel and the private Parcel constructor
 * must handle the same fields in the same order. The listener and mIsShowAllEntries are not
 * written, so a copy recreated from a Parcel holds null and false for them.
 */
package com.android.contacts.detail;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 设置标识
 */
public class ShareState implements Parcelable {
    //来源: 点击发起activity
    public static final int DIRECT_MODE = 2;
    //来源拨号器
    public static final int DIALER_MODE = 1;
    //点名片进来
    public static final int PROFILE_MODE = 3;

    /**
     * Stays DIRECT_MODE until setLaunchState is called.
     */
    private int mLaunchState = DIRECT_MODE;
    private int mPresentation = 1;
    /**
     * Listener held only in memory; it is not written to the Parcel.
     */
    private IContactInfoListener IContactInfoListener;
    private int unknownNumberCallPresentation;
    //是联系人，但没姓名的
    private boolean mIsContactWithoutName;
    //是联系人，通过短信进来，但没姓名的
    private boolean mIsContactWithoutNameFromMms;
    //是否来自calllog的信息
    private boolean mIsCalllogConInfo;
    //是否来自分屏
    private boolean mIsSplitScreenFragment;
    //是否显示全部的key-value，默认不显示
    private boolean mIsShowAllEntries = false;
    //额外信息
    private String mExtraInfo = null;
    // 是否是  是黑名单联系人
    private boolean mIsBlackContact = false;

    /**
     * Set within this class only by the Parcel constructor, so an instance built with the public
     * constructor reports 0.
     */
    private int mContactsColor;

    private String mPhotoUri;


    /** Creates a ShareState object with NORMAL presentation */
    public ShareState() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, with booleans stored as ints
     * where non-zero means true. Adding a field needs matching changes in both places, or every
     * later field is read misaligned.
     */
    private ShareState(Parcel in) {
        mLaunchState = in.readInt();
        mPresentation = in.readInt();
        unknownNumberCallPresentation = in.readInt();
        mIsContactWithoutName = in.readInt() != 0;
        mIsContactWithoutNameFromMms = in.readInt() != 0;
        mIsCalllogConInfo = in.readInt() != 0;
        mIsSplitScreenFragment = in.readInt() != 0;
        mContactsColor = in.readInt();
        mPhotoUri = in.readString();
        mExtraInfo =  in.readString();
        mIsBlackContact = in.readInt() != 0;

    }

    public void setPresentation(int presentation) {
        mPresentation = presentation;
    }


    public void setContactMainInfoListener(IContactInfoListener listener) {
        IContactInfoListener = listener;
    }
    public IContactInfoListener getContactMainInfoListener() {
        return IContactInfoListener;
    }

    public int getPresentation() {
        return mPresentation;
    }

    /**
     * @param state should be one of
     * {@link #DIRECT_MODE}/{@link  #DIALER_MODE}/{@link #PROFILE_MODE}
     */
    public void setLaunchState(int state) {
        mLaunchState = state;
    }

    public int getLaunchState() {
        return mLaunchState;
    }

      /**
     * Return whether current contact mainpage launched from dialer
     */
    public boolean isLaunchFromDialer() {
        return mLaunchState == DIALER_MODE;
    }

    /**
     * Return true if current contact mainpage launched from profile card
     */
    public boolean isLaunchFromProfileCard() {
        return mLaunchState == PROFILE_MODE;
    }
     /**
      * Marks whether this contact mainpage is shown without a name.
      */
   public void setNoNameContact(boolean isNoNameContact) {
        mIsContactWithoutName = isNoNameContact;
    }

   public boolean isNoNameContact() {
        return mIsContactWithoutName;
    }

     /**
      * Save speical number call presentation.(e.g., private, payphone, unknown)
      */
   public void setUnknownNumberCallPresentation(int presentation) {
        unknownNumberCallPresentation = presentation;
    }

   public int getUnknownNumberCallPresentation() {
        return unknownNumberCallPresentation;
    }
   public boolean isUnknownNumberCall() {
        // True only for presentation values 2, 3 or 4, so the default 0 counts as a normal call.
        return unknownNumberCallPresentation == 3
                || unknownNumberCallPresentation == 2
                || unknownNumberCallPresentation == 4;
    }

   public void setNoNamedContactFromMms(boolean isNoNameContact) {
       mIsContactWithoutNameFromMms = isNoNameContact;
   }

   public boolean isNoNamedContactFromMms() {
       return mIsContactWithoutNameFromMms;
   }

   public boolean needShowDetailEntry() {
      // True only when the contact has no name and the page came from the dialer or from
      // messaging. For example, DIALER_MODE with a named contact returns false, and so does a
      // nameless contact opened in DIRECT_MODE that did not come from messaging.
      boolean isSomeSpecial = (mLaunchState == DIALER_MODE) || mIsContactWithoutNameFromMms;
      return isSomeSpecial && mIsContactWithoutName;
   }
   public void setSplitScreenFragment(boolean isSplitScreenFragment) {
       mIsSplitScreenFragment = isSplitScreenFragment;
      }

   public boolean hasCalllogConInfo() {
        return mIsCalllogConInfo;
      }

   public void setHasCalllogConInfo(boolean hasCalllogConInfo) {
        mIsCalllogConInfo = hasCalllogConInfo;
      }

     public boolean isSplitScreenFragment() {
        return mIsSplitScreenFragment;
    }

    public void setShowAllEntries(boolean isShowAllEntries) {
        mIsShowAllEntries = isShowAllEntries;
    }

    public boolean getShowAllEntries() {
        return mIsShowAllEntries;
    }

    public boolean getIsBlackContact() {
        return mIsBlackContact;
    }

    public void setIsBlackContact(boolean isBlankContact) {
        mIsBlackContact = isBlankContact;
    }
    public int getContactsColor() {
        return mContactsColor;
    }

    public String getPhotoUri() {
        return mPhotoUri;
    }

    public void setPhotoUri(String photoUri) {
        mPhotoUri = photoUri;
    }

    @Override
    public String toString() {
        // Lists only the launch, presentation and name-related fields; color, photo URI, extra
        // info and the black-contact flag are left out.
        return "ShareState: mLaunchState=" + mLaunchState + ", mPresentation="
                + mPresentation + ", unknownNumberCallPresentation=" + unknownNumberCallPresentation
                + ", mIsNoNamedContact=" + mIsContactWithoutName
                + ", mIsNoNamedContactFromMMS=" + mIsContactWithoutNameFromMms
                + ", mIsplitScreenFragment=" + mIsSplitScreenFragment;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content mask is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mLaunchState);
        dest.writeInt(mPresentation);
        dest.writeInt(unknownNumberCallPresentation);
        dest.writeInt(mIsContactWithoutName ? 1 : 0);
        dest.writeInt(mIsContactWithoutNameFromMms ? 1 : 0);
        dest.writeInt(mIsCalllogConInfo ? 1 : 0);
        dest.writeInt(mIsSplitScreenFragment ? 1 : 0);
        dest.writeInt(mContactsColor);
        // writeString accepts null, so a missing photo URI or extra info comes back as null.
        dest.writeString(mPhotoUri);
        dest.writeString(mExtraInfo);
        dest.writeInt(mIsBlackContact ? 1 : 0);    }

    /**
     * Used with Parcelable
     */
    public static final Parcelable.Creator<ShareState> CREATOR
            = new Parcelable.Creator<ShareState>() {
        @Override
        public ShareState createFromParcel(Parcel in) {

            // Lets Parcel recreate a ShareState through the private constructor.
            return new ShareState(in);
        }

        @Override
        public ShareState[] newArray(int size) {
            return new ShareState[size];
        }
    };

}
