/*
 * Creates ProfileEngagementHubViewModel for ViewModelProvider, passing it the repository and the
 * starting tab.
 */
package com.belleria.feature.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ProfileEngagementHubViewModelFactory(
    private val repository: ProfileRepository,
    private val initialTab: ProfileEngagementHubTab,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a supertype of the view model, so the unchecked cast
        // holds. Any other class throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(ProfileEngagementHubViewModel::class.java)) {
            return ProfileEngagementHubViewModel(repository, initialTab) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
