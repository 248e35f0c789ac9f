/*
 * Process-wide wrapper around the wallet mall SDK singleton, created lazily. The first getInstance
 * call stores the application context and initializes the SDK for the production environment, and
 * later calls return that same instance. The visibility checks combine the SDK enable flag, the
 * business hall feature switch and the SDK open state. The listener setters adapt SDK callbacks to
 * the two nested interfaces.
 */
package com.android.contacts.hap;

import android.app.Activity;
import android.content.Context;

import com.android.contacts.ContactsApplication;
import com.hihonor.wallet.mall.mall.MallConfigBuilder;
import com.hihonor.wallet.mall.mall.WalletMallSDK;
import com.hihonor.wallet.mall.mall.listener.WalletMallDotListener;
import com.hihonor.wallet.mall.mall.listener.WalletMallTabListener;
import com.hihonor.wallet.mall.mall.views.fragment.MallWebFragment;

public class WalletMallManager {
    private final WalletMallSDK walletMallSDK;

    //The application Context shared by the WalletMallManager singleton.
    private static Context mContext;

    private static volatile WalletMallManager sInstance;

    /**
     * get current WalletMallManager instance.
     * @return single instance of WalletMallManager
     */
    public static WalletMallManager getInstance(Context context) {
        // With a null argument the application-wide context is used, so callers without a Context
        // still get an instance.
        if (context == null) {
            context = ContactsApplication.getContext();
        }
        if (sInstance == null) {
            synchronized (WalletMallManager.class) {
                // This second check inside the lock stops two racing threads from both
                // initializing the SDK. The volatile field makes the new instance visible to other
                // threads.
                if (sInstance == null) {
                    // Only the first caller's context is kept, and contexts passed in later calls
                    // are ignored.
                    mContext = context.getApplicationContext();
                    sInstance = new WalletMallManager(mContext);
                }
            }
        }
        return sInstance;
    }

    private WalletMallManager(Context context) {
        final MallConfigBuilder build =  new MallConfigBuilder().setEnv(MallConfigBuilder.MallEnv.ENV_PRODUCT);
        walletMallSDK = WalletMallSDK.INSTANCE;
        walletMallSDK.init(context, build);
    }

    public boolean isWalletMallOpen() {
        return walletMallSDK.getWalletMallState(mContext);

    }

    public boolean isWalletMallEnable() {
        // The SDK reports enablement as an int, and only the value 1 counts as enabled.
        return walletMallSDK.isWalletMallEnable() == 1;
    }

    public boolean shouldShowWalletMall() {
        // The flag checks run first, so the SDK open-state query runs only when both pass. The
        // settings variant below leaves out that open-state check.
        return isWalletMallEnable() && MagicFeatureManager.isBusinessHallServiceEnable(mContext)
                && isWalletMallOpen();
    }

    public boolean shouldShowWalletMallSetting() {
        return isWalletMallEnable() && MagicFeatureManager.isBusinessHallServiceEnable(mContext);
    }

    public void updateExpandSwitch(boolean expandSwitch) {
        walletMallSDK.updateExpandSwitch(mContext, expandSwitch);
    }

    public MallWebFragment getMallWebFragment() {
        return new MallWebFragment();
    }

    public void toWalletMallSettings(Activity context) {
        walletMallSDK.toWalletMallSettings(context);
    }

    public void setDotListener(IWalletMallDotListener walletMallDotListener) {
        // An adapter is registered even when the listener is null; in that case dot updates are
        // dropped.
        walletMallSDK.setDotListener(new WalletMallDotListener() {
            @Override
            public void onDotUpdate(int dot) {
                if (walletMallDotListener != null) {
                    walletMallDotListener.onDotChanged(dot);
                }
            }
        });
    }

    public void setTabListener(IWalletMallTabListener walletMallTabListener) {
        // Unlike setDotListener, a null listener returns early and leaves any tab listener
        // registered earlier in place.
        if (walletMallTabListener == null) {
            return;
        }
        walletMallSDK.setTabListener(new WalletMallTabListener() {
            @Override
            public void returnToContact() {
                if (walletMallTabListener != null) {
                    walletMallTabListener.returnToContact();
                }
            }
        });
    }

    public void onMallSelected() {
        walletMallSDK.onMallSelected(mContext);
    }

    public interface IWalletMallTabListener {
        void returnToContact();
    }

    public interface IWalletMallDotListener {
        void onDotChanged(int dot);
    }
}
