/*
 * Builds a ProfileViewModel for a ViewModelProvider, passing it the repository and the shared
 * session StateFlow given to the factory. Any other requested class throws
 * IllegalArgumentException.
 */
package com.belleria.feature.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.belleria.core.common.model.UserSession
import kotlinx.coroutines.flow.StateFlow

class ProfileViewModelFactory(
    private val repository: ProfileRepository,
    private val sessionFlow: StateFlow<UserSession?>
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The check passes for ProfileViewModel or any supertype of it, so the unchecked cast
        // below holds.
        if (modelClass.isAssignableFrom(ProfileViewModel::class.java)) {
            return ProfileViewModel(repository, sessionFlow) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
