/*
 * Reports the profile drawer as hidden when the owning Compose effect is disposed.
 */
package com.belleria.feature.profile.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

internal class ProfileDrawerVisibilityDisposable(
    private val onProfileDrawerVisibleChange: (Boolean) -> Unit,
    private val profileDrawerOpen: MutableState<Boolean>,
) : DisposableEffectResult {
    override fun dispose() {
        // The callback is skipped when the state is already false, so no repeated hide is
        // reported.
        if (profileDrawerOpen.value) {
            onProfileDrawerVisibleChange(false)
        }
    }
}
