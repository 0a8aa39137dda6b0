/*
 * Reads client-action correlation from event payloads and applies refreshed action tokens to
 * matching client actions. withRefreshedActionToken walks the list and hands each matching entry
 * to withRefreshedToken, which checks the new token before copying.
 */
package com.belleria.app.interaction.realtime

/**
 * Any Number generation is truncated by toLong, so 3.0 yields 3, and a missing, blank or
 * non-positive field gives null.
 */
internal fun Map<String, Any?>.actionCorrelation(): InteractionRealtimeActionCorrelation? {
    if (this["targetKind"] != "client_action") {
        return null
    }
    val responsePlanId = this["responsePlanId"] as? String ?: return null
    val actionId = this["targetId"] as? String ?: return null
    val generation = (this["generation"] as? Number)?.toLong() ?: return null
    return if (responsePlanId.isNotBlank() && actionId.isNotBlank() && generation > 0L) {
        InteractionRealtimeActionCorrelation(responsePlanId, actionId, generation)
    } else {
        null
    }
}

internal fun InteractionRealtimeClientAction.withRefreshedToken(
    actionToken: String,
    tokenVersion: Long,
    expiresAtSec: Long,
    nowMillis: Long = System.currentTimeMillis()
): InteractionRealtimeClientAction? {
    // Rejects a blank token, a version not newer than the current one, or an expiry at or before
    // the current second: at nowMillis 10_500, expiresAtSec 10 fails and 11 passes.
    if (
        actionToken.isBlank() ||
        tokenVersion <= this.tokenVersion ||
        expiresAtSec <= nowMillis / 1000L
    ) {
        return null
    }
    return copy(
        actionToken = actionToken,
        tokenVersion = tokenVersion,
        actionTokenExpiresAtSec = expiresAtSec
    )
}

internal fun List<InteractionRealtimeClientAction>.withRefreshedActionToken(
    responsePlanId: String,
    actionId: String,
    generation: Long,
    actionToken: String,
    tokenVersion: Long,
    expiresAtSec: Long
): List<InteractionRealtimeClientAction> = map { action ->
    if (
        action.responsePlanId != responsePlanId ||
        action.actionId != actionId ||
        action.generation != generation
    ) {
        action
    } else {
        // A rejected refresh keeps the old action, so the list's size and order never change.
        action.withRefreshedToken(actionToken, tokenVersion, expiresAtSec) ?: action
    }
}
