package com.android.common.content;

import java.util.HashMap;

/**
 * Stands in for the platform common library's ProjectionMap (not served by any registry): a
 * read-only column map for SQLiteQueryBuilder, built with builder().add(...).build().
 */
public class ProjectionMap extends HashMap<String, String> {
    private boolean mLocked;

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String put(String key, String value) {
        if (mLocked) {
            throw new UnsupportedOperationException();
        }
        return super.put(key, value);
    }

    public static class Builder {
        private final ProjectionMap mMap = new ProjectionMap();

        public Builder add(String column) {
            return add(column, column);
        }

        public Builder add(String alias, String expression) {
            mMap.put(alias, expression);
            return this;
        }

        public ProjectionMap build() {
            mMap.mLocked = true;
            return mMap;
        }
    }
}
