/*
 * Declares a listener interface with no members; implementers supply nothing.
 */
package com.android.contacts.activities

interface SearchFeatureQueryListener {
}
