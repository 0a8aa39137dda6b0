package com.belleria.app.interaction.realtime

/** Credentials from server.voice.ready for joining the LiveKit room of a voice session. */
data class LiveKitVoiceConnection(
    val url: String,
    val roomName: String,
    val participantIdentity: String,
    val participantToken: String,
)
