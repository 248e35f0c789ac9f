/*
 * Holds two int constants, 2131558406 and 2131558419, in name order.
 */
package com.hihonor.contacts.dialpadfeature;

public final class R$interpolator {
    public static final int cubic_bezier_interpolator_type_10_90 = 2131558406;
    public static final int scale_anim = 2131558419;
}
