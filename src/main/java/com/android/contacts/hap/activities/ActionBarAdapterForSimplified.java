/*
 * Declares an empty nested marker interface inside an otherwise empty public class.
 */
package com.android.contacts.hap.activities;

public class ActionBarAdapterForSimplified{
    public interface TabStateSimplified {
    }
}
