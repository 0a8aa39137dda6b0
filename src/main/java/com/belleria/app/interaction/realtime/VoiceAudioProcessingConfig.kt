package com.belleria.app.interaction.realtime

import io.livekit.android.RoomOptions
import io.livekit.android.room.participant.AudioTrackPublishDefaults
import io.livekit.android.room.track.LocalAudioTrackOptions

/**
 * Audio processing switches for the voice capture path. DTX stays disabled.
 */
internal object VoiceAudioProcessingConfig {
    const val ECHO_CANCELLATION_ENABLED = true
    const val NOISE_SUPPRESSION_ENABLED = true
    const val AUTO_GAIN_CONTROL_ENABLED = true
    const val HIGH_PASS_FILTER_ENABLED = true
    const val TYPING_NOISE_DETECTION_ENABLED = true
    const val DTX_ENABLED = false

    // The gate opens once capture power stays at or above the threshold for the
    // confirm time, and closes after the hold time below the threshold minus the
    // hysteresis.
    const val NOISE_GATE_ENABLED = true
    /**
     * The gate opens at -17 dBFS and closes below -23 dBFS, which is -17 minus the 6 dB
     * hysteresis.
     */
    const val NOISE_GATE_OPEN_THRESHOLD_DBFS = -17.0
    const val NOISE_GATE_HYSTERESIS_DB = 6.0
    const val NOISE_GATE_OPEN_CONFIRM_MS = 30
    const val NOISE_GATE_CLOSE_HOLD_MS = 250
    const val NOISE_GATE_FADE_MS = 10
}

/** Room options for the AI voice call: capture processing and DTX as VoiceAudioProcessingConfig sets them. */
internal fun aiVoiceRoomOptions(): RoomOptions = RoomOptions(
    audioTrackCaptureDefaults = LocalAudioTrackOptions(
        noiseSuppression = VoiceAudioProcessingConfig.NOISE_SUPPRESSION_ENABLED,
        echoCancellation = VoiceAudioProcessingConfig.ECHO_CANCELLATION_ENABLED,
        autoGainControl = VoiceAudioProcessingConfig.AUTO_GAIN_CONTROL_ENABLED,
        highPassFilter = VoiceAudioProcessingConfig.HIGH_PASS_FILTER_ENABLED,
        typingNoiseDetection = VoiceAudioProcessingConfig.TYPING_NOISE_DETECTION_ENABLED,
    ),
    audioTrackPublishDefaults = AudioTrackPublishDefaults(dtx = VoiceAudioProcessingConfig.DTX_ENABLED),
)
