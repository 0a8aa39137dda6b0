/*
 * Builds WalletAccountOpenViewModel, handing it the bank withdraw repository given to this
 * factory.
 */
package com.belleria.feature.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

internal class WalletAccountOpenViewModelFactory(
    private val bankWithdrawRepository: WalletAccountBankWithdrawRepository
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype of this view model.
        if (modelClass.isAssignableFrom(WalletAccountOpenViewModel::class.java)) {
            return WalletAccountOpenViewModel(
                bankWithdrawRepository = bankWithdrawRepository
            ) as T
        }
        // Any other requested class fails here.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
