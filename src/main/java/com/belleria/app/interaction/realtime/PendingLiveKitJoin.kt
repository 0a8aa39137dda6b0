package com.belleria.app.interaction.realtime

/**
 * A LiveKit join taken from server.voice.ready, with the voice state it was accepted under, so
 * the join can be dropped when that state changes while connecting.
 */
internal data class PendingLiveKitJoin(
    val connection: LiveKitVoiceConnection,
    val voiceSessionId: String,
    val connectionEpoch: String,
    val requestGeneration: Long,
)
