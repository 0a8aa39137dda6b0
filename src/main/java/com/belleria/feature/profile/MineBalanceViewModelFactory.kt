/*
 * Builds MineBalanceViewModel with the given repository for ViewModelProvider. Any other requested
 * class throws IllegalArgumentException.
 */
package com.belleria.feature.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class MineBalanceViewModelFactory(
    private val repository: ProfileRepository,
) : ViewModelProvider.Factory {
    /**
     * The cast is guarded by the isAssignableFrom check.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(MineBalanceViewModel::class.java)) {
            return MineBalanceViewModel(repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
