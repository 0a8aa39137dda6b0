/*
 * Records a reset applied from a snapshot. acknowledgementPayload returns the identifying strings
 * and both counters but leaves out the snapshot map itself.
 */
package com.belleria.app.interaction.realtime

internal data class InteractionRealtimeAppliedReset(
    val interactionStreamId: String,
    val resetId: String,
    val snapshotHash: String,
    val resetToken: String,
    val resetSequence: Long,
    val resetStateVersion: Long,
    val snapshot: Map<String, Any>,
) {
    fun acknowledgementPayload(): Map<String, Any> = mapOf(
        "interactionStreamId" to interactionStreamId,
        "resetId" to resetId,
        "snapshotHash" to snapshotHash,
        "resetToken" to resetToken,
        "resetSequence" to resetSequence,
        "resetStateVersion" to resetStateVersion,
    )
}
