/*
 * Runs copy jobs for one account's groups and recycled contacts on a single-thread executor, and
 * stops itself once no submitted job is still running. setServiceIntent builds the start intent
 * and also stores the caller's context in a static field. onStartCommand acts only when that
 * context is an Activity: it hands the intent to a pool thread, which queries old cloud data,
 * builds a CopyGroupAndRecycleProcessor and submits it under the service lock. Submitted jobs are
 * tracked by id until they finish or are cancelled. A static handler thread handles message 1000,
 * which starts an exact-match merge through MergeCopyContacts.
 */
package com.android.contacts.hap.copy;

import android.app.Activity;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.android.contacts.hap.util.CopyOldCloudDataToPhoneUtils;
import com.android.contacts.util.HwLog;
import com.android.contacts.vcard.ProcessorBase;
import com.hihonor.contacts.standardlib.SafetyIntentHelper;
import com.hihonor.contacts.standardlib.log.ExceptionMapping;
import com.hihonor.contacts.standardlib.util.ContactsThreadPool;

import java.lang.ref.WeakReference;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class CopyGroupsAndRecyclesService extends Service {
    private static final String TAG = "CopyGroupService";
    private static final String THREAD_NAME = "MergeCopyContacts";
    /**
     * Having one thread means submitted processors run one after another. Once shut down, the
     * executor rejects new jobs, and tryExecute reports that as a failure.
     */
    private final ExecutorService mExecutorService = Executors.newSingleThreadExecutor();
    private static Context sContext;
    private AccountCopyListener mListener;
    /**
     * Id for the next submitted job: the current time in milliseconds cut to its low 32 bits by
     * intValue, so it can be negative. It is refreshed only after a successful submission.
     */
    private int mCurrentJobId = Long.valueOf(System.currentTimeMillis()).intValue();
    /**
     * Holds jobs that were submitted and not yet finished or cancelled, keyed by job id. Every
     * access goes through synchronized methods of this service.
     */
    private final Map<Integer, ProcessorBase> mRunningJobMap = new HashMap<>();
    /**
     * Static, so one looper thread is shared across instances. onDestroy quits it and nulls the
     * field, so the next constructor starts a fresh one.
     */
    private static HandlerThread sHandlerThread;
    private static MergeHandler sHandler;

    public CopyGroupsAndRecyclesService() {
        if (sHandlerThread == null) {
            sHandlerThread = new HandlerThread(THREAD_NAME);
            sHandlerThread.start();
            HwLog.i(TAG, false, "MergeCopyContacts sHandlerThread init.");
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d(TAG, "CopyContactService is being destroyed.");
        }
        cancelAllRequestsAndShutdown();
        super.onDestroy();
        // Pending messages are dropped so no merge starts after the service is gone. Nulling both
        // statics lets a later instance rebuild them.
        if (sHandler != null) {
            sHandler.removeCallbacksAndMessages(null);
            sHandler = null;
        }
        if (sHandlerThread != null) {
            sHandlerThread.quitSafely();
            sHandlerThread = null;
        }
    }

    public Handler getHandler() {
        return sHandler;
    }

    public Context getInputContext() {
        return sContext;
    }

    public static Intent createCopyGroupAndRecyclesIntent(Context context, String accountName,
            String accountType, String dataSet) {
        return setServiceIntent(context, accountName, accountType, dataSet);
    }

    public static Intent setServiceIntent(Context context,
            String accountName, String accountType, String dataSet) {
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d(TAG, "Create Copy group and recycle contacts Intent");
        }
        // The context is kept statically rather than in the intent. onStartCommand, the listener
        // and the processor all read it, and a later call overwrites it for every later start.
        sContext = context;
        Intent serviceIntent = new Intent(context, CopyGroupsAndRecyclesService.class);
        serviceIntent.putExtra("AccountName", accountName);
        serviceIntent.putExtra("AccountType", accountType);
        serviceIntent.putExtra("DataSet", dataSet);
        return serviceIntent;
    }

    /**
     * Synchronized with job submission, so no job can enter the map between the cancel loop and
     * the clear.
     */
    private synchronized void cancelAllRequestsAndShutdown() {
        for (Map.Entry<Integer, ProcessorBase> entry : mRunningJobMap.entrySet()) {
            entry.getValue().cancel(true);
        }
        mRunningJobMap.clear();
        mExecutorService.shutdown();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        final Context context = sContext;
        // Without a stored Activity context nothing is copied, but START_STICKY is still returned.
        if (intent == null || !(context instanceof Activity)) {
            HwLog.w(TAG, false, "Requested intent is null or sContext is not instance of Activity.");
            return START_STICKY;
        }

        // Built lazily on the static thread's looper, and it holds this service only weakly.
        if (sHandler == null) {
            sHandler = new MergeHandler(sHandlerThread.getLooper(), this);
        }

        // The listener is read inside the same lock that created it, because a concurrent start
        // replaces mListener.
        ContactsThreadPool.getInstance().execute(() -> {
            final AccountCopyListener listener;
            synchronized (this) {
                copyGroupsOrRecycleAction(intent);
                listener = mListener;
            }
            // When the listener reports no success, the job named by the intent's JobId extra (0
            // if absent) is cancelled and removed, which may also stop the service.
            if (!listener.isCopySuccess()) {
                int mJobId = SafetyIntentHelper.getIntExtra(intent, "JobId", 0);
                HwLog.i(TAG, "jobId : " + mJobId);
                handleCancelRequest(mJobId);
            }
        });
        return START_STICKY;
    }

    private void copyGroupsOrRecycleAction(Intent intent) {
        final long[] oldCloudData = CopyOldCloudDataToPhoneUtils.queryOldCloudData(sContext);
        String account = SafetyIntentHelper.getStringExtra(intent, "AccountName");
        String accountType = SafetyIntentHelper.getStringExtra(intent, "AccountType");
        String dataSet = SafetyIntentHelper.getStringExtra(intent, "DataSet");
        mListener = new AccountCopyListener(sContext);
        handleCopyContactRequest(account, accountType, dataSet, oldCloudData, mListener);
    }

    private synchronized void handleCopyContactRequest(String account, String accountType,
            String dataSet, long[] oldCloudData, AccountCopyListener listener) {
        final ProcessorBase processorBase = new CopyGroupAndRecycleProcessor(sContext,
                this, mCurrentJobId, account, accountType, dataSet, account, oldCloudData, listener);
        // On rejection, for example after stopServiceIfAppropriate or onDestroy shut the executor
        // down, the listener is told the copy failed and the id is kept.
        if (tryExecute(processorBase)) {
            mCurrentJobId = Long.valueOf(System.currentTimeMillis()).intValue();
        } else {
            if (mListener != null) {
                mListener.onCopyContactsFailed();
            }
        }
    }

    private synchronized boolean tryExecute(final ProcessorBase processorBase) {
        try {
            if (HwLog.IS_HWDBG_ON) {
                HwLog.d(TAG, "Executor service status: shutdown: "
                    + mExecutorService.isShutdown() + ", terminated: "
                    + mExecutorService.isTerminated());
            }
            mExecutorService.execute(processorBase);
            // The job is recorded only after execute accepts it. Its key equals the id given to
            // the processor, since both steps run under the same lock.
            mRunningJobMap.put(mCurrentJobId, processorBase);
            return true;
        } catch (RejectedExecutionException e) {
            HwLog.w(TAG, "Failed to excetute a job for RejectedExecutionException");
            return false;
        }
    }

    /**
     * An unknown id, such as a job already finished and removed, is only logged. The stop check
     * runs either way.
     */
    private synchronized void handleCancelRequest(int jobId) {
        final ProcessorBase processor = mRunningJobMap.remove(jobId);
        if (processor != null) {
            processor.cancel(true);
        } else {
            HwLog.w(TAG, String.format(Locale.ROOT, "Tried to remove unknown job (id: %d)", jobId));
        }
        stopServiceIfAppropriate();
    }

    /**
     * Removes finished jobs and returns at the first unfinished one, so the service keeps running.
     * Example: with A done and B running, A is removed and the method returns at B. Only when
     * every job is done, or the map is empty, does it shut down the executor and stop the service.
     */
    private synchronized void stopServiceIfAppropriate() {
        if (mRunningJobMap.size() > 0) {
            Iterator<Map.Entry<Integer, ProcessorBase>> mapIterator = mRunningJobMap
                    .entrySet().iterator();
            if (mapIterator == null) {
                HwLog.w(TAG, false, "stopServiceIfAppropriate mRunningJobMap is null.");
                return;
            }
            try {
                while (mapIterator.hasNext()) {
                    Map.Entry<Integer, ProcessorBase> entry = mapIterator.next();
                    final int id = entry.getKey();
                    final ProcessorBase processor = entry.getValue();
                    if (!processor.isDone()) {
                        HwLog.i(TAG, String.format(Locale.ROOT,
                            "Found unfinished job (id: %d)", id));
                        return;
                    }
                    mapIterator.remove();
                }
            } catch (ConcurrentModificationException e) {
                HwLog.e(TAG, "stopServiceIfAppropriate failed due to "
                        + ExceptionMapping.getMappedException("ConcurrentModificationException"));
                return;
            }
        }
        HwLog.i(TAG, "No unfinished job. Stop this service.");
        mExecutorService.shutdown();
        stopForeground(true);
        stopSelf();
    }

    public void startForegroundCopyNotification(Notification notification) {
        // Uses foreground notification id 2, which stopServiceIfAppropriate removes with
        // stopForeground(true).
        startForeground(2, notification);
    }

    /**
     * Marks a job as finished without cancelling it, then stops the service if nothing unfinished
     * remains.
     */
    public synchronized void handleFinishCopyContactsNotification(int jobId) {
        if (mRunningJobMap.remove(jobId) == null) {
            HwLog.w(TAG, String.format(Locale.ROOT, "Tried to remove unknown job (id: %d)", jobId));
        }
        stopServiceIfAppropriate();
    }

    /**
     * Static, with a weak reference, so queued messages do not keep a destroyed service in memory.
     */
    private static class MergeHandler extends Handler {
        private final WeakReference<CopyGroupsAndRecyclesService> mServiceWeakReference;

        public MergeHandler(Looper looper, CopyGroupsAndRecyclesService service) {
            super(looper);
            mServiceWeakReference = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message message) {
            CopyGroupsAndRecyclesService service = mServiceWeakReference.get();
            if (service == null) {
                HwLog.e(TAG, false, "MergeHandler CopyGroupsAndRecyclesService WeakReference is null");
                return;
            }
            Context context = service.getInputContext();
            if (context == null) {
                HwLog.e(TAG, false, "MergeHandler CopyGroupsAndRecyclesService context is null");
                return;
            }
            // Code 1000 starts a merge on the stored context, and MergeCopyContacts acts only if
            // that context is a PeopleActivity. Other codes are ignored.
            switch (message.what) {
                case 1000:
                    HwLog.i(TAG, false, "MergeHandler handleMessage MERGE_CONTACTS");
                    new MergeCopyContacts(context).starMerge();
                    break;
                default:
                    break;
            }
        }
    }
}
