/*
 * Subclass of JobIntentService whose dequeueWork drains the whole queue itself, running
 * onHandleWork and completing each item in turn.
 */
package androidx.core.app;

import com.hihonor.contacts.standardlib.log.HwLog;

public abstract class HwContactsJobIntentService extends JobIntentService {
    // Handles all queued work in place and swallows errors raised while dequeuing.
    @Override
    JobIntentService.GenericWorkItem dequeueWork() {
        try {
            // Each item is completed only after onHandleWork returns; an exception stops the drain
            // and leaves the remaining items queued.
            for (JobIntentService.GenericWorkItem item = super.dequeueWork(); item != null; item = super.dequeueWork()) {
                onHandleWork(item.getIntent());
                item.complete();
            }
        } catch (SecurityException e) {
            HwLog.e("HwContactsJobIntentService", false, "dequeueWork SecurityException.");
        } catch (IllegalArgumentException e) {
            HwLog.e("HwContactsJobIntentService", false, "dequeueWork given work is not active");
        } catch (Exception e) {
            HwLog.e("HwContactsJobIntentService", false, "dequeueWork fail.");
        }
        // Null is returned even after items were handled, so no work item is ever passed back to
        // the caller.
        return null;
    }
}
