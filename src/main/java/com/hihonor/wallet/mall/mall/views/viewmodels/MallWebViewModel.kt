/*
 * Syncs agreement consent and mall settings with the server through WalletMallRepository,
 * launching each request in viewModelScope. syncAgreement is the entry point: when a stored flag
 * marks a pending sign or the caller forces it, it signs both agreements, reports entry status,
 * pushes the personalization switch, then marks the flag done. Only the signing result is
 * published, on signAgreementSucceedFlow; the other requests ignore their responses.
 */
package com.hihonor.wallet.mall.mall.views.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.hihonor.cloud.common.CommonModule
import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.result.Result
import com.hihonor.cloud.common.utils.LanguageUtils
import com.hihonor.cloud.common.utils.NetUtil
import com.hihonor.cloud.common.utils.SPUtil
import com.hihonor.cloud.common.ext.getTAG
import com.hihonor.cloud.grs.IGrsApi
import com.hihonor.wallet.mall.mall.core.WalletMallRepository
import com.hihonor.wallet.mall.mall.model.AgreementModel
import com.hihonor.wallet.mall.mall.model.AgreementReq
import com.hihonor.wallet.mall.mall.model.DeviceInfo
import com.hihonor.wallet.mall.mall.model.EntryStatusReq
import com.hihonor.wallet.mall.mall.model.ExtSettingParam
import com.hihonor.wallet.mall.mall.model.IndividuationSettingReq
import com.hihonor.wallet.mall.mall.model.SignInfo
import com.hihonor.wallet.mall.mall.utils.getUDID
import com.hihonor.wallet.servicemanager.WalletServiceManager
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class MallWebViewModel : ViewModel() {
    private val walletMallRepository = WalletMallRepository()

    /**
     * Has no replay, so a result emitted while nobody collects is dropped; collectors must
     * subscribe before signAgreement runs.
     */
    private val _signAgreementSucceedFlow = MutableSharedFlow<Result<Boolean>>()
    val signAgreementSucceedFlow = _signAgreementSucceedFlow


    /**
     * Sends a SignInfo for each agreement, stamped with the country code, default language and
     * current time, and reports the outcome on signAgreementSucceedFlow; being offline or getting
     * an unsuccessful response emits failure(-1).
     */
    fun signAgreement() {
        viewModelScope.launch {
            val signInfoList = mutableListOf<SignInfo>()
            signInfoList.add(
                SignInfo(
                    ProtocolType.USER_PROTOCOL.type,
                    getCountryCode(),
                    0,
                    System.currentTimeMillis(),
                    LanguageUtils.defaultLanguage,
                    true
                )
            )
            signInfoList.add(
                SignInfo(
                    ProtocolType.PRIVACY_STATEMENT.type,
                    getCountryCode(),
                    0,
                    System.currentTimeMillis(),
                    LanguageUtils.defaultLanguage,
                    true
                )
            )
            val covertUdid = getUDID()
            val deviceInfo = DeviceInfo(
                deviceModel = CommonModule.baseHeader().deviceInfo.deviceModel,
                deviceId = covertUdid ?: ""
            )
            val request = AgreementReq(
                getUDID() ?: "",
                signInfoList,
                deviceInfo
            )
            if (!NetUtil.isNetworkConnected()) {
                _signAgreementSucceedFlow.emit(Result.failure(-1, ""))
                return@launch
            }
            // A null response emits nothing, so collectors get no result in that case.
            walletMallRepository.singAgreement(request)?.let { response ->
                if (response.isSuccessful()) {
                    // A successful response whose data is not an AgreementModel or whose errorCode
                    // is not "0" yields success(false), not a failure.
                    val signAgreementSucceed = (response.data as? AgreementModel)?.errorCode == "0"
                    _signAgreementSucceedFlow.emit(Result.success(signAgreementSucceed))
                } else {
                    _signAgreementSucceedFlow.emit(Result.failure(-1, ""))
                }
            }
        }
    }

    fun entryStatus(entryType: Int) {
        viewModelScope.launch {
            walletMallRepository.mallEntryStatus(EntryStatusReq(entryType))
        }
    }

    /**
     * Falls back to an empty code when no IGrsApi service is registered.
     */
    private fun getCountryCode(): String {
        val countryCodeService = WalletServiceManager.getService(IGrsApi::class.java)
        return countryCodeService?.getCountryCode() ?: ""
    }

    fun individuationSetting(isOn: Boolean) {
        viewModelScope.launch {
            walletMallRepository.individuationSetting(
                IndividuationSettingReq(
                    3,
                    ExtSettingParam(if (isOn) 1 else 2)
                )
            )
        }
    }

    fun syncAgreement(syncAgreement: Boolean = false) {
        with(SPUtil) {
            // Runs when the stored flag equals 1 or the caller forces it. Writing 3 afterwards
            // stops repeat runs, and because the three requests are only launched, not awaited,
            // the flag is set even if signing later fails.
            if (get("isLocalSingAgreement", 0) == 1 || syncAgreement) {
                signAgreement()
                entryStatus(1)
                individuationSetting(get("individuationSwitch", true))
                put("isLocalSingAgreement", 3)
                LogX.i(this@MallWebViewModel.getTAG(), "syncAgreement")
            }
        }
    }


    @Suppress("EnumEntryName", "EnumNaming")
    enum class ProtocolType(val type: Int) {
        /**
         * These codes are sent as the protocol type in each SignInfo.
         */
        USER_PROTOCOL(1663), PRIVACY_STATEMENT(1662)
    }
}
