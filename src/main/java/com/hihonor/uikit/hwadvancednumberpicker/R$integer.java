/*
 * Resource ID of an integer resource, read through Resources.getInteger.
 */
package com.hihonor.uikit.hwadvancednumberpicker;

public final class R$integer {
    public static final int magic_device_type = 2131493007;
}
