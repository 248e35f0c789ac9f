/*
 * Contract for one RCS detail view entry holding a data string, a type string and a primary flag,
 * each with a getter and a setter.
 */
package com.android.contacts.appfeature.rcs.provider.detail;

import com.hihonor.featurelayer.IFeature;

public interface IRcsDetailViewEntry extends IFeature {
    String getTypeString();

    void setPrimary(boolean primary);

    boolean isPrimary();

    void setData(String str);

    void setTypeString(String str);

    String getData();
}
