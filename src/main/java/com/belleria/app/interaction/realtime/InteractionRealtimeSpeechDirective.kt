/*
 * Describes one speech segment of a response plan. It may go to the player only when the policy is
 * not never, the plan and segment ids are set, the generation is positive and a non-empty media
 * binding exists.
 */
package com.belleria.app.interaction.realtime

import com.belleria.core.common.interaction.InteractionGenerationScope

data class InteractionRealtimeSpeechDirective(
    val responsePlanId: String,
    val generation: Long,
    val speechSegmentId: String,
    val policy: String,
    val mediaBinding: Map<String, Any?>?,
    val generationScope: InteractionGenerationScope =
        InteractionGenerationScope.responsePlan(responsePlanId),
) {
    fun canBridgeToPlayer(): Boolean =
        policy != "never" &&
            responsePlanId.isNotBlank() &&
            generation > 0L &&
            speechSegmentId.isNotBlank() &&
            !mediaBinding.isNullOrEmpty()
}
