/*
 * Tracks whether AI voice playback owned by this process is producing audio right now. Only one
 * stream is owned at a time, identified by a trimmed stream id plus an epoch. Player interface
 * ids, audio session ids and playout frames are accepted only when they carry that same pair. Each
 * accepted frame stamps a monotonic time, and snapshot reports the session active while the latest
 * stamp is at most one second old. Registering, releasing or clearing resets the stamp, so a new
 * stream reads inactive until its first frame, and one lock guards all state.
 */
package com.belleria.app.repo

import android.os.SystemClock
import android.util.Log

/**
 * Thread-safe frame-level activity tracker for AI audio stream playback.
 * Uses a monotonic elapsed realtime clock by default.
 */
class AiVoicePlaybackActivityTracker(
    private val monotonicNowMs: () -> Long = { SystemClock.elapsedRealtime() },
) {
    // Single monitor for both mutable fields below; every read and write of them happens inside
    // synchronized(lock).
    private val lock = Any()
    private var ownedPlayback = AiVoiceOwnedPlaybackSnapshot()
    // Null means no matching frame has been seen since the current stream was registered, released
    // or cleared.
    private var lastPlayoutFrameAtMs: Long? = null

    // Delegates to snapshot so the one-second window is evaluated under the lock.
    fun isPlaybackActive(): Boolean {
        return snapshot().let { it.isOwnedSessionActive && it.rendererActive }
    }

    fun registerOwnedStream(streamId: String, epoch: Long) {
        val cleanStreamId = streamId.trim()
        // Blank ids are ignored; otherwise the previous owner and all its attached ids are
        // replaced outright.
        if (cleanStreamId.isEmpty()) return
        synchronized(lock) {
            lastPlayoutFrameAtMs = null
            ownedPlayback = AiVoiceOwnedPlaybackSnapshot(streamId = cleanStreamId, epoch = epoch)
        }
    }

    fun registerPlayerInterfaceId(streamId: String, epoch: Long, playerInterfaceId: Int?) {
        // Null, zero and negative ids are ignored, and ids are added to a set so repeats collapse.
        if (playerInterfaceId == null || playerInterfaceId <= 0) return
        synchronized(lock) {
            // Calls for an older stream or epoch are ignored; streamId is compared as given, so
            // callers must pass the already trimmed id.
            if (ownedPlayback.streamId != streamId || ownedPlayback.epoch != epoch) return
            ownedPlayback = ownedPlayback.copy(
                playerInterfaceIds = ownedPlayback.playerInterfaceIds + playerInterfaceId,
            )
        }
    }

    fun registerAudioSessionId(streamId: String, epoch: Long, audioSessionId: Int?) {
        if (audioSessionId == null || audioSessionId <= 0) return
        synchronized(lock) {
            if (ownedPlayback.streamId != streamId || ownedPlayback.epoch != epoch) return
            ownedPlayback = ownedPlayback.copy(
                audioSessionIds = ownedPlayback.audioSessionIds + audioSessionId,
            )
        }
    }

    fun releaseOwnedStream(streamId: String, epoch: Long) {
        synchronized(lock) {
            // Only the current pair can release, so a late release for a replaced stream leaves
            // the new owner intact.
            if (ownedPlayback.streamId != streamId || ownedPlayback.epoch != epoch) return
            ownedPlayback = AiVoiceOwnedPlaybackSnapshot()
            lastPlayoutFrameAtMs = null
        }
    }

    fun clear() {
        synchronized(lock) {
            ownedPlayback = AiVoiceOwnedPlaybackSnapshot()
            lastPlayoutFrameAtMs = null
        }
    }

    fun onPlayoutFrame(ownerId: String, generation: Long) {
        synchronized(lock) {
            if (
                ownedPlayback.streamId != ownerId ||
                ownedPlayback.epoch != generation
            ) {
                return
            }
            // Logs only the first frame after registration, not every frame.
            if (lastPlayoutFrameAtMs == null) {
                Log.i(
                    "AIVoiceDucking",
                    "rendererObserved ownerId=$ownerId generation=$generation",
                )
            }
            lastPlayoutFrameAtMs = monotonicNowMs()
        }
    }

    fun snapshot(): AiVoiceOwnedPlaybackSnapshot = synchronized(lock) {
        val format = ownedPlayback
        // Active only if a playout frame was seen within the last second.
        val isActive = lastPlayoutFrameAtMs?.let { monotonicNowMs() - it in 0L..1_000L } ?: false
        format.copy(
            playerInterfaceIds = ownedPlayback.playerInterfaceIds.toSet(),
            audioSessionIds = ownedPlayback.audioSessionIds.toSet(),
            rendererActive = isActive,
        )
    }
}
