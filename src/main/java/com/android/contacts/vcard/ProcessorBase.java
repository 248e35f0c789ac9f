package com.android.contacts.vcard;

import java.util.concurrent.RunnableFuture;

/**
 * A job run by a contacts service's executor: it can be cancelled, and tells its kind.
 */
public abstract class ProcessorBase implements RunnableFuture<Object> {
    public abstract int getType();

    /**
     * Cancels the job; isObliged asks it to tell its listener about the cancel.
     */
    public abstract void cancelAndNotified(boolean isObliged);

    @Override
    public abstract void run();

    @Override
    public abstract boolean cancel(boolean mayInterruptIfRunning);

    @Override
    public abstract boolean isCancelled();

    @Override
    public abstract boolean isDone();

    @Override
    public final Object get() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object get(long timeout, java.util.concurrent.TimeUnit unit) {
        throw new UnsupportedOperationException();
    }
}
