/*
 * Maps audio route profiles to lowercase route strings. Also builds a fixed voice device profile
 * for a LiveKit flow with 48 kHz shared sampling and software WebRTC paths for transmit, mic and
 * playback.
 */
@file:JvmName("VoiceDeviceProfileKt")

package com.belleria.app.repo

internal fun AudioRouteProfile.toVoiceDeviceRoute(): String {
    return when (this) {
        AudioRouteProfile.SPEAKER -> "speaker"
        AudioRouteProfile.BLUETOOTH -> "bluetooth"
        AudioRouteProfile.WIRED_HEADSET -> "wired"
        AudioRouteProfile.UNKNOWN -> "unknown"
    }
}

/**
 * Every argument is a constant, so each call builds a profile with the same values.
 */
internal fun buildLiveKitVoiceDeviceProfile(): VoiceDeviceProfile {
    return VoiceDeviceProfile(
        voiceDataFlow = "livekit_system",
        sharedAudioSampleRateHz = 48_000,
        voiceProcessingEnabled = true,
        aecEnabled = true,
        noiseSuppressionEnabled = true,
        transmitAudioPath = "software_webrtc",
        transmitAecEnabled = true,
        micReceivePath = "software_webrtc",
        micRecordingStarted = true,
        playbackAudioPath = "software_webrtc",
        playbackStarted = true,
        finalTranscriptPath = "server_vad",
        audioDeviceOwner = "livekit_libwebrtc_single_owner"
    )
}
