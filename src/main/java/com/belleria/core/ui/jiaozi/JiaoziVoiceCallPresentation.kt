/*
 * Describes what the call UI shows at one moment: a phase, an audio level, and flags for mute
 * state, activity and which controls are offered. Each flag defaults from the phase through the
 * private default functions, so a presentation built from a phase alone is consistent, and
 * explicit arguments override those defaults. fromVoiceRuntime folds the runtime status and the
 * connection booleans into a phase. It passes only phase, audio level and isMuted, so the other
 * flags come from the defaults.
 */
package com.belleria.core.ui.jiaozi

data class JiaoziVoiceCallPresentation(
    val phase: JiaoziVoiceCallPhase,
    val audioLevel: Float = 0f,
    val isMuted: Boolean = phase == JiaoziVoiceCallPhase.Muted,
    val isActive: Boolean = defaultActive(phase),
    val canToggleMute: Boolean = defaultCanToggleMute(phase),
    val canHangup: Boolean = defaultCanHangup(phase),
    val canRetry: Boolean = defaultCanRetry(phase),
) {
    companion object {
        fun fromVoiceRuntime(
            status: JiaoziVoiceRuntimeStatus,
            connected: Boolean,
            connecting: Boolean,
            isPlaying: Boolean,
            audioLevel: Float,
            pausedByOtherAudio: Boolean = false,
        ): JiaoziVoiceCallPresentation {
            // The status decides first. The booleans matter only for Disconnected, Ready and Idle.
            // The when has no else, so a new status must be mapped before this compiles.
            val phase = when (status) {
                JiaoziVoiceRuntimeStatus.MicMuted -> JiaoziVoiceCallPhase.Muted
                JiaoziVoiceRuntimeStatus.Connecting -> JiaoziVoiceCallPhase.Connecting
                JiaoziVoiceRuntimeStatus.ConnectionFailed,
                JiaoziVoiceRuntimeStatus.PermissionDenied,
                JiaoziVoiceRuntimeStatus.PermissionFailed -> JiaoziVoiceCallPhase.FailedRetryable
                JiaoziVoiceRuntimeStatus.CallEnded -> JiaoziVoiceCallPhase.Ended
                JiaoziVoiceRuntimeStatus.Disconnected -> {
                    when {
                        // A Disconnected status that is still flagged connected or connecting is
                        // shown as Connecting rather than Idle.
                        connected || connecting -> JiaoziVoiceCallPhase.Connecting
                        else -> JiaoziVoiceCallPhase.Idle
                    }
                }
                JiaoziVoiceRuntimeStatus.Ready -> {
                    when {
                        // pausedByOtherAudio outranks isPlaying, so Ready with both set yields
                        // PausedByOtherAudio.
                        pausedByOtherAudio -> JiaoziVoiceCallPhase.PausedByOtherAudio
                        isPlaying -> JiaoziVoiceCallPhase.Speaking
                        else -> JiaoziVoiceCallPhase.Listening
                    }
                }
                JiaoziVoiceRuntimeStatus.Idle -> {
                    when {
                        // connecting is checked first, so connected, connecting and isPlaying all
                        // true still yields Connecting.
                        connecting -> JiaoziVoiceCallPhase.Connecting
                        connected && pausedByOtherAudio -> JiaoziVoiceCallPhase.PausedByOtherAudio
                        connected && isPlaying -> JiaoziVoiceCallPhase.Speaking
                        connected -> JiaoziVoiceCallPhase.Listening
                        else -> JiaoziVoiceCallPhase.Idle
                    }
                }
            }
            return JiaoziVoiceCallPresentation(
                phase = phase,
                audioLevel = when (phase) {
                    JiaoziVoiceCallPhase.Muted,
                    JiaoziVoiceCallPhase.PausedByOtherAudio -> 0f
                    else -> audioLevel.coerceIn(0f, 1f)
                },
                isMuted = status == JiaoziVoiceRuntimeStatus.MicMuted ||
                    phase == JiaoziVoiceCallPhase.Muted,
            )
        }

        /**
         * The orb layout reads this flag to reserve room for the controls and to suppress the
         * action menu.
         */
        private fun defaultActive(phase: JiaoziVoiceCallPhase): Boolean {
            return when (phase) {
                JiaoziVoiceCallPhase.Idle,
                JiaoziVoiceCallPhase.FailedRetryable,
                JiaoziVoiceCallPhase.Failed,
                JiaoziVoiceCallPhase.Ended -> false
                JiaoziVoiceCallPhase.Connecting,
                JiaoziVoiceCallPhase.Listening,
                JiaoziVoiceCallPhase.Speaking,
                JiaoziVoiceCallPhase.Muted,
                JiaoziVoiceCallPhase.PausedByOtherAudio -> true
            }
        }

        /**
         * Mute can be toggled only in Listening, Speaking and Muted. Connecting and
         * PausedByOtherAudio are excluded even though they count as active.
         */
        private fun defaultCanToggleMute(phase: JiaoziVoiceCallPhase): Boolean {
            return when (phase) {
                JiaoziVoiceCallPhase.Idle,
                JiaoziVoiceCallPhase.Connecting,
                JiaoziVoiceCallPhase.PausedByOtherAudio,
                JiaoziVoiceCallPhase.FailedRetryable,
                JiaoziVoiceCallPhase.Failed,
                JiaoziVoiceCallPhase.Ended -> false
                JiaoziVoiceCallPhase.Listening,
                JiaoziVoiceCallPhase.Speaking,
                JiaoziVoiceCallPhase.Muted -> true
            }
        }

        private fun defaultCanHangup(phase: JiaoziVoiceCallPhase): Boolean {
            return when (phase) {
                JiaoziVoiceCallPhase.Idle,
                JiaoziVoiceCallPhase.FailedRetryable,
                JiaoziVoiceCallPhase.Failed,
                JiaoziVoiceCallPhase.Ended -> false
                JiaoziVoiceCallPhase.Connecting,
                JiaoziVoiceCallPhase.Listening,
                JiaoziVoiceCallPhase.Speaking,
                JiaoziVoiceCallPhase.Muted,
                JiaoziVoiceCallPhase.PausedByOtherAudio -> true
            }
        }

        /**
         * Retry is offered after both failure phases but not after Ended.
         */
        private fun defaultCanRetry(phase: JiaoziVoiceCallPhase): Boolean {
            return when (phase) {
                JiaoziVoiceCallPhase.FailedRetryable,
                JiaoziVoiceCallPhase.Failed -> true
                JiaoziVoiceCallPhase.Idle,
                JiaoziVoiceCallPhase.Connecting,
                JiaoziVoiceCallPhase.Listening,
                JiaoziVoiceCallPhase.Speaking,
                JiaoziVoiceCallPhase.Muted,
                JiaoziVoiceCallPhase.PausedByOtherAudio,
                JiaoziVoiceCallPhase.Ended -> false
            }
        }
    }
}
