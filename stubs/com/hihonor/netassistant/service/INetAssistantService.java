// Stand-in for the network assistant app's service interface com.hihonor.netassistant.service.INetAssistantService (another app; not served anywhere).
package com.hihonor.netassistant.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** The data-usage figures of the maker's network assistant app, in bytes, per subscriber (IMSI). */
public interface INetAssistantService extends IInterface {
    String DESCRIPTOR = "com.hihonor.netassistant.service.INetAssistantService";

    long getTodayMobileTotalBytes(String imsi) throws RemoteException;

    long getPeriodMobileTotalBytes(String imsi, long start, long end) throws RemoteException;

    long getMonthlyTotalBytes(String imsi) throws RemoteException;

    long getMonthMobileTotalBytes(String imsi) throws RemoteException;

    /** Served by the network assistant app, which a plain phone lacks: only a local service converts. */
    abstract class Stub extends Binder implements INetAssistantService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static INetAssistantService asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof INetAssistantService ? (INetAssistantService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
