package com.android.contacts;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.telephony.CarrierConfigManager;

import com.android.contacts.hap.WalletMallManager;
import com.android.contacts.appfeature.rcs.provider.IRcsContactsApplication;
import com.android.contacts.hap.sim.SimStateChangeListenerImpl;
import com.android.contacts.sync.HiDiskContactsSync;
import com.android.contacts.sync.HnCloudContactsSync;
import com.hihonor.carcontact.dial.utils.phone.SimFactoryManager;
import com.hihonor.contacts.enterprise.EnterpriseDirectoryInitializer;
import com.hihonor.contacts.standardlib.SafetyRegisterHelper;
import com.hihonor.contacts.standardlib.StandardAbilityManager;
import com.hihonor.contacts.standardlib.rcs.RcsContactUtils;
import com.hihonor.contacts.standardlib.rcs.RcsFeatureManager;
import com.hihonor.contacts.standardlib.rcs.RcsXmlManager;
import com.hihonor.contacts.standardlib.util.AppSplitScreenUtils;
import com.hihonor.featurelayer.AppFeatureLoader;
import com.hihonor.featurelayer.IFeature;
import com.hihonor.rcs.caas.config.CaasCarrierConfigChangeReceiver;
import com.hihonor.rcs.caas.config.CaasConfigManager;
import com.hihonor.simstate.NetworkSpnSwitchBroadcastReceiver;
import com.hihonor.simstate.SimStateUtils;

/**
 * The application: hands out its context to code that has none, and keeps what lives as long as
 * the process does.
 */
public class ContactsApplication extends Application {
    private static Context sContext;

    /** Whether the SIM accounts left from the last run have been queued for removal. */
    private boolean mIsSimAccountsRemoved;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        StandardAbilityManager.Companion.init(sContext);
        EnterpriseDirectoryInitializer.initWhiteList();
        EnterpriseDirectoryInitializer.initCapacityInfo(sContext);
        EnterpriseDirectoryInitializer.registerCapacityStateObserver(sContext);
        EnterpriseDirectoryInitializer.registerPackageChangeReceiver(sContext);
        SimStateUtils.setSimStateListener(new SimStateChangeListenerImpl());
        // The cloud sync: the old cloud's switch and log-off receivers; the new cloud's login and
        // account-removal receiver and switch observer where the phone has it.
        HiDiskContactsSync.getInstance().registerReceiver();
        if (HnCloudContactsSync.HN_CLOUD_OK) {
            HnCloudContactsSync.getInstance().registerAccountLogInOutReceiver();
            HnCloudContactsSync.getInstance().registerReceiver();
        }
        // the mall SDK before any activity, so that its activity stack sees the launcher
        WalletMallManager.getInstance(sContext);
        SimFactoryManager.getInstance().init(sContext);
        NetworkSpnSwitchBroadcastReceiver.registNetworkSwitchBroadcast(sContext);
        initRcs();
    }

    /**
     * Starts the RCS module: its configuration parser, the receiver that keeps the carrier's RCS
     * configuration, the feature's callbacks and its service.
     */
    private void initRcs() {
        RcsXmlManager.initParser(sContext);
        CaasCarrierConfigChangeReceiver caasReceiver = new CaasCarrierConfigChangeReceiver();
        caasReceiver.setObserverConfigs(CaasConfigManager.DEFAULT_CONFIG.keySet());
        IntentFilter caasFilter = new IntentFilter(CarrierConfigManager.ACTION_CARRIER_CONFIG_CHANGED);
        caasFilter.addAction("android.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGED");
        SafetyRegisterHelper.registerReceiver(sContext, caasReceiver, caasFilter, Context.RECEIVER_EXPORTED);
        RcsFeatureManager.reSetRcsFeaturEnable();
        if (!RcsFeatureManager.isRcsFeatureEnable()) {
            return;
        }
        RcsContactUtils.transferUtilsCallBack();
        IFeature rcsApplication = AppFeatureLoader.loadFeature("com.hihonor.featurelayer.feature.rcs.FeatureEntry",
                IRcsContactsApplication.class.getCanonicalName());
        if (rcsApplication instanceof IRcsContactsApplication) {
            ((IRcsContactsApplication) rcsApplication).initRcsService(sContext);
        }
    }

    public static Context getContext() {
        return sContext;
    }

    /** Reads the activity's window mode (full screen, split, floating) again after it changed. */
    public static void onWindowModeChanged(Activity activity) {
        if (activity != null) {
            AppSplitScreenUtils.getActivityWindowMode(activity);
        }
    }

    public boolean isSimAccountsRemoved() {
        return mIsSimAccountsRemoved;
    }

    public void setSimAccountsRemoved(boolean isRemoved) {
        mIsSimAccountsRemoved = isRemoved;
    }
}
