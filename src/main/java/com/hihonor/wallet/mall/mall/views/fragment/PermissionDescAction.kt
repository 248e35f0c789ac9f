/*
 * An action with no arguments that asks the fragment to show its permission description dialog.
 */
package com.hihonor.wallet.mall.mall.views.fragment

internal class PermissionDescAction(private val fragment: MallWebFragment) : () -> Unit {
    override fun invoke() {
        fragment.showPermissionDescDialog()
    }
}
