/*
 * Starts MallServiceExtDescActivity with the host activity as the intent context; requireActivity
 * throws if the fragment is detached.
 */
package com.hihonor.wallet.mall.mall.views.fragment

import android.content.Intent
import com.hihonor.wallet.mall.mall.views.activity.MallServiceExtDescActivity

internal class ServiceExtDescAction(private val fragment: MallWebFragment) : () -> Unit {
    override fun invoke() {
        fragment.startActivity(Intent(fragment.requireActivity(), MallServiceExtDescActivity::class.java))
    }
}
