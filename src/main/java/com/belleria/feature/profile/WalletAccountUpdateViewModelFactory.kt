/*
 * Supplies ViewModelProvider with a WalletAccountUpdateViewModel built on the given repository.
 * Any requested class that cannot take that type raises IllegalArgumentException.
 */
package com.belleria.feature.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class WalletAccountUpdateViewModelFactory(
    private val repository: WalletAccountBankWithdrawRepository,
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(WalletAccountUpdateViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return WalletAccountUpdateViewModel(repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
