/*
 * Creates MineBalanceWithdrawViewModel with the repository passed to this factory, and rejects any
 * other requested ViewModel type.
 */
package com.belleria.feature.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * ViewModel 创建工厂：把仓库传入提现 ViewModel。
 */
class MineBalanceWithdrawViewModelFactory(
    private val repository: MineBalanceWithdrawRepository,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any class that MineBalanceWithdrawViewModel can be assigned to is accepted. Any other
        // class throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(MineBalanceWithdrawViewModel::class.java)) {
            return MineBalanceWithdrawViewModel(repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
