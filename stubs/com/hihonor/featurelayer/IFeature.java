// Stand-in for the vendor feature-layer SDK: marker type of a feature handed out by a feature entry.
package com.hihonor.featurelayer;

public interface IFeature {
}
