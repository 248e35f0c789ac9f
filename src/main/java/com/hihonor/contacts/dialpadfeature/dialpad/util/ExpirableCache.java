package com.hihonor.contacts.dialpadfeature.dialpad.util;

import android.util.LruCache;

/**
 * A bounded cache. Values are kept until evicted by newer ones; getPossiblyExpired returns what is
 * kept.
 */
public class ExpirableCache<K, V> {
    private final LruCache<K, V> mCache;

    private ExpirableCache(LruCache<K, V> cache) {
        mCache = cache;
    }

    public static <K, V> ExpirableCache<K, V> create(int maxSize) {
        return new ExpirableCache<>(new LruCache<K, V>(maxSize));
    }

    public V getPossiblyExpired(K key) {
        return mCache.get(key);
    }

    public void put(K key, V value) {
        mCache.put(key, value);
    }
}
