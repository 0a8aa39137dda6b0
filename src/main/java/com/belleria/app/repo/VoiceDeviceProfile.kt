/*
 * Describes how the device captures, processes and plays voice, as flat values, and turns them
 * into a map for a voice start request. Each property becomes one map entry keyed by its own
 * property name, so the profile and its payload match one to one.
 */
package com.belleria.app.repo

/**
 * How this device captures, processes and plays voice; sent as the "device" map of
 * client.voice.start.
 */
data class VoiceDeviceProfile(
    val voiceDataFlow: String,
    val sharedAudioSampleRateHz: Int,
    val voiceProcessingEnabled: Boolean,
    val aecEnabled: Boolean,
    val noiseSuppressionEnabled: Boolean,
    val transmitAudioPath: String,
    val transmitAecEnabled: Boolean,
    val micReceivePath: String,
    val micRecordingStarted: Boolean,
    val playbackAudioPath: String,
    val playbackStarted: Boolean,
    val finalTranscriptPath: String,
    val audioDeviceOwner: String,
) {
    /**
     * Each key is written out by hand, so renaming a property leaves its key unchanged. All
     * thirteen properties are included, and mapOf keeps this insertion order when the map is
     * iterated.
     */
    fun toPayloadMap(): Map<String, Any> = mapOf(
        "voiceDataFlow" to voiceDataFlow,
        "sharedAudioSampleRateHz" to sharedAudioSampleRateHz,
        "voiceProcessingEnabled" to voiceProcessingEnabled,
        "aecEnabled" to aecEnabled,
        "noiseSuppressionEnabled" to noiseSuppressionEnabled,
        "transmitAudioPath" to transmitAudioPath,
        "transmitAecEnabled" to transmitAecEnabled,
        "micReceivePath" to micReceivePath,
        "micRecordingStarted" to micRecordingStarted,
        "playbackAudioPath" to playbackAudioPath,
        "playbackStarted" to playbackStarted,
        "finalTranscriptPath" to finalTranscriptPath,
        "audioDeviceOwner" to audioDeviceOwner,
    )
}
