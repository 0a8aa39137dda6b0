/*
 * Builds MyContentViewModel for ViewModelProvider from the two repositories this factory holds,
 * and rejects any other requested class.
 */
package com.belleria.feature.profile.ui.content

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.belleria.feature.profile.ProfileRepository

class MyContentViewModelFactory(
    private val profileRepository: ProfileRepository,
    private val draftRepository: MyContentDraftRepository,
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom lets through MyContentViewModel or any supertype of it, so the
        // unchecked cast below holds.
        if (!modelClass.isAssignableFrom(MyContentViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel: ${modelClass.name}")
        }
        @Suppress("UNCHECKED_CAST")
        return MyContentViewModel(profileRepository, draftRepository) as T
    }
}
