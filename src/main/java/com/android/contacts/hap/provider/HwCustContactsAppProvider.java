/*
 * Declares an empty public class that HwCustContactsAppProviderImpl extends.
 */
package com.android.contacts.hap.provider;

public class HwCustContactsAppProvider {
}
