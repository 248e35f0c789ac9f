// Stand-in for the vendor feature-layer SDK: base of a feature module's entry class.
package com.hihonor.featurelayer;

import android.content.Context;

public abstract class IFeatureEntry {
    protected final Context mContext;

    public IFeatureEntry(Context context) {
        mContext = context;
    }

    public abstract IFeature loadFeature(String className);

    public abstract int releaseFeature(IFeature feature);
}
