/*
 * Builds PointsBalanceViewModel with the given repository for ViewModelProvider; it is the only
 * class this factory can create.
 */
package com.belleria.feature.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class PointsBalanceViewModelFactory(
    private val repository: ProfileRepository
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(PointsBalanceViewModel::class.java)) {
            return PointsBalanceViewModel(repository) as T
        }
        // Any other requested class throws here instead of returning an instance of the wrong
        // type.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
