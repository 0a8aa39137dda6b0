/*
 * Holds the ids tied to an owned playback stream; the session counts as active whenever streamId
 * is neither null nor blank.
 */
package com.belleria.app.repo

import kotlin.text.isNullOrBlank

data class AiVoiceOwnedPlaybackSnapshot(
    val streamId: String? = null,
    val epoch: Long = 0L,
    val playerInterfaceIds: Set<Int> = emptySet(),
    val audioSessionIds: Set<Int> = emptySet(),
    val rendererActive: Boolean = false
) {
    val isOwnedSessionActive: Boolean
        get() = !streamId.isNullOrBlank()
}
