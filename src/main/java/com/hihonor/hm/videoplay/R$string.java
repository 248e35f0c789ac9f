/*
 * Integer identifiers for the error message strings, one for each generic or decoder-related
 * failure case.
 */
package com.hihonor.hm.videoplay;

/**
 * string.
 *
 */
public final class R$string {
    public static final int error_generic = 2132017833;

    public static final int error_instantiating_decoder = 2132017835;

    public static final int error_no_decoder = 2132017836;

    public static final int error_no_secure_decoder = 2132017837;

    public static final int error_querying_decoders = 2132017838;
}
