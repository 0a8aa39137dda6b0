/*
 * Binds one pending interaction so a no-argument call requests its refresh through the callback.
 */
package com.belleria.app.ui.assistantshell

import com.belleria.feature.sidecar.domain.SidecarPendingInteraction

internal class UserInputRefreshHandler(
    private val onUserInputRefresh: (SidecarPendingInteraction) -> Unit,
    private val interaction: SidecarPendingInteraction
) {
    operator fun invoke() {
        onUserInputRefresh(interaction)
    }
}
