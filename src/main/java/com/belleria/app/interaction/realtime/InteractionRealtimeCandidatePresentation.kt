/*
 * Bundles candidates with the presentation and response plan ids that the lifecycle keys on, plus
 * turn, task and page context.
 */
package com.belleria.app.interaction.realtime

data class InteractionRealtimeCandidatePresentation(
    val presentationId: String,
    val turnId: String,
    val taskId: String,
    val responsePlanId: String,
    val generation: Long,
    val displayBlockId: String,
    val pageType: String,
    val candidates: List<InteractionRealtimeCandidate>
)
