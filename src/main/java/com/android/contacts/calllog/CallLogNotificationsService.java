package com.android.contacts.calllog;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Component the missed call updates are addressed to; the work itself runs on the receiver's
 * executor, so a start only ends the service.
 */
public class CallLogNotificationsService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
