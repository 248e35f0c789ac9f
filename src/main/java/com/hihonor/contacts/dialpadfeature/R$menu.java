/*
 * Holds one int constant, dialpad_options, equal to 2131755016.
 */
package com.hihonor.contacts.dialpadfeature;

public final class R$menu {
    public static final int dialpad_options = 2131755016;
}
