/*
 * Adapts VoicePlaybackOwnership onto AiVoicePlaybackActivityTracker, forwarding acquire,
 * playout-frame and release calls unchanged, each keyed by owner id and generation, with acquire
 * mapped to registering an owned stream.
 */
package com.belleria.app.repo

import com.belleria.app.interaction.realtime.VoicePlaybackOwnership

class LiveKitVoicePlaybackOwnership(
    private val tracker: AiVoicePlaybackActivityTracker,
) : VoicePlaybackOwnership {

    override fun acquire(ownerId: String, generation: Long) {
        tracker.registerOwnedStream(ownerId, generation)
    }

    override fun onPlayoutFrame(ownerId: String, generation: Long) {
        tracker.onPlayoutFrame(ownerId, generation)
    }

    override fun release(ownerId: String, generation: Long) {
        tracker.releaseOwnedStream(ownerId, generation)
    }
}
