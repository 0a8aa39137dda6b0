/*
 * Holds a playback ownership claim for one owner and generation. It is acquired on construction,
 * forwards playout frames until closed, and is released exactly once however often close is
 * called; synchronization stops a frame from following the release.
 */
package com.belleria.app.interaction.realtime

class LiveKitPlayoutLease(
    private val ownerId: String,
    private val generation: Long,
    private val ownership: VoicePlaybackOwnership,
) {
    private var closed = false

    init {
        ownership.acquire(ownerId = ownerId, generation = generation)
    }

    @Synchronized
    fun onFrame() {
        if (!closed) ownership.onPlayoutFrame(ownerId = ownerId, generation = generation)
    }

    @Synchronized
    fun close() {
        if (!closed) {
            closed = true
            ownership.release(ownerId = ownerId, generation = generation)
        }
    }
}
