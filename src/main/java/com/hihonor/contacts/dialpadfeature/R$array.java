/*
 * Int ids for four array resources, two for dialpads and two for indexers, read at runtime through
 * the Resources array getters.
 */
package com.hihonor.contacts.dialpadfeature;

public final class R$array {
    public static final int alphabet_dialpad = 2130903044;
    public static final int alphabet_indexer = 2130903045;
    public static final int digit_dialpad = 2130903049;
    public static final int full_alphabetic_indexer = 2130903051;
}
