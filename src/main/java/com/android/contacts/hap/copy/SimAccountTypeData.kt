package com.android.contacts.hap.copy

import com.android.contacts.model.account.AccountType
import com.android.contacts.model.account.AccountWithDataSet

/**
 * sim账户相关的数据集合
 */
data class SimAccountTypeData(
    val accountTypesByType: Map<String, List<AccountType>>, //账户类型集合map
    val allAccounts: List<AccountWithDataSet>, //全部账户类型集合
    val contactWritableAccounts: List<AccountWithDataSet>,
    val groupWritableAccounts: List<AccountWithDataSet>
)
