/*
 * Holds the display settings for one H5 page and carries them across Parcel boundaries. It stores
 * the URL and title text, the title bar and system bar flags, resource IDs for colors and icons,
 * and integer colors set through the Js setters. The constructor takes only the URL, and every
 * other value keeps its field default unless the chained setters change it, each of which returns
 * this. writeToParcel and the Parcel constructor must handle the same fields in the same order and
 * with the same types, because a Parcel stores values without names; a field added to one must go
 * at the same position in the other.
 */
package com.hihonor.hm.h5.container;

import android.os.Parcel;
import android.os.Parcelable;

public class H5Config implements Parcelable {

    /**
     * May be null: writeString and readString carry a null string through the Parcel as null.
     */
    String baseUrl;
    String titleText;
    /**
     * These fields are package-private, so code in the same package can set them directly; only
     * showTitleView has a setter here.
     */
    boolean showTitleView = false;
    boolean isImmerse = false;
    boolean refreshTitleAfterLoaded = false;
    boolean showNavigationBar = true;
    boolean showCloseIcon = false;
    boolean forceLight = false;
    boolean forceDark = false;
    int sysBarTextColorMode = 3;

    int progressBarHeight = 3;

    /**
     * 缺省使用color_h5_page_progress_bar
     */
    int progressBarColorId = R.color.color_h5_page_progress_bar;

    /**
     * titleView 的文字颜色
     */
    int titleTextColorId = R.color.color_h5_btn_color;
    /**
     * titleView 的背景色
     */
    int titleBackGroundColorId = R.color.color_h5_page_sys_ui;
    /**
     * 状态栏的底色
     */
    int statusBarColorId = R.color.color_h5_page_sys_ui;
    /**
     * 底部导航栏的底色
     */
    int navigationColorId = R.color.color_h5_page_sys_ui;

    int backDrawableRes = R.drawable.ic_back_selector;
    int closeDrawableRes = R.drawable.ic_close_selector;

    /**
     * These four have no initializer and stay 0 until their setters run.
     */
    int titleColorJs;
    int backgroundColorJs;
    int darkModeTextColorJs;
    int darkModeBackgroundColorJs;

    /**
     * Private and touched only by the Parcel methods in this class.
     */
    private int engineType = 0;

    public H5Config(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Reads the 23 values in exactly the order writeToParcel writes them: 2 strings, 7 flag bytes,
     * then 14 ints; any non-zero byte restores true, matching the 1/0 written.
     */
    protected H5Config(Parcel in) {
        baseUrl = in.readString();
        titleText = in.readString();
        showTitleView = in.readByte() != 0;
        isImmerse = in.readByte() != 0;
        refreshTitleAfterLoaded = in.readByte() != 0;
        showNavigationBar = in.readByte() != 0;
        showCloseIcon = in.readByte() != 0;
        forceLight = in.readByte() != 0;
        forceDark = in.readByte() != 0;
        sysBarTextColorMode = in.readInt();
        progressBarHeight = in.readInt();
        progressBarColorId = in.readInt();
        titleTextColorId = in.readInt();
        titleBackGroundColorId = in.readInt();
        statusBarColorId = in.readInt();
        navigationColorId = in.readInt();
        backDrawableRes = in.readInt();
        closeDrawableRes = in.readInt();
        titleColorJs = in.readInt();
        backgroundColorJs = in.readInt();
        darkModeTextColorJs = in.readInt();
        darkModeBackgroundColorJs = in.readInt();
        engineType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order and types must mirror the Parcel constructor, since a mismatch shifts every later
        // value and makes it read into the wrong field.
        dest.writeString(baseUrl);
        dest.writeString(titleText);
        dest.writeByte((byte) (showTitleView ? 1 : 0));
        dest.writeByte((byte) (isImmerse ? 1 : 0));
        dest.writeByte((byte) (refreshTitleAfterLoaded ? 1 : 0));
        dest.writeByte((byte) (showNavigationBar ? 1 : 0));
        dest.writeByte((byte) (showCloseIcon ? 1 : 0));
        dest.writeByte((byte) (forceLight ? 1 : 0));
        dest.writeByte((byte) (forceDark ? 1 : 0));
        dest.writeInt(sysBarTextColorMode);
        dest.writeInt(progressBarHeight);
        dest.writeInt(progressBarColorId);
        dest.writeInt(titleTextColorId);
        dest.writeInt(titleBackGroundColorId);
        dest.writeInt(statusBarColorId);
        dest.writeInt(navigationColorId);
        dest.writeInt(backDrawableRes);
        dest.writeInt(closeDrawableRes);
        dest.writeInt(titleColorJs);
        dest.writeInt(backgroundColorJs);
        dest.writeInt(darkModeTextColorJs);
        dest.writeInt(darkModeBackgroundColorJs);
        dest.writeInt(engineType);
    }

    @Override
    public int describeContents() {
        // 0 declares that the written contents hold no file descriptors.
        return 0;
    }

    /**
     * Parcelable requires this public static field named CREATOR, which is how unparceling finds
     * the constructor; newArray only allocates an array of null slots.
     */
    public static final Creator<H5Config> CREATOR = new Creator<H5Config>() {
        @Override
        public H5Config createFromParcel(Parcel in) {
            return new H5Config(in);
        }

        @Override
        public H5Config[] newArray(int size) {
            return new H5Config[size];
        }
    };

    public H5Config setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    /**
     * Only switches the flag on and returns this so calls can chain, like the other setters.
     */
    public H5Config showTitleView() {
        this.showTitleView = true;
        return this;
    }

    public H5Config setTitleColorJs(int titleColorJs) {
        this.titleColorJs = titleColorJs;
        return this;
    }

    public H5Config setBackgroundColorJs(int backgroundColorJs) {
        this.backgroundColorJs = backgroundColorJs;
        return this;
    }

    public H5Config setDarkModeTextColorJs(int darkModeTextColorJs) {
        this.darkModeTextColorJs = darkModeTextColorJs;
        return this;
    }

    public H5Config setDarkModeBackgroundColorJs(int darkModeBackgroundColorJs) {
        this.darkModeBackgroundColorJs = darkModeBackgroundColorJs;
        return this;
    }
}
