/*
 * Exposes the ILogCollect binder to bound clients, so each report request is handed to LogUtil and
 * its status code is returned.
 */
package com.hihonor.contacts.logCollect;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.hihonor.contacts.logCollect.client.ILogCollect;

public class LogCollectService extends Service {

    private final ILogCollect.Stub mBinder = new ILogCollect.Stub() {
        @Override
        public int submitDeletedRawContactsReport(String filePath) {
            return LogUtil.createDeletedRawContactsRecordFile(getApplicationContext(), filePath);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
