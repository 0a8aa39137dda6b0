/*
 * Speech speed and voice; the default voice matches the first listed option.
 */
package com.belleria.feature.aiChat

data class VoiceCallSpeechSettings(
    val speed: Float = 1f,
    val voice: String = "Cherry"
)
