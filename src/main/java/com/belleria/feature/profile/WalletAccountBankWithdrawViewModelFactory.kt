/*
 * Gives ViewModelProvider a withdrawal ViewModel built on the given repository, and rejects
 * requests for any other class.
 */
package com.belleria.feature.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class WalletAccountBankWithdrawViewModelFactory(
    private val repository: WalletAccountBankWithdrawRepository,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Passes for this class or any of its supertypes, such as ViewModel itself, so the cast
        // below holds.
        if (modelClass.isAssignableFrom(WalletAccountBankWithdrawViewModel::class.java)) {
            return WalletAccountBankWithdrawViewModel(repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
