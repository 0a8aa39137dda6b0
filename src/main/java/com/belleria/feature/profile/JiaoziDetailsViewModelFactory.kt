/*
 * Builds JiaoziDetailsViewModel, which needs a constructor argument, around the ProfileRepository
 * given to this factory.
 */
package com.belleria.feature.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class JiaoziDetailsViewModelFactory(
    private val repository: ProfileRepository
) : ViewModelProvider.Factory {

    /**
     * The cast is unchecked under erasure, but it holds because only a T that
     * JiaoziDetailsViewModel is assignable to gets past the check.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Builds only for JiaoziDetailsViewModel or its supertypes. Any other class throws
        // IllegalArgumentException.
        if (modelClass.isAssignableFrom(JiaoziDetailsViewModel::class.java)) {
            return JiaoziDetailsViewModel(repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
