/*
 * Tells which side produced a voice-call transcript entry, including card entries.
 */
package com.belleria.feature.aiChat

enum class VoiceCallMessageRole {
    User,
    Ai,
    Card
}
