/*
 * Contract for the voice media side: connect with a LiveKit connection, switch microphone and
 * playback, disconnect, and observe connection state, audio level and failures as flows.
 */
package com.belleria.app.interaction.realtime

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

internal interface VoiceMediaOwner {
    val connected: StateFlow<Boolean>
    val audioLevel: StateFlow<Float>
    val failures: Flow<Throwable>

    suspend fun connect(connection: LiveKitVoiceConnection)
    suspend fun setMicrophoneEnabled(enabled: Boolean): Boolean
    suspend fun setPlaybackEnabled(enabled: Boolean)
    suspend fun disconnect()
}
