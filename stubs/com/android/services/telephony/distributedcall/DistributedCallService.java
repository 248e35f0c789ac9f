// Stand-in for the phone app's distributed-call service (com.android.phone, bound with the action
// hihonor.intent.action.START_DISTRIBUTED_CALL_SERVICE; not on this device): it knows the SIMs of
// the account's other devices that it is given and answers them, by node id, as the JSON items the
// dialer reads; it tells its observers when they change; and it takes the calls that telecom hands
// it (those placed on another device's SIM), keeping each with its number, device and slot.
package com.android.services.telephony.distributedcall;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class DistributedCallService extends Service {
    public static final String ACTION = "hihonor.intent.action.START_DISTRIBUTED_CALL_SERVICE";

    private static volatile DistributedCallService sRunning;

    /** Node id -> {nodeId, deviceName, simInfoLists: [{phoneNumber, simState, slotId}]}. */
    private final Map<String, JSONObject> mDevices = new LinkedHashMap<>();

    private final List<IDistributedCallServiceObserver> mObservers = new CopyOnWriteArrayList<>();

    private final List<Bundle> mCalls = new CopyOnWriteArrayList<>();

    private final IDistributedCallService.Stub mBinder = new IDistributedCallService.Stub() {
        @Override
        public void registerObserver(IDistributedCallServiceObserver observer) {
            if (observer != null) {
                mObservers.add(observer);
            }
        }

        @Override
        public void unRegisterObserver(IDistributedCallServiceObserver observer) {
            for (IDistributedCallServiceObserver known : mObservers) {
                if (observer != null && known.asBinder() == observer.asBinder()) {
                    mObservers.remove(known);
                }
            }
        }

        @Override
        public List<String> getDeviceSimInfoList(List<String> nodeIdList) {
            return simInfo(nodeIdList);
        }
    };

    /** The service while it runs (created by a bind), which telecom hands the distributed calls to. */
    public static DistributedCallService running() {
        return sRunning;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sRunning = this;
    }

    @Override
    public void onDestroy() {
        if (sRunning == this) {
            sRunning = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /** Adds a SIM of another device of the account (a TelephonyManager SIM state), and tells the observers. */
    public void putSim(String nodeId, String deviceName, int slotId, String phoneNumber, int simState) {
        List<String> all;
        synchronized (mDevices) {
            try {
                JSONObject device = mDevices.get(nodeId);
                if (device == null) {
                    device = new JSONObject().put("nodeId", nodeId).put("simInfoLists", new JSONArray());
                    mDevices.put(nodeId, device);
                }
                device.put("deviceName", deviceName);
                device.getJSONArray("simInfoLists").put(new JSONObject().put("phoneNumber", phoneNumber)
                        .put("simState", simState).put("slotId", slotId));
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            all = simInfo(new ArrayList<>(mDevices.keySet()));
        }
        for (IDistributedCallServiceObserver observer : mObservers) {
            try {
                observer.onDeviceSimInfoListChanged(all);
            } catch (RemoteException e) {
                mObservers.remove(observer);
            }
        }
    }

    private List<String> simInfo(List<String> nodeIds) {
        List<String> items = new ArrayList<>();
        synchronized (mDevices) {
            for (String nodeId : nodeIds) {
                JSONObject device = mDevices.get(nodeId);
                if (device != null) {
                    items.add(device.toString());
                }
            }
        }
        return items;
    }

    /**
     * Takes a call placed on another device's SIM: telecom hands over its address and the extras
     * the dialer set (distribute_call_dial_device_node_id, distribute_call_dial_slot). Returns false,
     * taking nothing, for a device the service does not know.
     */
    public boolean takeCall(Uri address, Bundle extras) {
        String nodeId = extras.getString("distribute_call_dial_device_node_id");
        synchronized (mDevices) {
            if (address == null || !mDevices.containsKey(nodeId)) {
                return false;
            }
        }
        Bundle call = new Bundle();
        call.putString("number", address.getSchemeSpecificPart());
        call.putString("nodeId", nodeId);
        call.putInt("slotId", extras.getInt("distribute_call_dial_slot", -1));
        mCalls.add(call);
        return true;
    }

    /** The calls taken, oldest first: each with its "number", "nodeId" and "slotId". */
    public List<Bundle> getCalls() {
        return new ArrayList<>(mCalls);
    }
}
