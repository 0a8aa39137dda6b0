/*
 * Lists the call phases that set the presentation's flags and the aura's styling.
 */
package com.belleria.core.ui.jiaozi

enum class JiaoziVoiceCallPhase {
    Idle,
    Connecting,
    Listening,
    Speaking,
    Muted,
    PausedByOtherAudio,
    FailedRetryable,
    Failed,
    Ended,
}
