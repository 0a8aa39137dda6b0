/*
 * Exposes the inline video coordinator's effect binding as a composable function of the signal
 * list, so it can be passed wherever a composable (List<SenseNetSignalDto>) -> Unit is expected.
 */
package com.belleria.app.navigation

import androidx.compose.runtime.Composable
import com.belleria.app.ui.signalpublish.ProfileSignalListInlineVideoCoordinator
import com.belleria.core.network.api.SenseNetSignalDto

internal class MyContentInlineEffects(
    private val coordinator: ProfileSignalListInlineVideoCoordinator,
) : @Composable (List<SenseNetSignalDto>) -> Unit {
    @Composable
    override fun invoke(sigs: List<SenseNetSignalDto>) {
        coordinator.BindEffects(sigs)
    }
}
