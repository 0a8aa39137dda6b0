/*
 * Tracks at most one voice playback at a time as a lease keyed by a request id. It emits an active
 * event when a lease starts and an inactive event when that lease ends.
 */
package com.belleria.core.ui.components.comment

class CommentVoicePlaybackLifecycle(
    private val owner: String = "signal-comment-voice",
    private val nextRequestId: () -> String,
    private val onLeaseEvent: (CommentVoicePlaybackLeaseEvent) -> Unit,
) {
    /**
     * This is non-null only while a lease is held. start sets it, and a finish with the matching
     * id clears it.
     */
    var currentRequestId: String? = null
        private set
    var currentUrl: String = ""
        private set

    val isActive: Boolean
        get() = currentRequestId != null

    /**
     * Any current lease is ended first, so starting url B while A plays emits inactive for A
     * before active for B. Pass the returned id to finish to end this lease.
     */
    fun start(url: String): String {
        finish()
        val requestId = nextRequestId()
        currentUrl = url
        currentRequestId = requestId
        onLeaseEvent(
            CommentVoicePlaybackLeaseEvent(
                active = true,
                owner = owner,
                requestId = requestId,
            ),
        )
        return requestId
    }

    /**
     * Stale ids are ignored. After start replaces r1 with r2, finish("r1") returns false and emits
     * nothing. With no argument, it ends whichever lease is current.
     */
    fun finish(requestId: String? = currentRequestId): Boolean {
        val activeRequestId = currentRequestId ?: return false
        if (requestId != activeRequestId) return false
        currentRequestId = null
        currentUrl = ""
        onLeaseEvent(
            CommentVoicePlaybackLeaseEvent(
                active = false,
                owner = owner,
                requestId = activeRequestId,
            ),
        )
        return true
    }
}
