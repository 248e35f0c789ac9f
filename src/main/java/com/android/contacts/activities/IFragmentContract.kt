/*
 * Declares a single validity check for implementing fragments to answer.
 */
package com.android.contacts.activities

public interface IFragmentContract {
    fun isFragmentValid(): Boolean
}
