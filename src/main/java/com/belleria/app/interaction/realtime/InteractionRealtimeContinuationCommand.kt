/*
 * Describes one continuation command aimed at a specific interaction version. It is checked when
 * constructed, and toPayload flattens it into a map. The create factory supplies a fresh command
 * id, and toPayload leaves out a missing target, a zero base revision and empty arguments.
 */
package com.belleria.app.interaction.realtime

import java.util.UUID

data class InteractionRealtimeContinuationCommand(
    val commandId: String,
    val interactionId: String,
    val interactionVersion: Long,
    val operation: String,
    val targetRef: InteractionRealtimeTargetRef? = null,
    val baseRevision: Long = 0L,
    val arguments: Map<String, Any> = emptyMap(),
) {
    /**
     * Construction throws IllegalArgumentException for a blank id or operation, a non-positive
     * interactionVersion or a negative baseRevision, and create goes through the same checks.
     */
    init {
        require(commandId.isNotBlank()) { "commandId is required" }
        require(interactionId.isNotBlank()) { "interactionId is required" }
        require(interactionVersion > 0L) { "interactionVersion must be positive" }
        require(operation.isNotBlank()) { "operation is required" }
        // Zero is the default and is accepted, so a baseRevision of 0 produces a payload without
        // that key, while 5 includes it.
        require(baseRevision >= 0L) { "baseRevision must not be negative" }
    }

    // Null entries are dropped, so the remaining values are non-null.
    @Suppress("UNCHECKED_CAST")
    fun toPayload(): Map<String, Any> = linkedMapOf<String, Any?>(
        "commandId" to commandId,
        "interactionId" to interactionId,
        "interactionVersion" to interactionVersion,
        "operation" to operation,
        "targetRef" to targetRef?.toPayload(),
        "baseRevision" to baseRevision.takeIf { it > 0L },
        "arguments" to arguments.takeIf { it.isNotEmpty() },
    ).filterValues { it != null } as Map<String, Any>

    companion object {
        // Each call builds a new id from cmd_android_ followed by a random UUID, so repeated calls
        // with the same arguments still produce different commandIds.
        fun create(
            interactionId: String,
            interactionVersion: Long,
            operation: String,
            targetRef: InteractionRealtimeTargetRef? = null,
            baseRevision: Long = 0L,
            arguments: Map<String, Any> = emptyMap(),
        ): InteractionRealtimeContinuationCommand = InteractionRealtimeContinuationCommand(
            commandId = "cmd_android_${UUID.randomUUID()}",
            interactionId = interactionId,
            interactionVersion = interactionVersion,
            operation = operation,
            targetRef = targetRef,
            baseRevision = baseRevision,
            arguments = arguments,
        )
    }
}
