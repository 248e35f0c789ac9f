/*
 * Fetches SIM phonebook record sizes on a background thread and caches them per slot, while
 * callers wait with a timeout. initHandler must run first to start the HandlerThread and
 * InnerHandler; until then, and after terminate, both getters return null at once. A getter posts
 * a message (what 1/2 for general sizes, 3/4 for ADN sizes, arg1 holding the slot) and waits on a
 * per-slot lock. handleMessage queries IIccPhoneBookManagerF, stores the array in the matching
 * static cache and calls notifyAll on that lock. The caller then returns a copy of the cache.
 */
package com.hihonor.simstate.miscs;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.hihonor.android.util.NoExtAPIException;
import com.hihonor.contacts.standardlib.log.HwLog;
import com.hihonor.simstate.SimStateManager;

import java.lang.ref.WeakReference;
import java.util.Arrays;

public class IIccPhoneBookAdapter {
    private static final String TAG = "IIccPhoneBookAdapter";
    /**
     * Static caches shared by every instance: slots -1 and 0 use the First fields and slot 1 uses
     * the Second fields. They stay null until the handler thread fills them.
     */
    private static int[] sCachedFirstSimAdnRecordsSize = null;
    private static int[] sCachedFirstSimRecordsSize = null;
    private static int[] sCachedSecondSimAdnRecordsSize = null;
    private static int[] sCachedSecondSimRecordsSize = null;
    /**
     * Each lock pairs one slot with one kind of size. Callers wait on it, and the handler thread
     * notifies it after writing the matching cache.
     */
    private static Object sFirstSimAdnRecordSizeLock = new Object();
    private static Object sFirstSimRecordSizeLock = new Object();
    private static InnerHandler sHandler;
    private static HandlerThread sHandlerThread;
    private static Object sSecondSimAdnRecordSizeLock = new Object();
    private static Object sSecondSimRecordSizeLock = new Object();
    /**
     * Set to -1 by the no-argument constructor; every slot switch treats -1 the same as slot 0.
     */
    private int mSlotId;

    public IIccPhoneBookAdapter(int slotId) {
        this.mSlotId = slotId;
    }

    public IIccPhoneBookAdapter() {
        this.mSlotId = -1;
    }

    public int[] getRecordsSize() {
        InnerHandler innerHandler = sHandler;
        if (innerHandler == null) {
            HwLog.w(TAG, false, "getRecordsSize return");
            return null;
        }
        HwLog.i(TAG, false, "getRecordsSize start for slot: " + this.mSlotId);
        int slotId = this.mSlotId;
        // The timeout is 600000 ms, which is ten minutes; the ADN query waits only 60000 ms.
        if (slotId == -1 || slotId == 0) {
            getResultBySlotId(1, sFirstSimRecordSizeLock, 600000);
        } else if (slotId != 1) {
            HwLog.w(TAG, false, "getRecordsSize unknown slot id.");
        } else {
            getResultBySlotId(2, sSecondSimRecordSizeLock, 600000);
        }
        HwLog.i(TAG, false, "getRecordsSize end for slot: " + this.mSlotId);
        // Read after the wait returns. On a timeout this is whatever the cache last held, possibly
        // null; for an unknown slot it is null.
        return getCachedRecordsSize(this.mSlotId);
    }

    private void getResultBySlotId(int slotMessage, Object lock, long timeOut) {
        // The message is posted while this lock is held, and handleMessage must take the same lock
        // to notify. So the notifyAll cannot run before this thread is already waiting.
        synchronized (lock) {
            // If a request of the same kind is already queued, no duplicate is posted, and this
            // caller waits for that pending message's notifyAll instead.
            if (!sHandler.hasMessages(slotMessage)) {
                Message msg = sHandler.obtainMessage();
                msg.what = slotMessage;
                msg.arg1 = this.mSlotId;
                sHandler.sendMessage(msg);
            } else {
                HwLog.i(TAG, false, "getResultBySlotId has message. slot: " + this.mSlotId);
            }
            // Block until the handler thread publishes the result or the timeout expires.
            try {
                lock.wait(timeOut);
            } catch (InterruptedException e) {
                HwLog.e(TAG, false, "InterruptedException occur in the method of getResultBySlotId");
                // Restores the interrupt flag so the caller still sees the interrupt. The method
                // then returns and the cache is read as is.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Tries HwIccUtilsF first. If that throws, whether IllegalArgumentException or any other
     * exception, the length is asked of IIccPhoneBookManagerF, and a failure there gives -1.
     */
    public int getAlphaEncodedLength(String name) {
        try {
            Integer length = HwIccUtilsF.getAlphaTagEncodingLength(name);
            if (length instanceof Integer) {
                return length;
            }
            return -1;
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "getAlphaEncodedLength() throwing IllegalArgumentException");
            try {
                return IIccPhoneBookManagerF.getAlphaTagEncodingLength(name);
            } catch (RemoteException remoteException) {
                Log.w(TAG, "IIccPhoneBookManagerF.getAlphaTagEncodingLength() failed : RemoteException");
                return -1;
            } catch (Exception exception) {
                return -1;
            }
        } catch (Exception e) {
            Log.e(TAG, "getAlphaEncodedLength() throwing exception");
            try {
                return IIccPhoneBookManagerF.getAlphaTagEncodingLength(name);
            } catch (RemoteException remoteException) {
                Log.w(TAG, "IIccPhoneBookManagerF.getAlphaTagEncodingLength() failed : RemoteException");
                return -1;
            } catch (Exception exception) {
                return -1;
            }
        }
    }

    /**
     * Returns a copy so callers cannot change the shared cache. A null or zero-length cache gives
     * null, as does any slot other than -1, 0 or 1.
     */
    public static int[] getCachedAdnRecordsSize(int slotID) {
        if (slotID == -1 || slotID == 0) {
            int[] firstAdnRecordsSize = sCachedFirstSimAdnRecordsSize;
            if (firstAdnRecordsSize == null || firstAdnRecordsSize.length <= 0) {
                return null;
            }
            return Arrays.copyOf(firstAdnRecordsSize, firstAdnRecordsSize.length);
        } else if (slotID != 1) {
            HwLog.d(TAG, false, "getCachedAdnRecordsSize: do nothing");
            return null;
        } else {
            int[] secondAdnRecordsSize = sCachedSecondSimAdnRecordsSize;
            if (secondAdnRecordsSize == null || secondAdnRecordsSize.length <= 0) {
                return null;
            }
            return Arrays.copyOf(secondAdnRecordsSize, secondAdnRecordsSize.length);
        }
    }

    /**
     * Slot ids other than -1, 0 and 1 are dropped, so nothing is cached for them.
     */
    private static void setCachedAdnRecordsSize(int slotID, int[] adnRecordsSize) {
        if (slotID == -1 || slotID == 0) {
            sCachedFirstSimAdnRecordsSize = adnRecordsSize;
        } else if (slotID == 1) {
            sCachedSecondSimAdnRecordsSize = adnRecordsSize;
        }
    }

    /**
     * Uses the same slot mapping and copy rule as getCachedAdnRecordsSize, but reads the general
     * record-size cache.
     */
    public static int[] getCachedRecordsSize(int slotID) {
        if (slotID == -1 || slotID == 0) {
            int[] firstRecordsSize = sCachedFirstSimRecordsSize;
            if (firstRecordsSize == null || firstRecordsSize.length <= 0) {
                return null;
            }
            return Arrays.copyOf(firstRecordsSize, firstRecordsSize.length);
        } else if (slotID != 1) {
            HwLog.w(TAG, false, "getCachedAdnRecordsSize: do nothing");
            return null;
        } else {
            int[] secondRecordsSize = sCachedSecondSimRecordsSize;
            if (secondRecordsSize == null || secondRecordsSize.length <= 0) {
                return null;
            }
            return Arrays.copyOf(secondRecordsSize, secondRecordsSize.length);
        }
    }

    private static void setCachedRecordsSize(int slotID, int[] recordsSize) {
        if (slotID == -1 || slotID == 0) {
            sCachedFirstSimRecordsSize = recordsSize;
        } else if (slotID == 1) {
            sCachedSecondSimRecordsSize = recordsSize;
        }
    }

    /**
     * Same request-and-wait flow as getRecordsSize, but for ADN file sizes, using messages 3 and 4
     * and a one-minute (60000 ms) timeout.
     */
    public int[] getAdnRecordsSize() {
        InnerHandler innerHandler = sHandler;
        if (innerHandler == null) {
            HwLog.w(TAG, false, "getAdnRecordsSize return.");
            return null;
        }
        HwLog.i(TAG, "getAdnRecordsSize start for slot: " + this.mSlotId);
        int slotId = this.mSlotId;
        if (slotId == -1 || slotId == 0) {
            getResultBySlotId(3, sFirstSimAdnRecordSizeLock, 60000);
        } else if (slotId != 1) {
            HwLog.w(TAG, false, "getAdnRecordsSize unknown slot id.");
        } else {
            getResultBySlotId(4, sSecondSimAdnRecordSizeLock, 60000);
        }
        HwLog.i(TAG, false, "getAdnRecordsSize end for slot: " + this.mSlotId);
        return getCachedAdnRecordsSize(this.mSlotId);
    }

    /**
     * Each call starts a new HandlerThread and replaces sHandler. The handler holds the context
     * only weakly.
     */
    public static void initHandler(Context context) {
        if (context == null) {
            HwLog.w(TAG, false, "initHandler context is null");
            return;
        }
        sHandlerThread = new HandlerThread(TAG);
        sHandlerThread.start();
        sHandler = new InnerHandler(sHandlerThread, context);
    }

    /**
     * Drops pending requests and stops the thread once its queue drains. Threads already waiting
     * are not notified and stay blocked until their timeout.
     */
    public static void terminate() {
        InnerHandler innerHandler = sHandler;
        if (innerHandler != null) {
            innerHandler.removeCallbacksAndMessages(null);
            sHandler = null;
        }
        HandlerThread handlerThread = sHandlerThread;
        if (handlerThread != null) {
            handlerThread.quitSafely();
            sHandlerThread = null;
        }
    }

    private static class InnerHandler extends Handler {
        /**
         * Held weakly so the handler thread does not keep the context alive; once it is cleared,
         * requests are ignored.
         */
        private WeakReference<Context> mWeakRef;

        InnerHandler(HandlerThread looper, Context context) {
            super(looper.getLooper());
            this.mWeakRef = new WeakReference<>(context);
        }

        @Override // android.os.Handler
        public void handleMessage(Message msg) {
            Context context = this.mWeakRef.get();
            // Returning here skips the notifyAll, so any waiting caller stays blocked until its
            // timeout.
            if (context == null) {
                HwLog.w(IIccPhoneBookAdapter.TAG, false, "handleMessage return.");
                return;
            }
            int slotId = msg.arg1;
            // The slot from arg1 is turned into a subscription id for the dual-SIM queries. The
            // slot itself is the key under which the result is cached.
            int simId = SimStateManager.getInstance(context).getSubscriptionIdBasedOnSlot(slotId);
            int what = msg.what;
            // Messages 1 and 2 fetch general record sizes (filetype 0, key 0) for the first and
            // second slot; 3 and 4 fetch ADN sizes (filetype 1). Each case notifies the lock its
            // requester waits on.
            if (what != 1) {
                if (what != 2) {
                    if (what != 3) {
                        if (what != 4) {
                            HwLog.w(IIccPhoneBookAdapter.TAG, false, "handleMessage unknown msg id.");
                            return;
                        }
                        // 28474 (0x6F3A) is the EF_ADN file id.
                        IIccPhoneBookAdapter.setCachedAdnRecordsSize(slotId, getRecordsSize(context, 1, simId, 28474));
                        synchronized (IIccPhoneBookAdapter.sSecondSimAdnRecordSizeLock) {
                            IIccPhoneBookAdapter.sSecondSimAdnRecordSizeLock.notifyAll();
                        }
                        return;
                    }
                    IIccPhoneBookAdapter.setCachedAdnRecordsSize(slotId, getRecordsSize(context, 1, simId, 28474));
                    synchronized (IIccPhoneBookAdapter.sFirstSimAdnRecordSizeLock) {
                        IIccPhoneBookAdapter.sFirstSimAdnRecordSizeLock.notifyAll();
                    }
                } else {
                    IIccPhoneBookAdapter.setCachedRecordsSize(slotId, getRecordsSize(context, 0, simId, 0));
                    synchronized (IIccPhoneBookAdapter.sSecondSimRecordSizeLock) {
                        IIccPhoneBookAdapter.sSecondSimRecordSizeLock.notifyAll();
                    }
                }
            } else {
                IIccPhoneBookAdapter.setCachedRecordsSize(slotId, getRecordsSize(context, 0, simId, 0));
                synchronized (IIccPhoneBookAdapter.sFirstSimRecordSizeLock) {
                    IIccPhoneBookAdapter.sFirstSimRecordSizeLock.notifyAll();
                }
            }
        }

        /**
         * On a dual-SIM device the subscription-aware calls use simId; otherwise simId is ignored.
         * filetype 0 asks for general sizes, 1 asks for the sizes of the file given by key, and
         * any other value does nothing. Any exception is logged and leaves the result null, and
         * the caller caches that null as is.
         */
        private int[] getRecordsSize(Context context, int filetype, int simId, int key) {
            int[] result = null;
            try {
                if (SimStateManager.getInstance(context).isDualSim()) {
                    if (filetype == 0) {
                        result = IIccPhoneBookManagerF.getRecordsSize(simId);
                    } else if (filetype == 1) {
                        result = IIccPhoneBookManagerF.getAdnRecordsSizeOnSubscription(simId, key);
                    } else {
                        HwLog.w(IIccPhoneBookAdapter.TAG, false, "getRecordsSize dual sim do nothing");
                    }
                } else if (filetype == 0) {
                    result = IIccPhoneBookManagerF.getRecordsSize();
                } else if (filetype == 1) {
                    result = IIccPhoneBookManagerF.getAdnRecordsSize(key);
                } else {
                    HwLog.w(IIccPhoneBookAdapter.TAG, false, "getRecordsSize do nothing");
                }
            } catch (NoExtAPIException e) {
                HwLog.e(IIccPhoneBookAdapter.TAG, false, "get records size NoExtAPIException occurs");
            } catch (Exception e) {
                HwLog.e(IIccPhoneBookAdapter.TAG, false, "get records size failed");
            }
            if (result == null) {
                HwLog.e(IIccPhoneBookAdapter.TAG, false, "get records size returns null.");
            }
            return result;
        }
    }
}
