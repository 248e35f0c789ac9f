package com.hihonor.carcontact.dial.utils;

import android.util.LruCache;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * An LRU cache whose values can all be marked expired at once: an expired value is still
 * returned, flagged, until it is put again.
 *
 * @param <K> key type
 * @param <V> value type
 */
public class ExpirableCache<K, V> {
    private final LruCache<K, CachedValue<V>> mCache;
    private final AtomicInteger mGeneration = new AtomicInteger(0);

    private ExpirableCache(int maxSize) {
        mCache = new LruCache<>(maxSize);
    }

    public static <K, V> ExpirableCache<K, V> create(int maxSize) {
        return new ExpirableCache<>(maxSize);
    }

    public void put(K key, V value) {
        mCache.put(key, new CachedValue<>(value, mGeneration));
    }

    /**
     * The value, expired or not, or null.
     */
    public V getPossiblyExpired(K key) {
        CachedValue<V> cached = mCache.get(key);
        return cached == null ? null : cached.getValue();
    }

    public CachedValue<V> getCachedValue(K key) {
        return mCache.get(key);
    }

    public void expireAll() {
        mGeneration.incrementAndGet();
    }

    /**
     * A cached value and whether it expired since it was put.
     *
     * @param <V> value type
     */
    public static class CachedValue<V> {
        private final V mValue;
        private final AtomicInteger mGeneration;
        private final int mPutGeneration;

        CachedValue(V value, AtomicInteger generation) {
            mValue = value;
            mGeneration = generation;
            mPutGeneration = generation.get();
        }

        public V getValue() {
            return mValue;
        }

        public boolean isExpired() {
            return mGeneration.get() != mPutGeneration;
        }
    }
}
