package com.belleria.feature.aiChat

/**
 * A voice offered in the voice settings: the name shown to the user and the voice value sent to
 * the server.
 */
data class VoiceOption(
    val name: String,
    val value: String,
)
