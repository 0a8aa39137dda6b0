/*
 * Process-wide entry point for bubbles: each call and flow is forwarded to one shared coordinator,
 * so every caller observes the same current item, visibility and speech events.
 */
package com.belleria.app.ui.orb

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

object FloatingIPBubbleCenter {
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others; Main.immediate
     * runs on the main thread without redispatching when already there.
     */
    private val coordinator = FloatingIPBubbleCoordinator(
        scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate),
    )

    val current: StateFlow<FloatingIPBubbleItem?> = coordinator.current
    val visible: StateFlow<Boolean> = coordinator.visible
    val speechEvents: SharedFlow<FloatingIPBubbleSpeechEvent> = coordinator.speechEvents

    fun present(item: FloatingIPBubbleItem) {
        coordinator.present(item)
    }

    fun dismiss() {
        coordinator.dismiss()
    }

    fun setVoiceSession(active: Boolean, generation: Long = 0L) {
        coordinator.setVoiceSession(active, generation)
    }

    /**
     * Builds a separate coordinator on the given scope so tests avoid the shared singleton.
     */
    internal fun createForTest(
        scope: CoroutineScope,
        dispatcher: CoroutineDispatcher,
    ): FloatingIPBubbleCoordinator {
        return FloatingIPBubbleCoordinator(
            scope = scope,
        )
    }
}
