/*
 * A callable wrapper that forwards each socket event to the view model's handleSocketEvent.
 */
package com.belleria.feature.aiChat

internal class VoiceCallSocketEventRef(
    private val model: VoiceCallViewModel
) {
    suspend operator fun invoke(event: VoiceCallSocketEvent) {
        model.handleSocketEvent(event)
    }
}
