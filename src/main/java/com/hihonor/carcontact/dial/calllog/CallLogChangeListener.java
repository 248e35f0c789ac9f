package com.hihonor.carcontact.dial.calllog;

/**
 * Listen call log change
 */
public interface CallLogChangeListener {
    /**
     * isEmpty is true only for a non-null cursor with zero rows.
     */
    void notifyCallLogIsEmpty(boolean isEmpty);
}
