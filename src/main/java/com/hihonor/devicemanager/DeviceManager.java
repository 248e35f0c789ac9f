/*
 * Binds to a remote device manager service and forwards device queries, property reads and writes,
 * observer registration and a version exchange to it over Binder. connect must run first. Once the
 * binding is established, the IDeviceManager proxy is stored in remote, the DeviceWatcher starts
 * and versions are exchanged; later calls check remote and throw SERVICE_NOT_CONNECT while it is
 * null. remote is replaced only under the write lock, on connect, service loss and disconnect,
 * while remote calls hold the read lock. Devices handed out get this manager attached, so their
 * own property methods route back here.
 */
package com.hihonor.devicemanager;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.hihonor.devicemanager.client.RemoteServiceConnection;
import com.hihonor.devicemanager.device.DeviceGetRequest;
import com.hihonor.devicemanager.device.DeviceUpdateRequest;
import com.hihonor.devicemanager.device.DeviceWatcher;
import com.hihonor.devicemanager.device.IDeviceManager;
import com.hihonor.devicemanager.device.PropertyGetRequest;
import com.hihonor.devicemanager.observer.DeviceObserver;
import com.hihonor.devicemanager.ota.OTAUpdaterFactory;
import com.hihonor.devicemanager.utils.DMLog;
import com.hihonor.devicemanager.utils.DataValidUtils;
import com.hihonor.devicemanager.utils.IConnectBindUtils;
import com.hihonor.devicemanager.utils.PrivacyPrintUtils;
import com.hihonor.devicemanager.utils.UserUtils;
import com.hihonor.devicemanager.utils.Utils;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.stream.Collectors;

/**
 * 设备管理架构所提供的抽象入口，提供了设备管理的基础服务，
 * <p>
 * 如连接、发现端侧设备并对其进行管理
 */
public class DeviceManager {
    private String TAG = DeviceManager.class.getSimpleName();
    // 用于更新设备信息时指向remote对象的锁。
    private final ReadWriteLock rwLock = new ReentrantReadWriteLock();
    private AtomicBoolean registeredAsMasterDev = new AtomicBoolean(false);
    private final Context context;
    private final RemoteServiceConnection connection;
    private final DeviceWatcher watcher;
    /**
     * Random per instance. It identifies this client to the service in the watcher, in device
     * queries and in the version exchange.
     */
    private final String clientID = UUID.randomUUID().toString();
    /**
     * Each connect that passes the unlock check creates a new pool, and disconnect shuts it down.
     * Connect and disconnect callbacks are skipped once it is shut down.
     */
    private ExecutorService executorService;
    private OTAUpdaterFactory otaUpdaterFactory = new OTAUpdaterFactory();
    /**
     * Starts true. The property read and write paths read it and, while it is true, refuse to run
     * on the main thread.
     */
    private AtomicBoolean isCheckMainThread = new AtomicBoolean(true);
    /**
     * runable with exception
     * 
     */
    private interface RunnableWithException {
        void run() throws RemoteException, DeviceException;
    }

    private interface SupplierWithException<T> {
        T get() throws RemoteException, DeviceException;
    }

    /**
     * 服务启动完成的监听器
     */
    public interface ServiceReadyCallback {
        /**
         * 服务可用
         * 
         */
        void onServiceReady();
    }

    /**
     * 监听 service 启动、关闭的通知
     */
    public interface ServiceConnectCallback {
        /**
         * service 已启动
         * 
         */
        void onConnect();

        /**
         * service 已关闭
         * 
         */
        void onDisconnect();
    }

    /**
     * Binder proxy to the service. It is null before the binding is established and after the
     * service is lost or disconnect runs. It is read under the read lock and replaced under the
     * write lock.
     */
    private IDeviceManager remote;

    /**
     * 设置ServiceManager，不设置国家码
     *
     * @param context 上下文
     * @param bizId 业务号
     */
    public DeviceManager(Context context, int bizId) {
        this(context, bizId, "");
    }

    /**
     * 设置ServiceManager
     *
     * @param context 上下文
     * @param bizId 业务号
     * @param countryCode 国家码
     */
    public DeviceManager(Context context, int bizId, String countryCode) {
        DMLog.i("DeviceManager", "set flags:" + bizId + ", countryCode: " + countryCode);
        this.context = context;
        // Java applies the shift before the mask, so this takes bits 8 to 11. For bizId 0x0210 the
        // business flag is 2, and bits 4 to 7 equal 1, so bSystemCall is false. For bizId 0x0300
        // the flag is 3 and bSystemCall is true.
        int mBusinessFlag = bizId >> 8 & 0xF;
        // 使用系统接口的标志
        boolean bSystemCall = ((bizId >> 4) & 0xF) == 0;
        String packageName = IConnectBindUtils.getPackageName(context, bSystemCall);
        this.connection = new RemoteServiceConnection(context, packageName,
                "com.hihonor.devicemanager.CLOUD_DEVICE_MANAGER_SERVICE", bizId, countryCode);
        watcher = new DeviceWatcher(clientID, mBusinessFlag);
    }

    /**
     * 连接设备管理
     * 
     * @param callback ServiceConnectCallback
     * @return true：接受绑定连接请求，false：拒绝绑定连接请求
     */
    public boolean connect(ServiceConnectCallback callback) {
        return connect(callback, "");
    }

    /**
     * 连接云端设备管理服务
     * 
     * @param callback ServiceConnectCallback
     * @param countryCode 国家码
     * @return true：接受绑定连接请求，false：拒绝绑定连接请求
     */
    public boolean connect(ServiceConnectCallback callback, String countryCode) {
        return connect(callback, () -> {
        }, countryCode);
    }

    /**
     * 连接服务端
     *
     * @param callback 连接状态回调
     * @param readyCallback 服务准备完成回调
     * @param countryCode 国家码
     * @return true：接受绑定连接请求，false：拒绝绑定连接请求
     */
    public boolean connect(ServiceConnectCallback callback,
            ServiceReadyCallback readyCallback, String countryCode) {
        // A locked user makes connect return false without creating an executor or opening the
        // binding.
        if (!UserUtils.isUserUnlocked(context)) {
            DMLog.w(TAG, "user not unlock. this connection will be rejected");
            return false;
        }
        executorService = Executors.newCachedThreadPool();
        return connection.open(new RemoteServiceConnection.Listener() {
            @Override
            public void onEstablished(IBinder b) {
                // A null binder leaves remote unchanged and fires no callback.
                if (b == null) {
                    DMLog.e(TAG, "binder is null in onEstablished");
                    return;
                }

                // The proxy swap, watcher start and version exchange all happen under the write
                // lock, so no reader sees a set remote with an unstarted watcher. exchangeVersion
                // takes the read lock while this thread holds the write lock, which
                // ReentrantReadWriteLock allows. A failed exchange is only logged, because
                // Runnable cannot throw checked exceptions.
                runWithWriteLock(() -> {
                    remote = IDeviceManager.Stub.asInterface(b);
                    watcher.setServiceReadyCallback(readyCallback);
                    watcher.setExecutorService(executorService);
                    watcher.start(remote);
                    try {
                        exchangeVersion();
                    } catch (DeviceException e) {
                        DMLog.e(TAG, "exchangeVersion failed: " + e.getErrorCode());
                    }
                });

                // onConnect runs on the executor, not the binding thread, and is dropped if
                // disconnect has already shut the executor down.
                if (callback != null && !executorService.isShutdown()) {
                    executorService.execute(() -> callback.onConnect());
                }
            }

            @Override
            public void onDestroyed() {
                watcher.setServiceReadyCallback(null);
                // Resetting serviceVersion to 0 makes the next exchangeVersion query the service
                // again instead of returning the old cached value.
                runWithWriteLock(() -> {
                    remote = null;
                    serviceVersion = 0;
                });

                if (callback != null && !executorService.isShutdown()) {
                    executorService.execute(() -> callback.onDisconnect());
                }
            }
        }, countryCode);
    }

    /**
     * 重置连接，关闭异步方法
     *
     */
    public boolean disconnect() {
        DMLog.i(TAG, "begin to disconnect device manager.");
        try {
            watcher.setServiceReadyCallback(null);
            // The watcher is stopped with whatever remote holds now, possibly null, and the OTA
            // updaters are cleared. A DeviceException here is only logged, so the binding is still
            // closed and remote cleared below.
            runWithReadLock(() -> {
                watcher.setExecutorService(null);
                watcher.stop(remote);
                otaUpdaterFactory.clearOtaUpdaters();
            });
        } catch (DeviceException e) {
            DMLog.w(TAG, "disconnect:catch a device exception:" + e.getMessage());
        }
        connection.close();
        runWithWriteLock(() -> {
            remote = null;
            serviceVersion = 0;
        });
        // executorService is null when no connect has created it. Every path, this one included,
        // returns true.
        if (executorService == null) {
            DMLog.e(TAG, "executorService is null, return.");
            return true;
        }
        executorService.shutdown();
        return true;
    }

    /**
     * 是否已连接
     *
     * @return true-已连接，false-未连接
     */
    public boolean hasConnected() {
        try {
            // runWithReadLock returns a boxed Boolean, so null is treated as not connected.
            Boolean connected = runWithReadLock(() -> this.remote != null);
            return connected != null && connected;
        } catch (DeviceException e) {
            DMLog.i(TAG, "hasConnected: device exception:" + e.getMessage());
            return false;
        }
    }

    /**
     * Get devices
     *
     * @return devices
     */
    public List<Device> getDevices() throws DeviceException {
        return getDevices(null);
    }

    /**
     * Get devices by device filter
     *
     * @param deviceFilter device filter
     * @return devices
     */
    public List<Device> getDevices(DeviceFilter deviceFilter) throws DeviceException {
        return runWithReadLock(() -> {
            if (remote == null) {
                throw new DeviceException(ErrorCode.SERVICE_NOT_CONNECT, "service not connect");
            }
            List<Device> devices = remote.getDevice(new DeviceGetRequest(deviceFilter,context.getPackageName(),clientID));
            if (devices != null) {
                // Each non-null device gets this manager attached, so its getDeviceName,
                // getProperty and setProperty work. A null list from the service is returned as
                // null.
                devices.stream().filter(Objects::nonNull)
                        .forEach(d -> d.manager = this);
            }
            return devices;
        });
    }

    /**
     * 获取在线设备
     * 
     * @return 在线设备
     */
    public List<Device> getOnlineDevices() throws DeviceException {
        // A null result from getDevices becomes an empty list. Only non-null devices whose status
        // is Online are kept.
        Collection<Device> devices = getDevices();
        if (devices != null) {
            return devices.stream().filter(item -> {
                return item != null && item.getOnlineStatus() == OnlineStatus.Online;
            }).collect(Collectors.toList());
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * 设置设备属性
     *
     * @param nodeId 节点id
     * @param serviceId 服务id
     * @param property 属性
     */
    void setDeviceProperty(String nodeId, String serviceId, Property property) throws DeviceException {
        // All three arguments are checked before building a DeviceUpdateRequest that holds one
        // service and property pair plus the calling package name.
        if (TextUtils.isEmpty(nodeId) || TextUtils.isEmpty(serviceId) || property == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "invalid argument");
        }
        setDeviceProperty(new DeviceUpdateRequest.Builder(nodeId, context.getPackageName()).setProperty(serviceId, property).build());
    }

    /**
     * 更新远端设备属性
     *
     * @param request 更新请求
     */
    private void setDeviceProperty(DeviceUpdateRequest request) throws DeviceException {
        // 如果线程为主线程，则抛出异常
        if (Utils.isMainThread() && isCheckMainThread.get()) {
            throw new DeviceException(ErrorCode.NOT_ALLOW_IN_MAIN_THREAD_ERROR, "NOT_ALLOW_IN_MAIN_THREAD_ERROR");
        }

        // The result comes back through the request object: after updateDevice returns, a null or
        // SUCCESS error code counts as success, and any other code is thrown with its message.
        // RemoteException is converted to REMOTE_EXCEPTION here, before runWithReadLock's own
        // conversion is reached.
        runWithReadLock(() -> {
            try {
                if (remote == null) {
                    throw new DeviceException(ErrorCode.SERVICE_NOT_CONNECT, "service not connect");
                }
                if (request == null) {
                    throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "request is null");
                }
                remote.updateDevice(request);
                ErrorCode errorCode = request.getErrorCode();
                if (errorCode == null || errorCode == ErrorCode.SUCCESS) {
                    DMLog.i(TAG, "setDeviceProperty succeed.");
                    return;
                }
                DMLog.e(TAG, "setDeviceProperty failed.");
                throw new DeviceException(errorCode, errorCode.getErrorMsg());
            } catch (RemoteException e) {
                DMLog.e(TAG, "setDeviceProperty, error: " + e.getLocalizedMessage());
                throw new DeviceException(ErrorCode.REMOTE_EXCEPTION, "remote exception");
            }
        });
    }

    /**
     * 设备监听注册
     *
     * @param observer 监听器
     */
    public void registerDeviceObserver(DeviceObserver observer) throws DeviceException {
        // A null observer is rejected. Registration is handed to DeviceWatcher without touching
        // remote or the lock.
        if (observer == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "invalid argument");
        }

        watcher.registerDeviceObserver(observer);
    }

    /**
     * 反注册设备监听
     *
     * @param observer 监听器
     */
    public void unregisterDeviceObserver(DeviceObserver observer) throws DeviceException {
        if (observer == null) {
            throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "invalid argument");
        }

        watcher.unregisterDeviceObserver(observer);
    }

    /**
     * Reads property devName of service deviceInfo. A missing or invalid value, or any
     * DeviceException (including the main-thread refusal), yields an empty string instead of an
     * exception.
     */
    String getDeviceName(String nodeId) {
        DMLog.i(TAG, "getDeviceName: nodeId: " + PrivacyPrintUtils.getPriPrint(nodeId));
        try {
            Property deviceNameProperty = getProperty(nodeId, "deviceInfo", "devName", null);
            if (!DataValidUtils.isStringPropertyValid(deviceNameProperty)) {
                DMLog.e(TAG, "getDeviceName: invalid device name property");
                return "";
            }
            return (String) deviceNameProperty.getPropertyValue();
        } catch (DeviceException e) {
            DMLog.e(TAG, "getDeviceName: catch exception: " + e.getLocalizedMessage());
            return "";
        }
    }

    /**
     * 获取远端属性
     * 
     * @param nodeId 节点id
     * @param serviceId 服务id
     * @param propertyId 属性id
     * @param config 获取配置
     * @return 第一个属性，没有时为null
     */
    Property getProperty(String nodeId, String serviceId, String propertyId, GetPropertyConfig config) throws DeviceException {
        // Wraps the single id in a one-element list. Returns the first property of the reply, or
        // null when the service returned no list or an empty one for serviceId.
        List<Property> propertyList = getProperty(nodeId, serviceId, Collections.singletonList(propertyId), config);
        return propertyList != null && !propertyList.isEmpty() ? propertyList.get(0) : null;
    }

    List<Property> getProperty(String nodeId, String serviceId, List<String> props, GetPropertyConfig config) throws DeviceException {
        Map<String, List<String>> requestParams = new HashMap<>();
        // The map has one entry, serviceId to props, and operator 0 is sent. The reply is looked
        // up by the same serviceId, which gives null when the service sent nothing for it.
        requestParams.put(serviceId, props);
        Map<String, List<Property>> serviceIdToProperties = getProperty(nodeId, requestParams, 0, config);
        return serviceIdToProperties.get(serviceId);
    }

    /**
     * 获取远端属性
     *
     * @param nodeId 节点id
     * @param requestParams 请求属性map
     * @param operator 操作类型
     * @param config 获取配置
     * @return 服务id到属性列表的映射
     */
    Map<String, List<Property>> getProperty(String nodeId,
                                            Map<String, List<String>> requestParams, int operator, GetPropertyConfig config) throws DeviceException {

        // Builds the request from the node id, the ids to read, this app's package name, the
        // operator and the optional config, then sends it through getDeviceProperty.
        PropertyGetRequest request = new PropertyGetRequest(nodeId);
        request.setRequestParams(requestParams);
        request.setCallingPkgName(context.getPackageName());
        request.setOperator(operator);
        request.setRequestConfig(config);
        return getDeviceProperty(request);
    }

    /**
     * 获取远端设备属性
     *
     * @param request 获取请求
     */
    private Map<String, List<Property>> getDeviceProperty(PropertyGetRequest request) throws DeviceException {
        // 如果线程为主线程，则抛出异常
        if (Utils.isMainThread() && isCheckMainThread.get()) {
            throw new DeviceException(ErrorCode.NOT_ALLOW_IN_MAIN_THREAD_ERROR, "NOT_ALLOW_IN_MAIN_THREAD_ERROR");
        }
        // The lambda cannot assign a local variable, so the reply leaves through this reference.
        // It starts as an empty map.
        AtomicReference<Map<String, List<Property>>> serviceIdToProperties = new AtomicReference<>(Collections.emptyMap());
        runWithReadLock(() -> {
            if (remote == null) {
                throw new DeviceException(ErrorCode.SERVICE_NOT_CONNECT, "service not connect");
            }
            if (request == null) {
                throw new DeviceException(ErrorCode.INVALID_ARGUMENT, "request is null");
            }
            // As with updateDevice, the outcome is read from the request. On a null or SUCCESS
            // error code the service-id-to-properties map is taken from it; otherwise a
            // DeviceException carrying the service's error code is thrown.
            remote.getProperties(request);
            ErrorCode errorCode = request.getErrorCode();
            if (errorCode == null || errorCode == ErrorCode.SUCCESS) {
                serviceIdToProperties.set(request.getServiceIdToProperties());
                return;
            }
            throw new DeviceException(errorCode, errorCode.getErrorMsg());
        });
        return serviceIdToProperties.get();
    }

    /**
     * 获取本地端侧设备
     *
     * @return 端侧设备
     */
    public Device getLocalDevice() throws DeviceException {
        return runWithReadLock(() -> {
            if (remote == null) {
                throw new DeviceException(ErrorCode.SERVICE_NOT_CONNECT, "service not connect");
            }
            // The local device gets this manager attached, like the devices from getDevices.
            Device localDevice = remote.getLocalDevice();
            if(localDevice != null) {
                localDevice.manager = this;
            }
            return localDevice;
        });
    }

    /**
     * Runs the body under the read lock, so many calls can run together while connect, service
     * loss and disconnect wait for them. RemoteException becomes DeviceException with
     * REMOTE_EXCEPTION, and a DeviceException from the body passes through unchanged. The lock is
     * released in finally on every path.
     */
    private <T> T runWithReadLock(SupplierWithException<T> runnable) throws DeviceException {
        rwLock.readLock().lock();
        try {
            return runnable.get();
        } catch (RemoteException e) {
            DMLog.w(TAG, "catch a remote Exception:" + e.getMessage());
            throw new DeviceException(ErrorCode.REMOTE_EXCEPTION, "remote exception");
        } finally {
            rwLock.readLock().unlock();
        }
    }

    /**
     * Same as the supplier form, for bodies that return nothing.
     */
    private void runWithReadLock(RunnableWithException runnable) throws DeviceException {
        rwLock.readLock().lock();
        try {
            runnable.run();
        } catch (RemoteException e) {
            DMLog.w(TAG, "catch a remote Exception:" + e.getMessage());
            throw new DeviceException(ErrorCode.REMOTE_EXCEPTION, "remote exception");
        } finally {
            rwLock.readLock().unlock();
        }
    }

    /**
     * Exclusive lock used to replace remote and serviceVersion. The body is a plain Runnable, so
     * it cannot throw checked exceptions.
     */
    private void runWithWriteLock(Runnable runnable) {
        rwLock.writeLock().lock();
        try {
            runnable.run();
        } finally {
            rwLock.writeLock().unlock();
        }
    }

    //service version for remote service
    private int serviceVersion = 0;

    /**
     * 与服务端交换客户端版本号
     */
    public int exchangeVersion() throws DeviceException {
        // The cached value is returned without taking the lock. 0 means not yet known, which is
        // why service loss and disconnect reset it to 0.
        if (serviceVersion != 0) {
            return serviceVersion;
        }

        return runWithReadLock(() -> {
            if (remote == null) {
                throw new DeviceException(ErrorCode.SERVICE_NOT_CONNECT, "service not connect");
            }
            // The request carries SDK version 1 and clientID in a nested Bundle under
            // serviceVersionKey. After getSimpleData returns, the answer is read back from the
            // same outer Bundle under the same key.
            Bundle data = new Bundle();
            Bundle clientVersion = new Bundle();
            clientVersion.putInt("sdkVersionValue", 1);
            clientVersion.putString("clientId", clientID);
            data.putBundle("serviceVersionKey", clientVersion);
            remote.getSimpleData(data);
            BaseBundle serviceVersionBundle = data.getBundle("serviceVersionKey");
            // If no nested Bundle comes back, serviceVersion stays 0 and the next call asks again.
            // A Bundle without serviceVersionValue gives getInt's default of 0, with the same
            // effect.
            if (serviceVersionBundle != null) {
                serviceVersion = serviceVersionBundle.getInt("serviceVersionValue");
            }
            DMLog.i(TAG, "service version is: " + serviceVersion);
            return serviceVersion;
        });
    }
}
