/*
 * Ties one speech media stream to the turn, response plan, segment, round, generation and voice
 * connection that produced it. By default, the generation scope is keyed by the response plan id.
 */
package com.belleria.feature.aiChat

import com.belleria.core.common.interaction.InteractionGenerationScope

data class RealtimeSpeechMediaBinding(
    val turnId: String,
    val responsePlanId: String,
    val speechSegmentId: String,
    val mediaStreamId: String,
    val roundId: Long,
    val generation: Long,
    val generationScope: InteractionGenerationScope =
        InteractionGenerationScope.responsePlan(responsePlanId),
    val voiceSessionId: String,
    val connectionEpoch: String,
)
