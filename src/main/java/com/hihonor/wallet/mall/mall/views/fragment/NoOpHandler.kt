/*
 * Takes a package name and does nothing, for callbacks that need no reaction.
 */
package com.hihonor.wallet.mall.mall.views.fragment

import kotlin.jvm.internal.Lambda

/** 无操作回调 */
internal object NoOpHandler : Lambda<Unit>(1), Function1<String?, Unit> {
    override fun invoke(pkg: String?) {}
}
