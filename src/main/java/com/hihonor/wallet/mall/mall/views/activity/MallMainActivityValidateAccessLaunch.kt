package com.hihonor.wallet.mall.mall.views.activity

import androidx.lifecycle.viewModelScope

import com.hihonor.wallet.mall.mall.views.viewmodels.MainPageViewModel

import kotlinx.coroutines.launch

/** Launches the access validation in the ViewModel coroutine scope. */
internal fun MallMainActivity.validateAccessLaunch(model: MainPageViewModel) {
    // This work is cancelled when the ViewModel is cleared, not when the Activity is destroyed.
    model.viewModelScope.launch {
        validateAccessAction(this)
    }
}
