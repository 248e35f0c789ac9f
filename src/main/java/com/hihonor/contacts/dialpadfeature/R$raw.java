/*
 * Maps twelve names, one for each dial key 0 to 9 plus pound and star, to Android raw-resource
 * identifiers held as int constants.
 */
package com.hihonor.contacts.dialpadfeature;

public final class R$raw {
    /**
     * Values run one apart from 0 through 9, then pound, then star; for example, piano_4 is
     * 2131951625 + 4 = 2131951629.
     */
    public static final int phone_key_pressed_piano_0 = 2131951625;
    public static final int phone_key_pressed_piano_1 = 2131951626;
    public static final int phone_key_pressed_piano_2 = 2131951627;
    public static final int phone_key_pressed_piano_3 = 2131951628;
    public static final int phone_key_pressed_piano_4 = 2131951629;
    public static final int phone_key_pressed_piano_5 = 2131951630;
    public static final int phone_key_pressed_piano_6 = 2131951631;
    public static final int phone_key_pressed_piano_7 = 2131951632;
    public static final int phone_key_pressed_piano_8 = 2131951633;
    public static final int phone_key_pressed_piano_9 = 2131951634;
    public static final int phone_key_pressed_piano_pound = 2131951635;
    public static final int phone_key_pressed_piano_star = 2131951636;
}
