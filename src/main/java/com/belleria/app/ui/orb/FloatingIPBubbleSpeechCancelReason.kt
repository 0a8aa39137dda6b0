/*
 * Four reasons bubble speech can be cancelled, each bound to a constant snake_case wireValue.
 */
package com.belleria.app.ui.orb

enum class FloatingIPBubbleSpeechCancelReason(val wireValue: String) {
    BUBBLE_DISMISSED("bubble_dismissed"),
    BUBBLE_REPLACED("bubble_replaced"),
    ROUTE_CHANGED("route_changed"),
    VOICE_STOPPED("voice_stopped"),
}
