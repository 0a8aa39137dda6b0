/*
 * Holds one realtime client action with its token, generation and page binding, and decides
 * whether it may run against the caller's current scope, generation and page hash.
 */
package com.belleria.app.interaction.realtime

import com.belleria.core.common.interaction.InteractionGenerationScope

internal data class InteractionRealtimeClientAction(
    val eventId: String,
    val responsePlanId: String,
    val generation: Long,
    val actionId: String,
    val actionToken: String,
    val tokenVersion: Long,
    val actionTokenExpiresAtSec: Long,
    val type: String,
    val arguments: Map<String, Any?>,
    val pageBindingPolicy: String,
    val pageBindingHash: String,
    val generationScope: InteractionGenerationScope = InteractionGenerationScope.responsePlan(responsePlanId),
) {
    internal fun correlation(): InteractionRealtimeActionCorrelation =
        InteractionRealtimeActionCorrelation(
            responsePlanId = responsePlanId,
            actionId = actionId,
            generation = generation,
        )

    /**
     * Expiry is kept in seconds, so the clock is cut to whole seconds: with expiry 1000 and now
     * 1000999 ms, 1000 <= 1000, so the token counts as expired.
     */
    fun isTokenExpired(nowMillis: Long = System.currentTimeMillis()): Boolean =
        actionTokenExpiresAtSec <= nowMillis / 1000L

    fun canExecute(
        currentScope: InteractionGenerationScope,
        currentGeneration: Long,
        currentPageBindingHash: String,
    ): Boolean {
        // All checks must hold; a page binding policy of exactly "none" skips the hash match,
        // while any other policy needs a non-blank hash equal to the current one.
        return responsePlanId.isNotBlank() &&
            generation > 0 &&
            actionId.isNotBlank() &&
            actionToken.isNotBlank() &&
            !isTokenExpired() &&
            generationScope == currentScope &&
            generation == currentGeneration &&
            (
                pageBindingPolicy == "none" ||
                    (
                        pageBindingHash.isNotBlank() &&
                            pageBindingHash == currentPageBindingHash
                        )
                )
    }
}
