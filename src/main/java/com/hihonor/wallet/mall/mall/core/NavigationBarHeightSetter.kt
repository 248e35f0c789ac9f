/*
 * Writes each integer passed to invoke into the shared IntRef, replacing any earlier value.
 */
package com.hihonor.wallet.mall.mall.core

import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class NavigationBarHeightSetter(
    private val barHeight: Ref.IntRef
) : Lambda<Unit>(1), (Int) -> Unit {
    override fun invoke(it: Int) {
        barHeight.element = it
    }
}
