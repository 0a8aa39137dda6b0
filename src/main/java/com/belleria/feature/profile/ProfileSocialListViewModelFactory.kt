/*
 * Builds a ProfileSocialListViewModel for a ViewModelProvider from a repository, owner member id
 * and starting list kind fixed when the factory is made; asking for any other class throws
 * IllegalArgumentException.
 */
package com.belleria.feature.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.belleria.core.im.backend.message.ContactProfileListKind

class ProfileSocialListViewModelFactory(
    private val repository: ProfileRepository,
    private val ownerMemberId: Long,
    private val initialKind: ContactProfileListKind
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also passes for supertypes such as ViewModel, which still receive this
        // same view model.
        if (modelClass.isAssignableFrom(ProfileSocialListViewModel::class.java)) {
            return ProfileSocialListViewModel(repository, ownerMemberId, initialKind) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
