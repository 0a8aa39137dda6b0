/*
 * Ties one realtime action to its response plan, action id and generation.
 */
package com.belleria.app.interaction.realtime

internal data class InteractionRealtimeActionCorrelation(
    val responsePlanId: String,
    val actionId: String,
    val generation: Long,
)
