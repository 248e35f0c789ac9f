/*
 * String resource IDs; Resources.getString or Context.getString turns each into localized text.
 */
package com.hihonor.uikit.hwadvancednumberpicker;

public final class R$string {
    public static final int hwadvancednumberpicker_increment_scroll_action = 2132018107;
    public static final int hwnumberpicker_selected = 2132018124;
}
