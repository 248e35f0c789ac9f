/*
 * Call-log feature contract that also saves instance state and, by default, reaches its parent
 * through the dialpad feature lookup, which may return null.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.facade

import android.content.Context
import android.os.Bundle
import com.hihonor.contacts.dialpadfeature.dialpad.featurezgygote.AbsFeature

interface DialpadChildFeature : AbsFeature, CallLogFeature {

    fun saveInstanceState(outState: Bundle?)

    fun  getParentFeatureService(context: Context?):DialpadFeature?{
        return DialpadFeature.getDialpadFeatureService(context)
    }


}
