package com.belleria.app.interaction.realtime

interface VoicePlaybackOwnership {
    fun acquire(
        ownerId: String,
        generation: Long,
    )

    fun release(
        ownerId: String,
        generation: Long,
    )

    fun onPlayoutFrame(
        ownerId: String,
        generation: Long,
    )
}
