package com.hihonor.wallet.mall.mall.infra.bean

import com.hihonor.android.net.NetworkTemplateEx
import java.util.Objects

/**
 * The network template,as the index to searche NetworkStats.
 *
 */
class NetworkTemplateBean(
    private val matchRule: Int,
    private val subscriberId: String?,
    private val networkId: String?,
) {
    /**
     * Stays null for any match rule other than 4 or 1, and for rule 1 without a subscriber id.
     */
    private var networkTemplate: NetworkTemplateEx? = null

    init {
        // Match rule 4: wifi wildcard, match rule 1: all mobile traffic of a subscriber.
        networkTemplate = when (matchRule) {
            4 -> {
                NetworkTemplateEx.buildTemplateWifiWildcard()
            }
            1 -> {
                if (subscriberId != null) {
                    NetworkTemplateEx.buildTemplateMobileAll(subscriberId)
                } else {
                    // The property is still null at this point, so a null subscriberId leaves no
                    // template.
                    networkTemplate
                }
            }
            else -> null
        }
    }

    /**
     * Equality and hash use only the three constructor values, never the built template, so equal
     * beans always hash alike.
     */
    override fun hashCode(): Int {
        return Objects.hash(matchRule, subscriberId, networkId)
    }

    override fun equals(other: Any?): Boolean {
        return other is NetworkTemplateBean && matchRule == other.matchRule &&
            subscriberId == other.subscriberId && networkId == other.networkId
    }

    /**
     * Companion class.
     */
    companion object {
        /**
         * Build template mobile all.
         *
         * @param subscriberId
         * @return
         */
        fun buildTemplateMobileAll(subscriberId: String?): NetworkTemplateBean {
            // Rule 1 covers all mobile traffic of the subscriber, so no network id is kept.
            return NetworkTemplateBean(1, subscriberId, null)
        }
    }
}
