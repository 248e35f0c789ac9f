/*
 * Holds the parameters of a request to copy contacts to an account, with value equality over every
 * field. The raw contact ids are stored privately and handed out only as a clone, so callers
 * cannot change the stored array. equals and hashCode compare that array by content rather than by
 * reference, which a data class would not do for an array property.
 */
package com.android.contacts.hap.copy

import android.os.Messenger

/**
 * The request to copy contacts to a specific account
 */
class CopyContactsRequest(
        val isLoadSimContacts: Boolean = false,
        rawIds: LongArray?,
        val loadedSimList: List<Int>?,
        val totalSimContacts: Int = 0,
        val accountName: String?,
        val accountType: String?,
        val dataSet: String?,
        val contactsCopyListener: ContactsCopyListener?,
        val messenger: Messenger?,
        val currentAccountType: String?,
        val exportToSimFlag: Boolean) {

    /**
     * This is the backing array; outside readers go through rawContactIds, which returns a fresh
     * clone on each read.
     */
    private val _rawContactIds: LongArray? = rawIds;

    val rawContactIds: LongArray?
        get() = _rawContactIds?.clone()

    override fun equals(other: Any?): Boolean {

        if (this === other) {
            return true;
        }
        // Requires the exact same class, so an instance of a subclass never equals a base
        // instance.
        if (other?.javaClass != this.javaClass) {
            return false;
        }
        val o = other as CopyContactsRequest
        if (isLoadSimContacts != o.isLoadSimContacts) {
            return false
        }

        // Both reads clone. A null array equals only another null array, and non-null arrays must
        // match element by element.
        val ownIds: LongArray? = this.rawContactIds
        val otherIds: LongArray? = o.rawContactIds
        if (ownIds != null) {
            if (otherIds == null) {
                return false;
            }
            if (!ownIds.contentEquals(otherIds)) {
                return false;
            }
        } else if (otherIds != null) {
            return false;
        }
        return (loadedSimList == o.loadedSimList
                && totalSimContacts == o.totalSimContacts
                && accountName == o.accountName
                && accountType == o.accountType
                && dataSet == o.dataSet
                && contactsCopyListener == o.contactsCopyListener
                && messenger == o.messenger
                && currentAccountType == o.currentAccountType
                && exportToSimFlag == o.exportToSimFlag)
    }

    override fun hashCode(): Int {

        var result = isLoadSimContacts.hashCode()
        // Hashes the array contents to match the contentEquals check in equals, so equal requests
        // hash alike; each null field adds 0.
        result = 31 * result + (_rawContactIds?.contentHashCode() ?: 0)
        result = 31 * result + (loadedSimList?.hashCode() ?: 0)
        result = 31 * result + totalSimContacts
        result = 31 * result + (accountName?.hashCode() ?: 0)
        result = 31 * result + (accountType?.hashCode() ?: 0)
        result = 31 * result + (dataSet?.hashCode() ?: 0)
        result = 31 * result + (contactsCopyListener?.hashCode() ?: 0)
        result = 31 * result + (messenger?.hashCode() ?: 0)
        result = 31 * result + (currentAccountType?.hashCode() ?: 0)
        result = 31 * result + exportToSimFlag.hashCode()
        return result;
    }

    override fun toString(): String {
        // Prints the array contents rather than its identity.
        return "CopyContactsRequest(isLoadSimContacts=$isLoadSimContacts, _rawContactIds=${_rawContactIds?.contentToString()}, loadedSimList=$loadedSimList, totalSimContacts=$totalSimContacts, accountName=$accountName, accountType=$accountType, dataSet=$dataSet, contactsCopyListener=$contactsCopyListener, messenger=$messenger, currentAccountType=$currentAccountType, exportToSimFlag=$exportToSimFlag)"
    }

}
