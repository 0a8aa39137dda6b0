/*
 * Lists the voice runtime states that fromVoiceRuntime maps onto call phases.
 */
package com.belleria.core.ui.jiaozi

enum class JiaoziVoiceRuntimeStatus {
    Idle,
    Connecting,
    Ready,
    ConnectionFailed,
    Disconnected,
    PermissionDenied,
    PermissionFailed,
    CallEnded,
    MicMuted,
}
