/*
 * An LRU bitmap cache whose size is counted in bytes, so maxSize is a byte budget rather than an
 * entry count.
 */
package com.android.contacts.hap.rcs.calllog;

import android.graphics.Bitmap;
import android.util.LruCache;

class RcsLruCache extends LruCache<String, Bitmap> {

    RcsLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        if (key == null || value == null) {
            return 0;
        }
        // A 100-pixel-wide ARGB_8888 bitmap with 50 rows costs 400 * 50 = 20000.
        return value.getRowBytes() * value.getHeight();
    }
}
