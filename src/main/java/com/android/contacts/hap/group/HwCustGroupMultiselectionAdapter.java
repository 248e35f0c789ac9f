package com.android.contacts.hap.group;

/**
 * The carrier customisation of the group multi-selection list; the default customises nothing.
 */
public class HwCustGroupMultiselectionAdapter {
}
