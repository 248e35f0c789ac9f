/*
 * Declares an empty subclass of HwCustContactsAppProvider that adds no fields or behavior.
 */
package com.android.contacts.hap.provider;

public class HwCustContactsAppProviderImpl extends HwCustContactsAppProvider {
}
