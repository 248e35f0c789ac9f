package com.hihonor.contacts.enterprise;

/**
 * Public class used for internal component
 */
public class DirectoryConstants {
    /**
     * SHA-256 signing certificate digests of welink
     */
    public static final String[] PUBLIC_KEY_WELINK = {"69667495BA14F04FA062847AB5B07F1A73F07D17FC87799A8D12F72F30C101E0"};

    /**
     * SHA-256 signing certificate digests of eLink
     */
    public static final String[] PUBLIC_KEY_ELINK = {"8C3CC1DC5ECA865D2316BF0F749E8DCA0FDF6A6513DD419DC77DC8F4BD430728"};

    /**
     * SHA-256 signing certificate digests of honore
     */
    public static final String[] PUBLIC_KEY_HONORE = {"EFF8FDE8044AC06762ACA3AC76A45A3F23921EF43DA482E03D8745BDAA04F37F"};
}
