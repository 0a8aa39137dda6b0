/*
 * Lets ViewModelProvider build WalletAccountBalanceViewModel from the two repositories it is
 * given. Any class that is not assignable from it gets an IllegalArgumentException.
 */
package com.belleria.feature.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class WalletAccountBalanceViewModelFactory(
    private val repository: ProfileRepository,
    private val bankWithdrawRepository: WalletAccountBankWithdrawRepository
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Passes for WalletAccountBalanceViewModel itself and for any supertype of it.
        if (modelClass.isAssignableFrom(WalletAccountBalanceViewModel::class.java)) {
            return WalletAccountBalanceViewModel(repository, bankWithdrawRepository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
