/*
 * Groups twenty-one string entries into one object whose equality, hash and text form are built
 * from every entry. Each entry is lateinit and no code in the class assigns any of them, so a
 * freshly constructed instance has none set. Until all are set, equals (except against the same
 * reference), hashCode and toString throw UninitializedPropertyAccessException, because each of
 * them reads every entry.
 */
package com.hihonor.cloud.common.context

class TransparencyBarWhiteList {
    /**
     * Public read, private write: outside code can read this value but only this class may assign
     * it; the same holds for every public entry below.
     */
    lateinit var SANTI_YUN_DOMAIN: String
        private set
    lateinit var SANTI_YUN_DOMAIN_2: String
        private set
    lateinit var PHONE_580_DOMAIN: String
        private set
    lateinit var PHONE_580_DOMAIN_2: String
        private set
    lateinit var WECHAT_PAY_DOMAIN: String
        private set
    lateinit var ALIPAY_PAY_DOMAIN: String
        private set
    lateinit var ALIPAY_LOADING_PAGE: String
        private set
    lateinit var ALIPAY_LOADING_PAGE_2: String
        private set
    lateinit var WXPAY_LOADING_PAGE: String
        private set
    lateinit var WEBCHAT_MOOR: String
        private set
    lateinit var MALL_URL: String
        private set
    /**
     * This and SANTI_YUN_TEST_DOMAIN have no public getter; within the class they are read only by
     * equals, hashCode and toString.
     */
    private lateinit var MALL_URL_DEV: String
    private lateinit var SANTI_YUN_TEST_DOMAIN: String
    lateinit var DOMAIN_10010COM: String
        private set
    lateinit var M10086CN: String
        private set
    lateinit var DEV_COC10086: String
        private set
    lateinit var M189CN: String
        private set
    lateinit var WO_STORE: String
        private set
    lateinit var M10099COM: String
        private set
    lateinit var KASHICHANG: String
        private set
    lateinit var UUHFL: String
        private set

    override fun equals(other: Any?): Boolean {
        // A same-reference match returns true before any entry is read, so an instance with unset
        // entries still equals itself.
        if (this === other) return true
        // The class is final, so this admits only TransparencyBarWhiteList instances; null fails
        // here too.
        if (other !is TransparencyBarWhiteList) {
            return false
        }

        // Entries are compared by string content in declaration order; the first mismatch returns
        // false, and reading an unset entry on either side throws.
        if (SANTI_YUN_DOMAIN != other.SANTI_YUN_DOMAIN) return false
        if (SANTI_YUN_DOMAIN_2 != other.SANTI_YUN_DOMAIN_2) return false
        if (PHONE_580_DOMAIN != other.PHONE_580_DOMAIN) return false
        if (PHONE_580_DOMAIN_2 != other.PHONE_580_DOMAIN_2) return false
        if (WECHAT_PAY_DOMAIN != other.WECHAT_PAY_DOMAIN) return false
        if (ALIPAY_PAY_DOMAIN != other.ALIPAY_PAY_DOMAIN) return false
        if (ALIPAY_LOADING_PAGE != other.ALIPAY_LOADING_PAGE) return false
        if (ALIPAY_LOADING_PAGE_2 != other.ALIPAY_LOADING_PAGE_2) return false
        if (WXPAY_LOADING_PAGE != other.WXPAY_LOADING_PAGE) return false
        if (WEBCHAT_MOOR != other.WEBCHAT_MOOR) return false
        if (MALL_URL != other.MALL_URL) return false
        // Private entries of other are readable here because Kotlin allows access to private
        // members from within the same class.
        if (MALL_URL_DEV != other.MALL_URL_DEV) return false
        if (SANTI_YUN_TEST_DOMAIN != other.SANTI_YUN_TEST_DOMAIN) return false
        if (DOMAIN_10010COM != other.DOMAIN_10010COM) return false
        if (M10086CN != other.M10086CN) return false
        if (DEV_COC10086 != other.DEV_COC10086) return false
        if (M189CN != other.M189CN) return false
        if (WO_STORE != other.WO_STORE) return false
        if (M10099COM != other.M10099COM) return false
        if (KASHICHANG != other.KASHICHANG) return false
        if (UUHFL != other.UUHFL) return false

        return true
    }

    override fun hashCode(): Int {
        // Polynomial hash over the same entries in the same order as equals, so equal objects get
        // equal hashes. For example, entry hashes 1 and 2 give 31*1+2 = 33 after the second step;
        // Int overflow wraps silently instead of failing, and swapping two entries' values changes
        // the result.
        var result = SANTI_YUN_DOMAIN.hashCode()
        result = 31 * result + SANTI_YUN_DOMAIN_2.hashCode()
        result = 31 * result + PHONE_580_DOMAIN.hashCode()
        result = 31 * result + PHONE_580_DOMAIN_2.hashCode()
        result = 31 * result + WECHAT_PAY_DOMAIN.hashCode()
        result = 31 * result + ALIPAY_PAY_DOMAIN.hashCode()
        result = 31 * result + ALIPAY_LOADING_PAGE.hashCode()
        result = 31 * result + ALIPAY_LOADING_PAGE_2.hashCode()
        result = 31 * result + WXPAY_LOADING_PAGE.hashCode()
        result = 31 * result + WEBCHAT_MOOR.hashCode()
        result = 31 * result + MALL_URL.hashCode()
        result = 31 * result + MALL_URL_DEV.hashCode()
        result = 31 * result + SANTI_YUN_TEST_DOMAIN.hashCode()
        result = 31 * result + DOMAIN_10010COM.hashCode()
        result = 31 * result + M10086CN.hashCode()
        result = 31 * result + DEV_COC10086.hashCode()
        result = 31 * result + M189CN.hashCode()
        result = 31 * result + WO_STORE.hashCode()
        result = 31 * result + M10099COM.hashCode()
        result = 31 * result + KASHICHANG.hashCode()
        result = 31 * result + UUHFL.hashCode()
        return result
    }

    /**
     * Lists every entry in declaration order, including the two private ones, so their values
     * appear wherever this text is printed; like equals, it throws if any entry is unset.
     */
    override fun toString(): String {
        return "TransparencyBarWhiteList(" +
                "SANTI_YUN_DOMAIN=$SANTI_YUN_DOMAIN, " +
                "SANTI_YUN_DOMAIN_2=$SANTI_YUN_DOMAIN_2, " +
                "PHONE_580_DOMAIN=$PHONE_580_DOMAIN, " +
                "PHONE_580_DOMAIN_2=$PHONE_580_DOMAIN_2, " +
                "WECHAT_PAY_DOMAIN=$WECHAT_PAY_DOMAIN, " +
                "ALIPAY_PAY_DOMAIN=$ALIPAY_PAY_DOMAIN, " +
                "ALIPAY_LOADING_PAGE=$ALIPAY_LOADING_PAGE, " +
                "ALIPAY_LOADING_PAGE_2=$ALIPAY_LOADING_PAGE_2, " +
                "WXPAY_LOADING_PAGE=$WXPAY_LOADING_PAGE, " +
                "WEBCHAT_MOOR=$WEBCHAT_MOOR, " +
                "MALL_URL=$MALL_URL, " +
                "MALL_URL_DEV=$MALL_URL_DEV, " +
                "SANTI_YUN_TEST_DOMAIN=$SANTI_YUN_TEST_DOMAIN, " +
                "DOMAIN_10010COM=$DOMAIN_10010COM, " +
                "M10086CN=$M10086CN, " +
                "DEV_COC10086=$DEV_COC10086, " +
                "M189CN=$M189CN, " +
                "WO_STORE=$WO_STORE, " +
                "M10099COM=$M10099COM, " +
                "KASHICHANG=$KASHICHANG, " +
                "UUHFL=$UUHFL" +
                ")"
    }
}
