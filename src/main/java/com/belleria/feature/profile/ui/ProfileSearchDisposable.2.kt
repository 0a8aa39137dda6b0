package com.belleria.feature.profile.ui

import androidx.compose.runtime.DisposableEffectResult

import com.belleria.feature.profile.UserProfileViewModel

class ProfileSearchDisposable(private val viewModel: UserProfileViewModel) :
    DisposableEffectResult {
    /**
     * Clears the profile search when the owning effect leaves composition.
     */
    override fun dispose() {
        viewModel.clearProfileSearch()
    }
}
