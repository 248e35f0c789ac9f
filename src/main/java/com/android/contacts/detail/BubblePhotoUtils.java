/*
 * Holds a static instance field; resetColors clears it to null under the class lock.
 */
package com.android.contacts.detail;

public class BubblePhotoUtils {

    private static BubblePhotoUtils sInstance;

    public static synchronized void resetColors() {
        BubblePhotoUtils.sInstance = null;
    }
}
