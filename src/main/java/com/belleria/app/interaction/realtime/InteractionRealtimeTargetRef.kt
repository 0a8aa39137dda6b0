/*
 * References one option in an artifact revision. Construction throws IllegalArgumentException for
 * a blank artifact or option id or a revision below 1, and toPayload keeps field order.
 */
package com.belleria.app.interaction.realtime

data class InteractionRealtimeTargetRef(
    val artifactId: String,
    val revision: Long,
    val optionId: String,
) {
    init {
        require(artifactId.isNotBlank()) { "artifactId is required" }
        require(revision > 0L) { "revision must be positive" }
        require(optionId.isNotBlank()) { "optionId is required" }
    }

    fun toPayload(): Map<String, Any> = linkedMapOf(
        "artifactId" to artifactId,
        "revision" to revision,
        "optionId" to optionId,
    )
}
