/*
 * Resource ID of a raw resource, opened with Resources.openRawResource.
 */
package com.hihonor.uikit.hwadvancednumberpicker;

public final class R$raw {
    public static final int hwadvancednumberpicker = 2131951621;
}
