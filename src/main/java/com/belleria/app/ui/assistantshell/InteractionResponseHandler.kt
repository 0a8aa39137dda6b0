/*
 * Binds one pending interaction to a response callback, so callers pass only the response and the
 * stored interaction goes along with it.
 */
package com.belleria.app.ui.assistantshell

import com.belleria.feature.sidecar.domain.SidecarInteractionResponse
import com.belleria.feature.sidecar.domain.SidecarPendingInteraction

internal class InteractionResponseHandler(
    private val onRespondToInteraction: (
        SidecarPendingInteraction,
        SidecarInteractionResponse
    ) -> Unit,
    private val interaction: SidecarPendingInteraction
) {
    /**
     * Each call forwards once, with no filtering, so duplicate responses reach the callback twice.
     */
    operator fun invoke(response: SidecarInteractionResponse) {
        onRespondToInteraction(interaction, response)
    }
}
