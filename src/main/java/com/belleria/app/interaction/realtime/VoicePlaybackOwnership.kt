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

/** Ownership that records nothing, for a media owner whose playback no one tracks. */
object NoopVoicePlaybackOwnership : VoicePlaybackOwnership {
    override fun acquire(ownerId: String, generation: Long) = Unit

    override fun release(ownerId: String, generation: Long) = Unit

    override fun onPlayoutFrame(ownerId: String, generation: Long) = Unit
}
